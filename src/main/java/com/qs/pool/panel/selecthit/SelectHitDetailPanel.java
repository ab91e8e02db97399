/*
 * Builds a three-page help dialog from a UI layout file. It moves three description groups side by
 * side into a scroll pane that shows one page at a time. Arrow buttons and swipe gestures change a
 * shared page index, scrollStatus, which is kept within 0..2. A per-frame action snaps the pane to
 * that page whenever no drag is in progress, then updates the page dots and arrows. Closing
 * unloads the layout asset, guarded so the unload happens at most once, and returns a paused game
 * to shooting.
 */
package com.qs.pool.panel.selecthit;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.Panel2;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class SelectHitDetailPanel extends Panel2 implements Disposable {

	/**
	 * Both flags gate dispose: the asset is unloaded only while lazyload is true and unloaded is
	 * false, so the calls from onclose and finalize unload it once.
	 */
	boolean lazyload = true;
	boolean unloaded = false;

	private String uipath = "ccs/panel/selectHitDetailPanel.json";
	private final ManagerUIEditor ccs;

	private Actor btn_close;
	
	
	/**
	 * Width of one page, which is also the width of the scroll pane's viewport; the pan threshold
	 * is three quarters of it.
	 */
	private float gWidth;
	
	/**
	 * Index of the page to show, 0 to 2, written by the arrow listeners and the per-frame action
	 * and read when snapping.
	 */
	private int scrollStatus;	
	
	
	public SelectHitDetailPanel(boolean landscape) {
		super(landscape);
		this.unloaded = false;

		MyAssets.getManager().load(this.uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		// finishLoading blocks until the queued layout is loaded, so the get on the next line
		// cannot miss.
		MyAssets.getManager().finishLoading();// 手动加载
		this.ccs = MyAssets.getManager().get(this.uipath);

		Group ccsg = ccs.createGroup();
		this.maindia.addActor(ccsg);
		
		//关闭
		this.btn_close = ccsg.findActor("btn_close");
		this.btn_close.setTouchable(Touchable.enabled);
		this.btn_close.addListener(new BiggerClickListener(this.btn_close,0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				SelectHitDetailPanel.this.hide();
			}
		});
		
		//滚动管理
		Group g0 = ccsg.findActor("group_describe0");
		Group g1 = ccsg.findActor("group_describe1");
		Group g2 = ccsg.findActor("group_describe2");
		// The pane's centre is read before the groups are moved into content: x from the first
		// page's centre and y from the second's.
		Vector2 vec = new Vector2(g0.getX(Align.center),g1.getY(Align.center));
		gWidth = g0.getWidth();
		final float gHeight = g0.getHeight();
		Group content = new Group();
		// Content is as wide as all three pages together, for example 3 × 600 = 1800, and as tall
		// as the first page.
		content.setSize(g0.getWidth()+g1.getWidth()+g2.getWidth(), gHeight);
		// Pages are placed left to right, each vertically centred, with each left edge on the
		// previous right edge, so page n starts at the summed widths before it.
		g0.setPosition(g0.getWidth()/2, gHeight/2, Align.center);
		g1.setPosition(g0.getX(Align.right)+g1.getWidth()/2, gHeight/2, Align.center);
		g2.setPosition(g1.getX(Align.right)+g2.getWidth()/2, gHeight/2, Align.center);
		content.addActor(g0);
		content.addActor(g1);
		content.addActor(g2);
		
		final ScrollPane scrollPane = new ScrollPane(content);
		// The pane is exactly one page wide, so only one page is visible.
		scrollPane.setSize(g0.getWidth(), gHeight);
		scrollPane.setPosition(vec.x, vec.y, Align.center);
		scrollPane.setOrigin(Align.center);
		scrollPane.setTouchable(Touchable.enabled);
		// With overscroll off, a drag cannot go past the first or last page.
		scrollPane.setOverscroll(false,false);
		// layout computes the scroll limits before setScrollX, and updateVisualScroll moves the
		// visible position at once instead of animating.
		scrollPane.layout();
		scrollPane.setScrollX(0);
		scrollPane.updateVisualScroll();
		// Placed just after bg, so it draws above the background.
		ccsg.addActorAfter(ccsg.findActor("bg"), scrollPane);
		
		
				//分页标记
		final Actor point_bright1 = ccsg.findActor("point_bright1");
		final Actor point_bright2 = ccsg.findActor("point_bright2");
		final Actor point_bright3 = ccsg.findActor("point_bright3");
		
		final Actor left_bright = ccsg.findActor("left_bright");
		final Actor right_bright = ccsg.findActor("right_bright");
		final Actor left_dark = ccsg.findActor("left_dark");
		final Actor right_dark = ccsg.findActor("right_dark");
		
		// Initial page dots and arrows match page 0.
		point_bright1.setVisible(true);
		point_bright2.setVisible(false);
		point_bright3.setVisible(false);
		
		left_bright.setVisible(false);
		left_dark.setVisible(true);
		right_bright.setVisible(true);
		right_dark.setVisible(false);
		
		left_bright.setTouchable(Touchable.enabled);
		left_bright.addListener(new BiggerClickListener(left_bright, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				// The arrows only change the index; the action scrolls on its next frame, since no
				// drag is active then.
				scrollStatus--;
				if(scrollStatus<0) scrollStatus = 0;
			}
		});
		right_bright.setTouchable(Touchable.enabled);
		right_bright.addListener(new BiggerClickListener(right_bright, 0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				scrollStatus++;
				if(scrollStatus>2) scrollStatus = 2;
			}
		});
		
		scrollStatus = 0;
		// preStatus is the page of the last snap, and a gesture may move the index at most one
		// page away from it.
		scrollPane.addAction(new Action(){
			int preStatus = 0;
			@Override
			public boolean act(float delta) {
				// Left edge of the last snapped page in content coordinates, compared with the
				// scroll position.
				float x = ((Group)ccsg.findActor("group_describe"+preStatus)).getX(Align.left);
				// A fling past that edge moves one page in the fling's direction.
				if (scrollPane.isFlinging()) {					
					if (scrollPane.getVisualScrollX()>x) {
						if(scrollStatus==preStatus) {
							scrollStatus++;
							if(scrollStatus>2) scrollStatus = 2;
						}		
					}else if (scrollPane.getVisualScrollX()<x) {
						if(scrollStatus==preStatus) {
							scrollStatus--;
							if(scrollStatus<0) scrollStatus = 0;
						}
					}
				}
				if (scrollPane.isPanning()) {
					// A drag must pass three quarters of a page. With gWidth 600 on page 0 (x =
					// 0), scrolling past 450 selects page 1; on page 1 (x = 600), scrolling below
					// 150 selects page 0.
					if (scrollPane.getVisualScrollX()>x+gWidth*0.75) {
						if(scrollStatus==preStatus) {
							scrollStatus++;
							if(scrollStatus>2) scrollStatus = 2;
						}			
					}else if (scrollPane.getVisualScrollX()<x-gWidth*0.75f) {
						if(scrollStatus	==preStatus) {
							scrollStatus--;
							if(scrollStatus<0) scrollStatus = 0;
						}
					}
				}else {
					// This runs on every frame without panning, including a fling frame just
					// handled above. It kills the fling velocity and snaps to the page in
					// scrollStatus, so the pane always rests on a page boundary.
					scrollPane.setVelocityX(0);
					// Later gestures are measured from the new page.
					preStatus = scrollStatus;
					scrollPane.setScrollX(((Group)ccsg.findActor("group_describe"+scrollStatus)).getX(Align.left));
					// On the first page the left arrow is dark, and on the last page the right
					// arrow is dark.
					if(scrollStatus==0) {
						point_bright1.setVisible(true);
						point_bright2.setVisible(false);
						point_bright3.setVisible(false);						
						left_bright.setVisible(false);
						right_bright.setVisible(true);
						left_dark.setVisible(true);
						right_dark.setVisible(false);
					}else if(scrollStatus==1) {
						point_bright1.setVisible(false);
						point_bright2.setVisible(true);
						point_bright3.setVisible(false);						
						left_bright.setVisible(true);
						right_bright.setVisible(true);
						left_dark.setVisible(false);
						right_dark.setVisible(false);
					}else {
						point_bright1.setVisible(false);
						point_bright2.setVisible(false);
						point_bright3.setVisible(true);						
						left_bright.setVisible(true);
						right_bright.setVisible(false);
						left_dark.setVisible(false);
						right_dark.setVisible(true);
					}
				}
				// Returning false keeps the action running every frame for the panel's life.
				return false;
			}
		});
		
		
		ccsg.findActor("bg").setTouchable(Touchable.enabled);

	}

	@Override
	synchronized public void dispose() {
		// synchronized together with the flag check stops a concurrent dispose from unloading
		// twice.
		if (this.lazyload && !this.unloaded) {
			this.unloaded = true;
			MyAssets.getManager().unload(this.uipath);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Fallback unload at garbage collection; the guard in dispose makes it a no-op after
		// onclose.
		this.dispose();
	}

	public Actor getBtn_close() {
		return btn_close;
	}

	@Override
	public void hide() {
		super.hide();
	}

	@Override
	protected void onclose() {
		// Only a paused game is resumed; any other state is left as it is.
		if (GameStateData.instance.status == GameStateData.GameStatus.PAUSE) {
			GameStateData.instance.status = GameStateData.GameStatus.SHOOTING;
		}
		// Because the layout is unloaded on close, the next constructor call reloads it.
		this.dispose();
	}

	@Override
	public void show() {
		super.show();
	}


}

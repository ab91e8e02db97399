/*
 * Builds a one-time daily-challenge notice. It warns that unfinished challenges from the first
 * calendar entry's cup will stop being playable in LevelDailyData's next month. The constructor
 * loads the layout synchronously and calls setFirstEnterHintClose() while the panel is being
 * built, before any button is pressed. Play sets firstEnterHint and toDailyView on the game before
 * hiding; close only hides. onclose() unloads the layout once through dispose().
 */
package com.qs.pool.panel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.SoundData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

public class FirstEnterHintPanel extends Panel2 implements Disposable {
	
	/**ui路径*/
	private final String uipath;
	/**UI编辑器*/
	private final ManagerUIEditor ccs;
	
	/**从资源管理器中卸载*/
	boolean lazyload=true;
	boolean unloaded=false;
	
	public FirstEnterHintPanel() {
		
		
		//初始化 UI编辑器
		uipath="ccs/panel/firstEnterHintPanel.json";
		
		/**动态加载*/
		unloaded=false;
		MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
		// Blocks until the layout is loaded, so get() can return it right away.
		MyAssets.getManager().finishLoading();
		ccs=MyAssets.getManager().get(uipath);
		
		//ui层
		Group uiRoot=ccs.createGroup();
		uiRoot.setY(uiRoot.getY(Align.center)+80,Align.center);//向上偏80
		maindia.addActor(uiRoot);
		
		{
			Actor bg=uiRoot.findActor("bg");
			bg.setTouchable(Touchable.enabled);
		}
		
		
		//close
		{
			Actor btnClose=uiRoot.findActor("btn_close");
			Group btnCloseRoot=new Group();
			btnCloseRoot.setSize(70, 70);
			btnCloseRoot.setPosition(btnClose.getX(Align.center), btnClose.getY(Align.center), Align.center);
			btnClose.getParent().addActor(btnCloseRoot);
			btnCloseRoot.addActor(btnClose);
			// Re-centers the close button inside its 70x70 wrapper, which is where the click
			// listener is attached.
			btnClose.setPosition(35, 35, Align.center);
			btnCloseRoot.setTouchable(Touchable.enabled);
			btnCloseRoot.addListener(new BiggerClickListener(btnCloseRoot, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);
					//点击音效
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
					
					FirstEnterHintPanel.this.hide();
				}
			});
		}
		{
			Actor btnPlay=uiRoot.findActor("btn_play");
			btnPlay.setTouchable(Touchable.enabled);
			btnPlay.addListener(new BiggerClickListener(btnPlay, 0.9f) {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					super.clicked(event, x, y);

					// Both flags are set on the game object before hide(), so they are in place
					// whenever the panel finishes closing.
					PoolGame.getGame().firstEnterHint=true;
					PoolGame.getGame().toDailyView=true;
					
					//点击音效
					SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
					
					FirstEnterHintPanel.this.hide();
				}
			});
		}
		
		

		// calendarDates must hold at least one entry; get(0) takes the first entry's cupName for
		// the message.
		String monthText=LevelDailyData.instance.calendarDates.get(0).cupName;
		
		{
			

			//提示文本
			Label textlabel=uiRoot.findActor("desc_text");
			// Turns on color markup so the [#4ca4ff]...[] tags are drawn in color instead of as
			// text; this changes the font's shared data, so every label using the same font object
			// is affected.
			textlabel.getStyle().font.getData().markupEnabled = true;
			textlabel.setText("Unfinished Daily Challenges from\n"
					+ "[#4ca4ff]"+monthText+"[] will no longer be\n"
					+ "playable in [#4ca4ff]"+LevelDailyData.instance.nextMonthName);
		}
		
		// Runs during construction, so the hint counts as closed even if the panel is never shown
		// or is dismissed with close.
		LevelDailyData.instance.setFirstEnterHintClose();
		
	}
	
	
	@Override
	public synchronized void dispose() {
		// Flag-guarded and synchronized so calls from onclose() and finalize() unload the layout
		// only once.
		if(lazyload&&!unloaded) {
			unloaded=true;
			MyAssets.getManager().unload(uipath);
		}
	}
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}
	@Override
	protected void onclose() {
		dispose();
	}
}

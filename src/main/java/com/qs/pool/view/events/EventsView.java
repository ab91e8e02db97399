/*
 * Shows a scrollable list of every event level. The constructor loads the eventsView layout and
 * fits the title and background to the viewport's aspect ratio, measured against 0.5625. It then
 * stacks one EventsLevelView per level in a group inside a MyScrollPane and scrolls so the current
 * unlocked level sits near the middle. draw clips the children to this group's bounds.
 */
package com.qs.pool.view.events;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.MyScrollPane;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class EventsView extends Group implements Disposable {
	private String uipath="ccs/menu/eventsView.json";
	private boolean lazyload=true;
	private boolean unloaded=false;
	private float offsetHeight;
	private Group ccsg;
	private float worldWidth;
	private float worldHeight;
	private Image bg;
	private MyScrollPane scrollPane;

	public EventsView(float offsetHeight) {
		this.offsetHeight=offsetHeight;
		unloaded=false;
		MyAssets.getManager().load(uipath,ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
		MyAssets.getManager().finishLoading();
		ccsg=((ManagerUIEditor)MyAssets.getManager().get(uipath)).createGroup();
		addActor(ccsg);
		worldWidth = GlobalViewPort.getShipeiExtendViewport().getWorldWidth();
		worldHeight = GlobalViewPort.getShipeiExtendViewport().getWorldHeight();
		float ymore = GlobalViewPort.getShipeiExtendViewport().getYmore();
		float modScale = GlobalViewPort.getShipeiExtendViewport().getModScale();
		bg=(Image) ccsg.findActor("bg");
		Actor title=ccsg.findActor("title");
		Image title_bg=ccsg.findActor("title_bg");
		// Screens narrower than 0.5625 move the title up. Wider screens centre the title and
		// replace its backing with a one-pixel-border nine-patch stretched to the world width. At
		// exactly 0.5625, neither branch runs and bg keeps its layout scale and position.
		if(0.5625f>worldWidth/worldHeight)
		{
			title.setY(title.getY(Align.center)+ymore*2-AssetsValues.topSafeWorld, Align.center);
			title_bg.setY(title_bg.getY(Align.center)+ymore*2-AssetsValues.topSafeWorld, Align.center);
			bg.setScale(modScale);
			bg.setPosition(worldWidth/2, worldHeight/2, Align.center);
		}
		else if(0.5625f<worldWidth/worldHeight)
		{
			title.setX(worldWidth/2, Align.center);
			float title_bg_y=title_bg.getY(Align.center);
			float title_bg_height=title_bg.getHeight();
			TextureRegionDrawable textureRegionDrawable = (TextureRegionDrawable) title_bg.getDrawable();
			NinePatch ninePatch=new NinePatch(new TextureRegion(textureRegionDrawable.getRegion()), 1,1,1,1);
			title_bg.setVisible(false);
			title_bg=new Image(ninePatch);
			title_bg.setSize(worldWidth, title_bg_height);
			title_bg.setPosition(worldWidth/2, title_bg_y, Align.center);
			bg.getParent().addActorAfter(bg, title_bg);
			bg.setScale(modScale);
			bg.setPosition(worldWidth/2, worldHeight/2, Align.center);
		}

		Group uiEvents=new Group();
		uiEvents.setWidth(worldWidth);
		int nunlock=LevelSelectHitData.instance.nunlock;
		float pos=0;
		float posY=0;
		float endPosY=0;
		// Rows are placed from the last level upward, so level 1 ends up at the top. With 200-high
		// rows the centres are 120, 340, 560, and so on: half a row plus 20 first, then a full row
		// plus 20 each time.
		for(int i=LevelSelectHitData.instance.levelCount-1;i>=0;i--)
		{
			int eventID=i+1;
			EventsLevelView eventView=new EventsLevelView(eventID);
			pos+=(pos==0f? eventView.getHeight()/2:eventView.getHeight())+20;
			eventView.setPosition(worldWidth/2, pos, Align.center);
			uiEvents.addActor(eventView);
			// posY stays 0 if no level matches nunlock.
			if(eventID==nunlock)
				posY=pos;
			if (i==0) {
				// endPosY is the top edge of the highest row, so it becomes the content height.
				endPosY=pos+eventView.getHeight()/2;
			}
		}
		uiEvents.setHeight(endPosY);
		scrollPane=new MyScrollPane(uiEvents);
		scrollPane.setName("scrollPane");
		// The pane fills the height between offsetHeight at the bottom and the title bar plus the
		// top safe area.
		scrollPane.setSize(worldWidth, worldHeight-offsetHeight-title_bg.getHeight()-AssetsValues.topSafeWorld);
		scrollPane.setX(worldWidth/2, Align.center);
		scrollPane.setY(worldHeight-title_bg.getHeight()-AssetsValues.topSafeWorld, Align.top);

		scrollPane.setOrigin(Align.center);
		scrollPane.setTouchable(Touchable.enabled);
		scrollPane.setOverscroll(false, false);
		// layout runs first so the scroll limits are known before setScrollY.
		scrollPane.layout();
		// Scroll Y is measured from the content top. With endPosY 1000, posY 340 and a pane 400
		// high, this gives 1000-(340+200)=460, which centres that row.
		scrollPane.setScrollY(endPosY-(posY+scrollPane.getHeight()/2));
		// Applies the scroll position at once instead of animating to it.
		scrollPane.updateVisualScroll();
		addActor(scrollPane);
	}
	@Override
	public void dispose()
	{
		if(lazyload)
		{
			if(!unloaded)
			{
				MyAssets.getManager().unload(uipath);
			}
		}
	}
	/**
	 * 防止ScrollPane出格
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The first flush draws sprites batched before this view, so the clip does not cut them.
		// The second flush draws the children before clipEnd, while the clip is still active.
		batch.flush();
		if (clipBegin()) {
			super.draw(batch, parentAlpha);
			batch.flush();
			clipEnd();
		}
	}
}

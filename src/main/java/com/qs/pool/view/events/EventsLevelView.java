/*
 * Builds one row of the events list for a single level. The constructor loads the eventsLevelInfo
 * layout synchronously and widens the row by the viewport's extra horizontal margin. initLevel
 * then swaps four background and mask images for stretchable nine-patch copies, shifts the
 * right-hand controls, and sets visibility from LevelSelectHitData and the LevelData red-dot flag.
 * Clicking the play button clears the red dot, stores the chosen level and its file on the game
 * object and switches screen, either directly or behind a black fade.
 */
package com.qs.pool.view.events;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.data.SoundData;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreenSelectHitBase;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class EventsLevelView extends Group implements Disposable {
	boolean lazyload=true;
	boolean unloaded=false;
	private String uipath1;
	private int levelID;
	private Group ccsg;
	private float xmore;
	private int nunlock;
	public EventsLevelView(int levelID) {
		uipath1="ccs/menu/eventsLevelInfo.json";
		this.levelID=levelID;
		unloaded=false;
		MyAssets.getManager().load(uipath1,ManagerUIEditor.class,new ManagerUILoader.ManagerUIParameter("ccs/"));
		MyAssets.getManager().finishLoading();
		ccsg=((ManagerUIEditor)MyAssets.getManager().get(uipath1)).createGroup();
		addActor(ccsg);
		// Twice the viewport's horizontal extra, which is the full added width when it is split
		// evenly on both sides.
		xmore=GlobalViewPort.getShipeiExtendViewport().getXmore()*2;
		setSize(ccsg.getWidth()+xmore, ccsg.getHeight());
		nunlock=LevelSelectHitData.instance.nunlock;
		initLevel();
	}
	/**
	 * Wraps the source image's region in a NinePatch with fixed left and right borders and no top
	 * or bottom borders, so only the middle stretches horizontally. The source is hidden, and the
	 * copy is centred where the source was. The caller must add the copy to a parent.
	 */
	private Image getNinePatch(String actorName,int left,int right)
	{
		Image src=ccsg.findActor(actorName);
		TextureRegionDrawable textureRegionDrawable = (TextureRegionDrawable) src.getDrawable();
		NinePatch ninePatch=new NinePatch(textureRegionDrawable.getRegion(), left, right, 0, 0);
		src.setVisible(false);
		Image dst=new Image(ninePatch);
		dst.setPosition(src.getX(Align.center), src.getY(Align.center), Align.center);
		return dst;
	}
	private void initLevel() {
		Group group_simple=ccsg.findActor("group_simple");
		Group group_difficult=ccsg.findActor("group_difficult");
		Actor btn_play=ccsg.findActor("btn_play");
		Actor tick=ccsg.findActor("tick");
		Actor lock=ccsg.findActor("lock");
		
		Actor simple_bg=getNinePatch("simple_bg", 331, 332);
		Actor difficult_bg=getNinePatch("difficult_bg", 331, 332);
		Actor simple_mask=getNinePatch("simple_mask", 331, 332);
		Actor difficult_mask=getNinePatch("difficult_mask", 331, 332);
		
		// Each copy goes directly after its hidden original, which keeps it at the same drawing
		// depth.
		group_simple.addActorAfter(ccsg.findActor("simple_bg"), simple_bg);
		group_difficult.addActorAfter(ccsg.findActor("difficult_bg"), difficult_bg);
		ccsg.addActorAfter(ccsg.findActor("simple_mask"), simple_mask);
		ccsg.addActorAfter(ccsg.findActor("difficult_mask"), difficult_mask);
		
		group_simple.setWidth(group_simple.getWidth()+xmore);
		simple_bg.setWidth(simple_bg.getWidth()+xmore);
		group_difficult.setWidth(group_difficult.getWidth()+xmore);
		difficult_bg.setWidth(difficult_bg.getWidth()+xmore);
		simple_mask.setWidth(simple_mask.getWidth()+xmore);
		difficult_mask.setWidth(difficult_mask.getWidth()+xmore);
		
		// These controls move right by the whole added width, so they keep their place relative to
		// the widened right edge.
		btn_play.setX(btn_play.getX(Align.center)+xmore, Align.center);
		lock.setX(lock.getX(Align.center)+xmore, Align.center);
		tick.setX(tick.getX(Align.center)+xmore, Align.center);
		
		// Arrays are zero-based, so levelID must be at least 1. Difficulty 0 shows the simple
		// style, and any other value shows the difficult style.
		if(LevelSelectHitData.instance.difficulty[levelID-1]==0)
		{
			group_difficult.setVisible(false);
			difficult_mask.setVisible(false);
		}
		else
		{
			group_simple.setVisible(false);
			simple_mask.setVisible(false);
		}
		((Label)ccsg.findActor("text_level")).setText("LEVEL "+levelID);
		((Label)ccsg.findActor("text_ballCount")).setText(LevelSelectHitData.instance.ballCounts[levelID-1]);
		// With nunlock 5, level 3 shows the tick, level 5 shows the play button, and level 7 keeps
		// its mask and lock and shows neither.
		if(levelID<=nunlock)
		{
			simple_mask.setVisible(false);
			difficult_mask.setVisible(false);
			lock.setVisible(false);
			if(levelID<nunlock)
			{
				btn_play.setVisible(false);
			}
			else
			{
				tick.setVisible(false);
			}
		}
		else
		{
			btn_play.setVisible(false);
			tick.setVisible(false);
		}
		Actor redDot=ccsg.findActor("redDot");
		if(LevelData.instance.showEventRedDot)
		{
			redDot.setVisible(true);
		}
		else
		{
			redDot.setVisible(false);
		}
		btn_play.setTouchable(Touchable.enabled);
		btn_play.addListener(new BiggerClickListener(btn_play,0.9f) {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
				if(LevelData.instance.showEventRedDot)
				{
					LevelData.instance.setShowEventRedDotClose();
				}
				// Resets game state, then sets the selected level and its file from the level path
				// list before switching screen, so the new screen can read them.
				Runnable run=new Runnable() {
					@Override
					public void run() {
						PoolGame.getGame().clearVariable();
						PoolGame.getGame().selectHitGameID=levelID;
						PoolGame.getGame().levelSelectHitFile=Gdx.files.internal(PoolBase.getBase().selectHitLevelDir+LevelSelectHitData.instance.levelPath.get(levelID-1));
						PoolGame.getGame().setScreen(GameScreenSelectHitBase.initGameScreen());
						SoundPlayer.instance.playsound(SoundData.LevelStart_Click);
					}
				};
				// Above performance level 1, a black overlay is added and runs the same Runnable.
				// If adding the overlay throws, for example because the row has no stage, the
				// exception is only printed and the screen stays.
				if(AssetsValues.performance>1)
				{
					try{
						getStage().addActor(BlackBackUtils.blackonActor(getStage().getWidth(), getStage().getHeight(),run));
					}catch(Exception e){e.printStackTrace();}
				}
				else
					run.run();
			}
		});
		
	}
	@Override
	public void dispose()
	{
		// The unloaded flag makes repeated dispose calls unload at most once.
		if(lazyload&&!unloaded)
		{
			unloaded=true;
			MyAssets.getManager().unload(uipath1);
		}
	}
}

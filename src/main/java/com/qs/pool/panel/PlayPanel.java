/*
 * Builds the level-start dialog and starts the level when play is pressed. If a level file is set,
 * the constructor first parses it into the shared GameStateData. It then loads the layout
 * synchronously, using a skull variant for difficulty 1, plus an optional button animation. It
 * wires the play and close buttons and fills in the level number and ball count. Pressing play
 * copies the panel's choice flags into PoolBase, switches to a new game screen and removes the
 * panel, behind a black transition when there is a stage.
 */
package com.qs.pool.panel;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.actor.BallData;
import com.qs.pool.actor.BoardData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.RawEdgeData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.screen.BlackBackUtils;
import com.qs.pool.screen.GameScreenBase;
import com.qs.pool.screen.MainScreen;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.spine.SkeletonActor2;

import java.io.File;

public class PlayPanel extends PlayPanelBase implements Disposable{
	boolean lazyload = true;
	boolean unloaded = false;
	boolean lchoose = false;
	boolean hchoose = false;

	private String uipath = "ccs/panel/playPanel.json";

	private String spinePath1 = "spineanimation/Anniu_saoguang.json";
	private Stage stage;
	
	private final ManagerUIEditor ccs;
	private SkeletonActor2 playSpine;
	public PlayPanel(boolean addback)
	{
		super(addback);
		long start = System.currentTimeMillis();
		
		// stage is taken only from a MainScreen; from any other screen it stays null, and the play
		// button then skips the transition.
		if(PoolGame.getGame().getScreen() instanceof MainScreen)
		{
			stage = ((MainScreen)PoolGame.getGame().getScreen()).stage;
		}
		// Parsing runs before the labels are filled, so the ball count shown below comes from this
		// file's balls.
		if(PoolBase.getBase().levelFile != null)
		{
			loadLevel(PoolBase.getBase().levelFile);
		}
		
		// Difficulty is looked up by the current game id; a value of 1 swaps in the skull layout
		// path before anything is queued.
		if(LevelData.instance.levelDifficulty.get(PoolGame.getGame().gameid) == 1)
		{
			uipath = "ccs/panel/playPanelSkull.json";
		}
		if(lazyload)
		{
			unloaded = false;
			MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
			if(AssetsValues.performance > 1)
				MyAssets.getManager().load(spinePath1, SkeletonData.class);
			// finishLoading blocks until the queued assets are ready, which the get calls below
			// need; the spine file is queued only above performance 1, the same check that guards
			// its only use.
			MyAssets.getManager().finishLoading();
		}
		ccs = MyAssets.getManager().get(uipath);
		
		Group g_playpanle = ccs.createGroup();
		
		
		// Moves the group up by 80 units, keeping its center as the anchor.
		g_playpanle.setY(g_playpanle.getY(Align.center)+80, Align.center);
		final Group maindialog = g_playpanle;
		maindia.addActor(maindialog);
		
		final Actor btn_play = maindialog.findActor("btn_play");
		
		
		// Wraps the play button in a group of the same size at the button's old position, with its
		// origin centered, and re-centers the button inside it, so the click listener receives a
		// wrapper whose origin lies at the button's middle.
		Group extend = new Group();
		extend.setSize(btn_play.getWidth(), btn_play.getHeight());
		extend.setPosition(btn_play.getX(), btn_play.getY());
		extend.setOrigin(Align.center);
		btn_play.getParent().addActor(extend);
		btn_play.setPosition(extend.getWidth()/2.0f, extend.getHeight()/2.0f, Align.center);
		extend.addActor(btn_play);
		
		if(AssetsValues.performance > 1){
			// The sweep animation loops with the PLAY skin at 0.6 speed, centered on the button.
			playSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),MyAssets.getManager().get(spinePath1));
			playSpine.state.setAnimation(0, "animation", true);
			playSpine.skeleton.setSkin("PLAY");
			playSpine.setOrigin(Align.center);
			playSpine.setPosition(btn_play.getX(Align.center), btn_play.getY(Align.center),Align.center);
			playSpine.state.setTimeScale(0.6f);
			// The animation is attached to the wrapper half a second later through this panel's
			// own action queue; hide removes it if it was created.
			addAction(Actions.sequence(Actions.delay(0.5f),Actions.run(new Runnable()
			{

				@Override
				public void run() {
					btn_play.getParent().addActor(playSpine);
				}
				
			})));
		}
		extend.setTouchable(Touchable.enabled);
		extend.addListener((new BiggerClickListener(extend, 0.9f){
	        public void clicked(InputEvent event, float x, float y) 
	        {    
	        	super.clicked(event, x, y);
	        	SoundPlayer.instance.playsound(SoundData.Setting_Click);
	        	// Runs either at once or as the callback of the black overlay.
	        	Runnable playLevel = new Runnable(){

					@Override
					public void run() {
						if(lchoose)PoolBase.getBase().lchoose = true;
						else PoolBase.getBase().lchoose = false;
						if(hchoose)PoolBase.getBase().hchoose = true;
						else PoolBase.getBase().hchoose = false;
						PoolGame.getGame().setScreen(GameScreenBase.initGameScreen());
						SoundPlayer.instance.playsound(SoundData.LevelStart_Click);
						// remove detaches the panel before onclose, which calls dispose.
						remove();
						onclose();
					}
	        		
	        	};
	        	// On higher performance settings, play waits for the black transition to finish
	        	// before starting. stage is set only when the current screen was a MainScreen;
	        	// otherwise it stays null here and play starts at once.
	        	if(AssetsValues.performance > 1 && stage != null)
	        	stage.addActor(BlackBackUtils.blackonActor(stage.getWidth(), stage.getHeight(), playLevel));
	        	else playLevel.run();
	        }
	    }));
			
	    final Actor btn_close = maindialog.findActor("btn_close");
	    // The same wrapping as the play button, but in a fixed 70 by 70 box centered on the close
	    // button's center.
	    Group g_close = new Group();
	    g_close.setSize(70, 70);
	    g_close.setPosition(btn_close.getX(Align.center), btn_close.getY(Align.center), Align.center);
	    btn_close.getParent().addActor(g_close);
	    g_close.addActor(btn_close);
	    btn_close.setPosition(70/2.0f,70/2.0f , Align.center);

	    g_close.setTouchable(Touchable.enabled);
		g_close.addListener((new BiggerClickListener(g_close, 0.9f){
	        public void clicked (InputEvent event, float x, float y) 
	        {    
	        	super.clicked(event, x, y);
	        	SoundPlayer.instance.playsound(SoundData.Setting_Click);
	        	
	        	// Closing goes through hide, which also removes the play animation.
	        	hide();
	        	
	        	
	        }
	    }));
		((Label)maindialog.findActor("level_text")).setText("LEVEL " + (PoolGame.getGame().gameid + 1));
		Actor x_pic = maindialog.findActor("x_pic");
		Label ball_text = maindialog.findActor("ball_text");
		// Keeps the designed gap between icon and count, then centers icon and text as one block.
		// For example, an icon width of 40, a gap of 10 and a text width of 30 give 80; in a
		// 400-wide parent the icon runs from 160 to 200 and the text starts at 210.
		float xToLabel = ball_text.getX(Align.left) - x_pic.getX(Align.right);
		ball_text.setText(GameStateData.instance.ballPositions.size+"");
		// Making bg touchable lets hits on the dialog background land on it.
		maindialog.findActor("bg").setTouchable(Touchable.enabled);
		float xSize = x_pic.getWidth() + xToLabel + ball_text.getPrefWidth();
		x_pic.setX(x_pic.getParent().getWidth()/2 - xSize/2, Align.left);
		ball_text.setX(x_pic.getX(Align.right) + xToLabel, Align.left);
	}
	
	
	
	@Override 
	public void show() {
		super.show();
		
	}

	@Override
	public void hide() {
		super.hide();
		// playSpine exists only above performance 1.
		if(playSpine != null)playSpine.remove();
	}
	
	@Override
	public synchronized void dispose() {
	}

	@Override
	protected void onclose() {
		dispose();
	}
	
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		dispose();
	}
	
	/**
	 * Expects tab-separated rows. Row 0 holds an optional board path, row 1 the cue ball's x and
	 * y, and each later row a ball's x, y and an optional number. Every row from 1 onward needs at
	 * least two numeric fields, or parsing throws.
	 */
	public void loadLevel(FileHandle boardFile)
	{
		String s = boardFile.readString();
		// Turns Windows and lone carriage-return line endings into \n so that a single split
		// handles all of them; split also drops trailing empty lines.
		s=s.replaceAll("\r\n", "\n");
		s=s.replaceAll("\r", "\n");
		String[] lines = s.split("\n");
		String[][] ss = new String[lines.length][];
		for (int i=0;i<lines.length;i++){
			ss[i] = lines[i].split("\t");
		}
		String bfm = ss[0][0];
		// An empty first field selects the default board.
		if(bfm.equals("")){
			GameStateData.init();
			GameStateData.instance.boardData = BoardData.defaultBoardData;
		}else
		{
			// GameStateData.init is called in both branches before any positions are written.
			GameStateData.init();
			int mm = 0;
			// Keeps only the part after the last backslash. For example, a\b\board1 yields board1,
			// which is opened relative to the working directory.
			String[] t = bfm.split("\\\\");
			mm = t.length-1;
			FileHandle fieldtemp = new FileHandle(new File(t[mm]));
			PoolBase.getBase().boardFile = fieldtemp;
			GameStateData.instance.boardData = new BoardData(fieldtemp);
			// Edge data is found by the file's name alone.
			GameStateData.instance.rawEdgeData = new RawEdgeData(fieldtemp.name());
		}
		GameStateData.instance.whitePosition.set(
				Float.parseFloat(ss[1][0]), 
				Float.parseFloat(ss[1][1]));
		for (int i=2;i<ss.length;i++){
			Vector2 position = new Vector2();
			position.set(Float.parseFloat(ss[i][0]), Float.parseFloat(ss[i][1]));
			
			// The third column gives the ball number; without it, a random number from 1 to 15
			// inclusive is used.
			int num = 0;
			if(ss[i].length>=3){
				num = Integer.parseInt(ss[i][2]);
			}else{
				num = MathUtils.random(1, 15);
			}
			GameStateData.instance.ballPositions.add(new BallData(position, num));
		}
	}
}

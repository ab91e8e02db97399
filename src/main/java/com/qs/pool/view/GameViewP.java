/*
 * Builds the in-game pool HUD from a UI-editor layout that the constructor loads synchronously,
 * then wires its widgets to the shared GameStateData singleton: the shoot button, menu, cue
 * button, life display, three-star score bar, aim dial and power bar. Many widgets are driven by
 * Actions that poll GameStateData every frame rather than by events. The touch listeners write
 * back into the same singleton: aim rotation, stick power, shootProgress, fire, logicShoot and
 * status. act consumes one-shot life flags raised elsewhere. dispose unloads the constructor's
 * assets once, under the same performance and tutorial conditions used to load them.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.kw.FqGroup;
import com.qs.listener.BiggerClickListener;
import com.qs.listener.ShadowClickListener;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.AimPanel;
import com.qs.pool.panel.ClubPanel;
import com.qs.pool.panel.ContinuePanel;
import com.qs.pool.panel.ExitGamePanel;
import com.qs.pool.screen.GameScreen;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.actor.KeduActor;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonActor2;
import com.qs.utils.spine.SkeletonGroup;

/**
 * clubPanel is not declared in this class, so it comes from GameViewBase or an ancestor, as does
 * the setKeduOffset hook overridden at the end.
 */
public class GameViewP extends GameViewBase {

	/**
	 * The four spine files and the particle effect below are loaded, used and unloaded only when
	 * AssetsValues.performance > 1. aimSkeletonPath is tied to tutorial levels instead.
	 */
	private final String spinepath1 = "spineanimation/star1a.json";
	private final String spinepath2 = "spineanimation/tili.skel";
	private final String spinepath4 = "spine/tili_fankui.skel";
	private final String spinepath6_smzh = "spineanimation/tq_ztilib.json";
	private final String aimSkeletonPath = "spine6/aimtx.json";
	private final String effectpath2 = "effect2/jindutiao2";
	/**
	 * lazyload gates both loading in the constructor and unloading in dispose. unloaded stops a
	 * second dispose from unloading twice. tutoload records whether the aim skeleton was queued,
	 * so dispose unloads it only in that case.
	 */
	boolean lazyload = true;
	boolean unloaded = false;
	boolean tutoload = false;
	private final String uipath1 = "ccs/game/gameView.json";
	/**
	 * Taken from the current GameScreen and used by click listeners to open panels; it stays null
	 * if the current screen is of any other type.
	 */
	private Stage stage;

	public GameViewP() {
		super();
		// init
		if (PoolGame.getGame().getScreen() instanceof GameScreen) {
			stage = ((GameScreen) PoolGame.getGame().getScreen()).stage;
		}
		if (lazyload) {
			unloaded = false;
			MyAssets.getManager().load(uipath1, ManagerUIEditor.class,
					new ManagerUILoader.ManagerUIParameter("ccs/"));
			if (AssetsValues.performance > 1) {
				MyAssets.getManager().load(spinepath1, SkeletonData.class);
				MyAssets.getManager().load(spinepath2, SkeletonData.class);
				MyAssets.getManager().load(spinepath4, SkeletonData.class);
				MyAssets.getManager().load(spinepath6_smzh, SkeletonData.class);
				MyAssets.getManager().load(effectpath2, ParticleEffect.class);
			}
			if (LevelData.instance != null && LevelData.instance.tuto == 0) {
				tutoload = true;
				MyAssets.getManager().load(aimSkeletonPath, SkeletonData.class);
			}
			// finishLoading blocks until every queued asset is ready, which is what lets the get
			// calls below read the layout and skeletons synchronously inside this constructor.
			MyAssets.getManager().finishLoading();
		}
		// ccs
		ccsg = (Group) ((ManagerUIEditor) MyAssets.getManager().get(uipath1)).createGroup();
		this.addActor(ccsg);

		// group_force
		group_force = ccsg.findActor("group_force");
		// Hidden at start; change3 reveals it with its opening animation.
		group_force.setVisible(false);

		// group_aim
		Actor group_aim = ccsg.findActor("group_aim");
		group_aim.setVisible(false);

		// group_up
		Actor group_up = ccsg.findActor("group_up");
		group_up.setTouchable(Touchable.disabled);

		// shoot point
		final Group group_shoot = ccsg.findActor("group_shoot");
		final Actor shootball = group_shoot.findActor("shoot_ball");
		shootball.setTouchable(Touchable.enabled);
		// While a shot is being prepared (preShooting) clicks are ignored. Only IDLE or DEAD opens
		// an AimPanel, placed at the centre of group_shoot after stageToLocalCoordinates converts
		// it.
		ccsg.findActor("shoot_ball").addListener(new BiggerClickListener(shootball, 0.9f) {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				if (GameStateData.instance.preShooting) {
					return;
				}
				if (GameStateData.instance.status == GameStateData.GameStatus.IDLE
						|| GameStateData.instance.status == GameStateData.GameStatus.DEAD) {
					Vector2 oldp = new Vector2(group_shoot.getX(Align.center), group_shoot.getY(Align.center));
					GameViewP.this.stageToLocalCoordinates(oldp);
					stage.addActor(new AimPanel(oldp));
					SoundPlayer.instance.playsound(SoundData.Setting_Click);
				}

			}
		});
		// The action returns false, so it never finishes and re-evaluates touchability every
		// frame: shoot_ball accepts touches only in IDLE or DEAD.
		shootball.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				if (GameStateData.instance.status == GameStateData.GameStatus.IDLE
						|| GameStateData.instance.status == GameStateData.GameStatus.DEAD) {
					ccsg.findActor("shoot_ball").setTouchable(Touchable.enabled);
				} else {
					ccsg.findActor("shoot_ball").setTouchable(Touchable.disabled);
				}
				return false;
			}
		});

		// The centre is captured once as the fixed origin. Each frame the point is moved to origin
		// + aimpoint × 65; for example, aimpoint (0.5, -1) places it 32.5 right of and 65 below
		// that origin.
		final Actor shoot_point = ccsg.findActor("shoot_point");
		final float shootX = shoot_point.getX(Align.center);
		final float shootY = shoot_point.getY(Align.center);
		shoot_point.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				float len = 65f;
				shoot_point.setPosition(shootX + GameStateData.instance.aimpoint.x * len,
						shootY + GameStateData.instance.aimpoint.y * len, Align.center);
				return false;
			}
		});

		// menu
		Image menu = ccsg.findActor("button_menu");
		menu.setTouchable(Touchable.enabled);
		// Opens the exit panel and moves SHOOTING to PAUSE; every other status is left untouched.
		menu.addListener(new BiggerClickListener(menu, 0.9f) {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				stage.addActor(new ExitGamePanel());
				if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) { 
					GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
				}
				SoundPlayer.instance.playsound(SoundData.Setting_Click);
			}
		});

		// debug buttons
		if (PoolSetting.debug2) {
			TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
			style.up = menu.getDrawable();
			style.font = new BitmapFont();

			Actor button0 = new TextButton("-1", style);
			Actor button1 = new TextButton("1", style);
			Actor button2 = new TextButton("2", style);
			Actor button3 = new TextButton("3", style);
			Actor button4 = new TextButton("4", style);
			button0.addListener(new ShadowClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					stage.addActor(new ContinuePanel(false));
				}
			});
			button1.addListener(new ShadowClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					stage.addActor(WinViewBase.initWinView(1, 5));
				}
			});
			button2.addListener(new ShadowClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					stage.addActor(WinViewBase.initWinView(2, 5));
				}
			});
			button3.addListener(new ShadowClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					stage.addActor(WinViewBase.initWinView(3, 5));
				}
			});
			button4.addListener(new ShadowClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					stage.addActor(WinViewBase.initWinView(4, 5));
				}
			});
			button0.setPosition(160, 50, Align.center);
			button1.setPosition(260, 50, Align.center);
			button2.setPosition(360, 50, Align.center);
			button3.setPosition(460, 50, Align.center);
			button4.setPosition(560, 50, Align.center);

			ccsg.addActor(button0);
			ccsg.addActor(button1);
			ccsg.addActor(button2);
			ccsg.addActor(button3);
			ccsg.addActor(button4);
		}

		// cue
		Actor cue = ccsg.findActor("cue_button");
		cue.setTouchable(Touchable.enabled);
		cue.addListener(new BiggerClickListener(cue, 0.9f) {

			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// The panel is created once and then reused. Every click re-adds it to the stage
				// and calls show again.
				if (clubPanel == null) {
					clubPanel = new ClubPanel(-1);
				}
				stage.addActor(clubPanel);
				clubPanel.show();
				if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
					GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
				}
				SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
			}
		});

		// life
		Actor life_pic = ccsg.findActor("life_pic");
		// The life icon's centre goes through its parent into stage coordinates and then into this
		// view's coordinates, and is published as GameStateData.lifeX/lifeY. It must be read
		// before life_pic is removed below.
		float lifex = life_pic.getX(Align.center);
		float lifey = life_pic.getY(Align.center);
		Vector2 lifepos = new Vector2(lifex, lifey);
		life_pic.getParent().localToStageCoordinates(lifepos);
		stageToLocalCoordinates(lifepos);
		GameStateData.instance.lifeX = lifepos.x;
		GameStateData.instance.lifeY = lifepos.y;
		// On higher performance the static icon is replaced by two spine actors. tilifankui sits
		// behind it, 3 units to the right, and lifepic sits in front at 0.7 scale. life_pic is
		// removed only after both are inserted relative to it, because the insertion uses it as
		// the anchor.
		if (AssetsValues.performance > 1) {
			SkeletonData skeletonData = MyAssets.getManager().get(spinepath4);
			tilifankuiActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData);
			Group tilifankui = new Group();
			tilifankui.addActor(tilifankuiActor);
			life_pic.getParent().addActorBefore(life_pic, tilifankui);
			tilifankui.setPosition(lifex + 3, lifey, Align.center);

			SkeletonData skeletonData2 = MyAssets.getManager().get(spinepath2);
			lifepicActor = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData2);
			Group lifepic = new Group();
			lifepic.addActor(lifepicActor);
			lifepic.setScale(0.7f);
			life_pic.getParent().addActorAfter(life_pic, lifepic);
			lifepic.setPosition(lifex, lifey, Align.center);

			life_pic.remove();

			SkeletonData skeletonData5 = MyAssets.getManager().get(spinepath6_smzh);
			tilizengjia = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), skeletonData5);
			Actor score_front_0 = ccsg.findActor("score_front_0");
			tilizengjia.setPosition(412, score_front_0.getY(Align.center) - 4);
			tilizengjia.actor2.state.setAnimation(0,"animation2", true);
			// Starts hidden with its loop already running; act shows it when showLifeAdd is
			// raised.
			tilizengjia.setVisible(false);
			((Group) ccsg.findActor("group_up")).addActorAfter(ccsg.findActor("score_front_0"), tilizengjia);
		}

		// lifeDisplay is copied into this label every frame, so the label always mirrors the
		// current game state.
		final Label lifetext = findActor("life_text");
		lifetext.setAlignment(Align.center);
		lifetext.setColor(Color.valueOf("#9BFCFE"));
		lifetext.setFontScale(1.1f);
		lifetext.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				lifetext.setText(GameStateData.instance.lifeDisplay);
				return false;
			}
		});
		debugScore2(lifetext);
		// score pic
		final Actor score_star1 = findActor("score_star1");
		final Actor score_star2 = findActor("score_star2");
		final Actor score_star3 = findActor("score_star3");
		final Actor score_star1d = findActor("score_star1d");
		final Actor score_star2d = findActor("score_star2d");
		final Actor score_star3d = findActor("score_star3d");
		final Actor score_front = findActor("score_front_0");
		// Star x positions are fractions of the bar width, and the fractions use the same numbers
		// as the scoreshow thresholds (110, 215, 305 out of 305). Each star therefore sits where
		// the progress bar fills at that score; with a width of 305 the local x values are exactly
		// 110, 215 and 305. Only x is read after each conversion, so v2.y changing between reuses
		// does not matter.
		Vector2 v2 = new Vector2();
		v2.x = score_front.getWidth() * 110 / 305f;
		score_front.localToParentCoordinates(v2);
		score_star1.setX(v2.x, Align.center);
		score_star1d.setX(v2.x, Align.center);

		v2.x = score_front.getWidth() * 215 / 305f;
		score_front.localToParentCoordinates(v2);
		score_star2.setX(v2.x, Align.center);
		score_star2d.setX(v2.x, Align.center);

		v2.x = score_front.getWidth() * 305 / 305f;
		score_front.localToParentCoordinates(v2);
		score_star3.setX(v2.x, Align.center);
		score_star3d.setX(v2.x, Align.center);

		// Low performance: each dimmed "d" image is swapped for the lit star, with a sound, once
		// scoreshow reaches its threshold. The action then returns true, so it is removed and the
		// swap fires only once.
		if (AssetsValues.performance <= 1) {
			score_star1.setVisible(false);
			score_star1d.setVisible(true);
			score_star1.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if (GameStateData.instance.scoreshow >= 110) {
						score_star1.setVisible(true);
						score_star1d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show); 
						return true;
					}
					return false;
				}
			});

			score_star2.setVisible(false);
			score_star2d.setVisible(true);
			score_star2.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if (GameStateData.instance.scoreshow >= 215) {
						score_star2.setVisible(true);
						score_star2d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show); 
						return true;
					}
					return false;
				}
			});

			score_star3.setVisible(false);
			score_star3d.setVisible(true);
			score_star3.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if (GameStateData.instance.scoreshow >= 305) {
						score_star3.setVisible(true);
						score_star3d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show); 
						return true;
					}
					return false;
				}
			});
		} else {
			score_star1.setVisible(false);
			score_star1d.setVisible(true);
			score_star1.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if (GameStateData.instance.scoreshow >= 110) {
						score_star1.setVisible(false);
						score_star1d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show); 
						return true;
					}
					return false;
				}
			});

			score_star2.setVisible(false);
			score_star2d.setVisible(true);
			score_star2.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if (GameStateData.instance.scoreshow >= 215) {
						score_star2.setVisible(false);
						score_star2d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show); 
						return true;
					}
					return false;
				}
			});

			score_star3.setVisible(false);
			score_star3d.setVisible(true);
			score_star3.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if (GameStateData.instance.scoreshow >= 305) {
						score_star3.setVisible(false);
						score_star3d.setVisible(false);
						SoundPlayer.instance.playsound(SoundData.TrophyAchieve_Show); 
						return true;
					}
					return false;
				}
			});

			// One SkeletonData is shared by all three star actors; each actor has its own
			// AnimationState.
			SkeletonData skeletonData3 = MyAssets.getManager().get(spinepath1, SkeletonData.class);

			// 0
			final SkeletonActor2 starSpine = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
					skeletonData3);
			final Group starGroup = new Group();
			starGroup.addActor(starSpine);
			starGroup.setPosition(score_star1.getX(Align.center), score_star1.getY(Align.center));
			starGroup.setVisible(false);
			// "1b" is set to loop, so complete fires at the end of its first pass; that switches
			// the track to the looping "1c", and act(0) steps the group with zero delta right
			// after the switch.
			starSpine.state.addListener(new AnimationState.AnimationStateAdapter() {

				@Override
				public void complete(AnimationState.TrackEntry entry) {
					if (entry.getAnimation().getName().equals("1b")) {
						starSpine.state.setAnimation(0, "1c", true);
						starGroup.act(0);
					}
				}
			});
			// Fires once, when scoreshow first reaches 110: it shows the star and starts "1b",
			// then returns true so the action is dropped.
			starGroup.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if (GameStateData.instance.scoreshow >= 110) {
						starGroup.setVisible(true);
						starSpine.state.setAnimation(0, "1b", true);
						return true;
					}
					return false;
				}
			});
			score_star1.getParent().addActor(starGroup);

			// 1
			final SkeletonActor2 starSpine2 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
					skeletonData3);
			final Group starGroup2 = new Group();
			starGroup2.addActor(starSpine2);
			starGroup2.setPosition(score_star2.getX(Align.center), score_star2.getY(Align.center));
			starGroup2.setVisible(false);
			starSpine2.state.addListener(new AnimationState.AnimationStateAdapter() {

				@Override
				public void complete(AnimationState.TrackEntry entry) {
					if (entry.getAnimation().getName().equals("1b")) {
						starSpine2.state.setAnimation(0, "1c", true);
						starGroup2.act(0);
					}
				}
			});
			// Same one-shot pattern as the first star, with the threshold at 215.
			starGroup2.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if (GameStateData.instance.scoreshow >= 215) {
						starGroup2.setVisible(true);
						starSpine2.state.setAnimation(0, "1b", true);
						return true;
					}
					return false;
				}
			});
			score_star2.getParent().addActor(starGroup2);

			// 2
			final SkeletonActor2 starSpine3 = new SkeletonActor2(GlobalSkeletonRenderer.getSkeletonRenderer(),
					skeletonData3);
			final Group starGroup3 = new Group();
			starGroup3.addActor(starSpine3);
			starGroup3.setPosition(score_star3.getX(Align.center), score_star3.getY(Align.center));
			starGroup3.setVisible(false);
			starSpine3.state.addListener(new AnimationState.AnimationStateAdapter() {

				@Override
				public void complete(AnimationState.TrackEntry entry) {
					if (entry.getAnimation().getName().equals("1b")) {
						starSpine3.state.setAnimation(0, "1c", true);
						starGroup3.act(0);
					}
				}
			});
			// Same one-shot pattern, with the threshold at 305.
			starGroup3.addAction(new Action() {
				@Override
				public boolean act(float delta) {
					if (GameStateData.instance.scoreshow >= 305) {
						starGroup3.setVisible(true);
						starSpine3.state.setAnimation(0, "1b", true);
						return true;
					}
					return false;
				}
			});
			score_star1.getParent().addActor(starGroup3);

		}

		final QsProgressActor progressActor0 = new QsProgressActor((Image) findActor("score_front_0"));
		// The fill is scoreshow / 305 clamped to [0, 1]. For example, scoreshow 215 gives about
		// 0.705, and any score of 305 or more shows a full bar.
		addAction(new Action() {

			@Override
			public boolean act(float delta) {
				progressActor0.setPercent(MathUtils.clamp(GameStateData.instance.scoreshow / 305f, 0f, 1f));
				progressActor0.image.setVisible(true);
				return false;
			}
		});

		initPowerGroup();
		initAimGroup();

		// Applies only when the world is narrower than 9:16 (width / height < 0.5625). With s =
		// worldHeight / 1280, the offset is h = aimCentreY × (s − 1). For a world height of 1440
		// and an aim centre at y 200, s is 1.125 and h is 25, so group_up moves up 25 and
		// group_aim moves down 25.
		if (GlobalViewPort.getShipeiExtendViewport().getWorldWidth()
				/ GlobalViewPort.getShipeiExtendViewport().getWorldHeight() < 0.5625f) {
			float s = GlobalViewPort.getShipeiExtendViewport().getWorldHeight() / 1280f;
			float h = group_aim.getY(Align.center) * (s - 1);
			group_up.setY(group_up.getY(Align.center) + h, Align.center);
			group_aim.setY(group_aim.getY(Align.center) - h, Align.center);
		}
	}

	/**
	 * Attaches per-frame text to debug labels: score against target, remaining balls against
	 * total, combo status with count, and the level. gameid is zero-based, so the display adds 1.
	 */
	private void debugScore(Label label) {
		Label score = new Label("SSS", label.getStyle());
		score.setAlignment(Align.center, Align.center);
		score.setFontScale(label.getFontScaleX());
		score.setPosition(label.getParent().getWidth() / 2, label.getY(Align.center) - 30, Align.center);
		score.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				score.setText(GameStateData.instance.score + "/" + GameStateData.instance.scoretarget);
				return false;
			}
		});
		label.getParent().addActor(score);

		Label ball = findActor("ball_text");
		ball.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				ball.setText(GameStateData.instance.balls.size + "/" + GameStateData.instance.allballcount);
				return false;
			}
		});

		Label combo = findActor("combo_text");
		combo.addAction(new Action() {

			@Override
			public boolean act(float delta) {
				combo.setText("(" + GameStateData.instance.combostatus2 + ") " + GameStateData.instance.combo);
				return false;
			}
		});

		Label level_text = findActor("level_text");
		level_text.setText("Lv: " + (PoolBase.getBase().gameid + 1));
	}

	/**
	 * Writes the level label once, as "Lv." plus gameid + 1; gameid 0 shows "Lv.1".
	 */
	private void debugScore2(Label label) {
		Label lvt = findActor("level_text");
		lvt.setText("Lv." + (PoolBase.getBase().gameid + 1));
		lvt.setOrigin(Align.center);
		lvt.setFontScale(1.2f);
	}

	/**
	 * Replaces the static aim_kedu image with a KeduActor using the same texture, placed inside a
	 * group sized to aim_front that clips its children. The scrolling tick marks therefore draw
	 * only within the aim_front area.
	 */
	private void initAimGroup() {
		Group group_aim = findActor("group_aim");
		group_aim.setVisible(false);
		Actor ab = group_aim.findActor("aim_back");
		final Image aim_f = group_aim.findActor("aim_front");
		final Image aim_kedu = group_aim.findActor("aim_kedu");
		final TextureRegionDrawable kedu_tex = (TextureRegionDrawable) aim_kedu.getDrawable();
		keduActor = new KeduActor();
		keduActor.setSize(605, 37);
		keduActor.setTexture(kedu_tex.getRegion().getTexture());
		final Group keduAimGroup = new Group() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				// The first flush draws pending batch content before the clip starts, so earlier
				// actors are not clipped. The second flush draws this group's own content before
				// clipEnd, so it is clipped.
				batch.flush();
				if (clipBegin()) {
					super.draw(batch, parentAlpha);
					batch.flush();
					clipEnd();
				}
			}
		};
		keduAimGroup.setBounds(aim_f.getX(), aim_f.getY(), aim_f.getWidth(), aim_f.getHeight());
		keduAimGroup.setTouchable(Touchable.disabled);
		group_aim.addActorAfter(aim_kedu, keduAimGroup);
		aim_kedu.remove();
		// The centre is read after remove, which leaves x/y in group_aim's coordinates. group_aim
		// is also the clip group's parent, so parentToLocalCoordinates maps the centre correctly.
		Vector2 start = new Vector2(aim_kedu.getX(Align.center), aim_kedu.getY(Align.center));
		keduAimGroup.parentToLocalCoordinates(start);
		keduActor.setPosition(start.x, keduAimGroup.getHeight() / 2 - 1, Align.center);
		keduActor.setTouchable(Touchable.disabled);
		keduAimGroup.addActor(keduActor);

		ab.setTouchable(Touchable.enabled);
		// The libgdx arguments are halfTapSquareSize 0, tapCountInterval 0.4s, longPressDuration
		// 1.1s and maxFlingDelay 0.15s.
		group_aim.addListener(new ActorGestureListener(0, 0.4f, 1.1f, 0.15f) {

			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				// A pan rotates the aim only when tutostate is 1 or -1, for the first pointer, and
				// while the game is IDLE or DEAD.
				if (GameStateData.instance.tutostate != 1 && GameStateData.instance.tutostate != -1) {
					return;
				}
				if (event.getPointer() != 0) {
					return;
				}
				if (GameStateData.instance.status != GameStateData.GameStatus.IDLE
						&& GameStateData.instance.status != GameStateData.GameStatus.DEAD) {
					return;
				}

				// modf accumulates deltaX / 50, and a swipe sound plays whenever its truncated
				// integer changes, which is about once per 50 units of drag. For example, 0.9 + 10
				// / 50 = 1.1 moves modi from 0 to 1.
				modf = modf + deltaX / 50;
				if (modi != (int) modf) {
					modi = (int) modf;
					SoundPlayer.instance.playsound(SoundData.Adjustment_Swipe); 
				}
				panShootLine(deltaX);
				super.pan(event, x, y, deltaX, deltaY);
			}

			// Per-listener state that persists across pan events.
			float modf;
			int modi;

			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// vis1 is public, so other code can read whether a finger is currently held on the
				// aim dial or the power bar.
				vis1 = false;
				super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				vis1 = true;
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * Rotates forceTarget by the angle a sideways drag makes against the aim vector, which runs
	 * from the white ball to ed. The vector is stretched to at least 47.15 on a shoot-line ball,
	 * or 707.25 otherwise, which keeps each step small. A drag of 10 without a ball gives atan(10
	 * / 707.25), about 0.81°; with a ball it is 1.5 / 47.15, about 1.82°. Longer aim vectors give
	 * finer steps.
	 */
	private void panShootLine(float deltaX) {
		Vector2 white = EntityMethod2.getComponentPosition(GameStateData.instance.white);
		int fgh = 1;
		// Dragging right (deltaX > 0) rotates the perpendicular by −90°, and dragging left or not
		// at all rotates it by +90°.
		if (deltaX > 0)
			fgh = -1;
		float abs_pan = Math.abs(deltaX);
		Vector2 line2 = new Vector2(GameStateData.instance.ed).sub(white);
		if (GameStateData.instance.onShootLineBall) {
			if (line2.len() < 47.15f)
				line2.nor().scl(47.15f);
		} else {
			if (line2.len() < 707.25f)
				line2.nor().scl(707.25f);
		}
		Vector2 line = new Vector2(line2).rotate(fgh * 90).nor();
		Vector2 line3 = new Vector2(line2);
		if (GameStateData.instance.onShootLineBall) {
			line.scl(abs_pan * 0.15f);
		} else {
			line.scl(abs_pan * 1f);
		}
		line2.add(line);
		// Vector2.angle(reference) returns the signed angle in degrees from line3, the unshifted
		// vector, to the shifted one.
		float angle = line2.angle(line3);
		GameStateData.instance.forceTarget.rotate(angle);
		// -fgh × abs_pan equals deltaX in every case, so the tick scale scrolls with the drag.
		setKeduOffset(-fgh * abs_pan);
	}

	/**
	 * Each flag is cleared before it is acted on, so one signal triggers one animation. On low
	 * performance the flags are still cleared, but nothing plays, because the spine actors and
	 * tilizengjia exist only when performance > 1.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		if (GameStateData.instance.lifeSub) {
			GameStateData.instance.lifeSub = false;
			if (AssetsValues.performance > 1) {
				lifeSub();
			}
		}
		if (GameStateData.instance.lifeAdd) {
			GameStateData.instance.lifeAdd = false;
			if (AssetsValues.performance > 1) {
				lifeAdd();
			}
		}
		if (GameStateData.instance.showLifeAdd) {
			GameStateData.instance.showLifeAdd = false;
			if (AssetsValues.performance > 1) {
				tilizengjia.setVisible(true);
			}
		}
	}

	// ---------force----------------------------------------------------
	private final Group ccsg;
	private Group group_force;
	private FqGroup fqGroup;
	private Actor force_stick;
	/**
	 * sticky is the stick's top y at zero power, in the clip group's coordinates. fronth is the
	 * usable travel height of the bar, and every power value is clamped to [0, fronth].
	 */
	private float sticky;
	private float fronth;
	private Group force_fornt_clip;
	public boolean vis1 = true;

	/**
	 * Shows the force group with an opening animation. All children are hidden first, then
	 * force_back grows from 0.5×0.1 to 1×0.2 over 0.1s and to 1×1 over 0.3s. After that all
	 * children are shown again, except force_kedu.
	 */
	public void change3() {
		group_force.setVisible(true);
		for (Actor a : group_force.getChildren()) {
			a.setVisible(false);
		}
		Actor force_back = group_force.findActor("force_back");
		force_back.setVisible(true);

		force_back.setOrigin(Align.center);
		force_back.setScale(0.5f, 0.1f);
		force_back.addAction(Actions.sequence(Actions.scaleTo(1f, 0.2f, 0.1f), Actions.scaleTo(1f, 1f, 0.3f),
				Actions.run(new Runnable() {

					@Override
					public void run() {
						for (Actor a : group_force.getChildren()) {
							a.setVisible(true);
						}
						group_force.findActor("force_kedu").setVisible(false);
					}
				})));

	}

	/**
	 * Loads a new Texture from the path and resizes the image to the drawable's minimum size,
	 * which is the texture's pixel size.
	 */
	public void changeImage(Image image, String path) {
		BaseDrawable drawable = new TextureRegionDrawable(new Texture(path));
		image.setDrawable(drawable);
		image.setSize(drawable.getMinWidth(), drawable.getMinHeight());
	}

	@Override
	public void dispose() {
		// The same performance and tutoload conditions as the constructor decide what is unloaded,
		// so only assets that were queued are released.
		if (lazyload && !unloaded) {
			unloaded = true;
			MyAssets.getManager().unload(uipath1);
			if (AssetsValues.performance > 1) {
				MyAssets.getManager().unload(spinepath1);
				MyAssets.getManager().unload(spinepath2);
				MyAssets.getManager().unload(spinepath4);
				MyAssets.getManager().unload(spinepath6_smzh);
				MyAssets.getManager().unload(effectpath2);
			}
			if (tutoload) {
				MyAssets.getManager().unload(aimSkeletonPath);
			}
		}
		fqGroup.dispose();
	}

	/**
	 * Sets up the pull-down power bar. A touch's distance below fronty, clamped to [0, fronth], is
	 * the stick power; it drives the fill (fqGroup), the stick position and GameStateData.
	 * Releasing fires the shot after an animated return of the stick.
	 */
	public void initPowerGroup() {
		final Actor force_back = group_force.findActor("force_back");
		final Actor force_kedu = group_force.findActor("force_kedu");
		force_kedu.setVisible(false);
		// Levels with tuto == 0 start with the force group hidden.
		if (LevelData.instance != null && LevelData.instance.tuto == 0) {
			group_force.setVisible(false);
		}

		// click
		force_back.setTouchable(Touchable.enabled);
		// Runs every frame: the bar refuses touches while a shot is being prepared or in SHOOTING,
		// PREWIN or WIN.
		force_back.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (GameStateData.instance.preShooting || GameStateData.instance.status == GameStateData.GameStatus.SHOOTING
						|| GameStateData.instance.status == GameStateData.GameStatus.PREWIN
						|| GameStateData.instance.status == GameStateData.GameStatus.WIN) {
					force_back.setTouchable(Touchable.disabled);
				} else {
					force_back.setTouchable(Touchable.enabled);
				}
				return false;
			}
		});
		final Image force_front = group_force.findActor("force_front");
		// force_front is removed from the tree, but its geometry is still read to place the fill
		// and the clip group.
		force_front.remove();
		final float fronty = force_front.getY(Align.top) - 62;
		fronth = force_front.getHeight() - 12;
		changeImage(force_front, "kdemo/yellow.png");
		force_front.setVisible(false);

		// fqGroup takes force_front's former position and draws the fill; setHeightY sets how far
		// it is filled.
		fqGroup = new FqGroup();
		fqGroup.setOrigin(Align.center);
		fqGroup.setX(force_front.getX());
		fqGroup.setY(force_front.getY());
		group_force.addActor(fqGroup);

		force_stick = group_force.findActor("force_stick");
		force_stick.toFront();
		float stickY = force_stick.getY();
		force_stick.setY(stickY + 460);
		force_fornt_clip = new Group() {
			@Override
			public void draw(Batch batch, float parentAlpha) {
				super.draw(batch, parentAlpha);
			}
		};
		force_fornt_clip.setBounds(force_front.getX(), force_front.getY(), force_front.getWidth(),
				force_front.getHeight());
		fqGroup.setHeightY(0);
		force_fornt_clip.setTouchable(Touchable.disabled);
		// The stick is reparented into the clip group and its position converted, so it stays in
		// the same place on screen. sticky is captured only after the move, so it is in the clip
		// group's coordinates.
		group_force.addActorAfter(force_stick, force_fornt_clip);
		Vector2 stickpos = new Vector2(force_stick.getX(), force_stick.getY());
		stickpos = force_fornt_clip.parentToLocalCoordinates(stickpos);
		force_stick.setPosition(stickpos.x, stickpos.y);
		force_fornt_clip.addActor(force_stick);
		sticky = force_stick.getY(Align.top);
		force_back.addListener(new InputListener() {

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer is accepted, and only when tutostate is 3 or -1.
				// Returning true makes this listener receive the drag and up events for that
				// touch.
				if (pointer > 0) {
					return false;
				}
				if (GameStateData.instance.tutostate != 3 && GameStateData.instance.tutostate != -1) {
					return false;
				}
				if (event.getPointer() != 0) {
					return false;
				}

				vis1 = false;
				// The power is the distance below fronty. For example, with fronty 500 a touch at
				// y 380 gives 120, and a touch above fronty gives a negative value that clamps to
				// 0.
				y = fronty - y;
				y = MathUtils.clamp(y, 0, fronth);
				fqGroup.setHeightY(y);
				force_stick.setY(sticky - y, Align.top);
				GameStateData.instance.stickpowery = y;
				float p = y / fronth;

				// In tutorial step 3 the drag does not set shootProgress; the release handler
				// later forces 0.75.
				if (GameStateData.instance.tutostate != 3) {
					GameStateData.instance.shootProgress = p;
				}

				GameStateData.instance.onMove = true;
				GameStateData.instance.needUpdateShootline = true;
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (pointer > 0) {
					return;
				}
				y = fronty - y;
				y = MathUtils.clamp(y, 0, fronth);
				fqGroup.setHeightY(y);
				force_stick.setY(sticky - y, Align.top);
				GameStateData.instance.stickpowery = y;
				float p = y / fronth;
				if (GameStateData.instance.tutostate != 3) {
					GameStateData.instance.shootProgress = p;
				}
				GameStateData.instance.needUpdateShootline = true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				vis1 = true;
				y = fronty - y;
				y = MathUtils.clamp(y, 0, fronth);
				fqGroup.setHeightY(y);
				force_stick.setY(sticky - y, Align.top);
				// A release under 20 units cancels: the bar and stick snap back and preShooting is
				// not set.
				if (y < 20) {
					resetShootPower();
					return;
				}
				GameStateData.instance.preShooting = true;
				GameStateData.instance.stickpowery = y;
				float p = y / fronth;
				if (GameStateData.instance.tutostate != 3) {
					GameStateData.instance.shootProgress = p;
				}
				final float progress = p;
				final float power = y;
				if (progress > 0) {
					// pull the stick back to zero over 0.15s, then fire
					addAction(Actions.sequence(new Action() {
						float yall = MathUtils.clamp(power, 0, fronth);
						float y1 = yall;
						{
							GameStateData.instance.fire = true;
						}
						@Override
						public boolean act(float delta) {
							y1 -= (yall * delta) / 0.15F;
							if (y1 < 0)
								y1 = 0;
							fqGroup.setHeightY(y1);
							force_stick.setY(sticky - y1, Align.top);
							GameStateData.instance.stickpowery = y1;
	
							if (y1 <= 0) {
								return true;
							}
							return false;
						}
					}, Actions.run(new Runnable() {

						@Override
						public void run() {
							// This runs after the stick reaches zero. logicShoot is the signal
							// that starts the shot, and fire is cleared only after the bar is
							// reset.
							if (GameStateData.instance.tutostate == 3) {
								GameStateData.instance.shootProgress = 0.75f;
								FlurryData.instance.Ftutorial_drag_power();
							} else {
								GameStateData.instance.shootProgress = progress;
							}
							GameStateData.instance.logicShoot = true;
							resetShootPower();
							GameStateData.instance.fire = false;
						}
					})));
				} else {
					GameStateData.instance.onMove = false;
				}
			}

		});
	}

	private KeduActor keduActor;

	/**
	 * Each of these plays a one-shot, non-looping animation on a life spine actor. act calls them
	 * only when performance > 1, which is when those actors are created.
	 */
	public void lifeAdd() {
		tilifankuiActor.state.setAnimation(0, "animation", false);
	}
	public void lifeSub() {
		lifepicActor.state.setAnimation(0, "3", false);
	}

	/**
	 * Returns the fill, stick and stickpowery to zero power.
	 */
	public void resetShootPower() {
		fqGroup.setHeightY(0);
		force_stick.setY(sticky, Align.top);
		GameStateData.instance.stickpowery = 0;
	}

	private SkeletonActor2 tilifankuiActor;
	private SkeletonActor2 lifepicActor;
	private SkeletonGroup tilizengjia;

	/**
	 * Scrolls the tick marks only in IDLE or DEAD: 9 units of drag move them 1 unit. Java's %
	 * keeps the sign of ym, so ym stays within (−32, 32). For example, ym 30 with dif −36 becomes
	 * 34, which wraps to 2.
	 */
	@Override
	public void setKeduOffset(float dif) {
		if (GameStateData.instance.status != GameStateData.GameStatus.IDLE
				&& GameStateData.instance.status != GameStateData.GameStatus.DEAD) {
			return;
		}
		keduActor.ym -= dif / 9;
		keduActor.ym = keduActor.ym % 32;
	}
}

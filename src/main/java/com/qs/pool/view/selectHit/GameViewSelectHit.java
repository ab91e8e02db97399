/*
 * Builds the in-game HUD for a select-hit level and wires its widgets to the shared GameStateData
 * singleton. The UI layout comes from the asset manager and is loaded synchronously before any
 * widget is looked up. Dragging on the aim strip rotates forceTarget and scrolls a tick-mark
 * actor. Dragging on the power bar turns a vertical distance into stickpowery and shootProgress;
 * on release, a short recoil animation runs and then logicShoot is raised. Many per-frame Actions
 * that never finish check GameStateData.status, so buttons take touches only while it is IDLE or
 * DEAD. The two prop buttons spend UserData free counts or fall back to a rewarded video.
 */
package com.qs.pool.view.selectHit;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.SkeletonData;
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
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.UserData;
import com.qs.pool.engine.EntityMethod2;
import com.qs.pool.engine.GameStateData;
import com.qs.pool.panel.AimPanel;
import com.qs.pool.panel.ClubPanel;
import com.qs.pool.panel.WinViewPanel;
import com.qs.pool.panel.selecthit.ContinueSelectHitPanel;
import com.qs.pool.panel.selecthit.ExitGameSelectHitPanel;
import com.qs.pool.panel.selecthit.SelectHitDetailPanel;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.actor.KeduActor;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

/**
 * clubPanel and offsetY are used here but declared in GameViewSelectHitBase, so they are shared
 * with that base class.
 */
public class GameViewSelectHit extends GameViewSelectHitBase {
    /**
     * Tick strip that replaces the static aim_kedu image; only its ym offset changes after setup,
     * through setKeduOffset.
     */
    private KeduActor keduActor;
    /**
     * Cleared when a finger goes down on the aim strip or the power bar, and set again on release;
     * nothing in this class reads it.
     */
    public boolean vis1 = true;
    /**
     * Both skeletons are loaded only when AssetsValues.performance > 1, and dispose unloads them
     * under the same test, so loads and unloads stay paired.
     */
    private final String spinepath2 = "spineanimation/tili.skel";
    private final String spinepath4 = "spine/tili_fankui.skel";
    private final String sl = "spine6/aimtx.json";
    /**
     * Top Y of the cue stick at rest, in force_fornt_clip coordinates; the current power is
     * subtracted from it to pull the stick down.
     */
    private float sticky;
    /**
     * Power travel: the front bar height minus 12. Touch distances are clamped to [0, fronth], and
     * shootProgress is that distance divided by fronth.
     */
    private float fronth;
    /**
     * Together with unloaded, makes dispose unload the assets at most once, even if it is called
     * again.
     */
    boolean lazyload = true;
    boolean unloaded = false;
    private Group force_fornt_clip;
    private Actor force_stick;
    private FqGroup fqGroup;
    /**
     * True while a transient "Have been used" or "ADS loading..." tag is on screen. While true,
     * clicks on that button are ignored and its hover description is hidden.
     */
    private boolean showExtendTag = false;
    private boolean showMoveTag = false;
    private Group group_extend;
    private Group group_move;
    private String uipath1 = "ccs/game/gameViewSelectHit.json";
    /**
     * Root of the loaded layout; every findActor lookup below depends on the actor names in that
     * layout.
     */
    private final Group ccsg;
    private Group group_force;

    public GameViewSelectHit() {
        super();

        unloaded = false;
        // Queues the layout, plus the skeletons when performance allows. finishLoading blocks
        // until everything is ready, so the get() below cannot fail because loading is unfinished.
        MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        if (AssetsValues.performance > 1) {
            MyAssets.getManager().load(spinepath2, SkeletonData.class);
            MyAssets.getManager().load(spinepath4, SkeletonData.class);
        }
        MyAssets.getManager().finishLoading();
        ccsg = MyAssets.getManager().get(uipath1, ManagerUIEditor.class).createGroup();
        addActor(ccsg);

        //***************power AND kedu***************//
        group_force = ccsg.findActor("group_force");
        group_force.setVisible(false);

        Group group_aim = ccsg.findActor("group_aim");
        group_aim.setVisible(false);

        Group group_up = ccsg.findActor("group_up");
        // The group itself ignores hits but its children still receive them, so taps pass through
        // the empty areas of the top bar.
        group_up.setTouchable(Touchable.childrenOnly);

        // Records the centers of bar_circle1..8 in group_up's parent coordinates. This runs before
        // the tall-screen shift below moves group_up. Each construction of the view appends eight
        // more entries.
        for (int i = 1; i <= 8; i++) {
            Actor actor = group_up.findActor("bar_circle" + i);
            GameStateData.instance.copyBallsPos.add(new Vector2(actor.getX(Align.center), actor.getY(Align.center)));
        }
        final Actor btn_detail = ccsg.findActor("btn_detail");
        btn_detail.setTouchable(Touchable.enabled);
        // Opening the detail panel pauses play only when a shot is in progress; other statuses are
        // left as they are.
        btn_detail.addListener(new BiggerClickListener(btn_detail, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getStage().addActor(new SelectHitDetailPanel(false));
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });

        final Group group_shoot = ccsg.findActor("group_shoot");
        group_shoot.setTouchable(Touchable.enabled);
        group_shoot.addListener(new BiggerClickListener(group_shoot, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // preShooting is set by the power bar's release, so aim panels cannot open during
                // the recoil animation.
                if (GameStateData.instance.preShooting) {
                    return;
                }
                if (GameStateData.instance.status == GameStateData.GameStatus.IDLE || GameStateData.instance.status == GameStateData.GameStatus.DEAD) { //必须球完全停止了才接着击球
                    // The vector starts as group_shoot's center in ccsg coordinates.
                    // stageToLocalCoordinates on this view then converts it, and the result is
                    // passed to AimPanel as its anchor.
                    Vector2 localToStageCoordinates = new Vector2(group_shoot.getX(Align.center), group_shoot.getY(Align.center));
                    stageToLocalCoordinates(localToStageCoordinates);
                    getStage().addActor(new AimPanel(localToStageCoordinates));
                    SoundPlayer.instance.playsound(SoundData.Setting_Click);
                }
            }
        });
        // Returning false keeps the Action alive forever, so touchability is re-evaluated every
        // frame from the current status.
        group_shoot.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameStateData.instance.status == GameStateData.GameStatus.IDLE
                        || GameStateData.instance.status == GameStateData.GameStatus.DEAD) {
                    group_shoot.setTouchable(Touchable.enabled);
                } else {
                    group_shoot.setTouchable(Touchable.disabled);
                }
                return false;
            }
        });

        final Actor shoot_point = ccsg.findActor("shoot_point");
        // The original center is captured once. The per-frame Action offsets from it by 45 units
        // per unit of aimpoint; for example, aimpoint (0.5, -1) puts the dot 22.5 right of and 45
        // below that center.
        final float fx = shoot_point.getX(Align.center);
        final float fy = shoot_point.getY(Align.center);
        shoot_point.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                shoot_point.setPosition(fx + 45 * GameStateData.instance.aimpoint.x, fy + 45 * GameStateData.instance.aimpoint.y, Align.center);
                return false;
            }
        });


        Image button_menu = ccsg.findActor("button_menu");
        button_menu.setTouchable(Touchable.enabled);
        button_menu.addListener(new BiggerClickListener(button_menu, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                getStage().addActor(new ExitGameSelectHitPanel());
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });

        // Debug-only shortcuts that reuse the menu drawable. "-1" opens the continue panel and "1"
        // opens the win panel, bypassing normal play.
        if (PoolSetting.debug2) {
            TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
            textButtonStyle.up = button_menu.getDrawable();
            textButtonStyle.font = new BitmapFont();
            TextButton textbutton1 = new TextButton("-1", textButtonStyle);
            TextButton textbutton2 = new TextButton("1", textButtonStyle);

            textbutton1.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getStage().addActor(new ContinueSelectHitPanel(false));
                }
            });
            textbutton2.addListener(new ShadowClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    getStage().addActor(new WinViewPanel(false));
                }
            });


            textbutton1.setPosition(260, 30, Align.center);
            textbutton2.setPosition(460, 30, Align.center);
            ccsg.addActor(textbutton1);
            ccsg.addActor(textbutton2);
        }


        Actor cue_button = ccsg.findActor("cue_button");
        cue_button.setTouchable(Touchable.enabled);
        cue_button.addListener(new BiggerClickListener(cue_button, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The club panel is created lazily once and reused. Each click adds it to the
                // stage again before show() is called.
                if (GameViewSelectHit.this.clubPanel == null) {
                    GameViewSelectHit.this.clubPanel = new ClubPanel(-1);
                }
                getStage().addActor(GameViewSelectHit.this.clubPanel);
                GameViewSelectHit.this.clubPanel.show();
                if (GameStateData.instance.status == GameStateData.GameStatus.SHOOTING) {
                    GameStateData.instance.status = GameStateData.GameStatus.PAUSE;
                }
                SoundPlayer.instance.playsound(SoundData.CueEquip_Click);
            }
        });

        Label level_text = ccsg.findActor("level_text");
        // Falls back to PoolBase for the level number when no PoolGame instance exists.
        if (PoolGame.getGame() != null) {
            level_text.setText("Lv." + PoolGame.getGame().selectHitGameID);
        } else {
            level_text.setText("Lv." + PoolBase.getBase().selectHitGameID);
        }

        initPowerGroup();
        initAimGroup();
        group_extend = ccsg.findActor("group_extend");
        group_move = ccsg.findActor("group_move");

        //////////////////////////////////是否 为全面屏适配///////////////////////////////////////////////////////////
        float shipeirate = 1;
        // Tall-screen adaptation applies only when width/height is below 0.5625. Example: a
        // 720x1560 world gives 0.4615, so shipeirate = 1560/1280 = 1.21875. If group_aim's center
        // Y is 300, offsetY = 0.21875 * 300 = 65.625; the top bar moves up by that amount and the
        // bottom controls move down by it.
        if (GlobalViewPort.getShipeiExtendViewport().getWorldWidth() / GlobalViewPort.getShipeiExtendViewport().getWorldHeight() < 0.5625f) {
            shipeirate = GlobalViewPort.getShipeiExtendViewport().getWorldHeight() / 1280f;

            offsetY = (shipeirate - 1) * group_aim.getY(Align.center);
            group_up.setY(group_up.getY(Align.center) + offsetY, Align.center);
            group_aim.setY(group_aim.getY(Align.center) - offsetY, Align.center);
            group_shoot.setY(group_shoot.getY(Align.center) - offsetY, Align.center);
            group_extend.setY(group_extend.getY(Align.center) - offsetY, Align.center);
            group_move.setY(group_move.getY(Align.center) - offsetY, Align.center);
            // group_up is reused to hold group_button, and group_force is fetched again, so both
            // of those also shift down by offsetY.
            group_up = ccsg.findActor("group_button");
            group_force = ccsg.findActor("group_force");
            group_up.setY(group_up.getY(Align.center) - offsetY, Align.center);
            group_force.setY(group_force.getY(Align.center) - offsetY, Align.center);
        }
        /////////////////////////////////

        initExtend();
        initMove();

    }


    /**
     * i == 1 drives the extend flag and any other value drives the move flag. The tag fades in
     * over 0.2s, stays for 3s, fades out over 0.5s, then clears the flag and removes itself, so
     * clicks on that button are blocked for about 3.7s.
     */
    private void createTag(String txt, final Group star, final int i) {
        if (i == 1) {
            showExtendTag = true;
        } else {
            showMoveTag = true;
        }
        final Group group_tag = getTag(txt, star);

        // Alpha starts at 0 so fadeIn grows from fully transparent.
        group_tag.getColor().a = 0;
        addActor(group_tag);

        group_tag.addAction(Actions.sequence(Actions.fadeIn(0.2f), Actions.delay(3.0f), Actions.fadeOut(0.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                if (i == 1) {
                    showExtendTag = false;
                } else {
                    showMoveTag = false;

                }
                group_tag.remove();
            }
        })));
    }

    /**
     * Builds a speech-style tag from the layout's tag_txt and tag_bg templates. The tag's right
     * edge matches tag_bg's right edge and it is centered vertically on the given button. Width is
     * the label's preferred width + 83; a 200-wide label gives a 283-wide tag.
     */
    private Group getTag(String txt, final Group star) {
        Label tag_txt = ccsg.findActor("tag_txt");
        // Copies the template style so the new label does not share a style object with tag_txt.
        Label.LabelStyle ls = new Label.LabelStyle(tag_txt.getStyle());
        final Label label = new Label(txt, new Label.LabelStyle(ls));

        Image tag_bg = ccsg.findActor("tag_bg");
        TextureRegion textureRegion1 = ((TextureRegionDrawable) (tag_bg.getDrawable())).getRegion();
        // Only left (30) and right (50) margins are fixed, so widening the tag stretches the
        // middle and keeps both ends intact.
        NinePatch ninePatch = new NinePatch(new TextureRegion(textureRegion1), 30, 50, 0, 0);
        NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ninePatch);
        Image image = new Image(ninePatchDrawable);
        image.setSize(label.getPrefWidth() + 83f, tag_bg.getHeight());
        final Group group_tag_bg = new Group();
        group_tag_bg.setSize(image.getWidth(), image.getHeight());
        group_tag_bg.setX(tag_bg.getX(Align.right), Align.right);
        group_tag_bg.setY(star.getY(Align.center), Align.center);
        // The background sits 4 units below the group's middle, and the label starts 36 units
        // inside its left edge.
        image.setPosition(group_tag_bg.getWidth() / 2f, group_tag_bg.getHeight() / 2f - 4, Align.center);

        group_tag_bg.addActor(image);
        label.setX(image.getX(Align.left) + 36f, Align.left);
        label.setY(group_tag_bg.getHeight() / 2f, Align.center);
        group_tag_bg.addActor(label);
        return group_tag_bg;
    }

    /**
     * Swaps the static aim_kedu image for a scrollable KeduActor inside a clipped group that has
     * aim_front's bounds, so scrolled ticks never draw outside the strip. A horizontal pan over
     * group_aim turns into aim rotation and tick scrolling.
     */
    private void initAimGroup() {


        // Group.findActor searches descendants recursively, so group_aim is found inside ccsg.
        final Group ffs = findActor("group_aim");
        ffs.setVisible(false);
        final Actor back = ffs.findActor("aim_back");
        Image aim_front = ffs.findActor("aim_front");
        final Image kedu = ffs.findActor("aim_kedu");
        TextureRegionDrawable d = (TextureRegionDrawable) kedu.getDrawable();

        keduActor = new KeduActor();
        keduActor.setSize(605, 37);
        // Takes the whole texture behind the kedu region, not just the region itself.
        keduActor.setTexture(d.getRegion().getTexture());

        final Group group_fornt_clip = new Group() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The first flush draws pending sprites before clipping starts, so they are not
                // clipped. The second flush pushes the children out while the clip is active. When
                // clipBegin returns false (empty area), nothing is drawn.
                batch.flush();
                if (clipBegin()) {
                    super.draw(batch, parentAlpha);
                    batch.flush();
                    clipEnd();
                }
            }
        };

        group_fornt_clip.setBounds(aim_front.getX(), aim_front.getY(), aim_front.getWidth(), aim_front.getHeight());
        group_fornt_clip.setTouchable(Touchable.disabled);

        // The clip group is inserted right after kedu to keep kedu's draw order, then kedu is
        // removed. Its stored coordinates still give the position for the tick actor.
        ffs.addActorAfter(kedu, group_fornt_clip);
        kedu.remove();
        Vector2 vector2 = new Vector2(kedu.getX(Align.center), kedu.getY(Align.center));
        group_fornt_clip.parentToLocalCoordinates(vector2);
        // Keeps kedu's horizontal center in clip-group space and pins the strip vertically to the
        // group's middle minus 1.
        keduActor.setPosition(vector2.x, group_fornt_clip.getHeight() / 2f - 1f, Align.center);
        keduActor.setTouchable(Touchable.disabled);

        group_fornt_clip.addActor(keduActor);

        back.setTouchable(Touchable.enabled);

        // In libgdx order, the arguments are halfTapSquareSize 0, tapCountInterval 0.4s,
        // longPressDuration 1.1s and maxFlingDelay 0.15s.
        ffs.addListener(new ActorGestureListener(0, 0.4f, 1.1f, 0.15f) {
            // modf collects drag distance in units of 50. A swipe sound plays whenever its
            // truncated integer changes, e.g. 0.9 + 0.3 = 1.2 changes modi from 0 to 1. The cast
            // truncates toward zero, so values between -1 and 1 all count as 0.
            float modf;
            int modi;



            @Override
            public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
                // Panning works only when tutostate is 1 or -1, for the first pointer, and while
                // balls are at rest (IDLE or DEAD).
                if (GameStateData.instance.tutostate == 1 || GameStateData.instance.tutostate == -1) {
                    if (event.getPointer() != 0) return;
                    if (!(GameStateData.instance.status == GameStateData.GameStatus.IDLE || GameStateData.instance.status == GameStateData.GameStatus.DEAD)) {
                        return;
                    }


                    modf += deltaX / 50f;
                    if (modi != (int) modf) {
                        modi = (int) modf;
                        SoundPlayer.instance.playsound(SoundData.Adjustment_Swipe);
                    }
                    panShootLine(deltaX);

                    super.pan(event, x, y, deltaX, deltaY);
                }

            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // vis1 changes on every press, before and regardless of the pan's state checks.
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
     * Shows the free extend count or, when none are left, the AD badge. When showTutorial is 0,
     * the displayed count is one less and the badge already appears at a count of 1; otherwise the
     * count is shown as is while it is above 0.
     */
    private void initExtend() {
        final Label extendCount = group_extend.findActor("extendCount");
        final Actor pic_AD = group_extend.findActor("pic_AD");

        if (LevelData.instance.showTutorial == 0) {
            extendCount.setText(UserData.data.freeExtendCount-1);
            if (UserData.data.freeExtendCount > 1) {
                extendCount.setVisible(true);
                pic_AD.setVisible(false);
            } else {
                extendCount.setVisible(false);
                pic_AD.setVisible(true);
            }
        }else{
            extendCount.setText(UserData.data.freeExtendCount);
            if (UserData.data.freeExtendCount > 0) {
                extendCount.setVisible(true);
                pic_AD.setVisible(false);
            } else {
                extendCount.setVisible(false);
                pic_AD.setVisible(true);
            }
        }

        final BiggerClickListener biggerClickListener = new BiggerClickListener(group_extend, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks whose visualPressedTime exceeds 1000 are dropped, so a long press only
                // reveals the description tag through the polling Action below.
                if(visualPressedTime>1000)return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);

                if (showExtendTag) {
                    return;
                } else {

                    // useProp already set means a prop is active, so a transient tag is shown and
                    // nothing is spent.
                    if (GameStateData.instance.useProp) {
                        createTag("Have been used", group_extend, 1);
                    } else {
                        if (UserData.data.freeExtendCount > 0) {
                            // Stores the button center in stage coordinates so the stick effect
                            // can start there.
                            Vector2 vector2 = new Vector2();
                            vector2.set(group_extend.getX(Align.center), group_extend.getY(Align.center));
                            localToStageCoordinates(vector2);
                            GameStateData.instance.stickEffectPos.set(vector2);
                            GameStateData.instance.addStickEffect = true;
                            GameStateData.instance.propAnimComplete = false;
                            GameStateData.instance.useProp = true;
                            // The count is spent first, and the label then reuses the same
                            // tutorial offset as in the initial display.
                            UserData.data.subFreeExtendCount();
                            extendCount.setText(LevelData.instance.showTutorial == 0 ? UserData.data.freeExtendCount - 1 : UserData.data.freeExtendCount);
                            if (UserData.data.freeExtendCount <= 0) {
                                extendCount.setVisible(false);
                                pic_AD.setVisible(true);
                            }
                            FlurryData.instance.firstEventProp(PoolGame.getGame().selectHitGameID);
                        } else {
                            // With no free uses left, the prop is granted only through a rewarded
                            // video.
                            runExtendAD();
                        }
                    }
                }
                super.clicked(event, x, y);
            }


        };
        group_extend.addListener(biggerClickListener);
        // A description tag is built once and shown only while the button is visually pressed and
        // no transient tag is active; this is checked every frame.
        final Group tagGroup = getTag("Extend object ball line", group_extend);
        addActor(tagGroup);
        tagGroup.setVisible(false);
        tagGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (biggerClickListener.isVisualPressed() && !showExtendTag) {
                    tagGroup.setVisible(true);
                } else {
                    tagGroup.setVisible(false);
                }
                return false;
            }
        });
        // Like the shoot button, the extend button takes touches only while balls are at rest.
        group_extend.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameStateData.instance.status == GameStateData.GameStatus.IDLE || GameStateData.instance.status == GameStateData.GameStatus.DEAD) {
                    group_extend.setTouchable(Touchable.enabled);
                } else {
                    group_extend.setTouchable(Touchable.disabled);
                }
                return false;
            }
        });
    }

    /**
     * Same pattern as initExtend without the tutorial offset: the label always shows
     * freeMoveCount, and the AD badge replaces it at zero.
     */
    private void initMove() {
        final Label moveCount = group_move.findActor("moveCount");
        final Actor pic_AD = group_move.findActor("pic_AD");
        moveCount.setText(UserData.data.freeMoveCount);
        if (UserData.data.freeMoveCount > 0) {
            moveCount.setVisible(true);
            pic_AD.setVisible(false);
        } else {
            moveCount.setVisible(false);
            pic_AD.setVisible(true);
        }
        final BiggerClickListener biggerClickListener = new BiggerClickListener(group_move, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(visualPressedTime>1000)return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                //调整白球移动
                if (showMoveTag) {
                    return;
                } else {
                    // whiteMoving already set means the move prop is active for this turn, so a
                    // transient tag is shown instead.
                    if (GameStateData.instance.whiteMoving) {
                        createTag("Have been used", group_move, 2);
                    } else {
                        if (UserData.data.freeMoveCount > 0) {
                            GameStateData.instance.whiteMoving = true;
                            GameStateData.instance.moveCount++;
                            // freeMoveProp is topped up through setFreeMoveProp only when it is
                            // not positive.
                            if (LevelSelectHitData.instance.freeMoveProp <= 0) {
                                LevelSelectHitData.instance.setFreeMoveProp();
                            }
                            UserData.data.subFreeMoveCount();
                            moveCount.setText(UserData.data.freeMoveCount);
                            if (UserData.data.freeMoveCount <= 0) {
                                moveCount.setVisible(false);
                                pic_AD.setVisible(true);
                            }
                        }else{
                            //广告
                            if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("propVideo")&&PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
                                // The video reward grants the move but leaves freeMoveCount
                                // unchanged.
                                Runnable successCallback=new Runnable() {
                                    @Override
                                    public void run() {
                                        GameStateData.instance.whiteMoving = true;
                                        GameStateData.instance.moveCount++;
                                    }
                                };
                                PoolGame.getGame().platformAll.doodleHelper.showVideoAds("propVideo", successCallback);
                            }else{
                                // Shown when no video is ready or the network is down; it also
                                // blocks further move clicks for the tag's lifetime.
                                createTag("ADS loading...", group_move, 2);

                            }
                        }
                    }

                }
                super.clicked(event, x, y);
            }
        };
        group_move.addListener(biggerClickListener);
        final Group tagGroup = getTag("Place the cue ball anywhere", group_move);
        addActor(tagGroup);
        tagGroup.setVisible(false);
        tagGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (biggerClickListener.isVisualPressed() && !showMoveTag) {
                    tagGroup.setVisible(true);
                }
                else {
                    tagGroup.setVisible(false);
                }
                return false;
            }
        });
        group_move.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameStateData.instance.status == GameStateData.GameStatus.IDLE || GameStateData.instance.status == GameStateData.GameStatus.DEAD) {
                    group_move.setTouchable(Touchable.enabled);
                } else {
                    group_move.setTouchable(Touchable.disabled);
                }
                return false;
            }
        });
    }

    /**
     * Rotates forceTarget by the angle a sideways nudge makes against the white-to-target vector.
     * dir1 runs from the white ball to ed and is stretched to at least 47.15 (onShootLineBall) or
     * 707.25 (otherwise); a longer dir1 turns less per pixel. Example, not onShootLineBall:
     * |deltaX| 10 against 707.25 gives atan(10/707.25), about 0.81°. On the line ball, 0.15 * 10 =
     * 1.5 against 47.15 gives about 1.82°.
     */
    private void panShootLine(float deltaX) {

        final Vector2 ballpos = new Vector2();
        Vector2 componentPosition = EntityMethod2.getComponentPosition(GameStateData.instance.white);
        ballpos.set(componentPosition);

        float turnDir = 1;
        // A rightward drag (positive deltaX) sets turnDir to -1, which decides the side of the
        // perpendicular. deltaX then keeps only its magnitude.
        if (deltaX > 0) turnDir = -1;
        deltaX = Math.abs(deltaX);

        //从白球到目标球的方向向量
        Vector2 dir1 = new Vector2(GameStateData.instance.ed).sub(ballpos);
        if (GameStateData.instance.onShootLineBall) {
            //设置偏离最小范围
            if (dir1.len() < 47.15f) {
                // Only short vectors are stretched; longer ones keep their length, which gives
                // finer rotation.
                dir1.nor().scl(47.15f);
            }
        } else {

            //计算击球方向时，设置偏离最小范围
            if (dir1.len() < 707.25f) {
                dir1.nor().scl(707.25f);
            }
        }

        //向量垂直方向向量
        Vector2 dir2 = new Vector2(dir1).rotate(turnDir * 90).nor();
        //原向量
        Vector2 dir3 = new Vector2(dir1);

        //下面这句，是根据失误力度偏移角度的距离，0.15f值越大，拖动屏幕偏移角度越大
        if (GameStateData.instance.onShootLineBall) {
            float lenghdir2 = 0.15f * deltaX;
            dir2.scl(lenghdir2);
        } else {
            float lenghdir2 = deltaX * 1;
            dir2.scl(lenghdir2);
        }
        dir1.add(dir2);

        //物件球向量，与新目标球向量夹角
        float angle = dir1.angle(dir3);

        //线
        GameStateData.instance.forceTarget.rotate(angle);

        // -turnDir * |deltaX| restores the original signed deltaX, so the ticks scroll with the
        // finger's direction.
        setKeduOffset(-turnDir * deltaX);
    }


    /**
     * Shows a rewarded video when one is ready and the network is up. On success, the callback
     * applies the same effect state as a free extend without touching freeExtendCount.
     */
    private void runExtendAD() {
        if(PoolGame.getGame().platformAll.doodleHelper.isVideoAdsReady("propVideo")&&PoolGame.getGame().platformAll.doodle.isNetworkConnected()) {
            Runnable successCallback = new Runnable() {
                @Override
                public void run() {
                    Vector2 vector2 = new Vector2();
                    vector2.set(group_extend.getX(Align.center), group_extend.getY(Align.center));
                    localToStageCoordinates(vector2);
                    GameStateData.instance.stickEffectPos.set(vector2);
                    GameStateData.instance.addStickEffect = true;
                    GameStateData.instance.propAnimComplete = false;
                    GameStateData.instance.useProp = true;
                    FlurryData.instance.firstEventProp(PoolGame.getGame().selectHitGameID);
                }
            };
            PoolGame.getGame().platformAll.doodleHelper.showVideoAds("propVideo", successCallback);
        }
        else{
            createTag("ADS loading...", group_extend, 1);
        }
    }

    /**
     * Loads the texture straight from the given path, not through the asset manager, and resizes
     * the image to the texture's own size.
     */
    public void changeImage(Image image, String path) {

        Texture t = new Texture(path);
        BaseDrawable drawableA = new TextureRegionDrawable(t);
        image.setDrawable(drawableA);
        image.setSize(drawableA.getMinWidth(), drawableA.getMinHeight());
    }

    @Override
    public void dispose() {
        // The unload uses the same performance test as the constructor's load, so every unloaded
        // asset was actually queued.
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
            if (AssetsValues.performance > 1) {
                MyAssets.getManager().unload(spinepath2);
                MyAssets.getManager().unload(spinepath4);
            }
        }


        fqGroup.dispose();
    }

    /**
     * Turns the power bar into a pull-back control. The front image gives way to an fqGroup fill,
     * and force_stick moves into a child group so it can slide. Touches on force_back map their Y
     * to a power distance tx in [0, fronth].
     */
    public void initPowerGroup() {
        final Actor back = group_force.findActor("force_back");
        Actor force_kedu = group_force.findActor("force_kedu");
        force_kedu.setVisible(false);

        if(LevelData.instance!=null&&LevelData.instance.tuto==0){
            group_force.setVisible(false);
        }

        back.setTouchable(Touchable.enabled);
        // Polled every frame: the bar takes no touches while a shot is being fired or played out,
        // or once the level is won.
        back.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (GameStateData.instance.preShooting || GameStateData.instance.status == GameStateData.GameStatus.SHOOTING
                        || GameStateData.instance.status == GameStateData.GameStatus.PREWIN || GameStateData.instance.status == GameStateData.GameStatus.WIN) {
                    back.setTouchable(Touchable.disabled);
                } else {
                    back.setTouchable(Touchable.enabled);
                }
                return false;
            }
        });
        final Image front = group_force.findActor("force_front");
        front.remove();
        // fronty is the zero-power line: tx = fronty - y. Example: fronty 500, fronth 400 and a
        // touch at y 300 give tx 200 and shootProgress 0.5.
        final float fronty = front.getY(Align.top) - 62f;
        fronth = front.getHeight() - 12;

        // The front image is swapped and hidden after its geometry is read; it has already been
        // removed from group_force.
        changeImage(front, "kdemo/yellow.png");
        front.setVisible(false);
        fqGroup = new FqGroup();
        fqGroup.setOrigin(Align.center);
        fqGroup.setX(front.getX());
        fqGroup.setY(front.getY());
        group_force.addActor(fqGroup);

        force_stick = group_force.findActor("force_stick");
        force_stick.toFront();
        final float y1 = force_stick.getY();
        // Lifts the stick 460 units before it is moved into force_fornt_clip.
        force_stick.setY(y1 + 460f);
        force_fornt_clip = new Group();
        force_fornt_clip.setBounds(front.getX(), front.getY(), front.getWidth(), front.getHeight());

        fqGroup.setHeightY(0);
        force_fornt_clip.setTouchable(Touchable.disabled);
        // Converts the stick's position into the new parent's space so it keeps its screen
        // position after being re-parented.
        group_force.addActorAfter(force_stick, force_fornt_clip);
        Vector2 vector2 = new Vector2(force_stick.getX(), force_stick.getY());
        force_fornt_clip.parentToLocalCoordinates(vector2);
        force_stick.setPosition(vector2.x, vector2.y);
        force_fornt_clip.addActor(force_stick);


        sticky = force_stick.getY(Align.top);
        back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer may start a pull. Returning false here also means
                // touchDragged and touchUp are never delivered for that touch, which is why they
                // skip the tutorial checks.
                if (pointer > 0) return false;
                // Pulling works only when tutostate is 3 or -1.
                if (GameStateData.instance.tutostate == 3 || GameStateData.instance.tutostate == -1) {
                    if (event.getPointer() != 0) return false;
                    vis1 = false;

                    float tx = MathUtils.clamp(fronty - y, 0, fronth);
                    fqGroup.setHeightY(tx);
                    force_stick.setY(sticky - tx, Align.top);
                    GameStateData.instance.stickpowery = tx;
                    float f = tx / fronth;

                    // In tutostate 3 a drag does not change shootProgress.
                    if (GameStateData.instance.tutostate!=3) {
                        GameStateData.instance.shootProgress = f;
                    }

                    GameStateData.instance.onMove = true;
                    GameStateData.instance.needUpdateShootline = true;
                    return true;
                }
                return false;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer > 0) return;

                float tx = MathUtils.clamp(fronty - y, 0, fronth);
                fqGroup.setHeightY(tx);
                force_stick.setY(sticky - tx, Align.top);
                GameStateData.instance.stickpowery = tx;
                float f = tx / fronth;
                if (GameStateData.instance.tutostate!=3) {
                    GameStateData.instance.shootProgress = f;
                }

                GameStateData.instance.needUpdateShootline = true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                vis1 = true;

                float tx = MathUtils.clamp(fronty - y, 0, fronth);
                fqGroup.setHeightY(tx);
                force_stick.setY(sticky - tx, Align.top);
                // A release under 20 units cancels the pull: the bar resets, preShooting stays
                // false and no shot fires.
                if (tx < 20) {
                    resetShootPower();
                    return;
                }
                // Blocks the shoot button and this bar until the recoil finishes.
                GameStateData.instance.preShooting = true;

                GameStateData.instance.stickpowery = tx;
                float f = tx / fronth;
                if (GameStateData.instance.tutostate!=3) {
                    GameStateData.instance.shootProgress = f;
                }

                final float finalF1 = f;
                if (finalF1 > 0) {
                    final float fsdasf = fronty;
                    final float finalY = y;
                    //还原力度
                    addAction(Actions.sequence(new Action() {

                        // Recoil animation: remain starts at the clamped release distance and
                        // drops at remain/0.15 per second, reaching zero in about 0.15s. Example:
                        // 300 at delta 1/60 loses 33.3 per frame, so it takes 9 frames.
                        float _f = fsdasf - finalY;
                        final float t1 = 0.15f;
                        float remain = MathUtils.clamp(_f, 0, fronth);
                        float speed = remain;

                        {
                            // The instance initializer runs when the Action is created, so fire is
                            // set at the moment of release.
                            GameStateData.instance.fire = true;
                        }

                        @Override
                        public boolean act(float delta) {
                            remain -= speed * delta / t1;
                            if (remain < 0) {
                                remain = 0;
                            }
                            fqGroup.setHeightY(remain);
                            force_stick.setY(sticky - remain, Align.top);
                            GameStateData.instance.stickpowery = remain;
                            if (remain <= 0) {
                                return true;
                            }
                            return false;
                        }
                    }, Actions.run(new Runnable() {
                        @Override
                        public void run() {

                            // After the recoil, shootProgress is set to the release fraction, even
                            // in tutostate 3. logicShoot is then raised and the bar is reset.
                            GameStateData.instance.shootProgress = finalF1;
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

    /**
     * Returns the fill, the stick and stickpowery to zero power.
     */
    public void resetShootPower() {
        fqGroup.setHeightY(0);
        force_stick.setY(sticky, Align.top);
        GameStateData.instance.stickpowery = 0;
    }

    /**
     * Scrolls the tick strip only while balls are at rest. The offset changes by -f/9 and is
     * wrapped with % 32; because Java's remainder keeps the dividend's sign, ym stays in (-32,
     * 32). Example: ym 30 and f -27 give 33 % 32 = 1.
     */
    @Override
    public void setKeduOffset(float f) {
        if (GameStateData.instance.status != GameStateData.GameStatus.IDLE && GameStateData.instance.status != GameStateData.GameStatus.DEAD) {
            return;
        }
        keduActor.ym = (keduActor.ym + -f / 9f) % 32f;
    }
}

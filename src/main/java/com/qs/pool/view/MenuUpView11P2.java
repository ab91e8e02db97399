/*
 * Builds the menu screen's top bar from a UI layout file that is loaded when the view is created,
 * and adds it to this group. A toggle button flips status. A per-frame action on this group eases
 * the shared progress value toward 1 when status is 1 and toward 0 otherwise. Permanent per-frame
 * actions on the bar's actors read progress to slide the settings buttons in and fade them. Other
 * actions keep the sound and music toggles, page title, flag and star counts in step with
 * UserData, LevelData and the game's current viewpage. dispose unloads the assets that the
 * constructor loaded.
 */
package com.qs.pool.view;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.label.Label3Utils;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.panel.CreditPanel;
import com.qs.pool.panel.ExitPanel;
import com.qs.pool.panel.RatePanel;
import com.qs.pool.screen.MenuScreen11P2;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalSkeletonRenderer;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonGroup;

public class MenuUpView11P2 extends Group implements Disposable {

    /**
     * Eases the linear progress0 into progress, so the slide starts fast and slows as it settles.
     */
    private final Interpolation fastSlow = Interpolation.fastSlow;
    private final String spinepath2 = "spine4/change.skel";
    /**
     * Written only by the button_menu click listener; the group action below reads it every frame.
     */
    public int status = 0;     //0时候收起    1时候展开菜单

    /**
     * Always true here, so the constructor loads the assets and dispose unloads them.
     */
    boolean lazyload = true;
    /**
     * Set once dispose has unloaded, so a second dispose call does nothing.
     */
    boolean unloaded = false;

    /**
     * Linear open amount in the range 0 to 1, stepped by frame time in the group action.
     */
    float progress0 = 0;
    /**
     * Eased copy of progress0 that every sliding and fading action reads; it is only valid after
     * the group action has run in a frame.
     */
    float progress = 0;
    private String uipath1 = "ccs/menumap/menuUp11.json";

    MenuScreen11P2 menuScreen3;

    /**
     * Loads and builds the whole bar and attaches every listener and per-frame action; nothing
     * else needs to be called before the view is shown.
     */
    public MenuUpView11P2(MenuScreen11P2 menuScreen3) {
        // Picks the landscape or portrait layout file; the same path is unloaded again in dispose.
        if (AssetsValues.landscape) {
            uipath1 = "ccs/menumap/menuUp11.json";
        } else {
            uipath1 = "ccs/portrait/menuUp11P.json";
        }
        this.menuScreen3 = menuScreen3;
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            // The skeleton is loaded only at performance level 1 or more; the same test guards its
            // use below and its unload in dispose.
            if (AssetsValues.performance >= 1) {
                MyAssets.getManager().load(spinepath2, SkeletonData.class);
            }
            // Blocks until every queued asset is in memory, so the get calls that follow succeed.
            MyAssets.getManager().finishLoading();
        }


        ManagerUIEditor ccs = MyAssets.getManager().get(uipath1);
        Group ccsg = ccs.createGroup();
        // Shifts the bar by the extend viewport's extra width and height so it stays near the
        // screen edge on wider or taller screens.
        ccsg.findActor("menu_all").setX(ccsg.findActor("menu_all").getX() + GlobalViewPort.getShipeiExtendViewport().getXmore());
        ccsg.findActor("menu_all").setY(ccsg.findActor("menu_all").getY() + GlobalViewPort.getShipeiExtendViewport().getYmore());
        if (AssetsValues.bigIOS()) {
            ((Group) (ccsg.findActor("menu_all"))).setY(((Group) (ccsg.findActor("menu_all"))).getY() - AssetsValues.liuhaiy);
        }
        // Each frame, resets X to the value captured when this action was built, plus
        // levelprogress times 150. The captured value already includes the viewport shift. For
        // example, a levelprogress of 0.5 puts the bar 75 units right of that base.
        ccsg.findActor("menu_all").addAction(new Action() {

            float nameY = ccsg.findActor("menu_all").getX();

            @Override
            public boolean act(float delta) {
                ccsg.findActor("menu_all").setX(nameY + menuScreen3.levelprogress * 150);
                // Returning false keeps a scene2d action attached, so this runs on every frame for
                // the life of the actor.
                return false;
            }
        });
        // Group.act runs this group's own actions before its children act, so progress is updated
        // before the child actions read it in the same frame.
        this.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                if (status == 1) {
                    // At 5 per second a full open or close takes 0.2 seconds; at 60 fps each frame
                    // moves it about 0.083, so about 12 frames.
                    progress0 += delta * 5f;
                    if (progress0 > 1) {
                        progress0 = 1;
                    }
                } else {
                    progress0 -= delta * 5f;
                    if (progress0 < 0) {
                        progress0 = 0;
                    }
                }
                // The clamps above keep progress0 in 0 to 1, the input range of the interpolation.
                progress = fastSlow.apply(progress0);
                return false;
            }
        });


        Group menuAll = (ccsg.findActor("menu_all"));
        Actor lockChallenge = ccsg.findActor("lock_challenge");
        Actor buttonChallenge = ccsg.findActor("button_challenge");
        // Both actors stay hidden; their positions are still shifted further down to match the
        // viewport.
        lockChallenge.setVisible(false);
        buttonChallenge.setVisible(false);

        Actor buttonMenu = menuAll.findActor("button_menu");
        buttonMenu.setTouchable(Touchable.enabled);
        buttonMenu.addListener(new BiggerClickListener(buttonMenu, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Ignores every touch pointer other than the first, here and in each button
                // listener below.
                if (event.getPointer() != 0) return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // Toggles between 0 and 1; a quick second tap reverses a slide that is still
                // running.
                status = 1 - status;
            }
        });


        Actor menu_back = menuAll.findActor("menu_back");
        final float menu_backy = menu_back.getY(Align.top);
        // How far the settings buttons travel and how much the backdrop grows; iOS uses a shorter
        // distance.
        final float movedistance = Gdx.app.getType().equals(Application.ApplicationType.iOS) ? 408 : 506;
        menu_back.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Height grows from 89 when closed to movedistance plus 89 when open, for example
                // 506 + 89 = 595 off iOS.
                menu_back.setHeight(movedistance * progress + 89);
                // Re-pins the top edge after the height change, so the backdrop grows downward
                // instead of upward.
                menu_back.setY(menu_backy, Align.top);
                menu_back.getColor().a = progress;
                return false;
            }
        });
        // Always movedistance plus 50; it is the Y at which a sliding button's alpha reaches zero.
        final float a0 = Gdx.app.getType().equals(Application.ApplicationType.iOS) ? 458 : 556;


        Actor pagebuttons = ccsg.findActor("pagebuttons");
        // The two page button groups are shifted toward opposite sides. Both are lowered by the
        // extra viewport height and then raised 80.
        pagebuttons.setX(pagebuttons.getX() - GlobalViewPort.getShipeiExtendViewport().getXmore());
        pagebuttons.setY(pagebuttons.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore() + 80);
        // The group itself ignores touches, so only its child buttons receive them.
        pagebuttons.setTouchable(Touchable.childrenOnly);

        Actor pagebuttons2 = ccsg.findActor("pagebuttons2");
        pagebuttons2.setX(pagebuttons2.getX() + GlobalViewPort.getShipeiExtendViewport().getXmore());
        pagebuttons2.setY(pagebuttons2.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore() + 80);
        pagebuttons2.setTouchable(Touchable.childrenOnly);

        final Actor buttonPage = ccsg.findActor("button_page");
        final Actor buttonLevel = ccsg.findActor("button_level");
        buttonChallenge.setX(buttonChallenge.getX() + GlobalViewPort.getShipeiExtendViewport().getXmore());
        buttonChallenge.setY(buttonChallenge.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore());
        lockChallenge.setX(lockChallenge.getX() + GlobalViewPort.getShipeiExtendViewport().getXmore());
        lockChallenge.setY(lockChallenge.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore());
        // At higher performance levels, animated skeleton copies replace the page and level
        // buttons.
        if (AssetsValues.performance >= 1) {
            SkeletonData data = MyAssets.getManager().get(spinepath2);
            final SkeletonGroup buttonPageS = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), data);
            // When the one-shot animation "2" finishes, returns to looping "1". act(0) applies the
            // new pose at once, so no frame shows a stale pose.
            buttonPageS.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (entry.getAnimation().getName().equals("2")) {
                        buttonPageS.actor2.state.setAnimation(0, "1", true);
                        buttonPageS.act(0);
                    }
                }
            });
            buttonPageS.actor2.state.setAnimation(0, "1", true);
            buttonPageS.act(0);
            // Half the original size at scale 2 gives the same on-screen footprint as the replaced
            // button.
            buttonPageS.setSize(buttonPage.getWidth() / 2f, buttonPage.getHeight() / 2f);
            buttonPageS.actor2.setPosition(15.25f, 5.5f);
            buttonPageS.setPosition(buttonPage.getX(Align.center), buttonPage.getY(Align.center), Align.center);
            buttonPageS.setScale(2);
            buttonPageS.setOrigin(Align.center);
            // Inserts the skeleton at the original's place in the draw order, removes the
            // original, then takes its name, so later lookups of "button_page" find the skeleton.
            buttonPage.getParent().addActorBefore(buttonPage, buttonPageS);
            buttonPage.remove();
            buttonPageS.setName("button_page");


            // Same replacement for the level button, with "4" as the one-shot animation and "3" as
            // the loop.
            final SkeletonGroup buttonLevelS = new SkeletonGroup(GlobalSkeletonRenderer.getSkeletonRenderer(), data);
            buttonLevelS.actor2.state.addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    if (entry.getAnimation().getName().equals("4")) {
                        buttonLevelS.actor2.state.setAnimation(0, "3", true);
                        buttonLevelS.act(0);
                    }
                }
            });
            buttonLevelS.actor2.state.setAnimation(0, "3", true);
            buttonLevelS.act(0);
            buttonLevelS.setSize(buttonLevel.getWidth() / 2f, buttonLevel.getHeight() / 2f);
            buttonLevelS.actor2.setPosition(15.25f, 5.5f);
            buttonLevelS.setPosition(buttonLevel.getX(Align.center), buttonLevel.getY(Align.center), Align.center);
            buttonLevelS.setScale(2);
            buttonLevelS.setOrigin(Align.center);
            buttonLevel.getParent().addActorBefore(buttonLevel, buttonLevelS);
            buttonLevel.remove();
            buttonLevelS.setName("button_level");
        }


        Actor button_rate = ccsg.findActor("button_rate");
        button_rate.setTouchable(Touchable.enabled);
        button_rate.addListener(new BiggerClickListener(button_rate, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer() != 0) return;
                // Scans the stage root from the top child down; if an exit, rate or credit panel
                // is already open, the click does nothing, so panels do not stack.
                for (int i = getStage().getRoot().getChildren().size - 1; i >= 0; i--) {
                    if (getStage().getRoot().getChildren().get(i) instanceof ExitPanel) return;
                    if (getStage().getRoot().getChildren().get(i) instanceof RatePanel) return;
                    if (getStage().getRoot().getChildren().get(i) instanceof CreditPanel) return;
                }
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                getStage().addActor(new RatePanel(false));
                // Passes the click on to BiggerClickListener's own handling after the panel is
                // added.
                super.clicked(event, x, y);
            }
        });

        // Slides the button with progress and fades it near the top limit a0.
        button_rate.addAction(new Action() {

            float baseY = button_rate.getY();
            float ax = a0;

            @Override
            public boolean act(float delta) {
                // For a button whose base Y is 300 off iOS: open gives newY 300 and alpha
                // (556-300)/(556-300) = 1. Closed gives newY 806, where the alpha formula goes
                // negative and is clamped to 0.
                float newY = baseY + (1 - progress) * movedistance;
                button_rate.setY(newY);
                button_rate.getColor().a = MathUtils.clamp((ax - newY) / (ax - baseY), 0, 1);
                return false;
            }
        });


        Actor button_profile = ccsg.findActor("button_profile");
        button_profile.setTouchable(Touchable.enabled);
        button_profile.addListener(new BiggerClickListener(button_profile, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer() != 0) return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // Opens the credit panel without the open-panel check that the rate button makes.
                getStage().addActor(new CreditPanel());
                super.clicked(event, x, y);
            }
        });
        button_profile.addAction(new Action() {

            float baseY = button_profile.getY();
            float ax = a0;

            @Override
            public boolean act(float delta) {
                float newY = baseY + (1 - progress) * movedistance;
                button_profile.setY(newY);
                button_profile.getColor().a = MathUtils.clamp((ax - newY) / (ax - baseY), 0, 1);
                return false;
            }
        });

        Actor button_orient = ccsg.findActor("button_orient");
        // On iOS the orientation button is removed, so it gets neither a listener nor a slide
        // action.
        if (Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
            button_orient.remove();
        } else {
            button_orient.setTouchable(Touchable.enabled);
            button_orient.addListener(new BiggerClickListener(button_orient, 1.21f) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (event.getPointer() != 0) return;
                    PoolGame.getGame().platformAll.doodle.changeOrient();
                }
            });
            button_orient.addAction(new Action() {

                float baseY = button_orient.getY();
                float ax = a0;

                @Override
                public boolean act(float delta) {
                    float newY = baseY + (1 - progress) * movedistance;
                    button_orient.setY(newY);
                    button_orient.getColor().a = MathUtils.clamp((ax - newY) / (ax - baseY), 0, 1);
                    return false;
                }
            });
        }


        final Actor button_soundon = ccsg.findActor("button_soundon");

        button_soundon.setTouchable(Touchable.enabled);
        // Tapping the "on" icon turns sound off; the visibility actions below then swap in the
        // "off" icon on the next frame.
        button_soundon.addListener(new BiggerClickListener(button_soundon, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer() != 0) return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                UserData.data.setSound(false);
            }
        });

        // Shows this icon only while sound is enabled; its "off" partner uses the opposite test,
        // so exactly one of the pair is visible.
        button_soundon.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                if (UserData.data.sound) {
                    button_soundon.setVisible(true);
                } else {
                    button_soundon.setVisible(false);
                }
                return false;
            }
        });


        final Actor button_soundoff = ccsg.findActor("button_soundoff");
        button_soundoff.setTouchable(Touchable.enabled);
        // Tapping the "off" icon turns sound back on.
        button_soundoff.addListener(new BiggerClickListener(button_soundoff, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer() != 0) return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                UserData.data.setSound(true);
            }
        });

        button_soundoff.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                if (UserData.data.sound) {
                    button_soundoff.setVisible(false);
                } else {
                    button_soundoff.setVisible(true);
                }
                return false;
            }
        });


        final Actor button_musicon = ccsg.findActor("button_musicon");
        button_musicon.setTouchable(Touchable.enabled);
        // Music uses the same paired on/off scheme as sound, driven by UserData.data.music.
        button_musicon.addListener(new BiggerClickListener(button_musicon, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer() != 0) return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                UserData.data.setMusic(false);
            }
        });

        button_musicon.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                if (UserData.data.music) {
                    button_musicon.setVisible(true);
                } else {
                    button_musicon.setVisible(false);
                }
                return false;
            }
        });

        final Actor button_musicoff = ccsg.findActor("button_musicoff");
        button_musicoff.setTouchable(Touchable.enabled);
        button_musicoff.addListener(new BiggerClickListener(button_musicoff, 1.21f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (event.getPointer() != 0) return;
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                UserData.data.setMusic(true);
            }
        });

        button_musicoff.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                if (UserData.data.music) {
                    button_musicoff.setVisible(false);
                } else {
                    button_musicoff.setVisible(true);
                }
                return false;
            }
        });

        // Each toggle icon carries a second action for the slide and fade; an actor's actions run
        // in the order they were added.
        button_soundon.addAction(new Action() {

            float baseY = button_soundon.getY();
            float ax = a0;

            @Override
            public boolean act(float delta) {
                float newY = baseY + (1 - progress) * movedistance;
                button_soundon.setY(newY);
                button_soundon.getColor().a = MathUtils.clamp((ax - newY) / (ax - baseY), 0, 1);
                return false;
            }
        });

        button_soundoff.addAction(new Action() {

            float baseY = button_soundoff.getY();
            float ax = a0;

            @Override
            public boolean act(float delta) {
                float newY = baseY + (1 - progress) * movedistance;
                button_soundoff.setY(newY);
                button_soundoff.getColor().a = MathUtils.clamp((ax - newY) / (ax - baseY), 0, 1);
                return false;
            }
        });

        button_musicon.addAction(new Action() {

            float baseY = button_musicon.getY();
            float ax = a0;

            @Override
            public boolean act(float delta) {
                float newY = baseY + (1 - progress) * movedistance;
                button_musicon.setY(newY);
                button_musicon.getColor().a = MathUtils.clamp((ax - newY) / (ax - baseY), 0, 1);
                return false;
            }
        });

        button_musicoff.addAction(new Action() {

            float baseY = button_musicoff.getY();
            float ax = a0;

            @Override
            public boolean act(float delta) {
                float newY = baseY + (1 - progress) * movedistance;
                button_musicoff.setY(newY);
                button_musicoff.getColor().a = MathUtils.clamp((ax - newY) / (ax - baseY), 0, 1);
                return false;
            }
        });


        // Attached before the white overlay, so the overlay is drawn on top of the whole bar.
        addActor(ccsg);

        ccsg.findActor("arrow_guide").setVisible(false);
        if (AssetsValues.performance >= 1) {
            // Full-screen overlay used by zhuanchang, created only at performance level 1 or more.
            FileHandle handle = Gdx.files.internal("tongyong/white.png");
            // One-pixel borders let the small texture stretch over the whole world size.
            NinePatch patch = new NinePatch(new Texture(handle), 1, 1, 1, 1);
            whiteImage = new Image(patch);
            whiteImage.setSize(GlobalViewPort.getShipeiExtendViewport().getWorldWidth(), GlobalViewPort.getShipeiExtendViewport().getWorldHeight());
            whiteImage.setPosition(AssetsValues.getWidth() / 2f, AssetsValues.getHeight() / 2f, Align.center);
            // Tinted black and fully transparent, so the overlay starts invisible and fades to
            // black.
            whiteImage.setColor(0, 0, 0, 0);
            whiteImage.setTouchable(Touchable.disabled);
            whiteImage.setVisible(false);
            addActor(whiteImage);
        }

        // The map name group is pinned to the left edge by the viewport's extra width, raised by
        // the extra height, and on bigIOS lowered by liuhaiy.
        final Label text_country = (ccsg.findActor("text_country"));
        ((Group) (ccsg.findActor("map_name"))).setX(-GlobalViewPort.getShipeiExtendViewport().getXmore());
        ((Group) (ccsg.findActor("map_name"))).setY(((Group) (ccsg.findActor("map_name"))).getY() + GlobalViewPort.getShipeiExtendViewport().getYmore());
        if (AssetsValues.bigIOS()) {
            ((Group) (ccsg.findActor("map_name"))).setY(((Group) (ccsg.findActor("map_name"))).getY() - AssetsValues.liuhaiy);
        }
        ((Group) (ccsg.findActor("map_name"))).addAction(new Action() {

            // Captured when the action is built, after the offsets above; levelprogress 1 raises
            // the name 200 units above this base.
            float nameY = ((Group) (ccsg.findActor("map_name"))).getY();

            @Override
            public boolean act(float delta) {
                ((Group) (ccsg.findActor("map_name"))).setY(nameY + menuScreen3.levelprogress * 200);
                return false;
            }
        });
        text_country.setAlignment(Align.left);
        text_country.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                // Compares against the title of the page being viewed every frame, and lays the
                // label out again only when the title changes.
                if (!text_country.getText().equals(PoolGame.getGame().assets.mapDataB[PoolGame.getGame().viewpage].getTitle())) {
                    text_country.setText(PoolGame.getGame().assets.mapDataB[PoolGame.getGame().viewpage].getTitle());
                    // Lays out first so the glyph layout width reflects the new text before it is
                    // read.
                    text_country.layout();
                    text_country.setWidth(text_country.getGlyphLayout().width);
                    Label3Utils.ensureWidthX(text_country, 210 + 0, 1.15f);
                }
                return false;
            }
        });

        // Tries flag_1 upward, past the page count, skipping names the layout lacks; flag_(i+1)
        // shows only while viewpage equals i, so flag_1 belongs to page 0.
        for (int i = 0; i < PoolGame.getGame().assets.mapDataB.length + 10; i++) {
            final Actor flagActor = ccsg.findActor("flag_" + (i + 1));
            if (flagActor != null) {
                final int finalI = i;
                flagActor.addAction(new Action() {

                    @Override
                    public boolean act(float delta) {
                        if (finalI == PoolGame.getGame().viewpage) {
                            flagActor.setVisible(true);
                        } else {
                            flagActor.setVisible(false);
                        }
                        return false;
                    }
                });
            }
        }


        Label text_star = ccsg.findActor("text_star");
        text_star.addAction(new Action() {
            // Last page shown; starting at -1 forces a fill on the first frame, then text is
            // rebuilt only when viewpage changes.
            int finalI = -1;

            @Override
            public boolean act(float delta) {
                if (finalI == PoolGame.getGame().viewpage) return false;
                finalI = PoolGame.getGame().viewpage;
                // Each level counts for three stars, so a page of 12 levels shows stars earned out
                // of 36.
                text_star.setText(LevelData.instance.pagecompletestar[finalI] + "/" + (LevelData.instance.pagecount[finalI] * 3));
                return false;
            }
        });

        Label text_goldball = ccsg.findActor("text_goldball");

        text_goldball.addAction(new Action() {
            int finalI = -1;

            @Override
            public boolean act(float delta) {
                if (finalI == PoolGame.getGame().viewpage) return false;
                finalI = PoolGame.getGame().viewpage;
                // One gold ball per level, so the total equals the page's level count.
                text_goldball.setText(LevelData.instance.pagecompletegold[finalI] + "/" + LevelData.instance.pagecount[finalI]);
                return false;
            }
        });
        text_goldball.addAction(new Action() {

            // from, to and show start at the current coin count and track it every frame.
            int from = LevelData.instance.coin;
            int to = LevelData.instance.coin;
            int show = LevelData.instance.coin;

            @Override
            public boolean act(float delta) {
                // A new coin total starts a new count from the previous target to the new one.
                if (to != LevelData.instance.coin) {
                    from = to;
                    to = LevelData.instance.coin;
                }
                if (show < to) {        //加
                    // Advances by the difference divided by 0.5 seconds; going from 100 to 150
                    // adds 100 per second, so it arrives in about half a second.
                    show += (to - from) * delta / 0.5f;
                }
                // Caps the count at the target; a drop in coins jumps straight to the new value.
                if (show > to) {
                    show = to;
                }
                return false;
            }
        });

    }

    /**
     * Stays null unless performance was 1 or more at construction.
     */
    private Image whiteImage;

    /**
     * Fades the overlay to opaque over 0.4333 seconds and back over the same time, about 0.87
     * seconds in all. It is touchable and visible meanwhile, so it catches touches; it needs the
     * whiteImage created above.
     */
    public void zhuanchang(){
        whiteImage.addAction(Actions.sequence(Actions.touchable(Touchable.enabled),Actions.visible(true),
                Actions.alpha(1f,0.4333f),
                Actions.alpha(0f,0.4333f),
                Actions.visible(false),Actions.touchable(Touchable.enabled)));
    }

    @Override
    public void dispose() {
        // Unloads the same paths under the same performance test the constructor used to load
        // them, and only once.
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
            if (AssetsValues.performance >= 1) {
                MyAssets.getManager().unload(spinepath2);
            }
        }
    }

    /**
     * Returns whether the star count for unlock type unloct has reached the lowest unlock level
     * among that type's sticks whose stickunlocki is not 2.
     */
    private boolean newunlock(int unloct) {
        int starscount = LevelData.instance.starscount[unloct];
        int tempstarscount1 = Integer.MAX_VALUE;
        int tempstarscountw2 = 0;
        for (int stickidx = 0; stickidx < StickData.instance.sticks.length; stickidx++) {
            if (StickData.instance.sticks[stickidx].unlocktype == unloct) {
                int unlocki = LevelData.instance.stickunlocki[stickidx];
                if (unlocki == 2) {
                    // Sticks with stickunlocki 2 feed the highest unlock level; all the others
                    // feed the lowest.
                    tempstarscountw2 = Math.max(tempstarscountw2, StickData.instance.sticks[stickidx].unlocklevel);
                } else {
                    tempstarscount1 = Math.min(tempstarscount1, StickData.instance.sticks[stickidx].unlocklevel);
                }
            }
        }
        // With no stick outside state 2, both bounds become equal, and the check below returns
        // false.
        if (tempstarscount1 == Integer.MAX_VALUE) tempstarscount1 = tempstarscountw2;
        // Example: levels 5 (state 2) and 10, 20 (others) give bounds 5 and 10; 12 stars clamp to
        // 10, so the method returns true, while 8 stars stay 8, so it returns false.
        int fff = MathUtils.clamp(starscount, tempstarscountw2, tempstarscount1);
        if (tempstarscountw2 == tempstarscount1) return false;
        if (fff >= tempstarscount1) {
            return true;
        } else {
            return false;
        }
    }

}

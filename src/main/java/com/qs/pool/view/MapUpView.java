/*
 * Builds the map screen's top overlay from a UI layout loaded synchronously through the asset
 * manager: a collapsible settings menu, a rate button, sound and music toggles, a country counter,
 * board and stick unlock progress bars, a country flag and an optional full-screen fade overlay.
 * Clicking the menu button flips the inherited status between 0 and 1. One action on the view
 * eases progress toward status, and per-frame actions on the menu background and buttons read that
 * shared progress to slide and fade them. Every per-frame action returns false, so it keeps
 * running for the view's lifetime. act swaps the flag image when the game raises changeFlag, and
 * dispose unloads the layout.
 */
package com.qs.pool.view;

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
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.qs.actor.QsProgressActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.actor.BoardData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.SoundData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.panel.ExitPanel;
import com.qs.pool.panel.RatePanel;
import com.qs.pool.panel.RatePanelN;
import com.qs.pool.panel.RatePanelY;
import com.qs.pool.screen.MapData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

public class MapUpView extends MapUpViewBase {
    /**
     * Easing curve applied to the linear progress0 to produce the progress value that the menu
     * actions read.
     */
    private final Interpolation fastSlow = Interpolation.fastSlow;
    boolean lazyload = true;
    boolean unloaded = false;
    /**
     * Linear open amount kept in [0,1] by the view's action; progress holds its eased value and is
     * shared by every slide and fade action below.
     */
    float progress0 = 0;
    float progress = 0;
    private float offsetHeight;
    private String uipath1;
    private MapData[] mapData;
    /**
     * Placeholder flag from the layout, kept hidden and used only as the size, position and
     * draw-order anchor for loaded flag images.
     */
    private Actor flag;
    /**
     * newFlag is the image currently shown; oldFlag holds the previous image only while it is
     * being removed.
     */
    private Image oldFlag, newFlag;
    /**
     * Full-viewport fade overlay, created only when AssetsValues.performance is above 1.
     */
    private Image whiteImage;

    public MapUpView(float offsetHeight) {
        this.offsetHeight = offsetHeight;
        mapData = PoolGame.getGame().assets.mapDataB;

        uipath1 = "ccs/menu/mapUpView.json";
        // lazyload is always true here, so the layout is queued and finishLoading blocks until it
        // is ready; get below would fail on an unloaded asset.
        if (lazyload) {
            unloaded = false;
            MyAssets.getManager().load(uipath1, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().finishLoading();
        }
        // createGroup builds the actor tree from the loaded layout, and every findActor call below
        // looks actors up by name in that tree.
        ManagerUIEditor uied1 = MyAssets.getManager().get(uipath1);
        final Group ccsg = uied1.createGroup();
        ccsg.setPosition(GlobalViewPort.getShipeiExtendViewport().getWorldWidth() / 2, GlobalViewPort.getShipeiExtendViewport().getWorldHeight() / 2, Align.center);

        // menu_all is shifted by the viewport's extra width and height, then moved down by the top
        // safe area.
        ccsg.findActor("menu_all").setX(ccsg.findActor("menu_all").getX() + GlobalViewPort.getShipeiExtendViewport().getXmore());
        ccsg.findActor("menu_all").setY(ccsg.findActor("menu_all").getY() + GlobalViewPort.getShipeiExtendViewport().getYmore());
        ((Group) ccsg.findActor("menu_all")).setY(((Group) ccsg.findActor("menu_all")).getY() - AssetsValues.topSafeWorld);
        ccsg.findActor("menu_all").setTouchable(Touchable.childrenOnly);
        // Pins menu_all's X every frame to the value captured when this action is created, which
        // is after the offset above, so its horizontal position cannot drift.
        ccsg.findActor("menu_all").addAction(new Action() {
            float nameY = ccsg.findActor("menu_all").getX();

            @Override
            public boolean act(float delta) {
                ccsg.findActor("menu_all").setX(nameY);
                return false;
            }
        });
        // Steps progress0 toward status at 5 units per second, so a full open or close takes 0.2
        // s, and stores the eased result in progress; the menu actions below animate only while
        // this action runs on the view.
        this.addAction(new Action() {

            @Override
            public boolean act(float delta) {
                if (status == 1) {
                    progress0 += delta * 5;
                    if (progress0 > 1f) {
                        progress0 = 1;
                    }
                } else {
                    progress0 -= delta * 5;
                    if (progress0 < 0f) {
                        progress0 = 0;
                    }
                }
                progress = fastSlow.apply(progress0);
                return false;
            }
        });
        Group menuAllGroup = ccsg.findActor("menu_all");
        Actor buttonMenu = menuAllGroup.findActor("button_menu");
        buttonMenu.setTouchable(Touchable.enabled);
        buttonMenu.addListener(new BiggerClickListener(buttonMenu, 0.9f) {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // Toggles status between 0 and 1, which reverses the direction of the open
                // animation even when it is halfway.
                status = 1 - status;
            }
        });


        Actor menu_back = menuAllGroup.findActor("menu_back");
        // The top edge is captured once so the background grows and shrinks downward from a fixed
        // top.
        final float menu_backy = menu_back.getY(Align.top);
        menu_back.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Height runs from 92 when closed to 92 + 324 = 416 when fully open; for example,
                // progress 0.5 gives 254.
                menu_back.setHeight(324 * progress + 92);
                menu_back.setY(menu_backy, Align.top);
                menu_back.getColor().a = progress;
                return false;
            }
        });
        Actor groupButtonPage = ccsg.findActor("group_buttonPage");
        // Lowered by the extra viewport height, then raised by 80 units.
        groupButtonPage.setY(groupButtonPage.getY() - GlobalViewPort.getShipeiExtendViewport().getYmore() + 80);
        groupButtonPage.setTouchable(Touchable.childrenOnly);
        Group groupArrow = ccsg.findActor("group_arrow");
        Actor arrowShadow = ccsg.findActor("arrow_shadow");
        float arrowY = groupArrow.getY(Align.center);
        // The arrow bobs 5 units down and back over 2 s forever, while its shadow pulses between
        // scale 1 and 1.2 in step.
        groupArrow.addAction(Actions.forever(Actions.sequence(Actions.moveToAligned(groupArrow.getX(Align.center), arrowY - 5, Align.center, 1), Actions.moveToAligned(groupArrow.getX(Align.center), arrowY, Align.center, 1))));
        arrowShadow.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 1), Actions.scaleTo(1f, 1f, 1))));
        flag = groupArrow.findActor("flag");
        // The layout flag stays hidden, and getFlag copies its bounds, so flag must be assigned
        // before getFlag is called.
        flag.setVisible(false);
        newFlag = getFlag(PoolGame.getGame().flagIndex);

        final Actor button_rate = ccsg.findActor("button_rate");
        button_rate.setTouchable(Touchable.enabled);
        button_rate.addListener(new BiggerClickListener(button_rate, 0.9f) {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Scans the stage root from the top and returns without action if an ExitPanel or
                // RatePanel is already shown, so repeated clicks never stack panels.
                for (int i = getStage().getRoot().getChildren().size - 1; i >= 0; i--) {
                    if (getStage().getRoot().getChildren().get(i) instanceof ExitPanel || getStage().getRoot().getChildren().get(i) instanceof RatePanel) {
                        return;
                    }
                }
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // A RatePanel whose addListener also wires btn_not and btn_love; each hides this
                // panel with hide1 and then opens RatePanelN or RatePanelY respectively.
                getStage().addActor(new RatePanel(false) {
                    @Override
                    public void addListener() {
                        super.addListener();
                        Actor btnNot = this.ccsg.findActor("btn_not");
                        btnNot.setTouchable(Touchable.enabled);
                        btnNot.addListener(new BiggerClickListener(btnNot, 0.9f) {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                super.clicked(event, x, y);
                                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                                hide1();
                                getStage().addActor(new RatePanelN(false));
                            }
                        });

                        Actor btnLove = this.ccsg.findActor("btn_love");
                        btnLove.setTouchable(Touchable.enabled);
                        btnLove.addListener(new BiggerClickListener(btnLove, 0.9f) {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                super.clicked(event, x, y);
                                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                                hide1();
                                getStage().addActor(new RatePanelY(false));
                            }
                        });
                    }

                    protected void onclose() {
                        super.onclose();
                    }
                });
                super.clicked(event, x, y);
            }
        });
        // Slides the button between its layout Y, bx, when fully open and bx + 324 when closed,
        // and fades it as f nears 360: alpha = clamp((360 - f) / (360 - bx), 0, 1). For example,
        // with bx 0 and progress 0.5, f is 162 and alpha is 198/360 = 0.55.
        button_rate.addAction(new Action() {
            float bx = button_rate.getY();
            float ax = 360;

            @Override
            public boolean act(float delta) {
                float f = bx
                        + (1 - progress) * 324;
                button_rate.setY(f);
                button_rate.getColor().a = MathUtils.clamp((ax - f) / (ax - bx), 0, 1);
                return false;
            }
        });

        final Actor button_soundon = ccsg.findActor("button_soundon");
        button_soundon.setTouchable(Touchable.enabled);
        button_soundon.addListener(new BiggerClickListener(button_soundon, 0.9f) {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // Clicking the on button turns sound off; on the next frame the visibility actions
                // hide this button and show button_soundoff.
                UserData.data.setSound(false);
            }
        });
        // Visibility follows UserData each frame, so exactly one button of the on/off pair shows,
        // whatever code changes the setting.
        button_soundon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (UserData.data.sound) button_soundon.setVisible(true);
                else button_soundon.setVisible(false);

                return false;
            }
        });

        final Actor button_soundoff = ccsg.findActor("button_soundoff");
        button_soundoff.setTouchable(Touchable.enabled);
        button_soundoff.addListener(new BiggerClickListener(button_soundoff, 0.9f) {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                UserData.data.setSound(true);
            }
        });
        button_soundoff.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (UserData.data.sound) button_soundoff.setVisible(false);
                else button_soundoff.setVisible(true);
                return false;
            }
        });

        final Actor button_musicon = ccsg.findActor("button_musicon");
        button_musicon.setTouchable(Touchable.enabled);
        button_musicon.addListener(new BiggerClickListener(button_musicon, 0.9f) {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                // Same pattern as sound: the on button turns music off and its visibility tracks
                // UserData.data.music.
                UserData.data.setMusic(false);
            }
        });
        button_musicon.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (UserData.data.music) button_musicon.setVisible(true);
                else button_musicon.setVisible(false);
                return false;
            }
        });

        final Actor button_musicoff = ccsg.findActor("button_musicoff");
        button_musicoff.setTouchable(Touchable.enabled);
        button_musicoff.addListener(new BiggerClickListener(button_musicoff, 0.9f) {
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                UserData.data.setMusic(true);
            }
        });
        button_musicoff.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (UserData.data.music) button_musicoff.setVisible(false);
                else button_musicoff.setVisible(true);
                return false;
            }
        });

        // Same slide and fade as button_rate; bx is read when the action is created, so the Y at
        // construction becomes the open position.
        button_soundon.addAction(new Action() {
            float bx = button_soundon.getY();
            float ax = 360;

            @Override
            public boolean act(float delta) {
                float f = bx
                        + (1 - progress) * 324;
                button_soundon.setY(f);
                button_soundon.getColor().a = MathUtils.clamp((ax - f) / (ax - bx), 0, 1);

                return false;
            }
        });
        button_soundoff.addAction(new Action() {
            float bx = button_soundoff.getY();
            float ax = 360;

            @Override
            public boolean act(float delta) {
                float f = bx
                        + (1 - progress) * 324;
                button_soundoff.setY(f);
                button_soundoff.getColor().a = MathUtils.clamp((ax - f) / (ax - bx), 0, 1);

                return false;
            }
        });
        button_musicon.addAction(new Action() {
            float bx = button_musicon.getY();
            float ax = 360;

            @Override
            public boolean act(float delta) {
                float f = bx
                        + (1 - progress) * 324;
                button_musicon.setY(f);
                button_musicon.getColor().a = MathUtils.clamp((ax - f) / (ax - bx), 0, 1);
                return false;
            }
        });
        button_musicoff.addAction(new Action() {
            float bx = button_musicoff.getY();
            float ax = 360;

            @Override
            public boolean act(float delta) {
                float f = bx
                        + (1 - progress) * 324;
                button_musicoff.setY(f);
                button_musicoff.getColor().a = MathUtils.clamp((ax - f) / (ax - bx), 0, 1);
                return false;
            }
        });

        addActor(ccsg);

        // Tinting the white nine-patch with color 0,0,0,0 makes it black and fully transparent; it
        // covers the viewport, centered, and stays hidden and untouchable until zhuanchang
        // animates it.
        if (AssetsValues.performance > 1) {
            FileHandle f3 = Gdx.files.internal("tongyong/white.png");
            Texture t3 = new Texture(f3);
            NinePatch n3 = new NinePatch(t3, 1, 1, 1, 1);
            whiteImage = new Image(n3);
            whiteImage.setSize(GlobalViewPort.getShipeiExtendViewport().getWorldWidth(), GlobalViewPort.getShipeiExtendViewport().getWorldHeight());
            whiteImage.setPosition(AssetsValues.getWidth() / 2, AssetsValues.getHeight() / 2, Align.center);
            whiteImage.setColor(0, 0, 0, 0);
            whiteImage.setTouchable(Touchable.disabled);
            whiteImage.setVisible(false);
            addActor(whiteImage);
        }

        if (PoolGame.getGame() != null) {
            Label l = ccsg.findActor("text_countryCount");
            l.setAlignment(Align.left);
            // Shows the unlocked count over the total, clamped to the map count; with unlockpage 4
            // and 10 maps the labels read 5 and /10.
            l.setText("/" + mapData.length);
            l.setOrigin(Align.left);
            l.setFontScale(1.1f);
            Label l1 = ccsg.findActor("text_unLockCountry");
            l1.setAlignment(Align.right);
            l1.setColor(3 / 255f, 215 / 255f, 112 / 255f, 1);
            l1.setText(Math.min(LevelData.instance.unlockpage + 1, mapData.length) + "");
            l1.setOrigin(Align.right);
            l1.setFontScale(1.1f);
        }

        final Group group_process = ccsg.findActor("group_process");
        // Shifted left by the extra width, the opposite of menu_all, and moved by the extra height
        // minus the top safe area.
        group_process.setPosition(group_process.getX() - GlobalViewPort.getShipeiExtendViewport().getXmore(), group_process.getY() + GlobalViewPort.getShipeiExtendViewport().getYmore() - AssetsValues.topSafeWorld);

        Image process_board = group_process.findActor("process_board");
        final QsProgressActor progress_board = new QsProgressActor(process_board);
        // Each frame, hides the board box, bar and back when unlockBoardIndex is -1. Otherwise it
        // sets the bar to boardExp divided by that board's exp; for example, 30 of 120 fills it to
        // 0.25.
        process_board.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (LevelData.instance.unlockBoardIndex == -1) {
                    group_process.findActor("board_box").setVisible(false);
                    group_process.findActor("process_board").setVisible(false);
                    group_process.findActor("process_boardBack").setVisible(false);
                } else {
                    progress_board.setPercent((LevelData.instance.boardExp * 1f) / BoardData.unlockBoards[LevelData.instance.unlockBoardIndex].exp);
                }
                return false;
            }
        });

        // find the next stick still locked, starting at the current one; -1 when all are unlocked
        int i = LevelData.instance.stickunow % StickData.instance.stickUnlockSeq.length;
        // j is the stick id at step i and indexes stickunlocki; a nonzero entry means that stick
        // is already unlocked, so the search moves on.
        int j = StickData.instance.stickUnlockSeq[i].id;
        while (LevelData.instance.stickunlocki[j] != 0) {
            i = (i + 1) % StickData.instance.stickUnlockSeq.length;
            // Comparing with stickunow ends the wrap-around after one full cycle through the
            // sequence.
            if (i == LevelData.instance.stickunow) {
                j = -1;
                break;
            }
            j = StickData.instance.stickUnlockSeq[i].id;
        }

        // With no locked stick found, the stick progress parts are hidden once at construction and
        // get no updating action.
        if (j == -1) {
            group_process.findActor("stick_box").setVisible(false);
            group_process.findActor("process_stick").setVisible(false);
            group_process.findActor("process_stickBack").setVisible(false);
        } else {
            Image process_stick = group_process.findActor("process_stick");
            final QsProgressActor progress_stick = new QsProgressActor(process_stick);
            process_stick.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    // The bar uses stickexp over the exp of the stick at stickunow in
                    // stickUnlockSeq, not the stick the search found.
                    progress_stick.setPercent((LevelData.instance.stickexp * 1f) / StickData.instance.stickUnlockSeq[LevelData.instance.stickunow].exp);
                    return false;
                }
            });
        }


        // The ID field sits beside group_process when both progress rows are hidden, otherwise 50
        // units below it.
        if (PoolSetting.debug5) {
            Skin skin = new Skin(Gdx.files.internal("ccs/debug/uiskin.skin"));
            final TextField numberField = new TextField("", skin);
            numberField.setMessageText("ID");

            numberField.setSize(150, 50);
            numberField.setAlignment(Align.center);
            if (j == -1 && LevelData.instance.unlockBoardIndex == -1)
                numberField.setPosition(group_process.getX(Align.left), group_process.getY(Align.center), Align.left);
            else
                numberField.setPosition(group_process.getX(Align.left), group_process.getY(Align.bottom) - 50, Align.left);
            group_process.getParent().addActor(numberField);

            numberField.setTextFieldListener(new TextField.TextFieldListener() {
                @Override
                public void keyTyped(TextField textField, char c) {
                    System.out.println(c);
                    // On Enter (line feed 10 or carriage return 13), the text is parsed and passed
                    // to jumpLevel; non-numeric text throws, and the exception is caught and
                    // printed.
                    if (c == 10 || c == 13) {
                        try {
                            int index = Integer.parseInt(numberField.getText());
                            LevelData.instance.jumpLevel(index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Loads flag_(i+1).png synchronously if needed and returns an Image sized and centered like
     * the hidden layout flag. The Image is inserted right after that flag in the same parent, so
     * it takes the flag's place in the draw order; for example, flagIndex 0 loads flag_1.png.
     */
    private Image getFlag(int i) {
        String s = "ccs/pics/menu/countryflag/flag_" + (i + 1) + ".png";
        if (!MyAssets.getManager().isLoaded(s)) {
            MyAssets.getManager().load(s, Texture.class, ManagerUILoader.textureParameter);
        }
        MyAssets.getManager().finishLoading();
        Image image = new Image(MyAssets.getManager().get(s, Texture.class));
        image.setSize(flag.getWidth(), flag.getHeight());
        image.setPosition(flag.getX(Align.center), flag.getY(Align.center), Align.center);
        flag.getParent().addActorAfter(flag, image);
        return image;
    }

    @Override
    public void act(float delta) {
        // changeFlag is cleared first so that one raise yields one swap; the new image is added
        // before the old one is removed.
        if (PoolGame.getGame().changeFlag) {
            PoolGame.getGame().changeFlag = false;
            oldFlag = newFlag;
            newFlag = getFlag(PoolGame.getGame().flagIndex);
            oldFlag.remove();
        }
        super.act(delta);
    }

    /**
     * The unloaded guard makes repeated dispose calls unload the layout only once.
     */
    public void dispose() {
        if (lazyload && !unloaded) {
            unloaded = true;
            MyAssets.getManager().unload(uipath1);
        }
    }

    @Override
    public void zhuanchang() {
        // Makes the overlay touchable and visible, fades alpha to 1 over 0.4333 s and back to 0
        // over the same time, then hides it; relies on whiteImage, which exists only when
        // performance was above 1 at construction.
        whiteImage.addAction(Actions.sequence(Actions.touchable(Touchable.enabled), Actions.visible(true), Actions.alpha(1, 0.4333f), Actions.alpha(0, 0.4333f), Actions.visible(false), Actions.touchable(Touchable.enabled)));
    }
}

/*
 * Builds the level-select menu: a zoomable, horizontally scrolling map of one page, plus two
 * collapsible lists in the overlay view, one of pages and one of the levels on the shown page. The
 * constructor picks which page to show from the unlock progress, and show() builds the stage, then
 * calls initPage and initLevel to wire the two lists. Their open state lives in pagestatus and the
 * game's levelstatus; render eases pageprogress and levelprogress toward those flags, and
 * per-frame Actions on the list actors read the progress values to size, fade, slide and enable
 * them. changePage swaps the map view and rebuilds the level list, while updateUIAgain, run after
 * a delay, re-enables input and may open a follow-up panel.
 */
package com.qs.pool.screen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.qs.assets.AssetsValues;
import com.qs.blur.BlurGroup3;
import com.qs.listener.BiggerClickListener;
import com.qs.listener.ShadowClickListener3Group;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.NetData;
import com.qs.pool.data.SoundData;
import com.qs.pool.panel.ExitPanel;
import com.qs.pool.panel.FinalPanel;
import com.qs.pool.panel.Panel;
import com.qs.pool.panel.Panel2;
import com.qs.pool.panel.PlayPanelBase;
import com.qs.pool.panel.RatePanel;
import com.qs.pool.sound.SoundPlayer;
import com.qs.pool.view.LevelItem4P;
import com.qs.pool.view.MenuScreen11ViewP2;
import com.qs.pool.view.MenuUpView11P2;
import com.qs.pool.view.PageItem4;
import com.qs.stage.ShipeiExtendViewport;
import com.qs.stage.ShipeiStage;
import com.qs.utils.global.GlobalBatch;
import com.qs.utils.global.GlobalViewPort;
import com.qs.utils.spine.SkeletonGroup;

/**
 * Menu screen whose input stays disabled from show() until updateUIAgain's delayed callback turns
 * it back on.
 */
public class MenuScreen11P2 extends MenuScreenBase {
    public Stage stage;
    public Group scrollg;
    public ScrollPane menuViewScroll;
    private MenuScreen11ViewP2 menuScreen1;
    private MenuUpView11P2 menuUpView;
    private InputListener menuscreen1listener;
    /**
     * Eased 0..1 open amount of the level list, advanced in render; besides the list itself it
     * also slides the page and challenge buttons out of the way.
     */
    public float levelprogress = 0;
    /**
     * 1 while the page list is open, 0 while closed; toggled by the page button and reset to 0 by
     * touches on the map and by changePage.
     */
    int pagestatus = 0;
    /**
     * Eased 0..1 open amount of the page list, moved toward pagestatus by render.
     */
    float pageprogress = 0;
    /**
     * Seconds a full open or close takes; render adds delta / pagef each frame, so at 60 fps each
     * step is about 0.083 and the transition takes 12 frames.
     */
    float pagef = 0.2f;
    /**
     * Kept so that initLevel can remove the previous level list before it builds a new one for
     * another page.
     */
    ScrollPane levelScroll;

    /**
     * True when the menu should offer the next level once the map animation ends; updateUIAgain
     * then opens a rate, final or play panel.
     */
    public boolean showplay;

    public MenuScreen11P2(boolean showplay) {
        this.showplay = showplay;

        // Starting with a play offer forces the level list closed, and levelprogress then starts
        // from that closed state.
        if (showplay) PoolGame.getGame().levelstatus = 0;


        // Seeds the eased value from the current flag so the list doesn't animate open or shut on
        // entry.
        levelprogress = PoolGame.getGame().levelstatus;


        // -1 means no page is chosen yet. Pick the first page whose cumulative level count passes
        // the unlock point or the number of level files; e.g. pages of 30 levels with unlock 45
        // give 31 > 45 false on page 0, then 61 > 45 true, so page 1 is shown.
        if (PoolGame.getGame().viewpage == -1) {
            int all = 0;
            for (int i = 0; i < PoolGame.getGame().assets.mapDataB.length; i++) {
                all += PoolGame.getGame().assets.mapDataB[i].all;
                if (all + 1 > LevelData.instance.unlock || all + 1 > LevelData.instance.levelpath.size) {
                    PoolGame.getGame().setViewpage(i);
                    break;
                }
            }
        }
        // Nothing matched in the loop, for example with no pages at all, so fall back to the first
        // page.
        if (PoolGame.getGame().viewpage == -1) {
            PoolGame.getGame().setViewpage(0);
        }
    }

    public void show() {
        // Entering the menu marks tutorial step 1, shows the banner and loops the menu music
        // before the stage is built.
        LevelData.instance.setTuto(1);
        PoolGame.getGame().platformAll.doodleHelper.showBanner(true);
        SoundPlayer.instance.loopMuisc(SoundData.BGM);
        ShipeiExtendViewport shipeiExtendViewport = GlobalViewPort.getShipeiExtendViewport();
        stage = new ShipeiStage((shipeiExtendViewport), GlobalBatch.getCpuPolygonSpriteBatch());
        float width = shipeiExtendViewport.getWorldWidth();
        float height = shipeiExtendViewport.getWorldHeight();
        // The blur group copies the game-wide blur flag on every act, so other code can blur the
        // menu by setting that flag; it starts off here.
        PoolGame.getGame().blur = false;
        BlurGroup3 blurGroup = new BlurGroup3((int) width, (int) height) {
            public void act(float delta) {
                blur = PoolGame.getGame().blur;
                super.act(delta);
            }
        };
        // The blur group is shifted by the viewport's extra margin to cover the extended area, and
        // the inner group shifts back by the same amount, so content keeps plain world
        // coordinates.
        blurGroup.setPosition(-shipeiExtendViewport.getXmore(), -shipeiExtendViewport.getYmore());
        stage.addActor(blurGroup);

        Group group = new Group();
        group.setPosition(shipeiExtendViewport.getXmore(), shipeiExtendViewport.getYmore());


        Texture texture = new Texture("tongyong/white.png");
        NinePatch ninePatch = new NinePatch(texture, 1, 1, 1, 1);
        Image img = new Image(ninePatch);
        // A touch anywhere on the backdrop closes the level list.
        img.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PoolGame.getGame().levelstatus = 0;
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        img.setColor(0, 0, 0, 1);
        // The 720x1280 black backdrop is scaled about its centre by the viewport's scale factor so
        // that it covers the screen.
        img.setSize(720, 1280);
        img.setOrigin(Align.center);
        blurGroup.addActor(group);
        group.addActor(img);
        img.setScale(GlobalViewPort.getShipeiExtendViewport().getModScale());

        stage.addListener(new InputListener() {
            public boolean keyDown(InputEvent event, int keycode) {
                // Back or Escape closes the topmost open Panel or Panel2, scanning the root's
                // children from the last drawn down; only when none is open does it close the
                // level list and open the exit panel.
                if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                    for (int i = stage.getRoot().getChildren().size - 1; i >= 0; i--) {
                        if (stage.getRoot().getChildren().get(i) instanceof Panel) {
                            ((Panel) stage.getRoot().getChildren().get(i)).hide();
                            return super.keyDown(event, keycode);
                        } else if (stage.getRoot().getChildren().get(i) instanceof Panel2) {
                            ((Panel2) stage.getRoot().getChildren().get(i)).hide();
                            return super.keyDown(event, keycode);
                        }
                    }
                    PoolGame.getGame().levelstatus = 0;
                    stage.addActor(new ExitPanel());
                }

                return super.keyDown(event, keycode);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                menuUpView.status = 0;
                pagestatus = 0;
                super.touchUp(event, x, y, pointer, button);
            }
        });

        scrollg = new Group();
        // The map group is 1280 wide at scale 1; its width is set to the scaled width so the
        // scroll pane measures the content at its drawn size.
        scrollg.setSize(1280, 720);
        scrollg.setOrigin(Align.left);
        scrollg.setScale(PoolGame.getGame().globviewscl);
        scrollg.setWidth(PoolGame.getGame().globviewscl * 1280);
        menuScreen1 = new MenuScreen11ViewP2(PoolGame.getGame().viewpage, this);
        scrollg.addActor(menuScreen1);
        // the map view is drawn without clipping
        menuViewScroll = new ScrollPane(scrollg) {
            public boolean clipBegin(float x, float y, float width, float height) {
                return true;
            }

            public void clipEnd() {
            }
        };
        menuViewScroll.setSize(405f, 720);
        menuViewScroll.addListener(new ActorGestureListener() {
            // min is 405/1280, the scale at which the 1280-wide map exactly fills the 405-wide
            // pane, so zooming out never shows less than the pane's width.
            float min = 0.316406250f, max = 1, kscal = 1, oldinit = -1;

            @Override
            public void zoom(InputEvent event, float initialDistance, float distance) {
                System.out.println("fff:" + initialDistance + "\t" + distance);


                // on a new pinch, remember the start scale and the relative x of the view centre
                if (oldinit != initialDistance) {
                    oldinit = initialDistance;

                    kscal = PoolGame.getGame().globviewscl;
                    // kmid is the map x at the pane's centre as a fraction of the scaled map
                    // width. E.g. at scale 0.5 the map is 640 wide; scroll percent 0.5 gives (0.5
                    // * 235 + 202.5) / 640 = 0.5.
                    kmid = ((menuViewScroll).getScrollPercentX() * ((kscal) * 1280 - 405) + 405f / 2) / ((kscal) * 1280);
                }
                // The pinch ratio scales the scale recorded when this pinch began, not the current
                // one, so the zoom tracks the fingers without compounding.
                float scl = (float) (distance / initialDistance) * kscal;
                PoolGame.getGame().globviewscl = MathUtils.clamp(scl, min, max);
                scrollg.setScale(PoolGame.getGame().globviewscl);
                scrollg.setWidth(PoolGame.getGame().globviewscl * 1280);
                // Lay out again so the pane picks up the new content width before the scroll
                // percent is recomputed.
                menuViewScroll.layout();
                // keep the remembered centre in the middle of the view after rescaling
                float range = (PoolGame.getGame().globviewscl) * 1280 - 405;
                if (range > 0) {
                    // Solves for the scroll percent that puts kmid back at the pane's centre;
                    // continuing the example at scale 0.75, the width is 960, the range is 555 and
                    // (0.5 * 960 - 202.5) / 555 = 0.5.
                    float x = ((kmid) * ((PoolGame.getGame().globviewscl) * 1280) - (405f) / 2) / range;
                    menuViewScroll.setScrollPercentX(x);
                }

                menuViewScroll.updateVisualScroll();
                super.zoom(event, initialDistance, distance);
            }

            // Map centre fraction shared between zoom calls of the same pinch.
            float kmid;

        });
        // The 405x720 pane is enlarged by 1280/720 when drawn; the scroll maths above works in its
        // unscaled 405 units.
        menuViewScroll.setScale(1280.000000f / 720);
        menuViewScroll.layout();
        // Scroll so the unlock position, scaled by the map scale, sits in the middle of the 405
        // pane; unlockx 800 at scale 0.5 gives scrollX 400 - 202.5 = 197.5. A negative unlockx
        // centres the map instead.
        if (menuScreen1.unlockx >= 0) {

            float y = (menuScreen1.unlockx * (PoolGame.getGame().globviewscl));

            menuViewScroll.setScrollX((y) - 405f / 2);

        } else {
            menuViewScroll.setScrollPercentX(0.5f);
        }

        menuViewScroll.updateVisualScroll();
        group.addActor(menuViewScroll);

        menuUpView = new MenuUpView11P2(this);
        group.addActor(menuUpView);
        // Touching the map closes the page list and resets the top view's status; the same
        // listener is added again to each map view that changePage builds.
        menuscreen1listener = new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                menuUpView.status = 0;
                pagestatus = 0;
                return super.touchDown(event, x, y, pointer, button);
            }
        };
        menuScreen1.addListener(menuscreen1listener);

        // Input stays off while the map animates; updateUIAgain re-enables these three actors once
        // that finishes.
        menuScreen1.setTouchable(Touchable.disabled);
        menuUpView.setTouchable(Touchable.disabled);
        menuViewScroll.setTouchable(Touchable.disabled);
        initPage();
        initLevel();
        // A regiontoshow of 0 starts the map zoomed fully out to the fit-width scale.
        if (menuScreen1.regiontoshow == 0) {
            PoolGame.getGame().globviewscl = (405f / 1280);
            scrollg.setScale(PoolGame.getGame().globviewscl);
            scrollg.setWidth(PoolGame.getGame().globviewscl * 1280);
            menuViewScroll.layout();
        }
        // Half a second after the stage is built, the map view's update runs and input is
        // restored.
        stage.addAction(sequence(delay(0.5f), run(new Runnable() {
            @Override
            public void run() {
                updateUIAgain();
            }
        })));
        Vector2 vector2 = new Vector2(100, 100);
        stage.stageToScreenCoordinates(vector2);
        vector2.y -= 1;
        stage.screenToStageCoordinates(vector2);


        // The orientshow flag is set the first time the menu opens without a play offer.
        if (!showplay && LevelData.instance.orientshow == 0) {
            LevelData.instance.setOrientshow(1);
        }

        // The fade-from-black actor is added only at higher performance settings and only when the
        // helper returns one.
        if (AssetsValues.performance >= 1) {
            Actor actor = BlackBackUtils.blackoffActor(stage.getWidth(), stage.getHeight());

            if (actor != null) {
                stage.addActor(actor);
            }
        }
    }


    /**
     * Builds the page list inside the top view's page_back panel, wires the page button that
     * toggles it, and adds per-frame Actions that size, fade and slide the related actors from
     * pageprogress and levelprogress.
     */
    private void initPage() {
        final Actor page_back = menuUpView.findActor("page_back");
        // Lists pages up to two past the last unlocked page, limited by the number of pages; with
        // unlockpage 3 and 10 pages that is 5 pages, 300 high, background 320.
        int allpage = Math.min(LevelData.instance.unlockpage + 2, PoolGame.getGame().assets.mapDataB.length);
        int h = allpage * 60;
        int h2 = h + 20;
        // The background is capped at 487, so longer lists scroll; 10 pages would need 620.
        if (h2 > 487) h2 = 487;
        page_back.setHeight(h2);
        int finalH = h2;
        page_back.addAction(new Action() {
            public boolean act(float delta) {
                // The background grows from 20 to its full height as pageprogress goes from 0 to
                // 1, and it takes touches only while the list is flagged open.
                page_back.setHeight(20 + (finalH - 20) * pageprogress);
                page_back.setColor(1, 1, 1, pageprogress);
                if (pagestatus == 1) {
                    page_back.setTouchable(Touchable.enabled);
                } else {
                    page_back.setTouchable(Touchable.disabled);
                }
                return false;
            }
        });

        Group pagegroup = new Group();
        pagegroup.setSize(60, h);
        for (int i = 0; i < allpage; i++) {
            PageItem4 item = new PageItem4(i);
            // allpage never exceeds unlockpage + 2, so every listed page passes this test and gets
            // a listener.
            if (i <= LevelData.instance.unlockpage + 1) {
                final int finalI = i;
                item.addListener(new ShadowClickListener3Group() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        int j = finalI;
                        // The index is clamped into the page range, and choosing the page already
                        // shown does nothing.
                        if (j >= PoolGame.getGame().assets.mapDataB.length) j = PoolGame.getGame().assets.mapDataB.length - 1;
                        if (j < 0) j = 0;
                        if (j == PoolGame.getGame().viewpage) return;
                        changePage(j);
                        SoundPlayer.instance.playsound(SoundData.Setting_Click);
                    }
                });
            }
            // Page i is centred at 30 + i * 60 from the top of the group, so page 0 is first.
            item.setPosition(30, pagegroup.getHeight() - 30 - i * 60, Align.center);
            pagegroup.addActor(item);
        }
        ScrollPane pagescroll = new ScrollPane(pagegroup);
        // The pane fills the background minus its 20 padding and opens from 0 to that height with
        // pageprogress.
        float scrollhei = page_back.getHeight() - 20;
        pagescroll.setSize(60, scrollhei);
        pagescroll.setPosition(page_back.getX(Align.center), page_back.getY(Align.center), Align.center);
        pagescroll.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                pagescroll.setHeight(0 + (scrollhei - 0) * pageprogress);
                pagescroll.setColor(1, 1, 1, pageprogress);
                if (pagestatus == 1) {
                    pagescroll.setTouchable(Touchable.enabled);
                } else {
                    pagescroll.setTouchable(Touchable.disabled);
                }
                return false;
            }
        });

        // Wraps the background and list in one group scaled to 0.67 from its bottom edge; the
        // wrapper is inserted next to page_back before page_back is moved into it, because
        // afterwards page_back's parent is the wrapper.
        Group gw = new Group();
        gw.setBounds(page_back.getX(), page_back.getY(), page_back.getWidth(), page_back.getHeight());
        page_back.setPosition(0, 0);
        pagescroll.setPosition(page_back.getWidth() / 2, page_back.getHeight() / 2, Align.center);
        gw.setOrigin(Align.bottom);
        gw.setScale(0.67f);
        page_back.getParent().addActorAfter(page_back, gw);
        gw.addActor(page_back);
        gw.addActor(pagescroll);

        // Routes input to this stage; initLevel sets it again.
        Gdx.input.setInputProcessor(stage);

        Actor button_page = menuUpView.findActor("button_page");
        button_page.setTouchable(Touchable.enabled);
        if (button_page instanceof Image)
            button_page.addListener(new BiggerClickListener(button_page, 1.05f) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    pagestatus = 1 - pagestatus;
                    SoundPlayer.instance.playsound(SoundData.Setting_Click);

                    if (pagestatus == 1) {
                        // When opening, scroll so the shown page sits half a row below the top:
                        // page 3 gives 150. miny caps it at content height minus pane height so
                        // the list never scrolls past its end.
                        float y1 = ((PoolGame.getGame().viewpage) - 0.5f) * 60;
                        float miny = pagescroll.getActor().getHeight() - scrollhei;
                        if (y1 > miny) y1 = miny;
                        pagescroll.setScrollY(y1);
                        pagescroll.updateVisualScroll();
                    }
                }
            });
        else if (button_page instanceof SkeletonGroup) {
            // Skeleton-drawn button: on the first pointer only, play its animation "2" on track 0,
            // then handle the click as the image variant does.
            button_page.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (event.getPointer() != 0) return super.touchDown(event, x, y, pointer, button);
                    ((SkeletonGroup) button_page).actor2.state.setAnimation(0, "2", false);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    pagestatus = 1 - pagestatus;
                    SoundPlayer.instance.playsound(SoundData.Setting_Click);

                    if (pagestatus == 1) {
                        float y1 = ((PoolGame.getGame().viewpage) - 0.5f) * 60;
                        float miny = pagescroll.getActor().getHeight() - scrollhei;
                        if (y1 > miny) y1 = miny;
                        pagescroll.setScrollY(y1);
                        pagescroll.updateVisualScroll();
                    }
                }
            });
        }
        // Each offset Action records the actor's position when it is created and shifts it from
        // there by levelprogress each frame, moving the page controls aside while the level list
        // opens. page_back was already moved to 0 inside its wrapper.
        button_page.addAction(new Action() {
            float page = button_page.getY();

            @Override
            public boolean act(float delta) {
                button_page.setY(page - 150 * levelprogress);
                return false;
            }
        });
        page_back.addAction(new Action() {
            float page = page_back.getX();

            @Override
            public boolean act(float delta) {
                page_back.setX(page + 100 * levelprogress);
                return false;
            }
        });
        Actor lock_challenge = menuUpView.findActor("lock_challenge");
        Actor button_challenge = menuUpView.findActor("button_challenge");
        lock_challenge.addAction(new Action() {
            float page = lock_challenge.getX();

            @Override
            public boolean act(float delta) {
                lock_challenge.setX(page + 200 * levelprogress);
                return false;
            }
        });
        button_challenge.addAction(new Action() {
            float page = button_challenge.getX();

            @Override
            public boolean act(float delta) {
                button_challenge.setX(page + 200 * levelprogress);
                return false;
            }
        });
        pagescroll.addAction(new Action() {
            float page = pagescroll.getX();

            @Override
            public boolean act(float delta) {
                pagescroll.setX(page + 100 * levelprogress);
                return false;
            }
        });
    }

    /**
     * Builds the level list for the shown page: how many rows to show, which are clickable, where
     * the list starts scrolled, and the level button that opens and closes it. changePage calls it
     * again, so earlier wiring is cleared first.
     */
    private void initLevel() {
        if (levelScroll != null) {
            levelScroll.remove();
            // Listeners and Actions from the previous build are cleared so toggles and per-frame
            // updates aren't doubled.
            menuUpView.findActor("button_level").clearListeners();
            menuUpView.findActor("button_level").clearActions();
            menuUpView.findActor("level_back").clearListeners();
            menuUpView.findActor("level_back").clearActions();
            levelScroll = null;
        }
        // front is the id of the first level on the shown page. unlock takes the higher of the two
        // unlock counters, and a difference between them drops the saved scroll so the list jumps
        // to the newest level.
        int front = PoolGame.getGame().assets.front[PoolGame.getGame().viewpage];
        int unlock = Math.max(LevelData.instance.unlock, LevelData.instance.nunlock);
        if (LevelData.instance.unlock != LevelData.instance.nunlock)
            PoolGame.getGame().levelshowprogress = -1f;
        int rows = 0;
        boolean last = false;
        Actor button_level = menuUpView.findActor("button_level");
        // If the page has an unlocked level, rows is the sum of whole regions needed to reach the
        // unlock point. E.g. front 20, unlock 27, regions 5, 5, 5: 25 falls short, 30 reaches it,
        // so 10 rows.
        if (front < unlock) {
            button_level.setVisible(true);
            MapData mapData = PoolGame.getGame().assets.mapDataB[PoolGame.getGame().viewpage];
            rows = 0;
            last = true;
            for (int i = 0; i < mapData.regions.length; i++) {
                rows += mapData.regions[i];
                if (rows + front >= unlock) {
                    last = false;
                    break;
                }
            }
            // The loop ran through every region without reaching the unlock point, so the whole
            // page is unlocked and the level list opens automatically.
            if (last) {
                PoolGame.getGame().levelstatus = 1;
            }
        } else {
            // No level on this page is unlocked yet, so the button is hidden and rows stays 0.
            button_level.setVisible(false);
        }

        final Actor level_back = menuUpView.findActor("level_back");
        int h = rows * 90;
        int h2 = h + 20;
        // Rows are 90 high plus 20 padding, capped at 580; 10 rows would need 920.
        if (h2 > 580) h2 = 580;
        level_back.setHeight(h2);
        int finalH = h2;
        level_back.addAction(new Action() {
            public boolean act(float delta) {
                // The background grows from 20 to its full height with levelprogress and accepts
                // touches only while levelstatus is 1.
                level_back.setHeight(20 + (finalH - 20) * levelprogress);
                level_back.setColor(1, 1, 1, levelprogress);
                if (PoolGame.getGame().levelstatus == 1) {
                    level_back.setTouchable(Touchable.enabled);
                } else {
                    level_back.setTouchable(Touchable.disabled);
                }
                return false;
            }
        });

        Group levelgroup = new Group();
        levelgroup.setSize(160, h);
        float ny = 0;
        for (int i = 0; i < rows; i++) {
            int id = i + front;
            final LevelItem4P levelItem = new LevelItem4P(id);
            // Level i, id front + i, is centred 45 + i * 90 from the top.
            levelItem.setPosition(80, levelgroup.getHeight() - 45 - i * 90, Align.center);
            levelgroup.addActor(levelItem);
            if (id < unlock) {
                levelItem.addListener(new ShadowClickListener3Group() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Picking an unlocked level stores its id and level file, opens the play
                        // panel and closes the list.
                        PoolGame.getGame().gameid = levelItem.id;
                        PoolGame.getGame().levelFile = Gdx.files.internal("Levels/" + LevelData.instance.levelpath.get(levelItem.id));
                        stage.addActor(PlayPanelBase.initPlayPanel());
                        PoolGame.getGame().levelstatus = 0;
                        SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
                    }
                });
                // ny is recomputed for each unlocked row, so it ends as the offset for the last
                // unlocked one, clamped at 0.
                ny = levelgroup.getHeight() - 20 - 450 - levelItem.getY();
                if (ny < 0) ny = 0;
            }
        }
        levelScroll = new ScrollPane(levelgroup);

        float scrollhei = level_back.getHeight() - 20;
        levelScroll.setSize(160, scrollhei);
        levelScroll.setPosition(level_back.getX(Align.center), level_back.getY(Align.center), Align.center);
        // A saved offset of 0 or more restores where the player left the list; -1 means scroll to
        // ny. The pane is laid out first so its content size is known before the offset is
        // applied.
        if (PoolGame.getGame().levelshowprogress >= 0) {
            levelScroll.layout();
            levelScroll.setScrollY(PoolGame.getGame().levelshowprogress);
            levelScroll.updateVisualScroll();
        } else {
            levelScroll.layout();
            levelScroll.setScrollY(ny);
            levelScroll.updateVisualScroll();
        }
        float finalNy = ny;
        levelScroll.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // While the list is open its scroll offset is saved each frame, so a rebuild can
                // restore it.
                levelScroll.setHeight(0 + (scrollhei - 0) * levelprogress);
                levelScroll.setColor(1, 1, 1, levelprogress);
                if (PoolGame.getGame().levelstatus == 1) {
                    levelScroll.setTouchable(Touchable.enabled);
                } else {
                    levelScroll.setTouchable(Touchable.disabled);
                }
                if (PoolGame.getGame().levelstatus == 1) {
                    PoolGame.getGame().levelshowprogress = levelScroll.getScrollY();
                }
                return false;
            }
        });

        Group gw = new Group();
        gw.setTouchable(Touchable.childrenOnly);
        // The wrapper is placed at x 18 and y 111 inside pagebuttons, scaled 0.67 from its
        // bottom-left, and passes touches only to its children.
        final int xc = 111, yc = 18;

        gw.setBounds(yc, xc, level_back.getWidth(), level_back.getHeight());
        level_back.setPosition(0, 0);
        levelScroll.setPosition(level_back.getWidth() / 2, level_back.getHeight() / 2, Align.center);
        gw.setOrigin(Align.bottomLeft);
        gw.setScale(0.67f);
        ((Group) menuUpView.findActor("pagebuttons")).addActor(gw);
        gw.addActor(level_back);
        gw.addActor(levelScroll);

        Gdx.input.setInputProcessor(stage);

        button_level.setTouchable(Touchable.enabled);
        if (button_level instanceof Image)
            button_level.addListener(new BiggerClickListener(button_level, 1.05f) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Toggles the list; opening it closes the page list and resets the top view's
                    // status.
                    PoolGame.getGame().levelstatus = 1 - PoolGame.getGame().levelstatus;
                    SoundPlayer.instance.playsound(SoundData.Setting_Click);

                    if (PoolGame.getGame().levelstatus == 1) {
                        pagestatus = 0;
                        menuUpView.status = 0;
                    }
                    // When the page still has locked levels the list is scrolled back to the
                    // newest unlocked row; on a fully unlocked page the scroll is left as it is.
                    if (PoolGame.getGame().assets.front[PoolGame.getGame().viewpage] + PoolGame.getGame().assets.mapDataB[PoolGame.getGame().viewpage].all > unlock) {
                        levelScroll.layout();
                        levelScroll.setScrollY(finalNy);
                        levelScroll.updateVisualScroll();
                    }
                }
            });
        else if (button_level instanceof SkeletonGroup) {
            button_level.addListener(new ClickListener() {
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (event.getPointer() != 0) return super.touchDown(event, x, y, pointer, button);
                    ((SkeletonGroup) button_level).actor2.state.setAnimation(0, "4", false);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    PoolGame.getGame().levelstatus = 1 - PoolGame.getGame().levelstatus;
                    SoundPlayer.instance.playsound(SoundData.Setting_Click);

                    if (PoolGame.getGame().levelstatus == 1) {
                        pagestatus = 0;
                        menuUpView.status = 0;
                    }
                    if (PoolGame.getGame().assets.front[PoolGame.getGame().viewpage] + PoolGame.getGame().assets.mapDataB[PoolGame.getGame().viewpage].all > unlock) {
                        levelScroll.layout();
                        levelScroll.setScrollY(finalNy);
                        levelScroll.updateVisualScroll();
                    }
                }
            });
        }
    }

    /**
     * Switches the map to another page. The validity check may refuse the change, and the check is
     * also given the stage. Otherwise both lists close, the saved level scroll is dropped, and the
     * new view replaces the old, either at once or after the top view's transition at higher
     * performance settings.
     */
    public void changePage(int npage) {
        if(!NetData.instance.checkValid(npage, stage)){
            return;
        }
        PoolGame.getGame().levelshowprogress = -1f;
        pagestatus = 0;
        PoolGame.getGame().levelstatus = 0;
        int rdm = MathUtils.random(0, 2);
        switch (rdm) {
            case 0:
                SoundPlayer.instance.playsound(SoundData.PageAnimation_Show);
            case 1:
                SoundPlayer.instance.playsound(SoundData.PageAnimation_Show_01);
            default:
                break;
        }
        SoundPlayer.instance.playsound(SoundData.PageAnimation_Show_02);

        if (AssetsValues.performance < 1) {
            final MenuScreen11ViewP2 menuScreen1View = new MenuScreen11ViewP2(npage, this);
            // The new view is inserted right after the old one before the old is removed and
            // disposed, so it keeps the same draw position.
            menuScreen1.getParent().addActorAfter(menuScreen1, menuScreen1View);
            menuScreen1.remove();
            menuScreen1.dispose();
            menuScreen1 = menuScreen1View;

            PoolGame.getGame().setViewpage(npage);

            initLevel();
            // A showmap of 1 is a one-time request to show the whole page at the fit-width scale,
            // and it is cleared here; otherwise the view is centred on the unlock position as in
            // show().
            if (PoolGame.getGame().showmap == 1) {
                PoolGame.getGame().showmap = 0;
                PoolGame.getGame().globviewscl = (405f / 1280);
                scrollg.setScale(PoolGame.getGame().globviewscl);
                scrollg.setWidth(PoolGame.getGame().globviewscl * 1280);
                menuViewScroll.layout();
            } else {
                if (menuScreen1.unlockx >= 0) {

                    float y = (menuScreen1.unlockx * (PoolGame.getGame().globviewscl));

                    menuViewScroll.setScrollX((y) - 405f / 2);

                } else {
                    menuViewScroll.setScrollPercentX(0.5f);
                }

                menuViewScroll.updateVisualScroll();
            }
        } else {
            final MenuScreen11ViewP2 menuScreen1View = new MenuScreen11ViewP2(npage, this);
            menuUpView.zhuanchang();

            // 0.4333 s is the wait after the transition starts before the new view is put in
            // place.
            stage.addAction(sequence(delay(0.4333f), run(new Runnable() {
                @Override
                public void run() {
                    menuScreen1.getParent().addActorAfter(menuScreen1, menuScreen1View);
                    menuScreen1.remove();
                    menuScreen1.dispose();
                    menuScreen1 = menuScreen1View;
                    menuScreen1.addListener(menuscreen1listener);

                    PoolGame.getGame().setViewpage(npage);

                    initLevel();
                    if (PoolGame.getGame().showmap == 1) {
                        PoolGame.getGame().showmap = 0;
                        PoolGame.getGame().globviewscl = (405f / 1280);
                        scrollg.setScale(PoolGame.getGame().globviewscl);
                        scrollg.setWidth(PoolGame.getGame().globviewscl * 1280);
                        menuViewScroll.layout();
                    } else {
                        if (menuScreen1.unlockx >= 0) {

                            float y = (menuScreen1.unlockx * (PoolGame.getGame().globviewscl));

                            menuViewScroll.setScrollX((y) - 405f / 2);

                        } else {
                            menuViewScroll.setScrollPercentX(0.5f);
                        }

                        menuViewScroll.updateVisualScroll();
                    }
                }
            })));
        }
    }

    @Override
    public void render(float delta) {

        // Each progress value moves toward its flag by delta / pagef and is clamped to 0..1; the
        // Actions added in initPage and initLevel read them during stage.act.
        if (pagestatus == 1) {
            pageprogress += delta / pagef;
            if (pageprogress > 1) pageprogress = 1;
        } else {
            pageprogress -= delta / pagef;
            if (pageprogress < 0) pageprogress = 0;
        }
        if (PoolGame.getGame().levelstatus == 1) {
            levelprogress += delta / pagef;
            if (levelprogress > 1) levelprogress = 1;
        } else {
            levelprogress -= delta / pagef;
            if (levelprogress < 0) levelprogress = 0;
        }

        // A long frame is acted as at most 1/30 s, so animations don't jump after a stall.
        stage.act(Math.min(delta, 1 / 30f));
        Gdx.gl.glClearColor(0.08235294f, 0.14509805f, 0.30980393f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();

    }

    /**
     * If the viewport accepts the new size it is just updated. Otherwise, on the next frame, the
     * global viewport is rebuilt for the current size and a new menu screen replaces this one,
     * which avoids switching screens inside the resize callback.
     */
    public void resize(int width, int height) {
        ShipeiExtendViewport shipeiExtendViewport = (ShipeiExtendViewport) stage.getViewport();
        if (shipeiExtendViewport.match(width, height))
            shipeiExtendViewport.update(width, height);
        else
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    GlobalViewPort.createShipeiExtendViewport(AssetsValues.getWidth(), AssetsValues.getHeight());
                    PoolGame.getGame().setScreen(MenuScreenBase.initMenuScreen());
                }
            });
    }

    /**
     * Runs the map view's update, which returns how long its animation takes; degree + 0.2 s later
     * input comes back. With a play offer, the rate panel appears first for games 14, 24 and 34 if
     * it was never shown, and its close opens the play panel; past the last level the final panel
     * appears instead, and otherwise the play panel opens.
     */
    public void updateUIAgain() {
        float degree = menuScreen1.updateUI();
        if (degree >= 0)
            stage.addAction(sequence(delay(degree + 0.2f), run(new Runnable() {
                @Override
                public void run() {
                    if (showplay) {
                        if (LevelData.instance.rateShowed == 0 && PoolGame.getGame().gameid % 10 == 4 && PoolGame.getGame().gameid >= 10 && PoolGame.getGame().gameid <= 40) {
                            RatePanel ratePanel = new RatePanel(false) {
                                @Override
                                protected void onclose() {
                                    if (showplay) {
                                        stage.addAction(sequence(Actions.run(new Runnable() {
                                            @Override
                                            public void run() {

                                                stage.addActor(PlayPanelBase.initPlayPanel(false));
                                                menuScreen1.setTouchable(Touchable.enabled);
                                                menuUpView.setTouchable(Touchable.enabled);
                                                menuViewScroll.setTouchable(Touchable.enabled);
                                            }
                                        })));
                                    }
                                }
                            };
                            stage.addActor(ratePanel);
                        } else if (LevelData.instance.unlock > LevelData.instance.levelpath.size) {
                            FinalPanel finalPanel = new FinalPanel();
                            stage.addActor(finalPanel);
                            menuScreen1.setTouchable(Touchable.enabled);
                            menuUpView.setTouchable(Touchable.enabled);
                            menuViewScroll.setTouchable(Touchable.enabled);
                        } else {
                            stage.addActor(PlayPanelBase.initPlayPanel(false));
                            menuScreen1.setTouchable(Touchable.enabled);
                            menuUpView.setTouchable(Touchable.enabled);
                            menuViewScroll.setTouchable(Touchable.enabled);
                        }
                    } else {
                        menuScreen1.setTouchable(Touchable.enabled);
                        menuUpView.setTouchable(Touchable.enabled);
                        menuViewScroll.setTouchable(Touchable.enabled);
                    }
                }
            })));
    }
}

/*
 * Builds the main screen's top menu bar from a layout file and runs its three tabs: daily, map and
 * events. The constructor loads the layout, stretches it on wide screens, sets each tab's starting
 * look and then adds a per-frame action that slides the shared select highlight to the tab named
 * by mainScreen.menuStatus. Each tab has its own per-frame action that watches a change flag. A
 * tab click writes menuStatus, raises every change flag through allChange and sets updateSelect,
 * so on the next frame each tab animates to its selected or unselected look. The daily tab needs
 * nunlock of 12 and the events tab 34; dispose unloads the layout asset.
 */
package com.qs.pool.view;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.assets.MyAssets;
import com.qs.listener.BiggerClickListener;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.data.SoundData;
import com.qs.pool.screen.MainScreen;
import com.qs.pool.sound.SoundPlayer;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

/**
 * A Group that owns the built layout group ccsg. Its tabs talk to each other only through boolean
 * flags that actions read on each frame, so the animations run only while this actor is on a stage
 * that is acting.
 */
public class MainUpView extends Group implements Disposable {
    //ui文件路径
    private String uipath = "ccs/menu/mainUpView.json";
    //是否懒加载
    private boolean lazyload = true;
    //是否已经释放
    private boolean unloaded = false;

    /**
     * Shared screen state: menuStatus (0 daily, 1 map, any other value events), groupCount for the
     * bounds below, and the scroll pane whose gesture detector each click resets.
     */
    private MainScreen mainScreen;
    /**
     * Root of the built layout; every findActor call below searches it by name, so those names
     * must exist in the layout.
     */
    private Group ccsg;
    /**
     * Read once at construction, so later viewport resizes do not change the layout or the bounds.
     */
    private float worldWidth;

    /**
     * Raised by allChange, then read and cleared by the daily tab's action on the next frame.
     */
    private boolean dailyChange = false;
    /**
     * Public request to move the highlight. The constructor's action clears it on the frame it
     * acts.
     */
    public boolean updateSelect;
    /**
     * Raised by allChange, then read and cleared by the map tab's action on the next frame.
     */
    private boolean mainChange = false;
    /**
     * Raised by allChange, then read and cleared by the events tab's action on the next frame.
     */
    private boolean eventsChange = false;

    /**
     * Highlight actor that is moved between tab centers; the init methods may also place it
     * directly under the initial selected tab.
     */
    public Actor select;

    /**
     * One third of the world width, set only when the viewport has extra width and read only
     * inside those same branches. For example, a width of 1200 gives 400.
     */
    private float avgWidth;

    /**
     * Horizontal bounds picked from groupCount. A width of 720 gives 360 to 360 for one group, 120
     * to 360 for two and 120 to 600 otherwise; 1/6 and 5/6 are the centers of the left and right
     * thirds.
     */
    public float minX;
    public float maxX;

    private Group group_daily;
    private Group group_map;
    private Group group_event;

    public MainUpView(MainScreen mainScreen) {
        this.mainScreen = mainScreen;
        unloaded = false;
        // finishLoading blocks until the queued layout is ready, so the get on the next line finds
        // it. createGroup then builds the actor tree added as ccsg.
        MyAssets.getManager().load(uipath, ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        MyAssets.getManager().finishLoading();
        ccsg = MyAssets.getManager().get(uipath, ManagerUIEditor.class).createGroup();
        addActor(ccsg);
        worldWidth = GlobalViewPort.getShipeiExtendViewport().getWorldWidth();

        select = ccsg.findActor("select");


        //扩宽屏幕
        if (GlobalViewPort.getShipeiExtendViewport().getXmore() > 0) {

            ccsg.findActor("bg").setWidth(worldWidth);
            ccsg.findActor("bg").setX(worldWidth / 2, Align.center);

            ccsg.findActor("group_mainMenu").setWidth(worldWidth);
            ccsg.findActor("group_mainMenu").setX(worldWidth / 2, Align.center);

            avgWidth = (worldWidth / 3);

            // The highlight is 14 wider than one third and is centered on the left third. With a
            // width of 1200 it is 414 wide, centered at 200.
            select.setWidth(avgWidth + 14);
            select.setX(avgWidth / 2, Align.center);
        }
        if (mainScreen.groupCount == 1) {
            minX = worldWidth / 2;
            maxX = worldWidth / 2;
        } else if (mainScreen.groupCount == 2) {
            minX = worldWidth / 6;
            maxX = worldWidth / 2;
        } else {
            minX = worldWidth / 6;
            maxX = worldWidth / 6 * 5;
        }

        // The init methods look up these same groups again, so these assignments are kept as they
        // are.
        group_daily = ccsg.findActor("group_daily");
        group_map = ccsg.findActor("group_map");
        group_event = ccsg.findActor("group_event");

        // These calls must come before the positions below are captured, because on wide screens
        // they move each group to its third.
        initDailyGroup();
        initMainGroup();
        initEventsGroup();

        // Tab centers are captured once here. Later moves of the groups are not reflected in the
        // highlight's targets.
        final Vector2 pos1 = new Vector2(group_daily.getX(Align.center), group_daily.getY(Align.center));
        final Vector2 pos2 = new Vector2(group_map.getX(Align.center), group_map.getY(Align.center));
        final Vector2 pos3 = new Vector2(group_event.getX(Align.center), group_event.getY(Align.center));

        // Returning false keeps this action for the actor's whole life. It polls updateSelect each
        // frame and restarts the 0.1 second slide, with clearActions dropping any slide still
        // running.
        addAction(new Action() {
            @Override
            public boolean act(float v) {
                if (updateSelect) {
                    updateSelect = false;
                    select.clearActions();
                    // menuStatus 0 targets the daily center, 1 the map center, and every other
                    // value the events center.
                    if (mainScreen.menuStatus == 0) {
                        select.addAction(Actions.moveToAligned(pos1.x, pos1.y, Align.center, 0.1f, Interpolation.slowFast));
                    } else if (mainScreen.menuStatus == 1) {
                        select.addAction(Actions.moveToAligned(pos2.x, pos2.y, Align.center, 0.1f, Interpolation.slowFast));

                    } else {
                        select.addAction(Actions.moveToAligned(pos3.x, pos3.y, Align.center, 0.1f, Interpolation.slowFast));

                    }
                }
                return false;
            }
        });

    }


    /**
     * Sets up the daily tab: red dots, wide-screen layout, the starting look, a wait on the daily
     * pointer flag, the per-frame select and deselect animation, and the click handler.
     */
    private void initDailyGroup() {
        group_daily = ccsg.findActor("group_daily");

        final Actor calendar_lock = group_daily.findActor("calendar_lock");
        final Actor calendar_unselect = group_daily.findActor("calendar_unselect");
        final Group group_dailySelect = group_daily.findActor("group_dailySelect");
        final Actor calendar_select = group_dailySelect.findActor("calendar_select");
        Actor dailyLabel = group_dailySelect.findActor("DAILY");
        final Group group_dailyTag = ccsg.findActor("group_dailyTag");
        Actor redDotDailySelect = group_daily.findActor("redDot_dailySelect");
        Actor redDotDailyUnselect = group_daily.findActor("redDot_dailyUnselect");
        // The two dots share one flag, so both are shown or both are hidden.
        if (LevelDailyData.instance.showRedDot) {
            redDotDailySelect.setVisible(true);
            redDotDailyUnselect.setVisible(true);
        } else {
            redDotDailySelect.setVisible(false);
            redDotDailyUnselect.setVisible(false);
        }

        //扩宽屏幕
        if (GlobalViewPort.getShipeiExtendViewport().getXmore() > 0) {

            group_daily.setWidth(avgWidth);
            group_daily.setX(avgWidth / 2, Align.center);

            group_dailyTag.setX(avgWidth / 2, Align.center);

            group_dailySelect.setWidth(avgWidth);
            group_dailySelect.setX(avgWidth / 2, Align.center);

            calendar_select.setX(avgWidth / 2, Align.center);

            dailyLabel.setX(avgWidth / 2, Align.center);

            calendar_lock.setX(avgWidth / 2, Align.center);
            calendar_unselect.setX(avgWidth / 2, Align.center);
        }

        //条件初始化
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!LevelDailyData.instance.showDailyPointer && LevelData.instance.nunlock >= 12) {
                    calendar_lock.setVisible(false);
                    group_dailyTag.setVisible(false);
                    if (mainScreen.menuStatus == 0) {
                        calendar_unselect.setVisible(false);
                        group_dailySelect.setVisible(true);
                        group_daily.setTouchable(Touchable.disabled);

                        select.setPosition(group_daily.getX(Align.center), group_daily.getY(Align.center), Align.center);
                    } else {
                        calendar_unselect.setVisible(true);
                        group_dailySelect.setVisible(false);
                        group_daily.setTouchable(Touchable.enabled);
                    }
                } else {
                    calendar_lock.setVisible(true);
                    // The tag is made transparent instead of hidden so the fade-in on a locked
                    // click can show it.
                    group_dailyTag.getColor().a = 0;
                    ((Label) group_dailyTag.findActor("tag_txt")).setText("Unlock at LEVEL " + 12);
                    calendar_unselect.setVisible(false);
                    group_dailySelect.setVisible(false);
                    group_daily.setTouchable(Touchable.enabled);
                }
            }
        };
        runnable.run();

        // While the pointer flag is set, the tab keeps the locked look. This action waits for the
        // flag to clear, applies the starting look again, and returns true so it is removed.
        if (LevelDailyData.instance.showDailyPointer && LevelData.instance.nunlock >= 12) {
            addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if (!LevelDailyData.instance.showDailyPointer) {
                        runnable.run();
                        return true;
                    }
                    return false;
                }
            });
        }

        // pos1 is the unselected icon's center and pos2 the selected icon's center, both taken
        // after the wide-screen moves. The centered origin makes the scaling happen around the
        // icon's middle.
        final Vector2 pos1 = new Vector2(calendar_unselect.getX(Align.center), calendar_unselect.getY(Align.center));
        final Vector2 pos2 = new Vector2(calendar_select.getX(Align.center), calendar_select.getY(Align.center));
        calendar_select.setOrigin(Align.center);
        group_daily.addAction(new Action() {
            @Override
            public boolean act(float v) {
                // On selection, the selected icon starts at 0.84 scale over the unselected icon
                // and grows and moves to pos2 in 0.1 seconds. On deselection it shrinks and moves
                // back, then hides its group and resets its scale and position so the next
                // selection starts clean. A selected tab is untouchable, so clicking it again does
                // nothing.
                if (dailyChange) {
                    dailyChange = false;
                    if (LevelData.instance.nunlock >= 12) {
                        calendar_lock.setVisible(false);
                        if (mainScreen.menuStatus == 0) {
                            calendar_select.clearActions();
                            calendar_select.setScale(0.84f);
                            calendar_select.setPosition(pos1.x, pos1.y, Align.center);
                            calendar_unselect.setVisible(false);
                            group_dailySelect.setVisible(true);
                            calendar_select.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.1f, Interpolation.slowFast), Actions.moveToAligned(pos2.x, pos2.y, Align.center, 0.1f, Interpolation.slowFast)));
                            group_daily.setTouchable(Touchable.disabled);
                        } else {
                            calendar_select.clearActions();
                            calendar_select.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.84f, 0.84f, 0.1f, Interpolation.slowFast), Actions.moveToAligned(pos1.x, pos1.y, Align.center, 0.1f, Interpolation.slowFast)), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    calendar_unselect.setVisible(true);
                                    group_dailySelect.setVisible(false);
                                    calendar_select.setScale(1f);
                                    calendar_select.setPosition(pos2.x, pos2.y, Align.center);
                                }
                            })));
                            group_daily.setTouchable(Touchable.enabled);
                        }
                    } else {
                        calendar_lock.setVisible(true);
                        calendar_unselect.setVisible(false);
                        group_dailySelect.setVisible(false);
                        group_daily.setTouchable(Touchable.enabled);
                    }
                }
                return false;
            }
        });

        // When unlocked, a click selects the daily tab for every tab and the highlight. When
        // locked, it fades in the unlock tag, holds it for one second and fades it out, 1.5
        // seconds in all.
        group_daily.addListener(new BiggerClickListener(group_daily, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                if (LevelData.instance.nunlock >= 12) {
                    mainScreen.menuStatus = 0;
                    // Resets the gesture tracking on the scroll pane's flick listener when the tab
                    // changes.
                    mainScreen.scrollPane.flickScrollListener.getGestureDetector().reset();
                    allChange();
                    updateSelect = true;
                } else {
                    // Ignores clicks while the tag sequence is still running, so the fades never
                    // overlap.
                    if (dailyTagShowing) {
                        return;
                    }
                    dailyTagShowing = true;
                    group_dailyTag.addAction(Actions.sequence(Actions.fadeIn(0.25f, Interpolation.slowFast), Actions.delay(1f), Actions.fadeOut(0.25f, Interpolation.slowFast), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dailyTagShowing = false;
                        }
                    })));
                }
            }
        });

    }


    /**
     * Same flow as the daily tab for the events tab, with menuStatus 2, an unlock at nunlock 34,
     * LevelSelectHitData's showActivePoint as the wait flag, and a 0.92 start scale.
     */
    private void initEventsGroup() {
        group_event = ccsg.findActor("group_event");

        final Actor activity_lock = group_event.findActor("activity_lock");
        final Actor activity_unselect = group_event.findActor("activity_unselect");
        final Group group_eventSelect = group_event.findActor("group_eventSelect");
        final Actor activity_select = group_eventSelect.findActor("activity_select");
        Actor eventsLabel = group_eventSelect.findActor("EVENTS");
        final Group group_eventTag = ccsg.findActor("group_eventTag");
        Actor redDotEventUnselect = group_event.findActor("redDot_eventUnselect");
        Actor redDotEventSelect = group_event.findActor("redDot_eventSelect");
        // The two dots share one flag from LevelData, so both are shown or both are hidden.
        if (LevelData.instance.showEventRedDot) {
            redDotEventUnselect.setVisible(true);
            redDotEventSelect.setVisible(true);
        } else {
            redDotEventUnselect.setVisible(false);
            redDotEventSelect.setVisible(false);
        }

        //扩宽屏幕
        if (GlobalViewPort.getShipeiExtendViewport().getXmore() > 0) {

            group_event.setWidth(avgWidth);
            // Center of the right third: half the width plus one third. With a width of 1200 this
            // is 600 + 400 = 1000, the same as 5/6 of the width.
            group_event.setX((worldWidth / 2) + avgWidth, Align.center);

            group_eventTag.setX((worldWidth / 2) + avgWidth, Align.center);

            group_eventSelect.setWidth(avgWidth);
            group_eventSelect.setX(avgWidth / 2, Align.center);

            activity_select.setX(avgWidth / 2, Align.center);

            eventsLabel.setX(avgWidth / 2, Align.center);

            activity_lock.setX(avgWidth / 2, Align.center);
            activity_unselect.setX(avgWidth / 2, Align.center);
        }

        //条件初始化
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Uses the unlocked look only when nunlock is at least 34 and showActivePoint is
                // clear; a selected events tab also pulls the highlight onto itself.
                if (!LevelSelectHitData.instance.showActivePoint && LevelData.instance.nunlock >= 34) {
                    activity_lock.setVisible(false);
                    group_eventTag.setVisible(false);

                    if (mainScreen.menuStatus == 2) {
                        activity_unselect.setVisible(false);
                        group_eventSelect.setVisible(true);
                        group_event.setTouchable(Touchable.disabled);
                        select.setPosition(group_event.getX(Align.center), group_event.getY(Align.center), Align.center);
                    } else {
                        activity_unselect.setVisible(true);
                        group_eventSelect.setVisible(false);
                        group_event.setTouchable(Touchable.enabled);
                    }
                } else {
                    activity_lock.setVisible(true);
                    // Made transparent instead of hidden, so the fade-in on a locked click can
                    // show the tag.
                    group_eventTag.getColor().a = 0;
                    ((Label) group_eventTag.findActor("tag_txt")).setText("Unlock at LEVEL " + 34);
                    activity_unselect.setVisible(false);
                    group_eventSelect.setVisible(false);
                    group_event.setTouchable(Touchable.enabled);
                }
            }
        };
        runnable.run();

        // Keeps the tab locked-looking until showActivePoint clears, then applies the starting
        // look once and removes itself by returning true.
        if (LevelSelectHitData.instance.showActivePoint && LevelData.instance.nunlock >= 34) {
            addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    if (!LevelSelectHitData.instance.showActivePoint) {
                        runnable.run();
                        return true;
                    }
                    return false;
                }
            });
        }

        // Start and end centers for the icon's grow or shrink slide, captured after the
        // wide-screen moves.
        final Vector2 pos1 = new Vector2(activity_unselect.getX(Align.center), activity_unselect.getY(Align.center));
        final Vector2 pos2 = new Vector2(activity_select.getX(Align.center), activity_select.getY(Align.center));
        activity_select.setOrigin(Align.center);
        group_event.addAction(new Action() {
            @Override
            public boolean act(float v) {
                // Same select and deselect animation as the daily tab, run only when eventsChange
                // was raised, with a 0.92 scale.
                if (eventsChange) {
                    eventsChange = false;
                    if (LevelData.instance.nunlock >= 34) {
                        activity_lock.setVisible(false);
                        if (mainScreen.menuStatus == 2) {
                            activity_select.clearActions();
                            activity_select.setScale(0.92f);
                            activity_select.setPosition(pos1.x, pos1.y, Align.center);
                            activity_unselect.setVisible(false);
                            group_eventSelect.setVisible(true);
                            activity_select.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.1f, Interpolation.slowFast), Actions.moveToAligned(pos2.x, pos2.y, Align.center, 0.1f, Interpolation.slowFast)));
                            group_event.setTouchable(Touchable.disabled);
                        } else {
                            activity_select.clearActions();
                            activity_select.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.92f, 0.92f, 0.1f, Interpolation.slowFast), Actions.moveToAligned(pos1.x, pos1.y, Align.center, 0.1f, Interpolation.slowFast)), Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    activity_unselect.setVisible(true);
                                    group_eventSelect.setVisible(false);
                                    activity_select.setScale(1f);
                                    activity_select.setPosition(pos2.x, pos2.y, Align.center);
                                }
                            })));
                            group_event.setTouchable(Touchable.enabled);
                        }
                    } else {
                        activity_lock.setVisible(true);
                        activity_unselect.setVisible(false);
                        group_eventSelect.setVisible(false);
                        group_event.setTouchable(Touchable.enabled);
                    }
                }
                return false;
            }
        });

        // When unlocked, the click sets menuStatus to 2 and raises all flags. Otherwise it runs
        // the unlock tag sequence, guarded by eventTagShowing.
        group_event.addListener(new BiggerClickListener(group_event, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                if (LevelData.instance.nunlock >= 34) {
                    mainScreen.menuStatus = 2;
                    mainScreen.scrollPane.flickScrollListener.getGestureDetector().reset();
                    allChange();
                    updateSelect = true;
                } else {
                    if (eventTagShowing) {
                        return;
                    }
                    eventTagShowing = true;
                    group_eventTag.addAction(Actions.sequence(Actions.fadeIn(0.25f, Interpolation.slowFast), Actions.delay(1f), Actions.fadeOut(0.25f, Interpolation.slowFast), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            eventTagShowing = false;
                        }
                    })));
                }
            }
        });
    }

    /**
     * Sets up the map tab. It has no lock, wait flag or red dot, and its icon and select group are
     * looked up from ccsg, not from group_map.
     */
    private void initMainGroup() {
        group_map = ccsg.findActor("group_map");

        final Actor map_unselect = ccsg.findActor("map_unselect");
        final Group group_mapSelect = ccsg.findActor("group_mapSelect");
        final Actor map_select = group_mapSelect.findActor("map_select");
        Actor mapLabel = group_mapSelect.findActor("MAP");

        //扩宽屏幕
        if (GlobalViewPort.getShipeiExtendViewport().getXmore() > 0) {

            group_map.setWidth(avgWidth);
            // Centered in the middle third; children are centered within the tab's own avgWidth.
            group_map.setX(worldWidth / 2, Align.center);

            group_mapSelect.setWidth(avgWidth);
            group_mapSelect.setX(avgWidth / 2, Align.center);

            map_select.setX(avgWidth / 2, Align.center);

            mapLabel.setX(avgWidth / 2, Align.center);

            map_unselect.setX(avgWidth / 2, Align.center);
        }

        //条件初始化
        if (mainScreen.menuStatus == 1) {
            group_mapSelect.setVisible(true);
            map_unselect.setVisible(false);
            group_map.setTouchable(Touchable.disabled);
            select.setPosition(group_map.getX(Align.center), group_map.getY(Align.center), Align.center);
        } else {
            group_mapSelect.setVisible(false);
            map_unselect.setVisible(true);
            group_map.setTouchable(Touchable.enabled);
        }

        // Start and end centers for the 0.95 scale slide between the unselected and selected
        // icons.
        final Vector2 pos1 = new Vector2(map_unselect.getX(Align.center), map_unselect.getY(Align.center));
        final Vector2 pos2 = new Vector2(map_select.getX(Align.center), map_select.getY(Align.center));
        map_select.setOrigin(Align.center);
        group_map.addAction(new Action() {
            @Override
            public boolean act(float v) {
                // Same select and deselect animation as the other tabs, with a 0.95 start scale
                // and no lock check.
                if (mainChange) {
                    mainChange = false;
                    if (mainScreen.menuStatus == 1) {
                        map_select.clearActions();
                        map_select.setScale(0.95f);
                        map_select.setPosition(pos1.x, pos1.y, Align.center);
                        group_mapSelect.setVisible(true);
                        map_unselect.setVisible(false);
                        map_select.addAction(Actions.parallel(Actions.scaleTo(1, 1, 0.1f, Interpolation.slowFast), Actions.moveToAligned(pos2.x, pos2.y, Align.center, 0.1f, Interpolation.slowFast)));
                        group_map.setTouchable(Touchable.disabled);
                    } else {
                        map_select.clearActions();
                        map_select.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(0.95f, 0.95f, 0.1f, Interpolation.slowFast), Actions.moveToAligned(pos1.x, pos1.y, Align.center, 0.1f, Interpolation.slowFast)), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                group_mapSelect.setVisible(false);
                                map_unselect.setVisible(true);
                                map_select.setScale(1f);
                                map_select.setPosition(pos2.x, pos2.y, Align.center);
                            }
                        })));
                        group_map.setTouchable(Touchable.enabled);
                    }
                }
                return false;
            }
        });

        // The map is always clickable while unselected. Both flags set here are read on the next
        // frame, so their order does not matter.
        group_map.addListener(new BiggerClickListener(group_map, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
                mainScreen.menuStatus = 1;
                mainScreen.scrollPane.flickScrollListener.getGestureDetector().reset();
                updateSelect = true;
                allChange();
            }
        });
    }


    /**
     * Raises all three change flags, so every tab compares itself with the new menuStatus on the
     * next frame: the chosen tab animates in and the others animate out.
     */
    public void allChange() {
        dailyChange = true;
        mainChange = true;
        eventsChange = true;
    }

    /**
     * Guards against starting a new unlock tag sequence while one is still running. The sequence's
     * final run step clears it.
     */
    private boolean dailyTagShowing;
    private boolean eventTagShowing;

    /**
     * Only unloads the layout asset through the asset manager. The built actors stay in this
     * group.
     */
    @Override
    public void dispose() {
        if (lazyload && !unloaded) {
            MyAssets.getManager().unload(uipath);
        }
    }
}

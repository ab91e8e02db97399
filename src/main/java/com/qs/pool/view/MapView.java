/*
 * Builds the level-select map: a blurred menu background, a vertically scrolling column of level
 * and country markers laid out in rows of five, an overlay view with locate and country-list
 * controls, and a country list that slides in from the left. The constructor lays all of this out
 * and attaches per-frame actions that read the scroll position to toggle the locate arrows, glide
 * to a selected country, and publish the current flag and background index to the shared PoolGame
 * object. updateUI compares LevelData's pending and recorded unlock values to decide between a
 * country unlock, a level unlock, or neither; when network content is needed for a country it
 * waits first. addPanel then picks which follow-up panel (unlock menu, hint, rating,
 * congratulations or play panel) to open. State is shared through the PoolGame and LevelData
 * singletons, and act watches PoolGame.unlockLevels to start the country unlock sequence, which
 * ends in unlockLevelAnim.
 */
package com.qs.pool.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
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
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.MyScrollPane;
import com.qs.blur.BlurGroup3;
import com.qs.listener.BiggerClickListener;
import com.qs.listener.ShadowClickListenerGroup;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.data.NetData;
import com.qs.pool.data.SoundData;
import com.qs.pool.panel.CongraPanel;
import com.qs.pool.panel.FirstEnterHintPanel;
import com.qs.pool.panel.FirstFinishHintPanel;
import com.qs.pool.panel.NetworkPanel;
import com.qs.pool.panel.PlayPanelBase;
import com.qs.pool.panel.RatePanel;
import com.qs.pool.panel.RatePanelN;
import com.qs.pool.panel.RatePanelY;
import com.qs.pool.panel.ThirdFinishHintPanel;
import com.qs.pool.panel.UnlockMenuPanel;
import com.qs.pool.screen.MainScreenBase;
import com.qs.pool.screen.MapData;
import com.qs.pool.sound.SoundPlayer;
import com.qs.utils.global.GlobalViewPort;

/**
 * Root of the map screen; draw clips everything to this group's bounds.
 */
public class MapView extends Group implements Disposable {
    /**
     * Copied from PoolGame.levelstatus in the constructor, after that value has been reset to 0
     * when showplay is set.
     */
    public float levelprogress = 0;//当前关卡进度

    /**
     * countryPanelOpen returns at once when asked for the state this already holds, so repeated
     * taps during the same state do not restart the slide.
     */
    public boolean countryOpen = false;

    /**
     * When true, the play panel is reopened once the hint or rating chain ends; updateUI clears it
     * while waiting for network content and restores it afterwards.
     */
    public boolean showplay;
    /**
     * Each of the three hint flags is cleared as soon as its panel is added, so each hint appears
     * at most once per MapView.
     */
    private boolean showFirstEnterHint;
    private boolean showFirstFinishHint;
    private boolean showThirdFinishHint;
    /**
     * Height kept free at the bottom of the world: the map scroll pane is shortened by it, and the
     * country panel slides along the line y = offsetHeight.
     */
    private float offsetHeight;
    private MainScreenBase mainScreen;
    private Stage stage;

    private ScrollPane countryScroll;

    //集合属性
    private float offsetY;
    /**
     * Template positions for the five columns of a row, indexed by slot % 5; each slot adds its
     * row offset to y and xmore to x.
     */
    private Vector2[] levelGroupPoss;
    private Vector2[] rodePoss;
    private Vector2[] rodeGrayPoss;
    /**
     * One entry per country; its length is used as the country count throughout, and entry i's all
     * field is that country's level count.
     */
    private MapData[] mapData;
    /**
     * Capped at mapData.length; when it equals the length, every country is unlocked and the
     * constructor sizes the map by the last level instead of a country marker.
     */
    private int unlockCountryCount;//已解锁国家数量 从1开始 和country group 的index对应
    private float worldWidth;
    private float worldHeight;
    private float modeScale;

    private Group countryPanel;//国家列表缩放
    private Group countryGroup;//国家列表组
    private Image countryBackCut;
    private Group countryTitle;

    private Group inGroup;
    private Group scrollGroup;

    /**
     * Extra horizontal room reported by the viewport, added to every template x and subtracted
     * when the button page offset is stored in initCountry.
     */
    private float xmore;
    private float ymore;

    private boolean unlockNew;

    /**
     * Scroll offset that centres the newest unlocked level (index nunlock - 1) vertically; it is
     * the target of the locate button and the centre of the arrow thresholds.
     */
    private float nunlockPosY;

    private MyScrollPane scrollPane;

    private MapUpViewBase mapUpView;

    /**
     * Reads the layout templates and unlock progress, builds the level column, scroll pane and
     * overlay, then registers the per-frame actions; stage must already exist on mainScreen.
     */
    public MapView(boolean showplay, boolean showFirstEnterHint, boolean showFirstFinishHint, boolean showThirdFinishHint, float offsetHeight, MainScreenBase mainScreen) {
        this.showplay = showplay;
        this.showFirstEnterHint = showFirstEnterHint;
        this.showFirstFinishHint = showFirstFinishHint;
        this.showThirdFinishHint = showThirdFinishHint;
        this.offsetHeight = offsetHeight;
        this.mainScreen = mainScreen;
        stage = this.mainScreen.stage;
        if (showplay) {
            PoolGame.getGame().levelstatus = 0;
        }
        levelprogress = PoolGame.getGame().levelstatus;
        if (PoolGame.getGame() != null) {
            offsetY = PoolGame.getGame().assets.offsetY;
            levelGroupPoss = PoolGame.getGame().assets.levelGroupPoss;
            rodePoss = PoolGame.getGame().assets.rodePoss;
            rodeGrayPoss = PoolGame.getGame().assets.rodeGrayPoss;
            mapData = PoolGame.getGame().assets.mapDataB;
            // Example: unlockpage 2 with 10 countries gives 3, the index of the first locked
            // country marker; this also becomes the default selected country.
            unlockCountryCount = Math.min(LevelData.instance.unlockpage + 1, mapData.length);
            PoolGame.getGame().selectCountry = unlockCountryCount;//默认选中账号进度地图的国家
        }
        worldWidth = GlobalViewPort.getShipeiExtendViewport().getWorldWidth();
        worldHeight = GlobalViewPort.getShipeiExtendViewport().getWorldHeight();
        modeScale = GlobalViewPort.getShipeiExtendViewport().getModScale();
        xmore = GlobalViewPort.getShipeiExtendViewport().getXmore();
        ymore = GlobalViewPort.getShipeiExtendViewport().getYmore();

        // The anonymous subclass copies PoolGame.blur into the group each frame before acting, so
        // the blur strength follows the global setting.
        BlurGroup3 blurGroup = new BlurGroup3((int) worldWidth, (int) worldHeight) {
            @Override
            public void act(float delta) {
                blur = PoolGame.getGame().blur;
                super.act(delta);
            }
        };
        blurGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        addActor(blurGroup);
        // The background is scaled by the viewport mode scale around its centre and centred inside
        // the blur group.
        Actor back = new MenuBGView();
        back.setOrigin(Align.center);
        back.setScale(modeScale);
        back.setPosition(blurGroup.getWidth() / 2, blurGroup.getHeight() / 2, Align.center);
        blurGroup.addActor(back);
        // inGroup holds the map scroll pane and carries the frame actions; its touch listener
        // closes the country list.
        inGroup = new Group();
        inGroup.setSize(worldWidth, worldHeight);
        inGroup.setPosition(worldWidth / 2, worldHeight / 2, Align.center);
        inGroup.setName("ingroup");
        addActor(inGroup);
        scrollGroup = new Group();
        float offsetRow = 0;
        int country = 0;
        int currentLevel;
        // Slot i advances every pass, but level only advances after an ordinary level view; a
        // country boundary uses a slot without consuming a level. Example with lvcount[0] = 20:
        // slot 0 is countryView0, slots 1..20 hold levels 0..19, slot 21 is countryView1 and slot
        // 22 holds level 20. The loop ends once level reaches displayLvCount.
        for (int i = 0, level = 0; level < LevelData.instance.displayLvCount; i++, level = currentLevel) {
            // Adds offsetY once at every fifth slot from slot 5 on, so slots 0-4 sit in row 0,
            // slots 5-9 in row 1, and so on, matching (i / 5) * offsetY.
            if (i / 5 >= 1) {
                if (i % 5 == 0) {//行数增加
                    offsetRow += this.offsetY;
                }
            }
            int offset = i % 5;
            Vector2 rodePos = rodePoss[offset];
            Vector2 rodeGrayPos = rodeGrayPoss[offset];
            Vector2 levelGroupPos = levelGroupPoss[offset];
            Vector2 levelGroupPosReal = new Vector2(levelGroupPos.x + xmore, levelGroupPos.y + offsetRow);
            Vector2 rodeRealPos = new Vector2(rodePos.x + xmore, rodePos.y + offsetRow);
            Vector2 rodeGrayRealPos = new Vector2(rodeGrayPos.x + xmore, rodeGrayPos.y + offsetRow);
            LevelView levelGroup;
            // Slot 0 always starts country 0; afterwards a slot becomes a country marker when
            // level equals lvcount[country], which is read as the cumulative end of the current
            // country.
            if (level == LevelData.instance.lvcount[country] || i == 0) {
                if (i != 0) {
                    country++;
                }
                levelGroup = new LevelView(level, offset, levelGroupPosReal, rodeRealPos, rodeGrayRealPos, scrollGroup, country, 1);
                levelGroup.setName("countryView" + country);
                // currentLevel stays at level for a country marker, so the next slot draws the
                // same level number as an ordinary level view.
                currentLevel = level;
            } else {
                levelGroup = new LevelView(level, offset, levelGroupPosReal, rodeRealPos, rodeGrayRealPos, scrollGroup, country, 0);
                levelGroup.setName("levelView" + level);
                currentLevel = level + 1;
            }
            // Effectively-final copy for the listener; for a country marker it is the first level
            // of the new country, so tapping the marker opens that level.
            int levelIndex = level;
            // The click stores the chosen level id and file, adds the play panel on top of the
            // stage root, resets levelstatus and plays the select sound.
            ShadowClickListenerGroup shadowClickListenerGroup = new ShadowClickListenerGroup() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    PoolGame.getGame().gameid = levelIndex;
                    PoolGame.getGame().levelFile = Gdx.files.internal(PoolGame.getGame().levelDir + LevelData.instance.levelpath.get(levelIndex));
                    stage.getRoot().addActor(PlayPanelBase.initPlayPanel());
                    PoolGame.getGame().levelstatus = 0;
                    SoundPlayer.instance.playsound(SoundData.LevelSelect_Click);
                }
            };
            // The back and skull actors of all three states (unlocked, not unlocked, gold ball)
            // share one listener and are made touchable, so whichever state is visible opens the
            // level.
            Group check_group = levelGroup.findActor("group_unlock");
            Group nunlock_group = levelGroup.findActor("group_nunlock");
            Group goldBall_group = levelGroup.findActor("group_goldBall");
            check_group.findActor("back_unlock").setTouchable(Touchable.enabled);
            goldBall_group.findActor("goldBall").setTouchable(Touchable.enabled);
            nunlock_group.findActor("back_nunlock").setTouchable(Touchable.enabled);
            check_group.findActor("back_unlock").addListener(shadowClickListenerGroup);
            goldBall_group.findActor("goldBall").addListener(shadowClickListenerGroup);
            nunlock_group.findActor("back_nunlock").addListener(shadowClickListenerGroup);
            nunlock_group.findActor("skull_nunlock").setTouchable(Touchable.enabled);
            check_group.findActor("skull_unlock").setTouchable(Touchable.enabled);
            goldBall_group.findActor("skull_gold").setTouchable(Touchable.enabled);
            nunlock_group.findActor("skull_nunlock").addListener(shadowClickListenerGroup);
            check_group.findActor("skull_unlock").addListener(shadowClickListenerGroup);
            goldBall_group.findActor("skull_gold").addListener(shadowClickListenerGroup);
            scrollGroup.addActor(levelGroup);
            // toBack moves the path images to the start of their parent's children so they draw
            // beneath the markers.
            levelGroup.rode.toBack();
            levelGroup.rode_gray.toBack();
        }
        // Content height is 100 plus the centre y of the first locked country marker, so the map
        // ends just past it; with all countries unlocked the last level is used. Example:
        // countryView3 centred at y = 4200 gives 4300.
        float maxHeight = 100;//扩大范围后的大小
        if (unlockCountryCount < mapData.length) {
            maxHeight += scrollGroup.findActor("countryView" + unlockCountryCount).getY(Align.center);
        } else {
            maxHeight += scrollGroup.findActor("levelView" + (LevelData.instance.levelCount - 1)).getY(Align.center);
        }

        // ScrollPane measures scrollY from the top, so height - y - worldHeight / 2 centres y.
        // Example: height 4300, level centre 1200, worldHeight 1280 gives 2460. The index is
        // capped at levelCount - 1 and a negative result is raised to 0.
        nunlockPosY = maxHeight - scrollGroup.findActor("levelView" + (Math.min(LevelData.instance.nunlock, LevelData.instance.levelCount) - 1)).getY(Align.center) - worldHeight / 2;
        if (nunlockPosY < 0) {
            nunlockPosY = 0;
        }
        float startScrollY;
        // A pending unlock (nunlock differs from unlock) or gameid 0 opens the map at the newest
        // unlocked level; otherwise it centres the level last played, also clamped at 0.
        if (LevelData.instance.nunlock != LevelData.instance.unlock || PoolGame.getGame().gameid == 0) {
            startScrollY = nunlockPosY;//地图打开时的位置
        } else {
            startScrollY = maxHeight - scrollGroup.findActor("levelView" + PoolGame.getGame().gameid).getY(Align.center) - worldHeight / 2;
            if (startScrollY < 0) {
                startScrollY = 0;
            }
        }
        scrollGroup.setSize(worldWidth, maxHeight);
        scrollGroup.setOrigin(Align.center);
        // Vertical overscroll is allowed only while the pane sits at or above the top (scrollY <=
        // 0), so the map can bounce at its top edge but not its bottom.
        scrollPane = new MyScrollPane(scrollGroup) {
            @Override
            public void act(float delta) {
                if (getScrollY() <= 0) {
                    setOverscroll(false, true);
                } else {
                    setOverscroll(false, false);
                }
                super.act(delta);
            }
        };
        scrollPane.setName("scrollPane");
        scrollPane.setSize(worldWidth, worldHeight - offsetHeight);
        scrollPane.setX(worldWidth / 2, Align.center);
        // Top-aligned and shortened by offsetHeight, leaving the reserved strip uncovered at the
        // bottom.
        scrollPane.setY(worldHeight, Align.top);
        scrollPane.setOrigin(Align.center);
        scrollPane.setTouchable(Touchable.enabled);
        scrollPane.setOverscroll(false, false);
        // layout runs first because ScrollPane clamps setScrollY to the maximum computed by
        // layout; updateVisualScroll then jumps the visible position without the smoothing
        // animation.
        scrollPane.layout();
        scrollPane.setScrollY(startScrollY);//设置地图滚动位置
        scrollPane.updateVisualScroll();

        inGroup.addActor(scrollPane);

        // Added after inGroup, so the overlay draws above the map and is hit first by touches.
        mapUpView = MapUpViewBase.initMapUpViewBase(offsetHeight);
        addActor(mapUpView);

        /**关闭国家列表事件添加在最底层*/
        inGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first finger closes the list; later pointers are ignored.
                if (pointer > 0) return false;
                countryPanelOpen(false);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        /**定位*/
        Group group_location = mapUpView.findActor("group_location");
        Actor location_top = group_location.findActor("location_top");
        Actor location_bottom = group_location.findActor("location_bottom");
        group_location.setTouchable(Touchable.childrenOnly);
        // Runs every frame and never finishes (always returns false), switching the locate arrows
        // by scroll position.
        inGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // When the content is shorter than the screen there is nowhere to scroll, so the
                // locate group stays hidden.
                if (scrollGroup.getHeight() < worldHeight) {
                    group_location.setVisible(false);
                    return false;
                }
                // The arrows appear once the view is more than half a screen plus 120 away from
                // nunlockPosY. Example: nunlockPosY 2460, worldHeight 1280 gives lowLimit 1700 and
                // topLimit 3220. A negative lower limit becomes -100.
                float lowLimit = nunlockPosY - worldHeight / 2-120;
                if (lowLimit < 0) {
                    lowLimit = -100;
                }
                float topLimit = nunlockPosY + worldHeight / 2+120;
                if (scrollPane.getScrollY() > topLimit) {
                    // The visibility checks make the switch happen once per crossing rather than
                    // restarting the fade every frame.
                    if (!location_top.isVisible()) {
                        group_location.clearActions();
                        location_top.setVisible(true);
                        location_bottom.setVisible(false);
                        group_location.addAction(Actions.fadeIn(0.1f));
                        group_location.setTouchable(Touchable.enabled);
                    }
                } else if (scrollPane.getScrollY() < lowLimit) {
                    if (!location_bottom.isVisible()) {
                        group_location.clearActions();
                        location_bottom.setVisible(true);
                        location_top.setVisible(false);
                        group_location.addAction(Actions.fadeIn(0.1f));
                        group_location.setTouchable(Touchable.enabled);
                    }
                } else {
                    // Leaving both zones fades the group out and hides both arrows at the end of
                    // the fade, while touch is disabled at once so the fading arrow cannot be
                    // tapped.
                    if (location_bottom.isVisible() || location_top.isVisible()) {
                        group_location.clearActions();
                        group_location.addAction(Actions.sequence(Actions.fadeOut(0.1f),Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                location_bottom.setVisible(false);
                                location_top.setVisible(false);
                            }
                        })));
                        group_location.setTouchable(Touchable.disabled);
                    }

                }

                return false;
            }
        });
        // Tapping an arrow glides the map back to nunlockPosY.
        group_location.addListener(new BiggerClickListener(group_location, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                inGroup.addAction(new Action() {
                    // These fields are captured when the tap happens. speed starts at 200 per
                    // frame and time is the trip length at that speed.
                    float scroolY = scrollPane.getScrollY();
                    float dir = Math.abs(scroolY - nunlockPosY);
                    float speed = 200f;
                    float time = dir / speed;

                    @Override
                    public boolean act(float delta) {
                        // Exact float equality works because the clamps below assign the target
                        // value itself.
                        if (scroolY == nunlockPosY) {
                            return true;
                        } else {
                            // For trips longer than 100 units (time > 0.5), speed becomes dir *
                            // delta / 0.5 each frame, so the whole trip takes about half a second.
                            // Example: dir 1000 at delta 1/60 gives about 33 units per frame over
                            // 30 frames. Shorter trips keep 200 and finish in one frame through
                            // the clamp.
                            if (time > 0.5f) {
                                speed = dir / (0.5f / delta);
                            }
                            if (scroolY > nunlockPosY) {
                                scroolY -= speed;
                                if (scroolY < nunlockPosY) {
                                    scroolY = nunlockPosY;
                                }
                            } else {
                                scroolY += speed;
                                if (scroolY > nunlockPosY) {
                                    scroolY = nunlockPosY;
                                }
                            }
                            scrollPane.setScrollY(scroolY);
                            scrollPane.updateVisualScroll();
                            return false;
                        }
                    }
                });
            }
        });
        // initCountry pulls actors out of mapUpView, so it has to run after mapUpView is created.
        initCountry();

        /**界面打开时跳转到选中的地图位置*/
        inGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (PoolGame.getGame() != null && PoolGame.getGame().doLocation) {
                    PoolGame.getGame().doLocation = false;
                    int country = PoolGame.getGame().selectCountry;
                    // selectCountry must name an existing countryView marker; the target scroll
                    // centres it and, unlike nunlockPosY, is not clamped at 0.
                    float posy = scrollGroup.findActor("countryView" + country).getY(Align.center);
                    float countryScrollY = scrollGroup.getHeight() - posy - worldHeight / 2;
                    inGroup.addAction(new Action() {
                        float scroolY = scrollPane.getScrollY();
                        float dir = Math.abs(scroolY - countryScrollY);
                        float speed = 200f;
                        float time = dir / speed;

                        @Override
                        public boolean act(float delta) {
                            if (scroolY == countryScrollY) {
                                return true;
                            } else {
                                // Same pacing as the locate glide: about half a second for trips
                                // over 100 units, one clamped step otherwise.
                                if (time > 0.5f) {
                                    speed = dir / (0.5f / delta);
                                }
                                if (scroolY > countryScrollY) {
                                    scroolY -= speed;
                                    if (scroolY < countryScrollY) {
                                        scroolY = countryScrollY;
                                    }
                                } else {
                                    scroolY += speed;
                                    if (scroolY > countryScrollY) {
                                        scroolY = countryScrollY;
                                    }
                                }
                                scrollPane.setScrollY(scroolY);
                                scrollPane.updateVisualScroll();
                                return false;
                            }
                        }
                    });
                }
                return false;
            }
        });

        /**监听地图滑动获取对应的b背景图和国旗*/
        scrollGroup.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                if (PoolGame.getGame() == null) return true;
                float height = scrollGroup.getHeight();
                int flagIndex=-1;
                int bgIndex=-1;
                // For each marker from country 1, startScrollY is the scroll that centres it. The
                // first marker the view has passed by more than 40 sets flagIndex to the previous
                // country; otherwise the latest marker not yet passed is kept. Example: markers at
                // 3000 and 1500 with scrollY 2000 give 1. If no marker is passed, the result is
                // the last country; with a single country it stays -1.
                for (int i = 1; i < mapData.length; i++) {
                    Actor levelView = scrollGroup.findActor("countryView" + i);
                    float posy = levelView.getY(Align.center);
                    float startScrollY = height - posy - worldHeight / 2;
                    if (scrollPane.getScrollY() > startScrollY+40) {
                        flagIndex = i-1;
                        break;
                    }
                    if(scrollPane.getScrollY() <= startScrollY){
                        flagIndex = i;
                    }
                }
                if(PoolGame.getGame().flagIndex!=flagIndex){
                    PoolGame.getGame().flagIndex = flagIndex;
                    PoolGame.getGame().changeFlag = true;
                }
                // The background index follows the flag, except for the first locked country and
                // any country whose background is still listed in NetData.BGPath; both give -1.
                if(flagIndex != Math.min(LevelData.instance.unlockpage+1,mapData.length)){
                    if(!NetData.BGPath.containsKey(flagIndex)){
                        bgIndex = flagIndex;
                    }
                }

                if(PoolGame.getGame().bgIndex!=bgIndex){
                    PoolGame.getGame().bgIndex =bgIndex;
                    PoolGame.getGame().changeBG = true;
                }
                return false;
            }
        });
    }

    /**
     * Chooses one follow-up panel from unlock progress: the unlock menu takes priority (2 when
     * both daily tasks and the activity qualify, 0 for daily only, 1 for activity only), then
     * hints, rating, congratulations and the play panel.
     */
    public void addPanel() {
        if (LevelData.instance.unlock >= 12 && LevelDailyData.instance.showDailyPointer &&
                LevelData.instance.nunlock >= 34
                && LevelSelectHitData.instance.showActivePoint) {//和活动同时
            stage.addActor(new UnlockMenuPanel(2));
        } else if (LevelData.instance.unlock >= 12 && LevelDailyData.instance.showDailyPointer) {//每日任务
            stage.addActor(new UnlockMenuPanel(0));
        } else if (LevelData.instance.nunlock >= 34 && LevelSelectHitData.instance.showActivePoint) {//活动
            stage.addActor(new UnlockMenuPanel(1));
        } else {
            // The first-entry flag is consumed here even when showFirstEnterHint is false, so that
            // hint can only appear on the first call.
            if (PoolGame.getGame().firstEnterGame) {
                PoolGame.getGame().firstEnterGame = false;
                if (showFirstEnterHint) {
                    stage.addActor(new FirstEnterHintPanel());
                }
            }
            // The rating panel is offered only right after a new unlock, while rateShowed is 0,
            // and when the last played level id is 14, 40 or 100.
            if (unlockNew && LevelData.instance.rateShowed == 0 && (PoolGame.getGame().gameid == 14 || PoolGame.getGame().gameid == 40 || PoolGame.getGame().gameid == 100)) {
                ratePanel();
            } else {
                if (unlockNew) {
                    // unlock beyond levelpath.size means every level is finished: the
                    // congratulations panel is shown with at most one finish hint to run after it,
                    // and this path returns without reopening the play panel.
                    if (LevelData.instance.unlock > LevelData.instance.levelpath.size) {//通关、评分
                        Runnable runnable = null;
                        if (showFirstFinishHint) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    stage.addActor(new FirstFinishHintPanel(null));
                                    showFirstFinishHint = false;
                                }
                            };
                        } else if (showThirdFinishHint) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    stage.addActor(new ThirdFinishHintPanel(null));
                                    showThirdFinishHint = false;
                                }
                            };
                        }
                        stage.addActor(new CongraPanel(runnable));
                        return;
                    }
                }
                // Passed to a hint panel so the play panel reopens after the hint closes; without
                // a hint it is added directly.
                Runnable closeAction = new Runnable() {
                    @Override
                    public void run() {
                        if (showplay) {
                            stage.addActor(PlayPanelBase.initPlayPanel(false));
                        }
                    }
                };
                if (showFirstFinishHint) {
                    stage.addActor(new FirstFinishHintPanel(closeAction));
                    showFirstFinishHint = false;
                } else if (showThirdFinishHint) {
                    stage.addActor(new ThirdFinishHintPanel(closeAction));
                    showThirdFinishHint = false;
                } else {
                    if (showplay) {
                        stage.addActor(PlayPanelBase.initPlayPanel(false));
                    }
                }
            }
        }
    }

    /**
     * Shows the rating prompt and wires its two buttons; every exit ends in the same
     * hint-then-play-panel chain, and the positive path may first show congratulations when all
     * levels are finished.
     */
    private void ratePanel() {
        RatePanel ratePanel = new RatePanel(false) {
            @Override
            public void addListener() {
                super.addListener();
                // The negative button hides this panel and opens RatePanelN, whose close runs the
                // hint chain.
                Actor btn_not = ccsg.findActor("btn_not");
                btn_not.setTouchable(Touchable.enabled);
                btn_not.addListener(new BiggerClickListener(btn_not, 0.9f) {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        SoundPlayer.instance.playsound(SoundData.Setting_Click);
                        hide1();
                        stage.addActor(new RatePanelN(false) {
                            @Override
                            protected void onclose() {
                                Runnable closeAction = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (showplay) {
                                            stage.addActor(PlayPanelBase.initPlayPanel(false));
                                        }
                                    }
                                };
                                if (showFirstFinishHint) {
                                    stage.addActor(new FirstFinishHintPanel(closeAction));
                                    showFirstFinishHint = false;
                                } else if (showThirdFinishHint) {
                                    stage.addActor(new ThirdFinishHintPanel(closeAction));
                                    showThirdFinishHint = false;
                                } else {
                                    if (showplay) {
                                        stage.addActor(PlayPanelBase.initPlayPanel(false));
                                    }
                                }
                            }
                        });
                    }
                });
                Actor btn_love = ccsg.findActor("btn_love");
                btn_love.setTouchable(Touchable.enabled);
                btn_love.addListener(new BiggerClickListener(btn_love, 0.9f) {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        SoundPlayer.instance.playsound(SoundData.Setting_Click);
                        hide1();
                        // On level id 14 with SDK level 21 or higher, the positive button calls
                        // rateNew and goes straight to the hint chain instead of opening
                        // RatePanelY.
                        if (PoolGame.getGame().gameid == 14 && PoolGame.getGame().platformAll.doodle.getSdkInt() >= 21) {
                            PoolGame.getGame().platformAll.doodle.rateNew();
                            Runnable closeAction = new Runnable() {
                                @Override
                                public void run() {
                                    if (showplay) {
                                        stage.addActor(PlayPanelBase.initPlayPanel(false));
                                    }
                                }
                            };
                            if (showFirstFinishHint) {
                                stage.addActor(new FirstFinishHintPanel(closeAction));
                                showFirstFinishHint = false;
                            } else if (showThirdFinishHint) {
                                stage.addActor(new ThirdFinishHintPanel(closeAction));
                                showThirdFinishHint = false;
                            } else {
                                if (showplay) {
                                    stage.addActor(PlayPanelBase.initPlayPanel(false));
                                }
                            }
                            return;
                        }
                        stage.addActor(new RatePanelY(false) {
                            @Override
                            protected void onclose() {
                                // As in addPanel, finishing every level turns the close into the
                                // congratulations panel with an optional finish hint.
                                if (LevelData.instance.unlock > LevelData.instance.levelpath.size) {
                                    Runnable runnable = null;
                                    if (showFirstFinishHint) {
                                        runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                stage.addActor(new FirstFinishHintPanel(null));
                                                showFirstFinishHint = false;
                                            }
                                        };
                                    } else if (showThirdFinishHint) {
                                        runnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                stage.addActor(new ThirdFinishHintPanel(null));
                                                showThirdFinishHint = false;
                                            }
                                        };
                                    }
                                    stage.addActor(new CongraPanel(runnable));
                                    return;
                                }
                                Runnable closeAction = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (showplay) {
                                            stage.addActor(PlayPanelBase.initPlayPanel(false));
                                        }
                                    }
                                };
                                if (showFirstFinishHint) {
                                    stage.addActor(new FirstFinishHintPanel(closeAction));
                                    showFirstFinishHint = false;
                                } else if (showThirdFinishHint) {
                                    stage.addActor(new ThirdFinishHintPanel(closeAction));
                                    showThirdFinishHint = false;
                                } else {
                                    if (showplay) {
                                        stage.addActor(PlayPanelBase.initPlayPanel(false));
                                    }
                                }
                            }
                        });
                    }
                });
            }

            // Closing the prompt itself also runs the hint chain after the base close.
            @Override
            protected void onclose() {
                super.onclose();
                Runnable closeAction = new Runnable() {
                    @Override
                    public void run() {
                        if (showplay) {
                            stage.addActor(PlayPanelBase.initPlayPanel(false));
                        }
                    }
                };
                if (showFirstFinishHint) {
                    stage.addActor(new FirstFinishHintPanel(closeAction));
                    showFirstFinishHint = false;
                } else if (showThirdFinishHint) {
                    stage.addActor(new ThirdFinishHintPanel(closeAction));
                    showThirdFinishHint = false;
                } else {
                    if (showplay) {
                        stage.addActor(PlayPanelBase.initPlayPanel(false));
                    }
                }
            }
        };
        stage.addActor(ratePanel);
    }

    /**
     * Consumes PoolGame.unlockLevels once per set, starting a single country unlock sequence.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (PoolGame.getGame().unlockLevels) {
            PoolGame.getGame().unlockLevels = false;
            addUnlockCountryAnim();
        }
    }

    /**
     * 添加解锁国家动画
     */
    public void addUnlockCountryAnim() {
        // Taken before unlockpage is advanced, so it names the country being unlocked now, capped
        // at the last index.
        int unlockcountry = Math.min(LevelData.instance.unlockpage + 1, mapData.length - 1);
        LevelData.instance.unlockpage = LevelData.instance.nextunlockpage;
        Group pan = scrollGroup.findActor("countryView" + unlockcountry);
        float posy = pan.getY(Align.center);
        float startIndex = scrollGroup.getHeight();
        //延展地图
        float maxHeight = 100;
        if (LevelData.instance.unlockpage + 1 < mapData.length) {
            maxHeight += scrollGroup.findActor("countryView" + (LevelData.instance.unlockpage + 1)).getY(Align.center);
        } else {
            maxHeight += scrollGroup.findActor("levelView" + (LevelData.instance.levelCount - 1)).getY(Align.center);
        }
        // The scroll pane is invalidated and laid out again so the new maximum scroll applies
        // before setScrollY.
        scrollGroup.setHeight(maxHeight);
        scrollPane.invalidate();
        scrollPane.layout();
        // Growing the content moves everything relative to the top, so maxHeight - startIndex
        // shows the old top edge at the top of the screen. Example: 4300 growing to 6300 gives
        // 2000.
        scrollPane.setScrollY(maxHeight - startIndex);
        scrollPane.updateVisualScroll();
        // nunlockPosY is recomputed for the new height so the locate arrows and button use the
        // extended map; here it is not clamped at 0.
        nunlockPosY = scrollGroup.getHeight() - scrollGroup.findActor("levelView" + (LevelData.instance.nunlock - 1)).getY(Align.center) - worldHeight / 2;
        float endScroolY = maxHeight - posy - worldHeight / 2;
        addAction(Actions.sequence(new Action() {
            float scroolY = scrollPane.getScrollY();
            float speed = 15f;

            @Override
            public boolean act(float delta) {
                if (scroolY == endScroolY) {
                    return true;
                } else {
                    if (scroolY > endScroolY) {
                        scroolY -= speed;
                        if (scroolY < endScroolY) {
                            scroolY = endScroolY;
                        }
                    } else {
                        scroolY += speed;
                        if (scroolY > endScroolY) {
                            scroolY = endScroolY;
                        }
                    }
                    scrollPane.setScrollY(scroolY);
                    scrollPane.updateVisualScroll();
                    return false;
                }
            }
        }, Actions.delay(0.1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                for (int i = unlockcountry; i <= LevelData.instance.unlockpage; i++) {
                    // lvcount holds cumulative end indices and all is the country's level count.
                    // Example: lvcount[i] = 40 and all = 20 reveal levels 20 to 39, plus the next
                    // country marker capped at the last index.
                    int startlv = LevelData.instance.lvcount[i] - mapData[i].all;
                    int endlv = LevelData.instance.lvcount[i] - 1;
                    for (int j = startlv; j <= endlv; j++) {
                        ((LevelView) scrollGroup.findActor("levelView" + j)).setDisplay(true);
                    }
                    ((LevelView) scrollGroup.findActor("countryView" + Math.min(i + 1, mapData.length - 1))).setDisplay(true);
                }
            }
        }), Actions.delay(0.6f), Actions.run(new Runnable() {
            @Override
            public void run() {
                unlockLevelAnim();
            }
        })));
    }

    /**
     * Slides the country list in or out over 0.3 s with all stage touches disabled until the slide
     * ends; the locate group is hidden while the list is open.
     */
    public void countryPanelOpen(boolean open) {
        if (open == countryOpen) return;
        countryOpen = open;
        stage.getRoot().setTouchable(Touchable.disabled);
        mapUpView.findActor("group_location").setVisible(!countryOpen);
        if (open) {
            countryPanelOpened();
            // clearActions drops a slide still in progress, including its touch re-enable; the new
            // sequence re-enables touch at its own end.
            countryPanel.clearActions();
            // Opening puts the panel's left edge at x 0; closing moves its right edge to x 0,
            // leaving it just off the left side, and then hides it.
            countryPanel.addAction(Actions.sequence(Actions.visible(true), Actions.moveToAligned(0, offsetHeight, Align.bottomLeft, 0.3f, Interpolation.fastSlow),
                    Actions.run(() -> {
                        stage.getRoot().setTouchable(Touchable.enabled);
                    })));
        } else {
            countryPanel.clearActions();
            countryPanel.addAction(Actions.sequence(Actions.moveToAligned(0, offsetHeight, Align.bottomRight, 0.3f, Interpolation.slowFast),
                    Actions.visible(false), Actions.run(() -> {
                        stage.getRoot().setTouchable(Touchable.enabled);
                    })));
        }
    }

    /**
     * Preselects the country matching the current background index and scrolls the list to centre
     * its row, clamped at 0; nothing changes when bgIndex is -1.
     */
    private void countryPanelOpened() {
        if (PoolGame.getGame().bgIndex != -1) {
            PoolGame.getGame().selectCountry = PoolGame.getGame().bgIndex;
            CountryView countryView = (CountryView) countryGroup.findActor("countryGroup" + PoolGame.getGame().bgIndex);
            countryView.doSelect = true;

            float v = countryGroup.getHeight() - countryView.getY(Align.center) - countryScroll.getHeight() / 2;
            if (v < 0) {
                v = 0;
            }
            countryScroll.setScrollY(v);
            countryScroll.layout();
            countryScroll.updateVisualScroll();
        }
    }

    /**
     * Flushing before clipBegin keeps earlier batched sprites outside the clip; the second flush
     * draws the children before the clip is removed. When clipBegin returns false, nothing in this
     * group is drawn.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.flush();
        if (clipBegin()) {
            super.draw(batch, parentAlpha);
            batch.flush();
            clipEnd();
        }
    }

    /**
     * Builds, or rebuilds, the country list panel inside mapUpView. A repeat call first removes
     * the old panel and clears the button page's listeners and actions, so its follow action and
     * click handler are not stacked.
     */
    public void initCountry() {
        if (countryScroll != null) {
            countryScroll.remove();
            countryPanel.remove();
            countryPanel = null;
            mapUpView.findActor("group_buttonPage").clearListeners();
            mapUpView.findActor("page_back").clearListeners();
            mapUpView.findActor("page_back").clearActions();
            countryScroll = null;
        }
        Group countryMain = new Group();
        float scrollHeight = mapData.length * 100;//国家列表高度
        //缩放等比  996为国家背景的高度
        float scale = (worldHeight - offsetHeight) / 996f;
        // back_cut and the title are cached in fields because they are moved out of mapUpView on
        // the first build and cannot be found there on a rebuild.
        Image back_cut = countryBackCut != null ? countryBackCut : mapUpView.findActor("back_cut");
        countryBackCut = back_cut;
        back_cut.remove();
        TextureRegionDrawable drawable = (TextureRegionDrawable) back_cut.getDrawable();
        // The region's texture becomes a nine-patch with 20-unit borders so it can be stretched to
        // 384 by 996 without distorting its edges.
        NinePatch ninePatch = new NinePatch(drawable.getRegion().getTexture(),20,20,20,20);
        Image back = new Image(ninePatch);
        back.setSize(384,996);
        countryMain.setSize(back.getWidth(), back.getHeight());
        countryMain.addActor(back);
        Group buttonPage = mapUpView.findActor("group_buttonPage");
        float posx = buttonPage.getX(Align.center) - xmore;
        // Each frame, keeps the page button at its stored offset from the country panel's right
        // edge, so it slides along with the panel.
        Action moveFrom = new Action() {
            @Override
            public boolean act(float delta) {
                buttonPage.setX(posx + countryPanel.getX(Align.right), Align.center);
                return false;
            }
        };
        buttonPage.addAction(moveFrom);
        Group title = countryTitle != null ? countryTitle : mapUpView.findActor("group_title");
        countryTitle = title;
        title.setOrigin(Align.center);
        title.setPosition(189f, 968, Align.center);
        countryGroup = new Group();
        countryGroup.setSize(374, scrollHeight);
        countryGroup.setOrigin(Align.center);
        for (int i = 0; i < mapData.length; i++) {
            CountryView countryView = new CountryView(i);
            countryView.setOrigin(Align.center);
            countryView.setName("countryGroup" + i);
            // Rows are 100 units tall and row i is centred at (i + 1) * 100 - 50, so country 0
            // sits at the bottom of the list.
            countryView.setPosition(0, (i + 1) * 100 - 50, Align.left);
            countryGroup.addActor(countryView);
        }

        countryScroll = new ScrollPane(countryGroup);
        countryScroll.setSize(374, 934);
        countryScroll.setOrigin(Align.center);
        countryScroll.setTouchable(Touchable.enabled);
        countryScroll.setOverscroll(false, false);
        countryScroll.layout();
        countryScroll.setPosition(countryMain.getWidth() / 2 + 1, 6, Align.bottom);
        // Centres the unlockpage row in the 934-unit viewport (467 is half of it), clamped at 0.
        // Example: 10 countries with unlockpage 3 give 1000 - 350 - 467 = 183.
        float startScrollY = scrollHeight - countryGroup.findActor("countryGroup" + LevelData.instance.unlockpage).getY(Align.center) - 467;
        if (startScrollY < 0) {
            startScrollY = 0;
        }
        countryScroll.setScrollY(startScrollY);
        countryScroll.updateVisualScroll();

        countryMain.addActor(countryScroll);
        countryMain.addActor(title);
        countryMain.setPosition(0, 0);
        countryMain.setScale(scale);
        //缩放的背景
        countryPanel = new Group();
        // The panel's own size is set to the scaled content so the Align-based slide positions in
        // countryPanelOpen use its on-screen width.
        countryPanel.setSize(countryMain.getWidth() * scale, countryMain.getHeight() * scale);
        countryPanel.addActor(countryMain);
        mapUpView.addActor(countryPanel);
        countryPanel.setVisible(false);
        countryPanel.setPosition(0, offsetHeight, Align.bottomRight);
        buttonPage.setTouchable(Touchable.enabled);
        buttonPage.addListener(new BiggerClickListener(buttonPage, 0.9f) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                countryPanelOpen(!countryOpen);
                SoundPlayer.instance.playsound(SoundData.Setting_Click);
            }
        });
    }

    /**
     * 解锁新关卡
     */
    public void unlockLevelAnim() {
        stage.getRoot().setTouchable(Touchable.disabled);
        ((LevelView) findActor("levelView" + (LevelData.instance.nunlock - 1))).addUnlockAnim(mainScreen);
        LevelData.instance.setUnlock(LevelData.instance.nunlock);
    }

    /**
     * Applies the result of the last played level: records new stars, then starts a country
     * unlock, a level unlock, or goes straight to addPanel.
     */
    public void updateUI() {
        // unlockNew is only ever set here and lets addPanel offer rating or congratulations.
        if (LevelData.instance.nunlock > LevelData.instance.unlock) {
            unlockNew = true;
        }
        // Keeps the higher star count for the last played level; a negative nlvid skips the
        // update.
        if (LevelData.instance.nlvid >= 0 && LevelData.instance.nlvstar > LevelData.instance.stars[LevelData.instance.nlvid]) {
            LevelData.instance.stars[LevelData.instance.nlvid] = Math.max(LevelData.instance.nlvstar, LevelData.instance.stars[LevelData.instance.nlvid]);
        }
        int unlockcountry = Math.min(LevelData.instance.unlockpage + 1, mapData.length - 1);
        // The next unlock crosses into a new country. If that country's background is not listed
        // in NetData.BGPath, the unlock animation starts immediately.
        if (LevelData.instance.nextunlockpage > LevelData.instance.unlockpage) {//下一个关卡解锁新国家
            if (!NetData.BGPath.containsKey(unlockcountry)) {
                stage.getRoot().setTouchable(Touchable.disabled);
                LevelData.instance.setUnlock(LevelData.instance.nunlock);
                ((LevelView) scrollGroup.findActor("countryView" + unlockcountry)).addUnlockCountryAnim();
            } else {
                // the play panel comes back after the unlock only if it was to open before
                final boolean play = showplay;
                // Clearing showplay keeps addPanel, run by the network panel, from opening the
                // play panel while the unlock is still pending.
                showplay = false;
                addAction(new Action() {
                    @Override
                    public boolean act(float delta) {
                        // Polls each frame until the background entry is gone, the main screen's
                        // menuStatus is 1 and the stage root holds only one child, then runs the
                        // unlock on the next frame through postRunnable and ends this action.
                        if (!NetData.BGPath.containsKey(unlockcountry) && mainScreen.menuStatus == 1 && stage.getRoot().getChildren().size == 1) {
                            Gdx.app.postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    showplay = play;
                                    stage.getRoot().setTouchable(Touchable.disabled);
                                    LevelData.instance.setUnlock(LevelData.instance.nunlock);
                                    ((LevelView) scrollGroup.findActor("countryView" + unlockcountry)).
                                            addUnlockCountryAnim();
                                }
                            });
                            return true;
                        }
                        return false;
                    }
                });
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        addPanel();
                    }
                };
                stage.addActor(new NetworkPanel(false, unlockcountry, runnable));
            }
        } else {
            // Without a new country: a pending level unlock animates, otherwise the unlock value
            // is recorded and addPanel runs; past the last level, the value is recorded and
            // addPanel runs without any animation.
            if (LevelData.instance.nunlock <= LevelData.instance.levelpath.size) {
                if (LevelData.instance.unlock < LevelData.instance.nunlock) {//没有国家解锁，普通解锁关卡
                    unlockLevelAnim();
                } else {
                    LevelData.instance.setUnlock(LevelData.instance.nunlock);
                    addPanel();
                }
            } else {
                LevelData.instance.setUnlock(LevelData.instance.nunlock);
                addPanel();
            }
        }
    }

    @Override
    public void dispose() {

    }
}

/*
 * Builds one page of a level-select map as a scene2d group. The constructor loads and creates the
 * page's UI layout, from the bundled manager or, for downloaded maps, from local storage. It then
 * creates one LevelActors3 per level, with its tile, light, gold and info actors. Region blocks
 * and titles cover regions that are not yet revealed. The fields regiontoshow and leveltoshow hold
 * the reveal state, which the constructor sets up and updateUI advances. updateUI turns pending
 * star and unlock changes from LevelData into timed action sequences. dispose unloads the shared
 * assets the constructor queued, at most once.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.Disposable;
import com.qs.actor.MyAnimationActor;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.pool.PoolGame;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.NetData;
import com.qs.pool.screen.MapData;
import com.qs.pool.screen.MenuScreen11P2;
import com.qs.pool.view.actor.LevelActors3;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;

import java.util.Comparator;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class MenuScreen11ViewP2 extends Group implements Disposable {
    /**
     * Center x of the map tile to focus on; stays negative until initLevel finds a matching level,
     * and the first-region zoom in updateUI aims the scroll at it.
     */
    public float unlockx = -1;

    /**
     * levelcount is the number of levels on this page and levelbefore the number on earlier pages,
     * so page index i is global level levelbefore + i.
     */
    final int levelcount, levelbefore;
    MapData mapData;
    LevelActors3[] levelActors;
    /**
     * Count of revealed regions; region k (1-based) has actors named "block"+k and "title"+k that
     * cover it until revealed.
     */
    public int regiontoshow;
    /**
     * Set by dispose so a second call unloads nothing.
     */
    boolean unloaded = false;
    private final String uipath1;
    /**
     * Pixmap cache shared through the game's map_tile_pixmap under the key uipath1, so every view
     * of the same layout reuses one map; each LevelActors3 gets this same instance.
     */
    private ArrayMap<String, Pixmap> tile_pixmap;
    private final Group ccsg;
    private boolean gold;
    private final MenuScreen11P2 menuScreen2;

    public MenuScreen11ViewP2(int mapid, MenuScreen11P2 menuScreen2) {
        setSize(1280.0F, 720.0F);
        this.menuScreen2 = menuScreen2;
        mapData = PoolGame.getGame().assets.mapDataB[mapid];
        // Bundled maps take their layout from the asset manager. Downloaded maps take it from the
        // local manager and also need three shared sub-layouts, which replace placeholder actors
        // further down.
        if (!mapData.download) {
            uipath1 = "ccs/" + "menumap2/" + mapData.path + ".json";
            levelcount = mapData.all;
            levelbefore = PoolGame.getGame().assets.front[mapid];
            levelActors = new LevelActors3[levelcount];
            unloaded = false;
            if (!MyAssets.getManager().isLoaded(uipath1)) {
                PoolGame.getGame().assets.loadMap(uipath1, false, mapData.ccspath);
            }
        } else {
            uipath1 = mapData.path + ".json";
            levelcount = mapData.all;
            levelbefore = PoolGame.getGame().assets.front[mapid];
            levelActors = new LevelActors3[levelcount];
            unloaded = false;
            if (!MyAssets.getLocal().isLoaded(uipath1)) {
                PoolGame.getGame().assets.loadMap(uipath1, true, mapData.ccspath);
            }

            MyAssets.getManager().load("ccs/" + "menumap/" + "levelInfo.json", ManagerUIEditor.class, new
                    ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().load("ccs/" + "menumap/" + "unlockPage.json", ManagerUIEditor.class, new
                    ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().load("ccs/" + "menumap/" + "unlockTitle.json", ManagerUIEditor.class, new
                    ManagerUILoader.ManagerUIParameter("ccs/"));
        }
        // The animation atlases exist only at performance level 1 or higher; updateUI and dispose
        // check the same condition before using or unloading them.
        if (AssetsValues.performance >= 1) {
            MyAssets.getManager().load("frames/jbfankui.atlas", TextureAtlas.class);
            MyAssets.getManager().load("frames/maps.atlas", TextureAtlas.class);
        }
        // Both managers are drained synchronously, which blocks until every queued asset is ready,
        // so the get calls below find them.
        MyAssets.getManager().finishLoading();
        MyAssets.getLocal().finishLoading();

        tile_pixmap = PoolGame.getGame().assets.map_tile_pixmap.get(uipath1);
        if (tile_pixmap == null) {
            tile_pixmap = new ArrayMap<>();
            PoolGame.getGame().assets.map_tile_pixmap.put(uipath1, tile_pixmap);
        }
        ccsg = mapData.download ? ((ManagerUIEditor) MyAssets.getLocal().
                get(uipath1)).createGroup() : ((ManagerUIEditor) MyAssets.getManager().
                get(uipath1)).createGroup();

        addActor(ccsg);
        Actor background = ccsg.findActor("background");
        // Tints the background by the global view scale: at 0.5 or below it is black, above that
        // brightness rises linearly. For example, 0.75 gives (0.75-0.5)/0.5 = 0.5 grey and 1 gives
        // a full white tint. Returning false keeps the action running every frame.
        background.addAction(new Action() {
            float k = .5F;

            @Override
            public boolean act(float delta) {
                if (PoolGame.getGame().globviewscl < k) {
                    background.setColor(0, 0, 0, 1);
                } else {
                    float l = (PoolGame.getGame().globviewscl - k) / (1 - k);
                    background.setColor(l, l, l, 1);
                }
                return false;
            }
        });
        ccsg.setTouchable(Touchable.enabled);
        ccsg.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Any touch on the map resets levelstatus to 0; the super call returns false, so
                // the touch is not claimed and other listeners still see it.
                PoolGame.getGame().levelstatus = 0;
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        if (mapData.download) {
            ManagerUIEditor levelinfo = MyAssets.getManager().get("ccs/menumap/levelInfo.json");
            // Each placeholder levelinfoN, for N from 1 to the level count, is swapped for a fresh
            // levelInfo group centered on the same point and given the same name. This lets
            // initLevel find the new group by that name.
            for (int i = 1; i <= mapData.all; i++) {
                Actor actor = ccsg.findActor("levelinfo" + i);
                System.out.println(i);
                Actor group = levelinfo.createGroup();
                group.setPosition(actor.getX(Align.center), actor.getY(Align.center), Align.center);
                group.setName(actor.getName());
                actor.getParent().addActor(group);
                actor.getParent().removeActor(actor);
            }

            ManagerUIEditor unlocktitle = MyAssets.getManager().get("ccs/menumap/unlockTitle.json");
            // Same swap for the region titles "title1".."titleN", one per region, so
            // initAllRegions can find their text_level labels.
            for (int i = 1; i <= mapData.regions.length; i++) {
                Actor actor = ccsg.findActor("title" + i);
                Actor group = unlocktitle.createGroup();
                group.setPosition(actor.getX(Align.center), actor.getY(Align.center), Align.center);
                group.setName(actor.getName());
                actor.getParent().addActor(group);
                actor.getParent().removeActor(actor);
            }

            ManagerUIEditor unlockpage = MyAssets.getManager().get("ccs/menumap/unlockPage.json");
            Actor actor = ccsg.findActor("unlockTitle");
            Actor group = unlockpage.createGroup();
            // The name set here is replaced two lines below by the placeholder's own name.
            group.setName("unlockTitle");
            group.setPosition(actor.getX(Align.center), actor.getY(Align.center), Align.center);
            group.setName(actor.getName());
            actor.getParent().addActor(group);
            actor.getParent().removeActor(actor);
        }
        // Pages up to LevelData.unlockpage hide the unlock title; later pages hide the region
        // titles instead.
        if (mapid <= LevelData.instance.unlockpage) {
            ccsg.findActor("unlockTitle").setVisible(false);
        } else {
            ccsg.findActor("map_titles").setVisible(false);
        }

        ccsg.findActor("map_blocks").setTouchable(Touchable.disabled);
        ccsg.findActor("map_titles").setTouchable(Touchable.disabled);
        ccsg.findActor("map_highlight").setTouchable(Touchable.disabled);
        ccsg.findActor("map_gold").setTouchable(Touchable.childrenOnly);
        // Sorting children by descending y puts lower actors later in the child list, so they draw
        // over higher ones.
        Group group = ccsg.findActor("map_infos");
        group.getChildren().sort(new Comparator<Actor>() {
            @Override
            public int compare(Actor actor0, Actor actor1) {
                return -Float.compare(actor0.getY(), actor1.getY());
            }
        });
        group.setTouchable(Touchable.disabled);
        gold = false;
        leveltoshow = 0;
        // If the page's first global level is below unlock, initAllRegions works out how many
        // regions to reveal. Otherwise each title only shows its region's first level: with
        // regions {5,5} and levelbefore 20 that is "Level 21" and "Level 26". regiontoshow keeps
        // its default 0, so every block stays.
        if (levelbefore < LevelData.instance.unlock) {
            initAllRegions();
        } else {
            gold = false;
            for (int i = 0; i < mapData.regions.length; i++) {
                ((Label) ((Group) ccsg.findActor("title" + (i + 1))).findActor("text_level")).
                        setText("Level " + (leveltoshow + levelbefore + 1));
                leveltoshow += mapData.regions[i];
            }
            leveltoshow=0;
        }
        // Runs after leveltoshow is settled because each LevelActors3 copies its value.
        initAllLevels();
        if (AssetsValues.performance >= 1) {
            ccsg.addActor(new PlaneView(mapid));
        }
    }


    /**
     * The first pass labels each title with its region's first level. The second pass adds up
     * region sizes: while a region's last level is below unlock, its title shows that last level.
     * The first region reaching unlock sets regiontoshow and stops the loop, leaving leveltoshow
     * as the total through that region. Example: regions {5,5,5}, levelbefore 20, unlock 28.
     * Region 1 gives 25 < 28, so its title reads "Level 25". Region 2 gives 30, so regiontoshow is
     * 2 and leveltoshow is 10. If no region reaches unlock, all are revealed. The blocks and
     * titles of revealed regions are then hidden.
     */
    private void initAllRegions() {
        regiontoshow = -1;
        leveltoshow = 0;
        for (int i = 0; i < mapData.regions.length; i++) {
            ((Label) ((Group) ccsg.findActor("title" + (i + 1))).findActor("text_level")).
                    setText("Level " + (leveltoshow + levelbefore + 1));
            leveltoshow += mapData.regions[i];
        }

        leveltoshow = 0;
        for (int i = 0; i < mapData.regions.length; i++) {
            leveltoshow += mapData.regions[i];
            if (leveltoshow + levelbefore < LevelData.instance.unlock) {
                ((Label) ((Group) ccsg.findActor("title" + (i + 1))).findActor("text_level")).
                        setText("Level " + (leveltoshow + levelbefore));
            } else {
                regiontoshow = i + 1;
                break;
            }
        }
        if (regiontoshow == -1) {
            regiontoshow = mapData.regions.length;
        } else {
            gold = false;
        }
        for (int i = 0; i < regiontoshow; i++) {
            ccsg.findActor("block" + (i + 1)).setVisible(false);
            ccsg.findActor("title" + (i + 1)).setVisible(false);
        }

    }

    /**
     * Number of levels in revealed regions, counted from the page's first level; updateUI
     * recomputes it when a new region opens.
     */
    private int leveltoshow;

    private void initAllLevels() {
        for (int i = 0; i < levelcount; i++) {
            initLevel(i);
        }
    }

    /**
     * Finds the four per-level actors by their 1-based names and passes them to a new LevelActors3
     * with the ids and shared cache before init().
     */
    private void initLevel(final int groupid) {
        int levelid = levelbefore + groupid;
        final Group levelinfoi = ccsg.findActor(("levelinfo" + (groupid + 1)));
        Actor goldi = ccsg.findActor(("gold" + (groupid + 1)));
        Image maptilei = ccsg.findActor(("maptile" + (groupid + 1)));
        Actor maplighti = ccsg.findActor(("maplight" + (groupid + 1)));
        levelActors[groupid] = new LevelActors3();
        levelActors[groupid].tile_pixmap = tile_pixmap;
        levelActors[groupid].leveltoshow = leveltoshow;
        levelActors[groupid].groupid = groupid;
        levelActors[groupid].levelid = levelid;
        levelActors[groupid].levelinfoi = levelinfoi;
        levelActors[groupid].goldi = goldi;
        levelActors[groupid].maptilei = maptilei;
        levelActors[groupid].maplighti = maplighti;
        levelActors[groupid].init();
        // The level just before the higher of unlock and nunlock becomes the focus. For example,
        // unlock 28 gives levelid 27, which is index 7 when levelbefore is 20. This overwrites any
        // focus set earlier in the loop.
        if (Math.max(LevelData.instance.unlock, LevelData.instance.nunlock) - 1 == levelid) {
            unlockx = maptilei.getX(Align.center);
            System.out.println(unlockx);
            cacuPercentX();
        }
        // The current game's level sets the focus only if no level has set it yet.
        if (PoolGame.getGame().gameid == levelid && unlockx < 0) {
            unlockx = maptilei.getX(Align.center);
            System.out.println(unlockx);

            cacuPercentX();
        }
    }

    private void cacuPercentX() {

    }


    /**
     * Returns the seconds of animation it queued so the caller can wait, 0 when no level result is
     * pending (nlvid < 0), or -1 when it hands off to the next page.
     */
    public float updateUI() {
        float atime=0;
        if (LevelData.instance.nlvid < 0) return 0;
        //更新星数
        if (LevelData.instance.nlvstar > LevelData.instance.stars[LevelData.instance.nlvid]) {
            // Page-local index; a result from another page skips the star animation but is still
            // recorded below.
            int id = LevelData.instance.nlvid - levelbefore;
            if (id < levelcount && id >= 0) {
                levelActors[id].updateStar(LevelData.instance.nlvstar);
                atime=.6f;
            }
            LevelData.instance.stars[LevelData.instance.nlvid] = Math.max(LevelData.instance.nlvstar, LevelData.instance.stars[LevelData.instance.nlvid]);
        }
        //更新解锁
        if (LevelData.instance.nunlock > LevelData.instance.unlock) {
            // Page-local index of the newly unlocked level, e.g. nunlock 29 with levelbefore 20
            // gives 8; outside 0..levelcount-1 the unlock belongs to a later page.
            final int changeid = LevelData.instance.nunlock - levelbefore - 1;
            if (changeid < levelcount && changeid >= 0) {
                // The level's region is already visible, so it only plays the unlock animation
                // after the star delay, which adds 0.9 s.
                if (levelActors[changeid].showed) {
                    addAction(sequence(delay(atime),run(new Runnable() {
                        @Override
                        public void run() {
                            levelActors[changeid].unlockLevel();
                        }
                    })));
                    atime += .9f;
                } else {
                    // Otherwise the next region opens: regiontoshow grows by one and leveltoshow
                    // becomes the level total through it. The runnable reads both fields when it
                    // runs, not when it is queued.
                    this.regiontoshow++;
                    leveltoshow = 0;
                    for (int i = 0; i < regiontoshow; i++) {
                        leveltoshow += mapData.regions[i];
                    }
                    addAction(sequence(delay(atime),run(new Runnable() {
                        @Override
                        public void run() {
                            // Fades the opened region's cover, then shows every still hidden level
                            // up to leveltoshow.
                            ccsg.findActor("block" + regiontoshow).addAction(Actions.alpha(0, .2f));
                            ccsg.findActor("title" + regiontoshow).addAction(Actions.alpha(0, .2f));
                            for (int i = 0; i < leveltoshow; i++) {
                                if (!levelActors[i].showed) { levelActors[i].toShow();}
                            }
                            if (AssetsValues.performance >= 1) {
                                Array<TextureAtlas.AtlasRegion> regions = ((TextureAtlas) MyAssets.getManager().get("frames/maps.atlas")).findRegions("maps");
                                Animation animation = new Animation<>((float) 1/30, regions);
                                MyAnimationActor bombAnimation2 = new MyAnimationActor(animation) {
                                    @Override
                                    public void draw(Batch batch, float parentAlpha) {
                                        int src = batch.getBlendSrcFunc();
                                        int dst = batch.getBlendDstFunc();
                                        // Draws the burst with additive blending, then restores
                                        // the batch's previous blend so later actors draw
                                        // normally.
                                        batch.setBlendFunction(GL30.GL_SRC_ALPHA, GL30.GL_ONE);
                                        super.draw(batch, parentAlpha);
                                        batch.setBlendFunction(src, dst);
                                    }
                                };
                                // Removes the burst once its elapsed time passes the animation's
                                // duration.
                                Action a = new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        if (bombAnimation2.dtime > bombAnimation2.anim.getAnimationDuration()) {
                                            bombAnimation2.setVisible(false);
                                            bombAnimation2.remove();
                                            return true;
                                        }
                                        return false;

                                    }
                                };
                                bombAnimation2.addAction(a);
                                bombAnimation2.setPosition(ccsg.findActor("title" + regiontoshow).getX(Align.center), ccsg.findActor("title" + regiontoshow).getY(Align.center), Align.center);
                                bombAnimation2.setVisible(true);
                                bombAnimation2.setOrigin(Align.center);
                                bombAnimation2.setScale(2f);
                                addActor(bombAnimation2);
                            }

                        }
                    }),delay(.3f),new Action(){
                        float alltime=0;
                        // 解锁第一个区域时放大地图并滚动到解锁位置
                        @Override
                        public boolean act(float delta) {
                            // Only the first revealed region zooms. The scale grows by 0.68359375
                            // per second up to 1. The scroll target blends from the middle (0.5)
                            // toward unlockx/1280 as alltime grows. It is turned into a scroll
                            // percent by the formula below: at scale 1 and alltime 0 that is
                            // (640-202.5)/(1280-405) = 0.5. The action ends when the scale reaches
                            // 1; for any other region it ends at once.
                            if(regiontoshow==1) {alltime+=delta;
                                PoolGame.getGame().globviewscl += delta*0.68359375F;
                                if (PoolGame.getGame().globviewscl > 1) {
                                    PoolGame.getGame().globviewscl = 1;
                                }

                                menuScreen2.scrollg.setScale(PoolGame.getGame().globviewscl);
                                menuScreen2.scrollg.setWidth(1280.0F * PoolGame.getGame().globviewscl);
                                menuScreen2.menuViewScroll.layout();
                                float k=((alltime*unlockx/1280.0F+(1-alltime)*.5f)*(PoolGame.getGame().globviewscl*1280.0F)-202.5F)
                                        /(PoolGame.getGame().globviewscl*1280.0F-405.0F);
                                menuScreen2.menuViewScroll.setScrollPercentX(k);
                                menuScreen2.menuViewScroll.updateVisualScroll();
                                if (PoolGame.getGame().globviewscl == 1) {
                                    return true;
                                }
                                return false;
                            }
                            else{return true;}
                        }
                    },delay(.3f),run(new Runnable() {
                        @Override
                        public void run() {
                            levelActors[changeid].unlockLevel();
                        }
                    })));
                    // Matches the queued timing: 1.3 s more for the first-region zoom, and 1.1 s
                    // for the fade, delays and unlock of any newly opened region.
                    if(regiontoshow==1){
                        atime+= 1.3f;
                    }
                    atime+= 1.1f;

                }
                // Committing nunlock makes the unlock fire once; a later call sees no pending
                // change.
                LevelData.instance.unlock = LevelData.instance.nunlock;
            } else {
                // The unlocked level is on a later page, so the view moves to the next page,
                // clamped to the last one. If the clamp leaves the page unchanged, nothing runs
                // and the unlock stays pending.
                int npage = PoolGame.getGame().viewpage + 1;
                if (npage >= PoolGame.getGame().assets.mapDataB.length) npage =  PoolGame.getGame().assets.mapDataB.length-1;
                if (npage != PoolGame.getGame().viewpage) {
                    // When the next page passes checkValid, it switches page after the queued
                    // animations and calls updateUIAgain one second later so the new page plays
                    // the unlock. -1 tells the caller a page change is under way. Otherwise the
                    // unlock is committed here and showplay is cleared.
                    if (NetData.instance.checkValid(npage, getStage())) {
                        final int finalNpage = npage;
                        menuScreen2.stage.addAction(sequence(delay(atime),run(new Runnable() {
                            @Override
                            public void run() {
                                PoolGame.getGame().showmap = 1;
                                menuScreen2.changePage(finalNpage);
                            }
                        }),delay(1f),run(new Runnable() {
                            @Override
                            public void run() {
                                menuScreen2.updateUIAgain();
                            }
                        })));
                        return -1;
                    } else {
                        LevelData.instance.unlock = LevelData.instance.nunlock;
                        menuScreen2.showplay = false;
                    }
                }
            }
        }
        return atime;
    }


    @Override
    public void dispose() {
        // Unloads only what the constructor queued: the sub-layouts for downloaded maps and the
        // atlases at performance level 1 or higher.
        if (!unloaded) {
            unloaded = true;
            if (mapData.download) {
                MyAssets.getManager().unload("ccs/" + "menumap/" + "levelInfo.json");
                MyAssets.getManager().unload("ccs/" + "menumap/" + "unlockPage.json");
                MyAssets.getManager().unload("ccs/" + "menumap/" + "unlockTitle.json");
            }
            if (AssetsValues.performance >= 1) {
                MyAssets.getManager().unload("frames/jbfankui.atlas");
                MyAssets.getManager().unload("frames/maps.atlas");
            }
        }
    }
}

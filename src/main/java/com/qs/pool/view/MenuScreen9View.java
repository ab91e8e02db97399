/*
 * Builds one page of the level-select map as a scene2d group from a UI-editor JSON layout. The
 * layout is either bundled, loaded through the manager, or downloaded, loaded through the local
 * store; downloaded pages also get level-info, unlock-title and unlock-page templates swapped in
 * for their placeholder actors. The constructor loads everything synchronously, stretches the
 * background on wide screens, and hides region blocks and titles according to the global unlock
 * count. It then creates one LevelActors3 per level slot. updateUI later plays star and unlock
 * animations and returns their length, and dispose unloads the assets the constructor queued,
 * once.
 */
package com.qs.pool.view;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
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
import com.qs.pool.screen.MenuScreen9;
import com.qs.pool.view.actor.LevelActors3;
import com.qs.ui.ManagerUIEditor;
import com.qs.ui.loader.ManagerUILoader;
import com.qs.utils.global.GlobalViewPort;

import java.util.Comparator;

public class MenuScreen9View  extends Group implements Disposable {

    private final String uipath1;
    /**
     * Number of level slots on this page, taken from mapData.all; it sizes levelActors.
     */
    final int levelcount;
    /**
     * Global index of this page's first level; slot i is global level levelbefore+i.
     */
    final int levelbefore;
    LevelActors3[] levelActors;

    /**
     * Number of leading regions whose block and title are hidden; "block"+n and "title"+n use this
     * 1-based region number.
     */
    private int regiontoshow;

    /**
     * Running sum of mapData.regions entries; it is handed to every LevelActors3 as its
     * leveltoshow.
     */
    private int leveltoshow;
    private final Group  ccsg;

    /**
     * Cache shared through assets.map_tile_pixmap under uipath1, so every view of the same layout
     * reuses one map.
     */
    private ArrayMap<String,Pixmap> tile_pixmap;

    MapData mapData;

    private boolean gold;

    /**
     * Makes dispose unload only on its first call.
     */
    boolean unloaded=false;

    private final MenuScreen9 menuScreen2;

    public MenuScreen9View(int mapid, MenuScreen9 menuScreen9) {
        menuScreen2 = menuScreen9;
        mapData = PoolGame.getGame().assets.mapDataB[mapid];
        // Bundled layouts live under ccs/menumap2/ in the main manager; downloaded ones are plain
        // paths in the local store. Both branches load the layout only if it is not already
        // loaded.
        if(!mapData.download){
           uipath1 = "ccs/menumap2/"+mapData.path+".json";
            levelcount = mapData.all;
            levelbefore =  PoolGame.getGame().assets.front[mapid];
            levelActors= new LevelActors3[levelcount];
            unloaded=false;

            if (!MyAssets.getManager().isLoaded(uipath1)) {
              PoolGame.getGame().assets.loadMap(uipath1,false,mapData.ccspath);
            }
        }else{
            uipath1 = mapData.path + ".json";
            levelcount = mapData.all;
            levelbefore = PoolGame.getGame().assets.front[mapid];
            levelActors= new LevelActors3[levelcount];
            unloaded=false;

            if (!MyAssets.getLocal().isLoaded(uipath1)) {
               PoolGame.getGame().assets.loadMap(uipath1,true,mapData.ccspath);
            }

            // Downloaded layouts hold placeholders that are replaced further down by groups built
            // from these three templates.
            MyAssets.getManager().load("ccs/menumap/levelInfo.json", ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().load("ccs/menumap/unlockPage.json", ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
            MyAssets.getManager().load("ccs/menumap/unlockTitle.json", ManagerUIEditor.class, new ManagerUILoader.ManagerUIParameter("ccs/"));
        }
        if(AssetsValues.performance>=1){
            MyAssets.getManager().load("frames/jbfankui.atlas", TextureAtlas.class);
            MyAssets.getManager().load("frames/maps.atlas", TextureAtlas.class);
        }
        // Blocks until every queued asset is loaded, so the get calls below find them ready.
        MyAssets.getManager().finishLoading();
        MyAssets.getLocal().finishLoading();
        tile_pixmap = PoolGame.getGame().assets.map_tile_pixmap.get(uipath1);
        // The first view of a layout creates the cache and registers it for later views.
        if(tile_pixmap==null){
            tile_pixmap=new ArrayMap<>();
            PoolGame.getGame().assets.map_tile_pixmap.put(uipath1,tile_pixmap);
        }
        if (!mapData.download) {
            ManagerUIEditor editor1 = MyAssets.getManager().get(uipath1);
            ccsg =editor1.createGroup();
        }else{
            ManagerUIEditor  editor2=MyAssets.getLocal().get(uipath1);
            ccsg = editor2.createGroup();
        }
        addActor(ccsg);
        ccsg.setTouchable(Touchable.enabled);
        // Any touch on the map resets levelstatus to 0. The call returns the default false, so the
        // event is not claimed and this listener gets no touchUp.
        ccsg.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                PoolGame.getGame().levelstatus=0;
                return super.touchDown(event, x, y, pointer, button);
            }
        });


        // Only for worlds wider than 1440 units. The 80/120 splits are in layout units and are
        // converted to region pixels by bxs. For example, a 2560-pixel region on a 1280-wide image
        // gives bxs 2 and pixel splits of 160 and 240. At a world width of 1600 the left and right
        // edges become 160 wide each, which keeps the stretched middle at 1280, and the image is
        // centred on the 1280x720 design centre.
        if(GlobalViewPort.getShipeiExtendViewport().getWorldWidth()>1280f+160f){
            Image background = ccsg.findActor("background");
            TextureRegionDrawable textureRegionDrawable = (TextureRegionDrawable) background.getDrawable();
           float bxs=textureRegionDrawable.getRegion().getRegionWidth()/background.getWidth();
            NinePatch  ninePatch = new NinePatch(textureRegionDrawable.getRegion(),(int)(80f*bxs),(int)(80f*bxs),(int)(120f*bxs),(int)(120f*bxs));;
           ninePatch.setLeftWidth((GlobalViewPort.getShipeiExtendViewport().getWorldWidth()-1280f)/2f);
            ninePatch.setRightWidth((GlobalViewPort.getShipeiExtendViewport().getWorldWidth()-1280f)/2f);
            ninePatch.setTopHeight(120);
            ninePatch.setBottomHeight(120);
            background.setDrawable(new NinePatchDrawable(ninePatch));
           background.setWidth(GlobalViewPort.getShipeiExtendViewport().getWorldWidth());
            background.setPosition(640,360,Align.center);
        }


        if(mapData.download){
            ManagerUIEditor  editor1=MyAssets.getManager().get("ccs/menumap/levelInfo.json");
            // Each placeholder is swapped for a template group with the same centre, name and
            // parent, so later findActor calls by name reach the template. The new group is added
            // before the old one is removed, because getParent() no longer returns the parent once
            // the actor is removed.
            for (int i = 1; i <=mapData.all; i++) {
                System.out.println(i);
                Actor sp = ccsg.findActor("levelinfo"+i);
                Actor levelinfo = editor1.createGroup();
                levelinfo.setPosition( sp.getX(Align.center), sp.getY(Align.center),Align.center );
                levelinfo.setName( sp.getName());
                sp.getParent().addActor( levelinfo );
                sp.getParent().removeActor( sp );
            }

            ManagerUIEditor  editor2=MyAssets.getManager().get("ccs/menumap/unlockTitle.json");
            // The same swap for region titles, one per entry in mapData.regions.
            for (int i = 1; i <= mapData.regions.length; i++) {
                Actor sp = ccsg.findActor("title"+i);
                Actor levelinfo = editor2.createGroup();
                levelinfo.setPosition(sp.getX(Align.center),sp.getY(Align.center),Align.center);
                levelinfo.setName(sp.getName());
                sp.getParent().addActor(levelinfo);
                sp.getParent().removeActor(sp);
            }

            ManagerUIEditor  editor3=MyAssets.getManager().get("ccs/menumap/unlockPage.json");
            Actor sp = ccsg.findActor("unlockTitle");
            Actor gpunlocktitle = editor3.createGroup();
             gpunlocktitle.setName( "unlockTitle");
             gpunlocktitle.setPosition( sp.getX(Align.center), sp.getY(Align.center),Align.center );
            gpunlocktitle.setName( sp.getName());
            sp.getParent().addActor( gpunlocktitle );
            sp.getParent().removeActor( sp );
        }

        // Pages up to LevelData.unlockpage show the region titles; later pages show only the
        // unlock banner.
        if(mapid<= LevelData.instance.unlockpage){
            ccsg.findActor("unlockTitle").setVisible(false);
        }else{
            ccsg.findActor("map_titles").setVisible(false);
        }



        ccsg.findActor("map_blocks").setTouchable(Touchable.disabled);
        ccsg.findActor("map_titles").setTouchable(Touchable.disabled);

        ccsg.findActor("map_highlight").setTouchable(Touchable.disabled);
        ccsg.findActor("map_gold").setTouchable(Touchable.childrenOnly);

        Group  group =ccsg.findActor("map_infos");
       // Sorts children by descending y. Actors higher on screen come first in the child order and
       // are drawn first, so lower ones are drawn over them.
       group.getChildren().sort(new Comparator<Actor>() {
            @Override
            public int compare(Actor o1, Actor o2) {
                return -Float.compare(o1.getY(), o2.getY());
            }
        });
      group.setTouchable(Touchable.disabled);
        gold=false;
        // The page's first level is at or past the unlock count, so no region is revealed and
        // regiontoshow stays 0. Each title shows its region's first level: with regions {10,15}
        // and levelbefore 40 the titles read "Level 41" and "Level 51". leveltoshow is reset to 0
        // before it reaches the level actors.
        if (levelbefore>= LevelData.instance.unlock){
            gold=false;
            for (int i = 0; i < mapData.regions.length; i++) {
                Group  img =ccsg.findActor("title"+(i+1));
                Label sp =img.findActor("text_level");
                sp.setText("Level "+(leveltoshow+levelbefore+1));
                leveltoshow+=mapData.regions[i];
            }
            leveltoshow=0;
        }else{
            initAllRegions();
        }
        initAllLevels();

        if(AssetsValues.performance>=1){
            ccsg.addActor(new PlaneView(mapid));
        }

    }



    /**
     * Finds the first region that contains the unlock point, hides the blocks and titles of every
     * region up to and including it, and leaves leveltoshow at that region's cumulative level
     * count.
     */
    private void initAllRegions() {
        regiontoshow = -1;
        leveltoshow=0;
        // Labels every title with the first level of its region, measured from levelbefore.
        for (int i = 0; i < mapData.regions.length; i++) {
            Group  img =ccsg.findActor("title"+(i+1));
            Label sp =img.findActor("text_level");
            sp.setText("Level "+(leveltoshow+levelbefore+1));
            leveltoshow+=mapData.regions[i];
        }
        leveltoshow=0;
        // Walks the regions until one ends at or past the unlock count. Each region it passes gets
        // its title relabelled to that region's last level. Example: regions {10,15,20},
        // levelbefore 40, unlock 52. Region 1 ends at 50, below 52, so title1 reads "Level 50".
        // Region 2 ends at 65, so regiontoshow becomes 2 and leveltoshow stays 25.
        for (int i = 0; i < mapData.regions.length; i++) {
            leveltoshow+=mapData.regions[i];
            if (leveltoshow+ levelbefore >= LevelData.instance.unlock) {
                regiontoshow = i + 1;
                break;
            }
            Group  img =ccsg.findActor("title"+(i+1));
            Label sp =img.findActor("text_level");
            sp.setText("Level "+(leveltoshow+levelbefore));
        }

        // When no region reaches the unlock count, every region counts as revealed.
        if (regiontoshow == -1) {
            regiontoshow = mapData.regions.length;
        }else {
            gold = false;
        }
        for (int i = 0; i < regiontoshow; i++) {
            ccsg.findActor("block"+(i+1)).setVisible(false);
            ccsg.findActor("title"+(i+1)).setVisible(false);
        }
    }


    private void initAllLevels(){
        for (int i = 0; i <levelcount; i++) {
            initLevel(i);
        }
    }

    /**
     * Hands slot groupid its four actors (named with the 1-based slot), the shared pixmap cache
     * and the revealed level count, then calls init on it.
     */
    private void initLevel(int groupid){   //最初始显示。
        int levelid = levelbefore+groupid;

        Group levelinfoi= ccsg.findActor("levelinfo"+(groupid+1));
        Actor goldi=  ccsg.findActor("gold"+(groupid+1));
         Image maptilei=  ccsg.findActor("maptile"+(groupid+1));
      Actor maplighti=  ccsg.findActor("maplight"+(groupid+1));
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
    }

    /**
     * Applies the pending result in LevelData and returns the seconds its animations need. It
     * returns 0 when nlvid is negative, meaning nothing is pending. It returns -1 when it has
     * instead scheduled a switch to the next page.
     */
    public float updateUI() {
        if (LevelData.instance.nlvid< 0) return 0;

        float duration = 0;
        // A new best star count is animated only if the level sits on this page, and takes 0.6 s.
        // The stored stars are raised in every case.
        if(LevelData.instance.nlvstar> LevelData.instance.stars[LevelData.instance.nlvid]){
            final   int changeid = LevelData.instance.nlvid - levelbefore;
            if(changeid<levelcount&&changeid>=0){
               levelActors[changeid].updateStar(LevelData.instance.nlvstar);
               duration = 0.6f;
            }

            LevelData.instance.stars[LevelData.instance.nlvid] =  Math.max(LevelData.instance.nlvstar, LevelData.instance.stars[LevelData.instance.nlvid]);
        }


        if(LevelData.instance.nunlock > LevelData.instance.unlock) {//解锁？
            // nunlock is a count, so the newly unlocked level is index nunlock-1. For example,
            // with levelbefore 40 and nunlock 46, changeid is slot 5.
            final int changeid = LevelData.instance.nunlock - levelbefore-1; //解锁的id
            if(changeid<levelcount&&changeid>=0){
                // The slot is already visible, so only its unlock animation runs, delayed until
                // the star animation ends.
                if (levelActors[changeid].showed){
                    addAction(Actions.sequence(Actions.delay(duration), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            levelActors[changeid].unlockLevel();
                        }
                    })));
                    duration +=0.9f;
                }else{
                    // The slot belongs to the next hidden region. regiontoshow advances, and
                    // leveltoshow is recomputed as the total number of levels in the revealed
                    // regions.
                    regiontoshow++;
                    leveltoshow=0;
                    for (int i1 = 0; i1 < regiontoshow; i1++) {
                        leveltoshow += mapData.regions[i1];
                    }
                    addAction(Actions.sequence(Actions.delay(duration),Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // These runnables read regiontoshow and leveltoshow when the action
                            // runs, not when it is scheduled.
                            ccsg.findActor("block"+regiontoshow).addAction(Actions.alpha(0,0.2f));
                            ccsg.findActor("title"+regiontoshow).addAction(Actions.alpha(0,0.2f));
                            // Shows every slot in the revealed regions that is not visible yet.
                            for (int i = 0; i <leveltoshow; i++) {
                                if(!levelActors[i].showed){
                                    levelActors[i].toShow();
                                }
                            }

                            if(AssetsValues.performance>=1){
                                Array<AtlasRegion>  regions = ((TextureAtlas)MyAssets.getManager().get("frames/maps.atlas")).findRegions("maps");
                                Animation   anim=new Animation<TextureAtlas.AtlasRegion>(1/30f, regions);
                                final MyAnimationActor  plyParticle = new MyAnimationActor(anim) {
                                    @Override
                                    public void draw(Batch batch, float parentAlpha) {
                                        // Draws the effect with additive blending (SRC_ALPHA, ONE)
                                        // and then restores the batch's previous blend functions,
                                        // so actors drawn later are not affected.
                                        int src = batch.getBlendSrcFunc();
                                        int dst = batch.getBlendDstFunc();
                                        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
                                        super.draw(batch,  parentAlpha);
                                        batch.setBlendFunction(src, dst);
                                    }
                                };
                                // Hides and removes the effect once its elapsed time passes one
                                // full animation cycle; returning true ends the action.
                                plyParticle.addAction(new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        if(plyParticle.dtime>plyParticle.anim.getAnimationDuration()){
                                            plyParticle.setVisible(false);
                                            plyParticle.remove();
                                            return  true;
                                        }

                                        return false;
                                    }
                                });
                                plyParticle.setPosition( ccsg.findActor("title"+regiontoshow).getX(Align.center),ccsg.findActor("title"+regiontoshow).getY(Align.center),Align.center);
                                plyParticle.setVisible(true);
                                plyParticle.setOrigin(Align.center);
                                plyParticle.setScale(2);
                                addActor(plyParticle);
                            }
                        }
                    }),  Actions.delay(0.3f),Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            levelActors[changeid].unlockLevel();
                        }
                    })));
                    // Covers the star delay plus the 0.3 s pause and the unlock animation.
                    duration += 1.1f;
                }
                // Commits the unlock only when the unlocked level is on this page.
                LevelData.instance.unlock = LevelData.instance.nunlock;
            }else{
                // The unlocked level is not on this page, so the target is the next page, clamped
                // to the last page. On the last page nothing further happens and unlock is left
                // unchanged.
                int page  = PoolGame.getGame().viewpage+1;
                if (page>=PoolGame.getGame().assets.mapDataB.length) page=PoolGame.getGame().assets.mapDataB.length-1;
                if (page!=PoolGame.getGame().viewpage){  //没有进去呢。
                    // When the page passes checkValid, the page change is scheduled on the menu
                    // screen's stage, updateUIAgain runs one second later, and -1 is returned.
                    // unlock is not committed on this path.
                    if(NetData.instance.checkValid(page,getStage())){
                    final int finalNpage = page;
                    menuScreen2.stage.addAction(Actions.sequence(Actions.delay(duration),Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            menuScreen2.changePage(finalNpage);
                        }
                    }),Actions.delay(1),Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            menuScreen2.updateUIAgain();
                        }
                    })));
                    return  -1;
                    } else{
                        // The next page fails checkValid, so the unlock is committed here and
                        // showplay is cleared.
                        LevelData.instance.unlock = LevelData.instance.nunlock;
                        menuScreen2.showplay=false;
                    }
                }
            }
        }

        return duration;
    }

    @Override
    public void dispose() {
        // Unloads only the templates and atlases that the constructor queued under the same
        // conditions, mapData.download and the performance level.
        if(!unloaded){
            unloaded=true;

            if(mapData.download){
                MyAssets.getManager().unload("ccs/menumap/levelInfo.json");
                MyAssets.getManager().unload("ccs/menumap/unlockPage.json");
                MyAssets.getManager().unload("ccs/menumap/unlockTitle.json");
            }

            if (AssetsValues.performance>=1){
                MyAssets.getManager().unload("frames/jbfankui.atlas");
                MyAssets.getManager().unload("frames/maps.atlas");
            }
        }
    }


}

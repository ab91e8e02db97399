/*
 * Runs as the libGDX application listener for the pool game, keeping shared player and UI state in
 * public fields that any code can reach through getGame(). create() fixes the startup order:
 * optional crash handling, A/B data on desktop and iOS, loadConfig(), each data store's init,
 * sound setup from saved user settings, two queued textures, then the loading screen. render() and
 * resize() call the base class first and then drive an optional banner screen layered over it. The
 * banner is rebuilt on a later frame when the orientation no longer matches the one it was built
 * for.
 */
package com.qs.pool;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.Timer;
import com.qs.assets.AssetsValues;
import com.qs.assets.MyAssets;
import com.qs.crash.CrashHandler;
import com.qs.platform.PlatformAll;
import com.qs.pool.assets.Assets;
import com.qs.pool.data.AbTestData;
import com.qs.pool.data.FlurryData;
import com.qs.pool.data.LevelDailyData;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.LevelSelectHitData;
import com.qs.pool.data.NetData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;
import com.qs.pool.screen.BannerScreen;
import com.qs.pool.screen.LoadingScreen;
import com.qs.pool.sound.SoundPlayer;
import com.qs.utils.global.GlobalViewPort;

public class PoolGame extends PoolBase {

    public boolean toDailyView ;
    public boolean toEventView ;

    public PlatformAll platformAll;

    public boolean firstEnterGame;

    /**
     * 切换到各个方位的图片
     */
    public int bgIndex;
    /**
     * 玩家的国旗
     */
    public int flagIndex;
    // 当前玩家所在的国家
    public int selectCountry = -1;
    // 是否需要重新加载球桌图片
    public boolean changeBG = false;
    // 是否要重新加载旗帜图片
    public boolean changeFlag = false;

    // 是否初始化过全局经纬度信息
    public boolean doLocation = false;

    // 是否模糊效果
    public boolean blur ;

    //是否解锁所有关卡 true 解锁所有关卡
    public boolean unlockLevels;

    public boolean playSound ;

    public int levelstatus = 0;

    public boolean firstEnterHint = false;
    public boolean firstFinishHint = false;

    public Assets assets;

    //各个关卡使用了选球的次数
    public int selectHitRestartCount;

    public long gameStartTime;

    public static long lastAdTime=-10000L;
    public static boolean resumeShowAd=false;
    public BannerScreen bannerScreen ;
    public static float bannerScreenHeight;

    public PoolGame(PlatformAll platformAll) {
        toDailyView = false;
        toEventView = false;
        blur = false;
        playSound = false;
        this.platformAll = platformAll;
        this.firstEnterGame = true;
        assets = new Assets();
    }

    /**
     * 游戏特有的全局变量捕获方法
     */
    public static PoolGame getGame() {
        // Returns null whenever the running listener is not a PoolGame, so callers that may run
        // under another listener must check the result.
        ApplicationListener listener =  Gdx.app.getApplicationListener();
        if(listener instanceof  PoolGame){
            return (PoolGame) listener;
        }
        return null;
    }

    /**
     * The order matters beyond this method: create() calls it before SoundPlayer.init, which reads
     * UserData.data, so UserData must be initialised here first.
     */
    private void loadData() {
        NetData.init();
        StickData.init();
        UserData.init();
        LevelData.init();
        LevelDailyData.init();
        LevelSelectHitData.init();
        FlurryData.init();
    }

    /**
     * Resets only the select-hit restart counter; all other fields keep their values.
     */
    public void clearVariable(){
        selectHitRestartCount=0;
    }

    @Override
    public void create() {
        super.create();
        // With forcelog set, uncaught exceptions on every thread go to CrashHandler, and a storage
        // request is made after a five-second delay.
        if(PoolSetting.forcelog) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // postRunnable moves the request onto the application's render thread instead
                    // of running it inside the timer callback.
                    Gdx.app.postRunnable(new Runnable() {

                        @Override
                        public void run() {
                            PoolGame.getGame().platformAll.doodle.requestStorage();
                        }
                    });
                }
            }, 5);
        }

        // Android does not initialise AbTestData on this path.
        if(Gdx.app.getType()== Application.ApplicationType.Desktop || Gdx.app.getType()== Application.ApplicationType.iOS){
            AbTestData.init();
        }

        loadConfig();

        loadData();

        // Music and sound flags come from the saved user data, which exists only after loadData().
        SoundPlayer.init(UserData.data.music,UserData.data.sound);

        // With pedantic off, setting a uniform that a shader does not declare is ignored rather
        // than throwing.
        ShaderProgram.pedantic = false;
        MyAssets.getManager().load("tongyong/white.png",Texture.class);//快速加载一个白色背景图
        MyAssets.getManager().load("tongyong/shadow.png",Texture.class);
        setScreen(new LoadingScreen());
        // Lets the Android back key reach the game's input handling instead of closing the app.
        Gdx.input.setCatchBackKey(true); 
    }

    /**
     * All four conditions must hold: tutorial state 0, Android, API level 21 or higher as reported
     * by getVersion(), and performance above 1; for example, API 19 always gives false.
     */
    public boolean isVideoTutorial() {
        return LevelData.instance.tuto == 0
                && Gdx.app.getType() == Application.ApplicationType.Android
                && Gdx.app.getVersion() >= 21
                && AssetsValues.performance > 1;
    }

    @Override
    public void render() {
        super.render();
        // The banner renders after super.render(), so it is drawn over whatever the base class
        // drew.
        if(bannerScreen!=null){
            bannerScreen.render(Gdx.graphics.getDeltaTime());
        }
    }

    @Override
    public void resize(final int width, final int height) {
        super.resize(width, height);
        // Converts the top safe inset from screen pixels into world units, minus a 10-unit margin;
        // for example, 90 px with world height 1280 on a 2560 px screen gives 90*1280/2560-10 =
        // 35. When the inset is 0 or less, topSafeWorld keeps its previous value.
        if(AssetsValues.topSafeScreen > 0) {
            AssetsValues.topSafeWorld = AssetsValues.topSafeScreen * GlobalViewPort.getShipeiExtendViewport().getWorldHeight() / Gdx.graphics.getHeight() - 10;
        }
        if(bannerScreen!=null){
            // If the orientation changed since the banner was built, the viewport and banner are
            // recreated on the next frame; otherwise the existing banner only takes the new size.
            if(bannerScreen.landscape!=AssetsValues.landscape){
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        GlobalViewPort.createShipeiExtendViewport(AssetsValues.getWidth(), AssetsValues.getHeight());
                        bannerScreen =new BannerScreen();
                        bannerScreen.show();
                        // Reads the size from Gdx.graphics when the runnable runs, not from the
                        // width and height captured at resize time.
                        bannerScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    }
                });
            }else {
                bannerScreen.resize(width, height);
            }
        }
    }
    

    
}

/*
 * Mutable per-level state shared through the static instance: physics entities, aim geometry,
 * score, lives, combo counters, animation flags and tracking counters. init() replaces instance
 * with a fresh object that carries the defaults below, and other code such as GameGroup reads the
 * fields directly. The static loadingFinsh and type belong to the class, not the instance, so
 * init() does not reset them. Its methods keep derived values in step: addScore updates the score
 * gap, setLife and setLifeDisplay cap at lifemax, and clearDotData resets the tracking counters.
 */
package com.qs.pool.engine;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ArrayMap;
import com.qs.pool.actor.BallData;
import com.qs.pool.actor.BoardData;
import com.qs.pool.actor.pool1.ball.BallGroup;
import com.qs.pool.component.PoolBall;
import com.qs.pool.component.PoolBlocker;
import com.qs.pool.component.PoolHole;
import com.qs.pool.data.RawEdgeData;
import com.qs.pool.view.GameMidData;
import com.qs.pool.view.GameUpViewBase;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏过程中的状态数据都在这儿。
 */
public class GameStateData {
    /**
     * Assigned by init(); it is null until init() has run, so every reader depends on init()
     * running first.
     */
    public static GameStateData instance;

    /**
     * Each call discards the previous instance and all its collections and starts again from the
     * field defaults.
     */
    public static GameStateData init() {
        instance = new GameStateData();
        return instance;
    }
    public static enum GameStatus {
        IDLE,
        PREWIN,		//白球进井，未失败确认时，几乎不可操作
        DEAD,
        DIE,		//白球死亡，可以重新拖动
        WIN,
        PAUSE,
        SHOOTING,
    }
    /**
     * Static, so it survives init() and is shared by every instance.
     */
    public static boolean loadingFinsh = false;
    public static int type;
    /**
     * Final unit x vector: its components can change, but the reference cannot.
     */
    public final Vector2 forceTarget = new Vector2(1,0);    //移动的矫正方向
    public final Vector2 forceTargetTap = new Vector2(1,0); //tap的矫正方向
    public Vector2 onClickPositon = new Vector2();
    public boolean addHoleEffect;
    public Vector2 addHoleEffectP1 = new Vector2();   //添加进洞特效4次
    public int addHoleNum = 0;
    public int holeIndex;

    public long startTime;

    public int handDisplayCount;
    public int lifeDisplayCount;
    public int lifeFlyAnimCount;	//用作控制手/生命飞动画
    public int lifeDisplay;
    public int getHandCount;
    public int getLifeCount;

    public boolean onShootLineBall = false;
    public float stickpowery = 0;   //进入白球拖动Y
    public float shootProgress;
    public boolean forceTap = false;
    /**
     * st, ed, bp and wp are the aim points that GameGroup's debug overlay joins: st to ed, ed to
     * bp, and ed to wp in red.
     */
    public Vector2 st = new Vector2();
    public Vector2 ed = new Vector2();
    public Vector2 bp = new Vector2();
    public Vector2 wp = new Vector2();  //wallpred

    public GameStatus status = GameStatus.IDLE;
    public Entity onShootBall = null;
    public PoolBlocker onShootBlocker = null;
    public PoolHole onShootHole = null;
    public Entity eightBall; //最后一颗8号球 主动设置
    public boolean itemToRemoveball;  //触发道具移除红球
    public Entity balltoremove; //触发道具移除红球
    public int itemToRemoveballscore;  //触发道具获得分数
    public Vector2 itemToRemoveballhole;//触发道具移除红球
    public boolean onShootLineBlocker = false;
    public boolean onShootLineHole = false;
    public Vector2 movePos = new Vector2();

    /**
     * The debug overlay reads the PoolHole, PoolBall and PoolBlocker components of these entities;
     * the cue ball is held apart in white.
     */
    public Array<Entity> holes = new Array<>();
    public Array<Entity> balls = new Array<>();
    public Array<Entity> edges = new Array<>();
    public Array<Vector2> yanHuaLaunchPos = new Array<>();
    public Map<Integer, HoleEdge> holeAngles= new HashMap<>();  //该洞所有待求边
    public Map<PoolHole, Vector2> scoreAniPoint= new HashMap<>(); //过洞的特殊点位
    public Map<PoolHole, Integer> holeScore= new HashMap<>(); //记录洞增长的得分信息
    public Map<PoolBall, PoolBall> hitBall= new HashMap<>(); //记录进入洞的每个球的来源白球
    public Array<PoolBlocker> whiteHitBlockers=new Array<>();//白球碰撞轨迹
    public Map<PoolBall, Array<PoolBlocker>> ballHitBlockers=new HashMap<>();//小球碰撞轨迹

    public boolean ballInHole = false;
    public int ballInHoleNum = 0;
    public int allballcount;
    public boolean addScoreAnim = false;
    public boolean addScoreAnimComplete = true;
    public int animNum = 0;

    public Entity item;
    public Entity tipItem;
    public boolean itemable;
    public Entity firstHitBall; //第一个被撞的球
    public Entity recommendHole = null;
    public int rodNum = 0;
    public Map<PoolHole, Float> holeDire= new HashMap<>();
    public Map<PoolHole, Vector2> scorePoint= new HashMap<>();
    public boolean resetScorePos = false;
    public int offsetScoreIndex = 0;
    public boolean playYanHuaEffect;
    public boolean preShooting;
    public boolean logicShoot;
    public boolean addHandAnim;    //添加实色手动画
    public boolean addHandAnimJumpToHoleOne;    //添加实色手动画
    public boolean addHandAnimJumpToHoleOne2;    //添加实色手动画
    /**
     * addHandAnimP1 and removeBallAnimP1 have no initializer, and neither does addLifeAnimP1
     * below, so all three start null.
     */
    public Vector2 addHandAnimP1;
    public Array<Vector2> removeBallAnimP1;
    public Array<Vector2> addLifeAnimP1;
    public boolean showGet;	//显示领取
    public boolean addLife;	//显示领取成功
    public boolean lifeSub;	//减

    public boolean addLifeAnim;//加算
    public boolean addLifeAnimJump;	//加算横跳
    public int addLifeAnimJumpNumber;
    public Array<Vector2> removeBallAnimP2;
    public boolean removeBallAnim;
    public float lifeX;
    public float lifeY;
    public Vector2 life_pic_position;
    public boolean showComplete;
    public boolean showCompleteAddLife;
    public boolean scoreLabelRotate;

    public boolean lifeAdd;

    public boolean whiteBallScoreAnim = false;
    public boolean holeScoreFadeOut = false;
    public boolean addBallScoreAnim = false;
    public int removeBallHoleIndex = 0;

    public boolean isPreWin = false;			//触发进球，关闭死亡消息！
    public boolean canDoWin = true;
    public int moveCount = 0;

    public boolean resetBall = false;
    public boolean needUpdateShootline;
    public Vector2 aimpoint = new Vector2();
    /**
     * Path points that the debug overlay joins into a polyline, in stored order.
     */
    public Array<Vector2> vector2s = new Array<>();
    public boolean showLifeAdd;
    public boolean showMiss;  //本关已死亡，只瞄准

    /**
     * Upper cap applied by setLife and setLifeDisplay; life itself starts at 0.
     */
    public int lifemax = 9999;
    public int life;
    public int finalLifeNum;
    public int star;

    public int score = 0;
    /**
     * scoreshow is the value shown on screen and scoreadd is the gap between score and it;
     * addScore refreshes the gap.
     */
    public float scoreshow=0;	//数字跳动
    public float scoreadd=0;		//增加量
    public int scoretarget = 305;	//达成目标

    public boolean showCombo;	//连进，附带
    public boolean showExcellent;	//完美
    public int showCombocount;
    public int showExcellentcount;
    public int combo = 0;
    public int maxcombo = 0;
    public int combostatus2 = 1;

    public boolean whitedie = false;

    public boolean whiteDieToContinue = false;
    public boolean whitemove = false;
    public boolean isDieBall = false;   //炸弹球
    public int whiteDieCount = 0;
    public Vector2 whitenewposition = new Vector2();

    public int noBallInHoleCount = 0;

    /**
     * The cue ball entity; it stays null until assigned, and the debug overlay checks for that
     * before drawing it.
     */
    public Entity white;
    public BoardData boardData = BoardData.defaultBoardData;    //主场景初始化设置
    public Vector2 whitePosition = new Vector2(300,300);
    public Array<BallData> ballPositions = new Array<>();
    public GameMidData gameMidData = new GameMidData();
    public GameUpViewBase gameUpView;
    public Array<Entity> inHoleBalls = new Array<>();
    /**
     * Starts null, unlike the inHoleBalls and holeBalls arrays around it.
     */
    public Array<Entity> toRemoveEntity;
    public Array<Entity> holeBalls = new Array<>();         //每个洞中特定顺序的球
    public RawEdgeData rawEdgeData = new RawEdgeData("0");
    public int tutostate = -1;
    public boolean clear = true;
    public boolean hardShowing;
    public int hchoose;
    public int lchoose;
    public boolean showContinue;
    public boolean showClear,showHard,trySet;
    public Vector2 trySetP1;

    public int onBallChoose;
    public boolean onBallClick;
    public boolean whiteBallToMove = false;
    public boolean onMove = false; //是否已击打，白球在移动
    public boolean isFirstShoot = false;
    public boolean lifeFlyAnimComplete = false;
    public boolean addStickEffect = false;
    public Vector2 stickEffectPos = new Vector2();   //白球击打粒子特效
    public boolean addLightAnim = false;   //白球击打高光动画
    public boolean propAnimComplete = true;     //道具付费动画完成
    public boolean achieveComplete = false;

    //关卡结算道具付费相关埋点变量
    public boolean fire;
    public boolean useProp = false;
    public int failCount = 0;
    public boolean isRevive = false;     //付费复活
    public int comboHit = 0;            //球连续碰撞次数
    public int maxComboHit = 0;         //球连击最高次数
    public Array<Integer> ballHitBallNum = new Array<>();       //存储已经击打红球
    public Array<Integer> hitBallOrder = new Array<>();         //存储击打顺序，未去重
    public int firstHitScore = 0;       //首次获得分数
    public int winBallCount = 0;         //击打红球数
    public int dieBallCount = 0;          //击打爆炸球数
    public int eightInHoleCount = 0;    //进洞8号球数量
    public int reviveCount = 0;
    public Array<Vector2> copyBallsPos = new Array<>();
    public ArrayMap<Entity,BallGroup> initialToCopy = new ArrayMap<>();
    public Array<BallGroup> copyBalls = new Array<>();
    public BallData whiteBallData = null; //白球数据
    public Array<BallGroup> disPlayCopyBalls = new Array<>();
    public boolean rollBackGame = false;
    public boolean firstHit=true;
    public boolean addTargetBallsAnim;
    public boolean closeBallAnim;

    public enum GameMode {
        GENERAL,    //通用
        SCORE, //达分关
        SELECTHIT,
    }

    public GameMode gameMode = GameMode.GENERAL;
    public boolean firstEnter = true;

    public boolean whiteMoving = false;

    /**
     * Adds weight to score and recomputes the gap to the shown value: with score 100 and scoreshow
     * 60, a weight of 20 gives score 120 and scoreadd 60.
     */
    public void addScore(int weight) {
        score += weight;
        scoreadd = score - scoreshow;
    }

    /**
     * Writes through GameStateData.instance rather than this, so it resets the shared object
     * whichever object it is called on; startTime restarts from the current clock.
     */
    public void clearDotData() {
        GameStateData.instance.useProp = false;
        GameStateData.instance.failCount = 0;
        GameStateData.instance.isRevive = false;
        GameStateData.instance.hitBallOrder.clear();
        GameStateData.instance.whiteDieCount = 0;
        GameStateData.instance.noBallInHoleCount = 0;
        GameStateData.instance.eightInHoleCount = 0;
        GameStateData.instance.reviveCount = 0;
        GameStateData.instance.startTime = System.currentTimeMillis();
        GameStateData.instance.moveCount = 0;
    }

    /**
     * Values at or above lifemax become lifemax, so 10000 gives 9999; values below it, negatives
     * included, are kept as given.
     */
    public void setLife(int num) {
        life = num;
        if (life >= lifemax) {
            life = lifemax;
        }
    }

    /**
     * Applies the same cap as setLife, but to the displayed counter.
     */
    public void setLifeDisplay(int num) {
        lifeDisplay = num;
        if (lifeDisplay >= lifemax) {
            lifeDisplay = lifemax;
        }
    }
}

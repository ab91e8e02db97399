/*
 * Counts level entries and one-time tutorial milestones in the "PGFlurry" preferences and reports
 * them as analytics events through doodleHelper.flurry(category, action, label). The array sizes
 * come from LevelData, LevelDailyData and LevelSelectHitData, so those instances must exist before
 * init() runs. A main-level run starts with firstEnter, which sets isFirstPlay. firstComplete,
 * fistFail, firstProp and firstRetry then label their events as first or repeat play from that
 * flag. The longDot methods each send one underscore-joined summary of GameStateData for a
 * finished run.
 */
package com.qs.pool.data;

import com.qs.data.PreferencesData;
import com.qs.pool.PoolBase;
import com.qs.pool.PoolGame;
import com.qs.pool.engine.GameStateData;

public class FlurryData extends PreferencesData{
	private boolean isFirstPlay=true;
	private boolean isFirstEventPlay=true;
	public boolean isFirstShow;
	// set when a level starts, cleared once its first shot is reported
	public boolean levelfirst;
	public static FlurryData instance;
	/**
	 * Indexed by the 0-based main level and stored under keys firstEnter0, firstEnter1 and so on.
	 */
	public int[] firstEnter = new int[LevelData.instance.levelpath.size];
	public int[] enterNum=new int[LevelData.instance.levelpath.size];
	/**
	 * Indexed by level number minus one, while the keys use the 1-based number: daily level 1
	 * lives in slot 0 under key enterNumDaily1.
	 */
	public int[] enterNumDaily = new int[LevelDailyData.instance.levelCount];
	public int[] enterNumSelectHit = new int[LevelSelectHitData.instance.levelCount];
	public int tutorial_drag_cue;
	public int tutorial_drag_power;
	public int tutorial_ball_in;
	public int tutorial_achievement;
	
	public FlurryData() {
		super("PGFlurry");
		for(int i=0;i<firstEnter.length;i++){
			firstEnter[i]=getInteger("firstEnter"+i, 0);
		}
		for(int i=0;i<enterNum.length;i++){
			enterNum[i]=getInteger("enterNum"+i, 0);
		}
		for(int i=0;i<enterNumDaily.length;i++){
			enterNumDaily[i]=getInteger("enterNumDaily"+((i+1)+""), 0);
		}
		for(int i=0;i<enterNumSelectHit.length;i++){
			enterNumSelectHit[i]=getInteger("enterNumSelectHit"+(i+1), 0);
		}

		tutorial_drag_cue = getInteger("tutorial_drag_cue", 0);
		tutorial_drag_power = getInteger("tutorial_drag_power", 0);
		tutorial_ball_in = getInteger("tutorial_ball_in", 0);
		tutorial_achievement = getInteger("tutorial_achievement", 0);
	}
	public static void init(){
		instance=new FlurryData();
	}

	/**
	 * Reports the drag-cue tutorial step only while the stored flag is 0; the flushed 1 blocks
	 * repeats, even after a restart.
	 */
	public void Ftutorial_drag_cue() {
		if(tutorial_drag_cue==0){
			tutorial_drag_cue = 1;
			putInteger("tutorial_drag_cue", tutorial_drag_cue);
			flush();
			PoolGame.getGame().platformAll.doodleHelper.flurry("Tutorial", "tutorial_drag_cue", "tutorial_drag_cue");
		}
		
	}
	public void Ftutorial_drag_power() {
		if(tutorial_drag_power==0){
			tutorial_drag_power = 1;
			putInteger("tutorial_drag_power", tutorial_drag_power);
			flush();
			PoolGame.getGame().platformAll.doodleHelper.flurry("Tutorial", "tutorial_drag_power", "tutorial_drag_power");
		}
		
	}
	public void Ftutorial_ball_in() {
		if(tutorial_ball_in==0){
			tutorial_ball_in = 1;
			putInteger("tutorial_ball_in", tutorial_ball_in);
			flush();
			PoolGame.getGame().platformAll.doodleHelper.flurry("Tutorial", "tutorial_ball_in", "tutorial_ball_in");
		}
	}
	public void Ftutorial_achievement() {
		if(tutorial_achievement==0){
			tutorial_achievement = 1;
			putInteger("tutorial_achievement", tutorial_achievement);
			flush();
			PoolGame.getGame().platformAll.doodleHelper.flurry("Tutorial", "tutorial_achievement", "tutorial_achievement");
		}
	}
	/**
	 * Expects a 0-based index, and the event label is index + 1, so index 0 reports "1". Every
	 * call, first or not, raises and flushes enterNum, which longDot reports later.
	 */
	public void firstEnter(int index) {
		if (firstEnter[index] == 0) {
			firstEnter[index] = 1;
			putInteger("firstEnter" + index, firstEnter[index]);
			flush();
			isFirstPlay=true;
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelStart_FirstPlay", "show", "" + (index + 1));
		}else{
			isFirstPlay=false;
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelStart_NotFirstPlay", "show", "" + (index + 1));
		}
		enterNum[index]++;
		putInteger("enterNum" + index, enterNum[index]);
		flush();
	}
	
	public void firstEventEnter(int index){
		// Here index is 1-based: index 3 reads slot 2 and writes key enterNumSelectHit3. The
		// pre-increment stores the count with this entry included.
		if(enterNumSelectHit[index-1]==0){
			isFirstEventPlay=true;
		}else{
			isFirstEventPlay=false;
		}
		putInteger("enterNumSelectHit" + index, ++enterNumSelectHit[index-1]);
		flush();
		
	}
	/**
	 * Same 1-based scheme as firstEventEnter, applied to daily levels; isFirstShow is public, so
	 * callers read the result there.
	 */
	public void firstShow(int index){
		if(enterNumDaily[index-1]==0){
			isFirstShow=true;
		}else{
			isFirstShow=false;
		}
		putInteger("enterNumDaily" + index, ++enterNumDaily[index-1]);
		flush();

	}

	/**
	 * Sends a completion event and a score event whose label joins the 1-based level and the
	 * current score; for example, index 4 with score 120 gives "5_120". Returns isFirstPlay as
	 * left by the last firstEnter or firstRetry.
	 */
	public boolean firstComplete(int index) {
		if(isFirstPlay){
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelExit_FirstPlay", "complete", "" + (index + 1));
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelExit_FirstPlay", "score",
					(index + 1)+"_"+GameStateData.instance.score);
			return true;
		}else{
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelExit_NotFirstPlay", "complete", "" + (index + 1));
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelExit_NotFirstPlay", "score",
					(index + 1)+"_"+GameStateData.instance.score);
			return false;
		}
		
	}
	public boolean firstEventComplete(int index){
		return true;
	}
	public void firstCompleteDaily(int index){

	}
	/**
	 * Picks the exit category from first, then passes index on to flurryStar as its star value, so
	 * nothing is sent unless it is 1 to 4.
	 */
	public void firstPlay(boolean first, int index) {
		String type = "";
		if (first) {
			type = "levelExit_FirstPlay";
		} else {
			type = "levelExit_NotFirstPlay";
		}

		flurryStar(index, type);

	}

	/**
	 * Star 4 reports SSS, 3 reports S, 2 reports A and 1 reports B; any other value sends nothing.
	 * The label is the current game id plus one, not an argument.
	 */
	public void flurryStar(int star, String type2) {
		if (star == 4) {
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					type2, "succeed_SSS", "" + (PoolGame.getGame().gameid + 1));
		} else if (star == 3) {
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					type2, "succeed_S", "" + (PoolGame.getGame().gameid + 1));
		} else if (star == 2) {
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					type2, "succeed_A", "" + (PoolGame.getGame().gameid + 1));
		} else if (star == 1) {
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					type2, "succeed_B", "" + (PoolGame.getGame().gameid + 1));
		}
	}

	/**
	 * Chooses the category from isFirstPlay, just as firstComplete does.
	 */
	public void fistFail(int index) {
		if (isFirstPlay) {
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelStart_FirstPlay", "fail", "" + (index + 1));
		} else {
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelStart_NotFirstPlay", "fail", "" + (index + 1));
		}
	}
	public void fistEventFail(int index) {
	}
	public void firstFailDaily(int index){
	}

	public void firstProp(int index) {
		if (isFirstPlay) {
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelStart_FirstPlay", "prop", "" + (index + 1));
		} else {
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelStart_NotFirstPlay", "prop", "" + (index + 1));
		}
	}
	public void firstEventProp(int index) {
	}
	public void firstPropDaily(int index){
	}

	/**
	 * Sends the retry event under the current flag, then clears isFirstPlay, so the retried run's
	 * later complete, fail and prop events go to the NotFirstPlay categories.
	 */
	public void firstRetry(int index) {
		if (isFirstPlay) {
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelStart_FirstPlay", "retry", "" + (index + 1));
		} else {
			PoolGame.getGame().platformAll.doodleHelper.flurry(
					"levelStart_NotFirstPlay", "retry", "" + (index + 1));
		}
		isFirstPlay=false;
	}
	public void firstEventRetry(int index) {
	}
	public void firstRetryDaily(int index){
	}
	
	/**
	 * Groups game ids in tens through integer division: ids 0 to 9 give "_1" and ids 10 to 19 give
	 * "_2".
	 */
	public String getLevelRange(){
		return "_"+ ((PoolBase.getBase().gameid / 10) + 1);
	}
	
	
	/**
	 * Returns without sending anything when GameStateData.instance is null.
	 */
	public void longDot(int index, int allBallCount) {
		if(GameStateData.instance==null)return;
		String count = "";
		long t = System.currentTimeMillis();
		long st = GameStateData.instance.startTime;
		long usetime = 0;
		// Leaves usetime at 0 if the clock reads earlier than startTime; otherwise the elapsed
		// time is truncated to whole seconds, so 12500 ms gives 12.
		if (t > st) {
			usetime = (t - st) / 1000;
		}
		
		int tmp1=0;
		int tmp2=0;
		int tmp3=0;
		// Keeps only the first three entries of hitBallOrder and fills missing ones with 0; the
		// full size is reported separately further on.
		for(int i=0;i<GameStateData.instance.hitBallOrder.size;i++){
			if(i==0){
				tmp1=GameStateData.instance.hitBallOrder.get(0);
			}else if(i==1){
				tmp2=GameStateData.instance.hitBallOrder.get(1);
			}else if(i==2){
				tmp3=GameStateData.instance.hitBallOrder.get(2);
			}
		}
		// The field order here is the report format. enterNum is read with the 0-based index, so
		// the count includes this run only if firstEnter ran for the same level.
		count = (index + 1) + "_" + enterNum[index] + "_" + allBallCount + "_"
				+ (GameStateData.instance.useProp?1:0) + "_" + GameStateData.instance.failCount + "_"
				+ (GameStateData.instance.isRevive?1:0) + "_"
				+ GameStateData.instance.star + "_"
				+ usetime + "_" + UserData.data.getStick_choosen() + "_(" + tmp1 + "," + tmp2 + "," + tmp3 + ")_"
				+ GameStateData.instance.maxComboHit + "_" + GameStateData.instance.hitBallOrder.size + "_"
				+ GameStateData.instance.whiteDieCount + "_" + GameStateData.instance.noBallInHoleCount + "_"
				+ GameStateData.instance.lifeDisplayCount + "_" + GameStateData.instance.getLifeCount + "_"
				+ GameStateData.instance.handDisplayCount + "_" + GameStateData.instance.getHandCount;
		System.out.println(count);
		PoolGame.getGame().platformAll.doodleHelper.flurry("Total", "total", count);
	}
	
	/**
	 * Daily variant: index is 1-based and reported as it is, and the first-hit score, score,
	 * win-ball and die-ball counts are added at the end.
	 */
	public void longDotDaily(int index, int allBallCount) {
		if(GameStateData.instance==null)return;
		String count = "";
		long t = System.currentTimeMillis();
		long st = GameStateData.instance.startTime;
		long usetime = 0;
		if (t > st) {
			usetime = (t - st) / 1000;
		}
		
		int tmp1=0;
		int tmp2=0;
		int tmp3=0;
		for(int i=0;i<GameStateData.instance.hitBallOrder.size;i++){
			if(i==0){
				tmp1=GameStateData.instance.hitBallOrder.get(0);
			}else if(i==1){
				tmp2=GameStateData.instance.hitBallOrder.get(1);
			}else if(i==2){
				tmp3=GameStateData.instance.hitBallOrder.get(2);
			}
		}
		count = index + "_" + enterNumDaily[index - 1] + "_" + allBallCount + "_"
				+ (GameStateData.instance.useProp?1:0) + "_" + GameStateData.instance.failCount + "_"
				+ (GameStateData.instance.isRevive?1:0) + "_"
				+ GameStateData.instance.star + "_"
				+ usetime + "_" + UserData.data.getStick_choosen() + "_(" + tmp1 + "," + tmp2 + "," + tmp3 + ")_"
				+ GameStateData.instance.maxComboHit + "_" + GameStateData.instance.hitBallOrder.size + "_"
				+ GameStateData.instance.whiteDieCount + "_" + GameStateData.instance.noBallInHoleCount + "_"
				+ GameStateData.instance.lifeDisplayCount + "_" + GameStateData.instance.getLifeCount + "_"
				+ GameStateData.instance.handDisplayCount + "_" + GameStateData.instance.getHandCount + "_"
				+ GameStateData.instance.firstHitScore + "_" + GameStateData.instance.score + "_"
				+ GameStateData.instance.winBallCount + "_" + GameStateData.instance.dieBallCount;
		System.out.println(count);
		PoolGame.getGame().platformAll.doodleHelper.flurry("Dailytotal", "Dailytotal", count);
	}
	
	/**
	 * Event variant: index is 1-based, the caller supplies the time instead of it being taken from
	 * startTime, and the string ends with the eight-in-hole and move counts.
	 */
	public void longDotEvent(int index, int allBallCount, long time) {
		String count = "";
		int tmp1=0;
		int tmp2=0;
		int tmp3=0;
		for(int i=0;i<GameStateData.instance.hitBallOrder.size;i++){
			if(i==0){
				tmp1=GameStateData.instance.hitBallOrder.get(0);
			}else if(i==1){
				tmp2=GameStateData.instance.hitBallOrder.get(1);
			}else if(i==2){
				tmp3=GameStateData.instance.hitBallOrder.get(2);
			}
		}
		count = index + "_" + enterNumSelectHit[index - 1] + "_" + allBallCount + "_"
				+ (GameStateData.instance.useProp?1:0) + "_" + GameStateData.instance.failCount + "_"
				+ (GameStateData.instance.isRevive?1:0) + "_"
				+ time + "_(" + tmp1 + "," + tmp2 + "," + tmp3 + ")_"
				+ GameStateData.instance.whiteDieCount + "_" + GameStateData.instance.noBallInHoleCount + "_"
				+ GameStateData.instance.eightInHoleCount + "_" + GameStateData.instance.moveCount;
		System.out.println(count);
		PoolGame.getGame().platformAll.doodleHelper.flurry("Eventtotal", "Eventtotal", count);
	}
}

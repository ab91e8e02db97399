/*
 * Holds the asset paths of the game's sounds as static strings, so callers read a field rather
 * than a literal path. A static initializer assigns the default paths, mostly .ogg, on first use
 * of the class. When the running platform is iOS, it then reassigns most of them to .mp3 files of
 * the same names. Nothing is loaded here; the fields only name files for other code to load.
 */
package com.qs.pool.data;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class SoundData {
	/**
	 * Fields are non-final, so each holds whatever the static initializer last set unless other
	 * code reassigns it.
	 */
	public static  String Ball_Bump;
	public static  String Ball_BumpTable;
	public static  String Ball_In;
	public static  String CueBall_In;
	public static  String Shot_Heavy;
	public static  String Shot_Light;
	public static  String Shot_Medium;
	public static  String Adjustment_Swipe;
	public static  String Adjustment_Swipe_01;
	public static  String Adjustment_Swipe_02;
	public static  String Ball_Click; 
	public static String Setting_Click;
	public static String LevelSelect_Click;
	public static String LevelStart_Click;
	public static String CueEquip_Click; 
	public static String GameOver_Show;
	public static String GameOver_Show_01;
	public static String CountDown_Show;
	public static String LevelComplete_Show;
	public static String CueUnlock_Show;
	public static String StarShining_Show;
	public static String PageAnimation_Show;
	public static String PageAnimation_Show_01;
	public static String PageAnimation_Show_02;
	public static String AllHit_Show;
	public static String Highlight_Show;
	public static String Combo_Show;
	public static String Combo_Show_01;
	public static String TrophyAchieve_Show;
	public static String PointCue_Show;
	public static String Life_Gain;
	public static String Life_Lose;
	public static String Ball_Remove;
	public static String Life_Score;
	public static String BGM;
	public static String Excellent;
	public static String Perfect;
	public static String Unbelievable;
	public static String Clearance;
	public static String Golden;
	public static String Box_Open;
	public static String Door_Open;
	public static String Level_Unlock;
	public static String Level_Update;
	public static String Reward_Achieve;
	public static String Highlight_Show2;
	public static String Cue_Receive;
	public static String Unlock_Up;
	public static String Cue_Upgrade;
	public static String Reward_Show;
	public static String Time_Warning;

	public static String FireWorks;
	public static String Completion;
	public static String Rode;
	public static String Maplight;
	static {
		// Default set, used on every platform other than iOS; the folders sounds, sounds1, sounds2
		// and sounds3 are fixed prefixes written into each path.
		Ball_Bump="sounds/Ball_Bump.ogg";
		// A few defaults are already .mp3 (this one, CueBall_In, AllHit_Show, Cue_Receive,
		// Unlock_Up), so the default set is not purely Ogg.
		Ball_BumpTable="sounds/Ball_BumpTable.mp3";
		Ball_In="sounds/Ball_In.ogg";
		CueBall_In="sounds/CueBall_In.mp3";
		Shot_Heavy="sounds/Shot_Heavy.ogg";
		Shot_Light="sounds/Shot_Light.ogg";
		Shot_Medium="sounds/Shot_Medium.ogg";
		Adjustment_Swipe="sounds/Adjustment_Swipe.ogg";
		Adjustment_Swipe_01="sounds/Adjustment_Swipe-01.ogg";
		Adjustment_Swipe_02="sounds/Adjustment_Swipe-02.ogg";
		Ball_Click="sounds/Ball_Click.ogg"; 
		Setting_Click="sounds/Setting_Click.ogg";
		LevelSelect_Click="sounds/LevelSelect_Click.ogg";
		LevelStart_Click="sounds/LevelStart_Click.ogg";
		CueEquip_Click="sounds/CueEquip_Click.ogg"; 
		GameOver_Show="sounds/GameOver_Show.ogg";
		GameOver_Show_01="sounds/GameOver_Show-01.ogg";
		CountDown_Show="sounds/CountDown_Show.ogg";
		LevelComplete_Show="sounds/LevelComplete_Show.ogg";
		CueUnlock_Show="sounds/CueUnlock_Show.ogg";
		StarShining_Show="sounds/StarShining_Show.ogg";
		PageAnimation_Show="sounds/PageAnimation_Show.ogg";
		PageAnimation_Show_01="sounds/PageAnimation_Show-01.ogg";
		PageAnimation_Show_02="sounds/PageAnimation_Show-02.ogg";
		AllHit_Show="sounds/AllHit_Show.mp3";
		Highlight_Show="sounds/Highlight_Show.ogg";
		Combo_Show="sounds/Combo_Show.ogg";
		Combo_Show_01="sounds/Combo_Show-01.ogg";
		TrophyAchieve_Show="sounds/TrophyAchieve_Show.ogg";
		PointCue_Show="sounds/PointCue_Show.ogg";
		Life_Gain="sounds/Life_Gain.ogg";
		Life_Lose="sounds/Life_Lose.ogg";
		Ball_Remove="sounds/Ball_Remove.ogg";
		Life_Score="sounds/Life_Score.ogg";
		// The BGM path contains spaces, kept literally; renaming that asset means changing this
		// string in both branches.
		BGM="sounds/2D Pool BGM30s.ogg";
		// Excellent through Golden come from sounds1; Golden points to a file whose name differs
		// from the field, so search by path, not by field name, when replacing assets.
		Excellent="sounds1/excellent.ogg";
		Perfect="sounds1/perfect-01.ogg";
		Unbelievable="sounds1/unbelievable-02.ogg";
		Clearance="sounds1/clearance-02.ogg";
		Golden="sounds1/well play-02.ogg";
		Box_Open="sounds2/Box_Open.ogg";
		Door_Open="sounds2/Door_Open.ogg";
		Level_Unlock="sounds2/Level_Unlock.ogg";
		Level_Update="sounds2/Level_Update.ogg";
		Reward_Achieve="sounds2/Reward_Achieve-01.ogg";
		Highlight_Show2="sounds2/Highlight_Show.ogg";
		Cue_Receive="sounds2/cue_receive.mp3";
		Unlock_Up="sounds2/unlock_up.mp3";
		Cue_Upgrade="sounds2/Cue_Upgrade.ogg";
		Reward_Show="sounds3/Reward_show.ogg";
		Time_Warning="sounds3/Time_warning.ogg";
		// These four are set after the sounds3 entries but live in the sounds folder; the iOS
		// block below does not reassign FireWorks, Completion or Rode, so they keep these .ogg
		// paths there too.
		FireWorks="sounds/FireWorks.ogg";
		Completion="sounds/Completion.ogg";
		Rode="sounds/Rode.ogg";
		Maplight="sounds/Maplight.ogg";
		// Gdx.app must already be set when this class is first touched, because the static
		// initializer calls it; if it is still null, class initialization throws and the class
		// cannot be used.
		if(Gdx.app.getType().equals(Application.ApplicationType.iOS))
		{
			// On iOS each reassigned path keeps its folder and base name and swaps the extension
			// to .mp3, e.g. sounds/Ball_Bump.ogg becomes sounds/Ball_Bump.mp3; entries already
			// .mp3 are written again with the same value.
			Ball_Bump="sounds/Ball_Bump.mp3";
			Ball_BumpTable="sounds/Ball_BumpTable.mp3";
			Ball_In="sounds/Ball_In.mp3";
			CueBall_In="sounds/CueBall_In.mp3";
			Shot_Heavy="sounds/Shot_Heavy.mp3";
			Shot_Light="sounds/Shot_Light.mp3";
			Shot_Medium="sounds/Shot_Medium.mp3";
			Adjustment_Swipe="sounds/Adjustment_Swipe.mp3";
			Adjustment_Swipe_01="sounds/Adjustment_Swipe-01.mp3";
			Adjustment_Swipe_02="sounds/Adjustment_Swipe-02.mp3";
			Ball_Click="sounds/Ball_Click.mp3"; 
			Setting_Click="sounds/Setting_Click.mp3";
			LevelSelect_Click="sounds/LevelSelect_Click.mp3";
			LevelStart_Click="sounds/LevelStart_Click.mp3";
			CueEquip_Click="sounds/CueEquip_Click.mp3"; 
			GameOver_Show="sounds/GameOver_Show.mp3";
			GameOver_Show_01="sounds/GameOver_Show-01.mp3";
			CountDown_Show="sounds/CountDown_Show.mp3";
			LevelComplete_Show="sounds/LevelComplete_Show.mp3";
			CueUnlock_Show="sounds/CueUnlock_Show.mp3";
			StarShining_Show="sounds/StarShining_Show.mp3";
			PageAnimation_Show="sounds/PageAnimation_Show.mp3";
			PageAnimation_Show_01="sounds/PageAnimation_Show-01.mp3";
			PageAnimation_Show_02="sounds/PageAnimation_Show-02.mp3";
			AllHit_Show="sounds/AllHit_Show.mp3";
			Highlight_Show="sounds/Highlight_Show.mp3";
			Combo_Show="sounds/Combo_Show.mp3";
			Combo_Show_01="sounds/Combo_Show-01.mp3";
			TrophyAchieve_Show="sounds/TrophyAchieve_Show.mp3";
			PointCue_Show="sounds/PointCue_Show.mp3";
			Life_Gain="sounds/Life_Gain.mp3";
			Life_Lose="sounds/Life_Lose.mp3";
			Ball_Remove="sounds/Ball_Remove.mp3";
			Life_Score="sounds/Life_Score.mp3";
			BGM="sounds/2D Pool BGM30s.mp3";
			Excellent="sounds1/excellent.mp3";
			Perfect="sounds1/perfect-01.mp3";
			Unbelievable="sounds1/unbelievable-02.mp3";
			Clearance="sounds1/clearance-02.mp3";
			Golden="sounds1/well play-02.mp3";
			Box_Open="sounds2/Box_Open.mp3";
			Door_Open="sounds2/Door_Open.mp3";
			Level_Unlock="sounds2/Level_Unlock.mp3";
			Level_Update="sounds2/Level_Update.mp3";
			Reward_Achieve="sounds2/Reward_Achieve-01.mp3";
			Highlight_Show2="sounds2/Highlight_Show.mp3";
			Cue_Receive="sounds2/cue_receive.mp3";
			Unlock_Up="sounds2/unlock_up.mp3";
			Cue_Upgrade="sounds2/Cue_Upgrade.mp3";
			Reward_Show="sounds3/Reward_show.mp3";
			Time_Warning="sounds3/Time_warning.mp3";
			// Maplight is reassigned to its unchanged .ogg path, so on iOS it stays Ogg like
			// FireWorks, Completion and Rode.
			Maplight="sounds/Maplight.ogg";
		}
	}
	
}

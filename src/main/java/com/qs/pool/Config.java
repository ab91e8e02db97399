/*
 * Holds table and ball sizes and loads two sets of ball physics values, one for the white ball and
 * one for the other balls, each with a large and a small variant read from CSV assets. loadConfig
 * must run before getBallConfig or update. Within it, loadOtherConfig must come before
 * loadWhiteConfig, because loadWhiteConfig reads smallForce. update picks the large or small
 * variants by table width, and getBallConfig hands out the current choice for a ball.
 */
package com.qs.pool;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

public class Config {
	public static final float TABLE_WIDTH = 2870;
	public static final float TABLE_HEIGHT = 1610;
	public static final float TABLE_WIDTH3 = 2530;
	public static final float TABLE_HEIGHT3 = 1270;
	public static final float BALL_RADIUS = 47.15f;
	public static final float HOLE_RADIUS = 70;
	/**
	 * Current set for non-white balls; loadOtherConfig sets it to smallForce and update switches
	 * it.
	 */
	private static BallConfig ballConfig;
	/**
	 * Both variants of each set: index 0, from config1.csv, is the large one and index 1, from
	 * config2.csv, the small one.
	 */
	private static BallConfig largeForce,smallForce,whiteSmallForce,whiteLargeForce,whiteBallConfig;
	public static BallConfig getBallConfig(boolean white){
		return white ? whiteBallConfig : ballConfig;
	}
	/**
	 * The field initialisers are the values kept for any key that a CSV file omits or fails to
	 * parse.
	 */
	public static class BallConfig{
		public float ROLL_K = 1.5811388f;
		public float ROLLW_FORCE_K = 0.15f;
		public float BLOCK_HIT_LOST = 0.80f;
		public float FORCE = 1500f;
		public float ROLLFORCE = 100;
		public float GRAVITY = 3600f / 1.0f;
		public float BLOCKER_FORCE = 1200f;
		public float MAX_FORCE = 4000f;
		public float HOLE_DISTANCE = 500f;
		public float HOLE_FORCE = 1500f;
		public float HOLE_ROLLFORCE = 100f;
	}
	public static void loadConfig(){
		loadOtherConfig();
		loadWhiteConfig();
	}
	public static void loadOtherConfig() {
		BallConfig[] bConfigs=new BallConfig[2];
		for (int index = 0; index < 2; index++) {
			bConfigs[index] = new BallConfig();
			// Line endings are normalised, \r\n first and then any lone \r, so files saved with
			// any line-ending style split the same way.
			String content = Gdx.files
							.internal("config/other/config"+(index+1)+".csv")
							.readString().replaceAll("\r\n", "\n")
							.replaceAll("\r", "\n");
			String[] data = content.split("\n");
			int length = data.length;
			String[][] svalues = new String[length][];
			for (int i = 0; i < length; i++) {
				// key in column 1, value in column 2
				svalues[i] = data[i].split(",");
				// Column 0 is ignored. A row with fewer than three columns, or with a non-numeric
				// value, throws here; the catch prints it and skips the row, so the field keeps
				// its earlier value. Every key is checked against every row, so a repeated key
				// takes the value from the last row.
				try {
					String key = svalues[i][1];
					if (key.equalsIgnoreCase("ROLL_K"))
						bConfigs[index].ROLL_K = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("ROLLW_FORCE_K"))
						bConfigs[index].ROLLW_FORCE_K = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("BLOCK_HIT_LOST"))
						bConfigs[index].BLOCK_HIT_LOST = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("FORCE"))
						bConfigs[index].FORCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("ROLLFORCE"))
						bConfigs[index].ROLLFORCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("GRAVITY"))
						bConfigs[index].GRAVITY = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("BLOCKER_FORCE"))
						bConfigs[index].BLOCKER_FORCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("MAX_FORCE"))
						bConfigs[index].MAX_FORCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("HOLE_DISTANCE"))
						bConfigs[index].HOLE_DISTANCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("HOLE_FORCE"))
						bConfigs[index].HOLE_FORCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("HOLE_ROLLFORCE"))
						bConfigs[index].HOLE_ROLLFORCE = Float.parseFloat(svalues[i][2]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		largeForce = bConfigs[0];
		// smallForce also becomes the initial ballConfig, so non-white balls use the small set
		// until update runs.
		smallForce = ballConfig = bConfigs[1];
	}
	public static void loadWhiteConfig(){
		BallConfig[] bConfigs=new BallConfig[2];
		for (int index = 0; index < 2; index++) {
			bConfigs[index] = new BallConfig();
			String content = Gdx.files
							.internal("config/white/config"+(index+1)+".csv")
							.readString().replaceAll("\r\n", "\n")
							.replaceAll("\r", "\n");
			String[] data = content.split("\n");
			int length = data.length;
			String[][] svalues = new String[length][];
			for (int i = 0; i < length; i++) {
				svalues[i] = data[i].split(",");
				try {
					String key = svalues[i][1];
					if (key.equalsIgnoreCase("ROLL_K"))
						bConfigs[index].ROLL_K = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("ROLLW_FORCE_K"))
						bConfigs[index].ROLLW_FORCE_K = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("BLOCK_HIT_LOST"))
						bConfigs[index].BLOCK_HIT_LOST = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("FORCE"))
						bConfigs[index].FORCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("ROLLFORCE"))
						bConfigs[index].ROLLFORCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("GRAVITY"))
						bConfigs[index].GRAVITY = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("BLOCKER_FORCE"))
						bConfigs[index].BLOCKER_FORCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("MAX_FORCE"))
						bConfigs[index].MAX_FORCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("HOLE_DISTANCE"))
						bConfigs[index].HOLE_DISTANCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("HOLE_FORCE"))
						bConfigs[index].HOLE_FORCE = Float.parseFloat(svalues[i][2]);
					if (key.equalsIgnoreCase("HOLE_ROLLFORCE"))
						bConfigs[index].HOLE_ROLLFORCE = Float.parseFloat(svalues[i][2]);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
		whiteLargeForce = bConfigs[0];
		whiteSmallForce = bConfigs[1];
		// Until update runs, the white ball shares the non-white small set rather than either
		// white set.
		whiteBallConfig = smallForce;
	}
	/**
	 * Example: TABLE_WIDTH 2870 and TABLE_WIDTH3 2530 both select the large sets, while a width of
	 * 1500 selects the small ones. Exactly 2000 counts as large.
	 */
	public static void update(float width){
		if(width>=2000){
			ballConfig = largeForce;
			whiteBallConfig = whiteLargeForce;
		}else{
			ballConfig = smallForce;
			whiteBallConfig = whiteSmallForce;
		}
	}
}

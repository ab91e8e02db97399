/*
 * Loads the name pool from online/username.txt, and per-row k and k2 values from
 * online/userrank.csv, into a static instance. Both files have their line endings normalised to \n
 * before splitting, so CR, LF and CRLF files read the same way.
 */
package com.qs.pool.data.challenge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public class PlayerData {

	public static PlayerData instance;

	public Array<String> names;
	public FloatArray ks;
	public FloatArray k2s;

	public static void init() {
		instance = new PlayerData();
	}

	public PlayerData() {
		// ¶ÁÃû×Ö¿â
		String[] temp = Gdx.files.internal("online/username.txt").readString().replaceAll("\r\n", "\n").replaceAll("\r", "\n").split("\n");
		names = new Array<String>(temp);

		String[] temp2 = Gdx.files.internal("online/userrank.csv").readString().replaceAll("\r\n", "\n").replaceAll("\r", "\n").split("\n");
		String[][] temp3 = new String[temp2.length][];
		ks = new FloatArray();
		k2s = new FloatArray();
		// ks and k2s stay index-aligned: CSV row i supplies ks[i] from column 1 and k2s[i] from
		// column 2, and column 0 is not read.
		for (int i = 0; i < temp3.length; i++) {
			temp3[i] = temp2[i].split(",");
			ks.add(Float.parseFloat(temp3[i][1]));
			k2s.add(Float.parseFloat(temp3[i][2]));
		}
	}

}

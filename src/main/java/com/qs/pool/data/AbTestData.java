/*
 * Assigns A/B test buckets and keeps them in the "PGAB" preferences. The constructor reads the
 * stored abversion flag before overwriting it with 1, so abversions is 0 only on a launch where
 * the flag had never been written. Each initversion variant reads its key and only while that key
 * is still 0 picks a bucket. New users get a random bucket and returning users get a fixed one;
 * the choice is written back and mirrored into onTest.
 */
package com.qs.pool.data;

import com.badlogic.gdx.math.MathUtils;
import com.qs.data.PreferencesData;

import java.util.Random;

public class AbTestData extends PreferencesData{

	public static AbTestData instance;

	public int onTest = 0;

	public int abversion12 = 0;
	public int abversion13 = 0;
	public int abversion50 = 0;
	public int abversion7 = 0;
	public int abversion10 = 0;

	public boolean landscape = false;

	public int abversions = 0;
	private int abversion = 0;
	public final boolean resetStars = getInteger("abversion31", 0) == 2;

	public AbTestData() {
		super("PGAB");
		abversion = getInteger("abversion", 0);
		abversions = abversion;
		// Writing 1 and flushing at once means every later launch sees a nonzero abversion and
		// takes the returning-user branches.
		putInteger("abversion", 1);
		flush();
		onTest = abversion50;
	}

	public static void init() {
		instance = new AbTestData();
	}



	private boolean initLandScape() {
		if (abversion13 == 2)
			return false;
		if (abversion12 == 2)
			return false;
		return true;
	}

	/**
	 * Two-way split: new users get 1 or 2 with equal odds and returning users get 3; once a value
	 * is stored, it is returned unchanged.
	 */
	private int initversion(String str) {
		int s = getInteger(str, 0);
		int v = s;
		if (s == 0) {
			if (abversion == 0) {
				if (MathUtils.randomBoolean()) {
					v = 1;
				} else {
					v = 2;
				}
			} else {
				v = 3;
			}
			putInteger(str, v);
		}
		onTest = v;
		return v;
	}

	/**
	 * Same as the two-way split, except that new users get the caller's onversion instead of a
	 * random bucket.
	 */
	private int initversion(String str, int onversion) {
		int s = getInteger(str, 0);
		int v = s;
		if (s == 0) {
			if (abversion == 0) {
				v = onversion;
			} else {
				v = 3;
			}
			putInteger(str, v);
		}
		onTest = v;
		return v;
	}

	/**
	 * Four-way split from two coin flips, giving 1 to 4 with a one-in-four chance each; returning
	 * users get 5.
	 */
	private int initversion2(String str) {
		int s = getInteger(str, 0);
		int v = s;
		if (s == 0) {
			if (abversion == 0) {
				if (MathUtils.randomBoolean()) {
					if (MathUtils.randomBoolean()) {
						v = 1;
					} else {
						v = 2;
					}
				} else {
					if (MathUtils.randomBoolean()) {
						v = 3;
					} else {
						v = 4;
					}
				}
			} else {
				v = 5;
			}
			putInteger(str, v);
		}
		onTest = v;
		return v;
	}

	private int initversion3(String str) {
		int s = getInteger(str, 0);
		int v = s;
		if (s == 0) {
			if (abversion == 0) {
				// nextInt(3) + 1 yields 1, 2 or 3 with equal odds.
				v = new Random().nextInt(3) + 1;
			} else {
				v = 4;// 老玩家
			}
			putInteger(str, v);
		}
		onTest = v;
		return v;
	}

	/**
	 * Ignores abversion, so new and returning users alike get 1 or 2.
	 */
	private int initversionforce(String str) {
		int s = getInteger(str, 0);
		int v = s;
		if (s == 0) {
			if (MathUtils.randomBoolean()) {
				v = 1;
			} else {
				v = 2;
			}
			putInteger(str, v);
		}
		onTest = v;
		return v;
	}

	public void setLandscape(boolean isLandScape) {
		this.landscape = isLandScape;
		putBoolean("landscape", landscape);
		flush();
	}

}

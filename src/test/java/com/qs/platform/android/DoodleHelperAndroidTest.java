/*
 * Robolectric tests of DoodleHelperAndroid's ad rules. An interstitial needs unlock 5 or more, is
 * refused shortly after the previous one and within 2 s of a video. A video's reward goes into the
 * static toRun slot and is posted to libGDX's runnable queue when the ad closes. Each test builds
 * a DoodleGame activity and initialises the data singletons the rules read. It also clears the
 * static toRun and videoTime, so no test sees an earlier test's ad.
 */
package com.qs.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qs.pool.DoodleAdsAdapter;
import com.qs.pool.DoodleGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.data.LevelData;
import com.qs.pool.data.NetData;
import com.qs.pool.data.StickData;
import com.qs.pool.data.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * DoodleHelperAndroid's ad rules over the ad helper stand-in, which DoodleGame's ads listener
 * starts with a DoodleAdsAdapter as host.
 */
@RunWith(RobolectricTestRunner.class)
public class DoodleHelperAndroidTest {
	private DoodleGame game;
	private DoodleHelperAndroid helper;
	/**
	 * Counts rewards run directly on this thread. A reward that is only posted to the queue never
	 * raises it.
	 */
	private int rewards;
	private final Runnable reward = () -> rewards++;

	@Before
	public void start() {
		game = Robolectric.buildActivity(DoodleGame.class).create().get();
		// the data PoolGame.create loads first (no GL here, so create does not run)
		NetData.init();
		StickData.init();
		UserData.init();
		LevelData.init();
		helper = new DoodleHelperAndroid(game);
		// toRun and videoTime are static, so they outlive a test in the same JVM and must be reset
		// before each one.
		DoodleHelperAndroid.toRun = null;
		DoodleAdsAdapter.videoTime = 0;
	}

	@After
	public void end() {
		// debug3 is static too. Left on, it would change the ad rules for every test that follows.
		PoolSetting.debug3 = false;
	}

	private void closeShownAds() {
		// Running the main looper's pending tasks lets the shown ad finish and close, which is
		// when toRun is emptied and the reward posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void noInterstitialBelowUnlock5() {
		LevelData.instance.unlock = 4;
		assertFalse(helper.isInterstitialReady());
		helper.showInterstitial("win", reward);
		assertNull(DoodleHelperAndroid.toRun);

		LevelData.instance.unlock = 5;
		assertTrue(helper.isInterstitialReady());
		helper.showInterstitial("win", reward);
		assertSame(reward, DoodleHelperAndroid.toRun);
	}

	@Test
	public void noInterstitialWithin20SecondsOfTheLast() throws InterruptedException {
		LevelData.instance.unlock = 5;
		helper.showInterstitial("win", reward);
		closeShownAds();
		assertNull(DoodleHelperAndroid.toRun);
		// A few milliseconds pass so the second attempt is not at the same instant, yet it is
		// still well inside the gap after the last interstitial.
		Thread.sleep(5);

		assertFalse(helper.isInterstitialReady());
		helper.showInterstitial("win", reward);
		assertNull(DoodleHelperAndroid.toRun);
	}

	@Test
	public void noInterstitialWithin2SecondsAfterAVideo() {
		LevelData.instance.unlock = 5;
		// 1000 ms ago is inside the 2 s gap after a video, so nothing is stored. 2500 ms ago is
		// outside it, so the second call goes through.
		DoodleAdsAdapter.videoTime = System.currentTimeMillis() - 1000;
		helper.showInterstitial("win", reward);
		assertNull(DoodleHelperAndroid.toRun);

		DoodleAdsAdapter.videoTime = System.currentTimeMillis() - 2500;
		helper.showInterstitial("win", reward);
		assertSame(reward, DoodleHelperAndroid.toRun);
	}

	@Test
	public void debug3RunsTheRewardAtOnce() {
		PoolSetting.debug3 = true;
		assertTrue(helper.isVideoAdsReady());
		helper.showVideoAds("continue", reward);
		assertEquals(1, rewards);
		assertNull(DoodleHelperAndroid.toRun);
	}

	@Test
	public void closedVideoPostsTheRewardOnce() {
		assertTrue(helper.isVideoAdsReady());
		helper.showVideoAds("continue", reward);
		assertSame(reward, DoodleHelperAndroid.toRun);

		closeShownAds();
		assertNull(DoodleHelperAndroid.toRun);
		assertFalse(DoodleAdsAdapter.isVideoShowing);
		assertTrue(DoodleAdsAdapter.videoTime > 0);
		// Exactly one queued entry shows the reward was posted once for the game thread rather
		// than run here; rewards stays 0 below.
		assertEquals(1, posted(reward));

		// a later video without a reward posts nothing more
		helper.showVideoAds("continue");
		closeShownAds();
		assertEquals(1, posted(reward));
		assertEquals(0, rewards);
	}

	/** How often the runnable waits in libGDX's queue for the game thread. */
	private int posted(Runnable runnable) {
		// Compares by identity, because the test expects the very Runnable instance it passed in.
		int n = 0;
		for (Runnable r : game.getRunnables())
			if (r == runnable)
				n++;
		return n;
	}
}

/*
 * Implements the game's ad hooks by forwarding them to static calls on f_2, and PoolSetting.debug3
 * cuts short nearly every call. Interstitials are gated by LevelData.instance.unlock of at least 5
 * and by a 20-second gap after the last shown interstitial, kept in lastshow. The String overloads
 * add a 2-second gap after DoodleAdsAdapter.videoTime. A Runnable passed by a caller is stored in
 * the static toRun, which DoodleAdsAdapter posts to the libGDX thread and clears when the ad
 * closes. Most exceptions from f_2 are caught and printed, so callers see false or no effect
 * instead of an exception.
 */
package com.qs.platform.android;

import android.content.Context;

import com.doodlemobile.helper.f_2;
import com.qs.platform.DoodleHelper;
import com.qs.pool.DoodleAdsAdapter;
import com.qs.pool.DoodleGame;
import com.qs.pool.PoolGame;
import com.qs.pool.PoolSetting;
import com.qs.pool.data.LevelData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DoodleHelperAndroid extends DoodleHelper {
	private static final String TAG = "DoodleHelperAndroid: ";
	/**
	 * Callback waiting for the current ad to close. It is static so DoodleAdsAdapter can reach it,
	 * and it holds only one callback, so a later call replaces an earlier one that is still
	 * pending.
	 */
	public static Runnable toRun;
	/**
	 * Time in milliseconds when an interstitial was last found ready and shown; it is 0 until
	 * then, which lets the first one through.
	 */
	long lastshow = 0;

	/**
	 * The context is not kept, because all ad work goes through static calls.
	 */
	public DoodleHelperAndroid(Context context) {
	}

	@Override
	public void flurry(String eventId, String eventItem, String paramItem) {
	}

	@Override
	public void cancelInterstitialOnLoaded() {
		if (PoolSetting.debug3)
			return;
		try {
			f_2.t();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean isBannerLoaded() {
		if (PoolSetting.debug3)
			return false;
		try {
			return f_2.v();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isBannerShowing() {
		if (PoolSetting.debug3)
			return false;
		try {
			return f_2.w();
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean isInterstitialReady() {
		if (PoolSetting.debug3)
			return false;
		// With no LevelData yet, or with unlock below 5, an interstitial is never reported ready.
		if (LevelData.instance == null
				|| (LevelData.instance != null && LevelData.instance.unlock < 5))
			return false;
		// no interstitial within 20 seconds of the last one
		long now = System.currentTimeMillis();
		// Example: with lastshow 100000 and now 110000 the call is inside the window and returns
		// false, while now 121000 passes. The lastshow < now part stops a clock that moved
		// backwards from blocking ads.
		if (lastshow < now && now < lastshow + 1000 * 20)
			return false;
		// This call is not wrapped in try, so an exception from f_2.u() reaches the caller.
		return f_2.u();
	}

	@Override
	public boolean isVideoAdsReady() {
		// In debug3 mode video always reads as ready, and the Runnable overload of showVideoAds
		// runs its callback at once.
		if (PoolSetting.debug3)
			return true;
		try {
			return f_2.x();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void showAdmobInterstitial(int id) {
		System.out.println("fuck4");
		// No debug3, unlock or time-gap check applies here.
		try {
			f_2.T(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("fuck5");
	}

	@Override
	public void showBanner(boolean show) {
		if (PoolSetting.debug3)
			return;
		// Showing needs unlock of at least 1; hiding is never blocked.
		if (show && LevelData.instance.unlock < 1)
			return;
		try {
			if (show) {
				// The banner is requested only when f_2.w(), the same call isBannerShowing uses,
				// reports it is not up, so repeated show calls do not call V again.
				if (!f_2.w())
					f_2.V(show);
			} else
				f_2.V(show);
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("fuck1");
	}

	@Override
	public void showInterstitial() {
		if (PoolSetting.debug3)
			return;
		if (LevelData.instance == null
				|| (LevelData.instance != null && LevelData.instance.unlock < 5))
			return;
		long now = System.currentTimeMillis();
		if (lastshow < now && now < lastshow + 1000 * 20)
			return;
		try {
			// lastshow and the ads_show event are recorded only when f_2.u() is true, but W() is
			// called either way.
			if (f_2.u()) {
				lastshow = System.currentTimeMillis();
				PoolGame.getGame().platformAll.doodleHelper.flurry("Ads",
						"ads_show", "1");
			}
			f_2.W();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showInterstitialOnLoaded(long time) {
		if (PoolSetting.debug3)
			return;
		try {
			f_2.Y(time);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void showVideoAds() {
		if (PoolSetting.debug3)
			return;
		try {
			f_2.a0();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isVideoAdsReady(String s) {
		if (PoolSetting.debug3)
			return true;
		try {
			return f_2.x();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void showInterstitialOnLoaded(long time, long interval) {
		if (PoolSetting.debug3)
			return;
		try {
			f_2.Z(time, interval);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void showVideoAds(String s) {
		if (PoolSetting.debug3)
			return;
		try {
			f_2.a0();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showVideoAds(String s, Runnable run) {
		// In debug3 mode the callback runs synchronously, with no ad.
		if (PoolSetting.debug3) {
			run.run();
			return;
		}
		try {
			PoolGame.getGame().platformAll.doodleHelper.flurry("Ads",
					"ads_video", "1");
			// days since install, capped at 31
			SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d", Locale.US);
			String i = df.format(new Date());
			String[] s2 = i.split("-");
			// Calendar.set(year, month, day) keeps the hour, minute and second from getInstance(),
			// so ti is today's date at the current time of day.
			Calendar c = Calendar.getInstance();
			// Calendar months are zero-based
			c.set(Integer.valueOf(s2[0]), Integer.valueOf(s2[1]) - 1,
					Integer.valueOf(s2[2]));
			long ti = c.getTimeInMillis();
			// Example: 2.5 days after firstInstallTime gives 2 whole days, and day++ makes it 3.
			// Anything from 30 whole days on reports 31. The divisor 86,400,000 fits in an int.
			int day = (int) ((ti - DoodleGame.firstInstallTime) / (1000 * 3600 * 24));
			day++;
			if (day > 31)
				day = 31;
			PoolGame
					.getGame()
					.platformAll.doodleHelper
					.flurry("Ads", "rewarded", "" + day);
			System.out
					.println("eventId:Ads eventItem:rewarded paramItem:" + day);
			f_2.a0();
			// toRun is set only after a0() returns; if a0 throws, the callback is never stored and
			// never runs.
			toRun = run;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showBanner(int id, boolean show) {
		if (PoolSetting.debug3)
			return;
		if (show && LevelData.instance.unlock < 1)
			return;
		try {
			// Unlike showBanner(boolean), this does not check whether a banner is already showing.
			f_2.U(id, show);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showInterstitial(String s) {
		if (PoolSetting.debug3)
			return;
		if (LevelData.instance == null
				|| (LevelData.instance != null && LevelData.instance.unlock < 5))
			return;
		long now = System.currentTimeMillis();
		if (lastshow < now && now < lastshow + 1000 * 20)
			return;
		// Interstitials are also skipped for 2 seconds after a video ad closed or was skipped; a
		// videoTime of 0 never matches.
		if (DoodleAdsAdapter.videoTime < now
				&& now < DoodleAdsAdapter.videoTime + 2000)
			return;
		try {
			if (f_2.u()) {
				lastshow = System.currentTimeMillis();
				PoolGame.getGame().platformAll.doodleHelper.flurry("Ads",
						"ads_show", "1");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d",
						Locale.US);
				String i = df.format(new Date());
				String[] s2 = i.split("-");
				Calendar c = Calendar.getInstance();
				c.set(Integer.valueOf(s2[0]), Integer.valueOf(s2[1]) - 1,
						Integer.valueOf(s2[2]));
				long ti = c.getTimeInMillis();
				int day = (int) ((ti - DoodleGame.firstInstallTime) / (1000 * 3600 * 24));
				day++;
				if (day > 31)
					day = 31;
				PoolGame.getGame().platformAll.doodleHelper.flurry("Ads",
						"interstitial", "" + day);
				System.out.println("eventId:Ads eventItem:interstitial paramItem:"
						+ day);
			}
			f_2.W();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showInterstitial(String s, Runnable run) {
		if (PoolSetting.debug3)
			return;
		if (LevelData.instance == null
				|| (LevelData.instance != null && LevelData.instance.unlock < 5))
			return;
		long now = System.currentTimeMillis();
		if (lastshow < now && now < lastshow + 1000 * 20)
			return;
		if (DoodleAdsAdapter.videoTime < now
				&& now < DoodleAdsAdapter.videoTime + 2000)
			return;
		try {
			if (f_2.u()) {
				lastshow = System.currentTimeMillis();
				// The placement name s is logged as its own event before the shared ads_show
				// event.
				PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", s,
						"1");
				PoolGame.getGame().platformAll.doodleHelper.flurry("Ads",
						"ads_show", "1");
				SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d",
						Locale.US);
				String i = df.format(new Date());
				String[] s2 = i.split("-");
				Calendar c = Calendar.getInstance();
				c.set(Integer.valueOf(s2[0]), Integer.valueOf(s2[1]) - 1,
						Integer.valueOf(s2[2]));
				long ti = c.getTimeInMillis();
				int day = (int) ((ti - DoodleGame.firstInstallTime) / (1000 * 3600 * 24));
				day++;
				if (day > 31)
					day = 31;
				PoolGame.getGame().platformAll.doodleHelper.flurry("Ads",
						"interstitial", "" + day);
				System.out.println("eventId:Ads eventItem:interstitial paramItem:"
						+ day);
			}
			f_2.W();
			// The callback is stored even when f_2.u() was false. DoodleAdsAdapter runs it only
			// from onInterstitialAdClosed, and only when playSound is true.
			toRun = run;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showInterstitial(long time) {
		if (PoolSetting.debug3)
			return;
		try {
			// Unlike the String overloads, this applies no unlock or time-gap check.
			f_2.X(time);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}

/*
 * Answers every ad query with a fixed value and ignores every show call, except the rewarded video
 * that takes a callback.
 */
package com.qs.platform;

import com.badlogic.gdx.Gdx;

/**
 * Ads and analytics the game calls on platformAll.doodleHelper, as the desktop has them: no banner
 * or interstitial is ever ready, show calls do nothing and events go nowhere. The rewarded video is
 * a stand-in for the Android ad helper's: always ready, it plays nothing and its reward runs on the
 * next frame, as DoodleAdsAdapter posts it when a video closes. DoodleHelperAndroid overrides them.
 */
public class DoodleHelper {

	public void flurry(String eventId, String eventItem, String paramItem) {
	}

	public void cancelInterstitialOnLoaded() {
	}

	public boolean isBannerLoaded() {
		return false;
	}

	public boolean isBannerShowing() {
		return false;
	}

	public boolean isInterstitialReady() {
		return false;
	}

	public boolean isVideoAdsReady() {
		// Both overloads report a video as ready, whatever placement name is passed.
		return true;
	}

	public boolean isVideoAdsReady(String s) {
		return true;
	}

	public void showAdmobInterstitial(int id) {
	}

	public void showBanner(boolean show) {
	}

	public void showBanner(int id, boolean show) {
	}

	public void showInterstitial() {
	}

	public void showInterstitial(String s) {
	}

	public void showInterstitial(String s, Runnable run) {
	}

	public void showInterstitial(long time) {
	}

	public void showInterstitialOnLoaded(long time) {
	}

	public void showInterstitialOnLoaded(long time, long interval) {
	}

	public void showVideoAds() {
	}

	public void showVideoAds(String s) {
	}

	public void showVideoAds(String s, Runnable run) {
		// The reward callback is posted rather than run at once, so it runs on the render thread
		// after the current frame's work. The other video overloads have no callback and do
		// nothing.
		Gdx.app.postRunnable(run);
	}
}

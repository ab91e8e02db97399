/*
 * Supplies the ad mediation library with the activity, the context and the banner, interstitial
 * and video configurations, and receives its ad events. It shares state with the game through
 * static fields. isVideoShowing follows a video ad from its start to its close or skip. videoTime
 * marks when a video ended, so DoodleHelperAndroid can hold back interstitials for 2 seconds.
 * PoolGame.lastAdTime is stamped whenever an interstitial or video closes, and also when a video
 * is skipped. On close, the callback that DoodleHelperAndroid left in toRun is posted once to the
 * libGDX thread; most other callbacks are empty.
 */
package com.qs.pool;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;

import com.amazon.admob_adapter.APSAdMobCustomEvent;
import com.amazon.device.ads.DTBAdUtil;
import com.badlogic.gdx.Gdx;
import com.google.android.gms.ads.AdSize;
import com.qs.platform.android.DoodleHelperAndroid;

import app.ads.mediation.AdHostCallbacks;
import app.ads.mediation.AdNetwork;
import app.ads.mediation.AdType;
import app.ads.mediation.AdmobBannerConfig;
import app.ads.mediation.AdmobBannerAd;
import app.ads.mediation.IndexPair;
import app.ads.mediation.InterstitialConfig;

public class DoodleAdsAdapter implements AdHostCallbacks {
	Activity activity;
	public static boolean isVideoShowing;
	public static long videoTime;
	/**
	 * Constructing the adapter resets the static video state and writes the banner height into
	 * PoolGame.bannerScreenHeight. The activity must not be null, because the height is computed
	 * here.
	 */
	public DoodleAdsAdapter(Activity activity_) {
		activity = activity_;
		PoolGame.bannerScreenHeight = getAdHeight();
		isVideoShowing = false;
		videoTime = 0;
	}
	
	/**
	 * Returns the screen width in density-independent pixels; for example, 1080 pixels at density
	 * 2.625 gives 411.
	 */
	private int getAdWidth() {
	    Display display = activity.getWindowManager().getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);
	    @SuppressWarnings("deprecation")
		int widthPixels = outMetrics.widthPixels;
	    float density = outMetrics.density;

	    return (int) (widthPixels / density);
	}
	
	// adaptive banner height, converted from dp to pixels
	public int getAdHeight() {
	    // Asks for an anchored adaptive banner size for that width in the current orientation; its
	    // height is in dp.
	    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.activity, this.getAdWidth());
	    int adHeight = adSize.getHeight();
	    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the height is scaled by density: 50 dp at
	    // 2.625 becomes 131 pixels.
	    adHeight = (int)TypedValue.applyDimension(1, (float)adHeight, this.activity.getResources().getDisplayMetrics());
	    return adHeight;
	}
	@Override
	public void onBannerClicked(AdNetwork network) {
	}

	@Override
	public void onFacebookLoggingImpression(AdNetwork network, float value,
			String data1, String data2, String data3, String data4) {
	}

	@Override
	public void onFacebookVideoLoggingImpression(AdNetwork network, float value,
			String data1, String data2, String data3, String data4) {
	}

	@Override
	public void onInterstitialAdClicked(AdNetwork network) {
	}

	@Override
	public void onInterstitialAdClosed() {
		PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_close", "1");
		// The pending callback runs only when playSound is true, but it is cleared either way, so
		// it cannot fire on a later close.
		if(DoodleHelperAndroid.toRun!=null){
			if(PoolGame.getGame().playSound)
				Gdx.app.postRunnable(DoodleHelperAndroid.toRun);
			DoodleHelperAndroid.toRun = null;
		}
		PoolGame.lastAdTime = System.currentTimeMillis();
	}

	@Override
	public void onInterstitialAdEcpm(AdNetwork network, float ecpm, String data1,
			String data2, String data3, String data4) {}

	@Override
	public void onInterstitialAdLoadError(AdNetwork network, int errorCode) {
	}

	@Override
	public void onInterstitialAdShowed(AdNetwork network) {
	}

	@Override
	public void onVideoAdLoadError(AdNetwork network, int errorCode) {
	}

	@Override
	public void onVideoAdsClicked(AdNetwork network) {
	}

	@Override
	public void onVideoAdsClosed(AdNetwork network) {
		isVideoShowing = false;
		// Unlike the interstitial path, a video callback always runs. videoTime is stamped
		// afterwards, so the 2-second interstitial gate starts from the close.
		if(DoodleHelperAndroid.toRun!=null){
			Gdx.app.postRunnable(DoodleHelperAndroid.toRun);
			DoodleHelperAndroid.toRun = null;
		}
		videoTime = System.currentTimeMillis();
		PoolGame.lastAdTime = System.currentTimeMillis();
	}

	@Override
	public void onVideoAdsEcpm(AdNetwork network, float ecpm, String data1,
			String data2, String data3, String data4) {
	}

	@Override
	public void onVideoAdsReady(AdNetwork network) {
	}

	@Override
	public void onVideoAdsShowed(AdNetwork network) {
	}

	@Override
	public void onVideoAdsShowedFailed(AdNetwork network) {
	}

	@Override
	public void onVideoAdsSkipped(AdNetwork network) {
		// A skip stamps the same times as a close but leaves toRun untouched.
		isVideoShowing = false;
		videoTime = System.currentTimeMillis();
		PoolGame.lastAdTime = System.currentTimeMillis();
	}

	@Override
	public void onVideoShowStart(AdNetwork network) {
		isVideoShowing = true;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public AdmobBannerConfig[] getAdmobBannerConfigs() {
		AdmobBannerConfig bannerConfig1 = new AdmobBannerConfig(AdNetwork.Admob, "ADMOB_BANNER_AD_UNIT_ID", true, IndexPair.ZERO, 15);
	    AdmobBannerConfig[] adConfig = new AdmobBannerConfig[] {bannerConfig1};
		return adConfig;
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public Class getCustomEventAdapterClass(AdType adType) {
		// The same custom event class is returned for every ad type.
		return APSAdMobCustomEvent.class;
	}

	@Override
	public Bundle getCustomEventExtrasBundle(AdType adType) {
		// Every ad type gets a new bundle, built from the same slot string and size on each call.
		return DTBAdUtil.createAdMobBannerRequestBundle("AMAZON_BANNER_SLOT_UUID",320, 50);
	}

	@Override
	public InterstitialConfig[] getInterstitialConfigs() {
		// Both config lists are built fresh on each call, with the FacebookBidder entry first and
		// the Admob entry second.
		InterstitialConfig config1 = new InterstitialConfig(AdNetwork.FacebookBidder, "FACEBOOK_APP_ID",
	            "FACEBOOK_INTERSTITIAL_PLACEMENT_ID", 0 , -90  );
	    InterstitialConfig config2 = new InterstitialConfig(AdNetwork.Admob, "ADMOB_INTERSTITIAL_AD_UNIT_ID", 
	    		null, 0 , 90 );
	    InterstitialConfig[] adConfig = new InterstitialConfig[] {config1,
	            config2};
	    return adConfig;
	}
	@Override
	public InterstitialConfig[] getVideoAdsConfigs() {
		InterstitialConfig config1 = new InterstitialConfig(AdNetwork.FacebookBidder, "FACEBOOK_APP_ID",
	            "FACEBOOK_VIDEO_PLACEMENT_ID", 0, -90 );
	    InterstitialConfig config2 = new InterstitialConfig(AdNetwork.Admob, "ADMOB_VIDEO_AD_UNIT_ID", null, 0 , 90 );
	    InterstitialConfig[] adConfig = new InterstitialConfig[] {config1,
	            config2};
	    return adConfig;
	}

	@Override
	public void onFacebookInterstitialDismissed() {
	}

	@Override
	public void onFacebookInterstitialDisplayed() {
	}

	@Override
	public void onFacebookVideoClosed() {
	}

	@Override
	public void onFacebookVideoCompleted() {
	}

	@Override
	public void onInterstitialAdLoaded() {
	}

	@Override
	public void onShowAmazonInterstitial(float first, float second) {
	}

	@Override
	public void onShowAmazonVideo(float first, float second) {
	}

	@Override
	public String getApsAppKey() {
		// No app key is supplied, so callers receive null.
		return null;
	}

	/**
	 * This method and onBannerLoaded are not marked as overrides, and both do nothing.
	 */
	public void onMaxInterstitialAdLoadedEcpm(double ecpm) {
	}

	public void onBannerLoaded() {
	}

	@Override
	public void onAdaptiveBannerHeight(int height) {
	}

	public void onLoadMaxAmazonBanner(AdmobBannerAd bannerLoad) {
	}
}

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

import app.ads.mediation.a_2;
import app.ads.mediation.e_2;
import app.ads.mediation.h_2;
import app.ads.mediation.y_2;
import app.ads.mediation.z_2;

/**
 * Receives mediation ad callbacks and supplies ad unit configs; also tracks video state for
 * DoodleHelperAndroid's timing checks.
 */
public class DoodleAdsAdapter implements y_2 {
	Activity activity;
	public static boolean isVideoShowing;
	/**
	 * Time in ms a video last closed or was skipped; 0 until then. Interstitials are held back for
	 * 2 seconds after it.
	 */
	public static long videoTime;
	public DoodleAdsAdapter(Activity activity_) {
		activity = activity_;
		// Sets the banner height before any banner is shown so the game can reserve space.
		PoolGame.bannerScreenHeight = getAdHeight();
		isVideoShowing = false;
		videoTime = 0;
	}
	
	private int getAdWidth() {
	    Display display = activity.getWindowManager().getDefaultDisplay();
	    DisplayMetrics outMetrics = new DisplayMetrics();
	    display.getMetrics(outMetrics);
	    @SuppressWarnings("deprecation")
		int widthPixels = outMetrics.widthPixels;
	    float density = outMetrics.density;

	    // Screen width in dp, which the adaptive banner size call expects.
	    return (int) (widthPixels / density);
	}
	
	// adaptive banner height, converted from dp to pixels
	public int getAdHeight() {
	    AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.activity, this.getAdWidth());
	    int adHeight = adSize.getHeight();
	    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the dp height becomes pixels at this display's
	    // density.
	    adHeight = (int)TypedValue.applyDimension(1, (float)adHeight, this.activity.getResources().getDisplayMetrics());
	    return adHeight;
	}
	@Override
	public void onBannerClicked(m1.b_2 network) {
	}

	@Override
	public void onFacebookLoggingImpression(m1.b_2 network, float value,
			String data1, String data2, String data3, String data4) {
	}

	@Override
	public void onFacebookVideoLoggingImpression(m1.b_2 network, float value,
			String data1, String data2, String data3, String data4) {
	}

	@Override
	public void onInterstitialAdClicked(m1.b_2 network) {
	}

	@Override
	public void onInterstitialAdClosed() {
		PoolGame.getGame().platformAll.doodleHelper.flurry("Ads", "ads_close", "1");
		if(DoodleHelperAndroid.toRun!=null){
			// With sound off the callback is dropped rather than run; it is cleared either way so
			// it cannot fire on a later close.
			if(PoolGame.getGame().playSound)
				Gdx.app.postRunnable(DoodleHelperAndroid.toRun);
			DoodleHelperAndroid.toRun = null;
		}
		PoolGame.lastAdTime = System.currentTimeMillis();
	}

	@Override
	public void onInterstitialAdEcpm(m1.b_2 network, float ecpm, String data1,
			String data2, String data3, String data4) {}

	@Override
	public void onInterstitialAdLoadError(m1.b_2 network, int errorCode) {
	}

	@Override
	public void onInterstitialAdShowed(m1.b_2 network) {
	}

	@Override
	public void onVideoAdLoadError(m1.b_2 network, int errorCode) {
	}

	@Override
	public void onVideoAdsClicked(m1.b_2 network) {
	}

	@Override
	public void onVideoAdsClosed(m1.b_2 network) {
		isVideoShowing = false;
		if(DoodleHelperAndroid.toRun!=null){
			// Unlike interstitials, a video close always runs the callback on the game thread.
			Gdx.app.postRunnable(DoodleHelperAndroid.toRun);
			DoodleHelperAndroid.toRun = null;
		}
		videoTime = System.currentTimeMillis();
		PoolGame.lastAdTime = System.currentTimeMillis();
	}

	@Override
	public void onVideoAdsEcpm(m1.b_2 network, float ecpm, String data1,
			String data2, String data3, String data4) {
	}

	@Override
	public void onVideoAdsReady(m1.b_2 network) {
	}

	@Override
	public void onVideoAdsShowed(m1.b_2 network) {
	}

	@Override
	public void onVideoAdsShowedFailed(m1.b_2 network) {
	}

	@Override
	public void onVideoAdsSkipped(m1.b_2 network) {
		// A skip clears the showing flag and timestamps like a close, but leaves toRun in place,
		// so the reward callback runs only on a later close.
		isVideoShowing = false;
		videoTime = System.currentTimeMillis();
		PoolGame.lastAdTime = System.currentTimeMillis();
	}

	@Override
	public void onVideoShowStart(m1.b_2 network) {
		isVideoShowing = true;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public m1.c_2[] getAdmobBannerConfigs() {
		// Placeholder IDs here and below must be replaced with real ad units before release.
		m1.c_2 bannerConfig1 = new m1.c_2(m1.b_2.Admob, "ADMOB_BANNER_AD_UNIT_ID", true, e_2.e, 15);
	    m1.c_2[] adConfig = new m1.c_2[] {bannerConfig1};
		return adConfig;
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public Class getCustomEventAdapterClass(a_2 adType) {
		return APSAdMobCustomEvent.class;
	}

	@Override
	public Bundle getCustomEventExtrasBundle(a_2 adType) {
		// Requests a 320x50 banner slot.
		return DTBAdUtil.createAdMobBannerRequestBundle("AMAZON_BANNER_SLOT_UUID",320, 50);
	}

	@Override
	public h_2[] getInterstitialConfigs() {
		// Each network gets an entry; the trailing values differ per network (-90 and 90),
		// matching the video configs.
		h_2 config1 = new h_2(m1.b_2.FacebookBidder, "FACEBOOK_APP_ID",
	            "FACEBOOK_INTERSTITIAL_PLACEMENT_ID", 0 , -90  );
	    h_2 config2 = new h_2(m1.b_2.Admob, "ADMOB_INTERSTITIAL_AD_UNIT_ID", 
	    		null, 0 , 90 );
	    h_2[] adConfig = new h_2[] {config1,
	            config2};
	    return adConfig;
	}
	@Override
	public h_2[] getVideoAdsConfigs() {
		h_2 config1 = new h_2(m1.b_2.FacebookBidder, "FACEBOOK_APP_ID",
	            "FACEBOOK_VIDEO_PLACEMENT_ID", 0, -90 );
	    h_2 config2 = new h_2(m1.b_2.Admob, "ADMOB_VIDEO_AD_UNIT_ID", null, 0 , 90 );
	    h_2[] adConfig = new h_2[] {config1,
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
		// Null: no APS app key is supplied.
		return null;
	}

	public void onMaxInterstitialAdLoadedEcpm(double ecpm) {
	}

	public void onBannerLoaded() {
	}

	@Override
	public void onAdaptiveBannerHeight(int height) {
	}

	public void onLoadMaxAmazonBanner(z_2 bannerLoad) {
	}
}

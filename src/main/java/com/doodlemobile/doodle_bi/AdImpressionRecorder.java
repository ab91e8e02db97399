/*
 * Records ad revenue and ad events. Each recordAdRevenue or recordAdEvent call can queue a task on
 * a single-thread executor. That task merges the new record into any batch left by earlier failed
 * sends, sends the batch to recordUrl, and saves it back on failure. recordAdEvent also updates
 * revenue accumulators, an LTV total with milestone checks and a 7-day ad counter, all on the
 * caller's thread. init must run first: it builds the one shared instance and queues the
 * advertising-ID lookup ahead of any send. Mediation callbacks arrive through AdEventListener and
 * funnel into recordAdEvent with the adPlacement last set. The pending batch, caches, counters and
 * milestone flags all live in the "bi_sp" preferences.
 */
package com.doodlemobile.doodle_bi;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.doodlemobile.doodle_bi.ad.AdRecordRequest;
import com.doodlemobile.doodle_bi.ad.AdRecordRequest.AdRecordSingle;
import com.doodlemobile.helper.DebugLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.ads.mediation.AdEventListener;
import app.ads.mediation.AdNetwork;

import behavior.BehaviorRunner;
import device.DeviceProfile;
import device.InstallReferrer;

import m5.a0_2;
import m5.b0_2;
import m5.w_2;
import m5.x_2;
import m5.z_2;

public class AdImpressionRecorder implements AdEventListener {
    /**
     * Set once by init; getInstance returns null until init has run.
     */
    private static AdImpressionRecorder instance;
    private x_2 httpClient;
    /**
     * Filled by the lookup queued in init, and left null if that lookup fails. It is volatile
     * because EventLogger.logEvent reads it on the caller's thread while the executor thread
     * writes it.
     */
    public volatile String advertisingId = null;
    private volatile String androidId = null;
    private String afId = null;
    private String appPackageName = null;
    private String recordUrl;
    /**
     * One worker thread runs the ID lookup and every AdShowTask in submission order. Sends
     * therefore never overlap, and the pending batch in prefs is read and rewritten by one thread
     * at a time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    private String channel = null;
    private String mediationTag = "";

    private String abVersion1 = null;
    private String abVersion2 = null;
    private String abVersion3 = null;

    /**
     * Placement that the AdEventListener callbacks pass on; it changes only through
     * setAdPlacement.
     */
    private int adPlacement = 0;

    private SharedPreferences prefs = null;

    private boolean enabled = true;

    /**
     * Ad counts at which trackAf7DaysAd logs an event; while this is null that tracking is
     * skipped.
     */
    private int[] af7DaysThresholds = null;
    /**
     * countOnShow lets video events raise the 7-day counter, and countOnHide does the same for
     * non-video events.
     */
    private boolean countOnShow = false;
    private boolean countOnHide = false;

    /**
     * Behaviors that BehaviorRunner runs on each show or click notification, in the order they
     * were added.
     */
    private List additionalBehaviors = new ArrayList();

    /**
     * Holds one event's arguments so the network send runs on the executor rather than on the
     * calling thread.
     */
    private class AdShowTask implements Runnable {
        boolean reportOnly;
        boolean isVideo;
        int adPlacement;
        private AdNetwork adNetwork;
        private float value;
        private String adUnitId;
        private String adId;
        private boolean isImpression;
        private String requestId;
        private String earnedCurrency;
        private String extraA;
        private String extraB;


        public AdShowTask(boolean reportOnly, boolean isVideo, int adPlacement, AdNetwork an, float value, String adUnitId, String adId, boolean isImpression, String reqId, String earnedCurrence, String extraA, String extraB) {
            this.reportOnly = reportOnly;
            this.isVideo = isVideo;
            this.adPlacement = adPlacement;
            this.adNetwork = an;
            this.value = value;
            this.adUnitId = adUnitId;
            this.adId = adId;
            this.isImpression = isImpression;
            this.requestId = reqId;
            this.earnedCurrency = earnedCurrence;

            this.extraA = extraA;
            this.extraB = extraB;

        }

        @Override
        public void run() {
            recordAdShowNow(reportOnly, isVideo, adPlacement, adNetwork, value, adUnitId, adId, isImpression, requestId, earnedCurrency, extraA, extraB);
        }
    }

    /**
     * Only the first call has any effect; later calls with another url, tag or context are
     * ignored. The ID lookup is queued before anything else on the single-thread executor. Any
     * AdShowTask queued afterwards therefore sees advertisingId and androidId already set, or
     * advertisingId left null if the lookup failed.
     */
    protected static void init(final Context context, String afId, String url, String mediationTag) {
        if (instance == null) {
            instance = new AdImpressionRecorder();
            instance.recordUrl = url;
            instance.httpClient = new x_2();
            instance.appPackageName = context.getPackageName();
            instance.afId = afId;
            instance.channel = InstallReferrer.getReferrer(context);
            instance.prefs = context.getSharedPreferences("bi_sp", Context.MODE_PRIVATE);
            instance.mediationTag = mediationTag;
            Runnable getGAID = new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // If the lookup threw, adInfo is null and the caught NullPointerException
                    // leaves advertisingId null. androidId is still read below.
                    try {
                        instance.advertisingId = adInfo.getId();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    instance.androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            };
            instance.executor.execute(getGAID);
        }
    }

    public static AdImpressionRecorder getInstance() {
        return instance;
    }

    /**
     * Sends a revenue-only record. reportOnly=true makes sendAdRecord write -1 for both the
     * platform and type codes, and no network, unit or ad IDs are attached. Unlike recordAdEvent,
     * it touches none of the local accumulators.
     */
    public void recordAdRevenue(float ad_revenue, int adPlacement, String extraA, String extraB) {
        if (enabled) {
            dispatchAdShowAsync(true, false, adPlacement, null, ad_revenue, "", "", true, "", "", extraA, extraB);
        }
    }

    /**
     * Only the queued send honours enabled and the reporting switch. The revenue logs, LTV total,
     * 7-day counter and behaviors run on the caller's thread either way.
     */
    public void recordAdEvent(boolean isVideo, int adPlacement, AdNetwork adNetwork, float value, String adUnitId, String adId, boolean isImpression, String requestId, String earnedCurrency) {
        if (enabled) {
            dispatchAdShowAsync(false, isVideo, adPlacement, adNetwork, value, adUnitId, adId, isImpression, requestId, earnedCurrency, "", "");
        }

        accumulateTaichiRevenue(value);
        logAroRevenue(value);
        accumulateFbvoRevenue(value);
        logAfAdViewRevenue(value);
        trackAf7DaysAd(isVideo);
        notifyBehaviorsOnShow(isVideo);
        // The value is added to the LTV total before the milestone check, so this event already
        // counts toward the thresholds.
        accumulateDdLtv(value);
        checkLtvMilestones();
    }

    private void dispatchAdShowAsync(final boolean reportOnly, final boolean isVideo, final int adPlacement, final AdNetwork adNetwork, final float value, final String adUnitId, final String adId, final boolean isImpression, final String requestId, final String earnedCurrency, final String extraA, final String extraB) {
        // While reporting is off, the event is dropped, not stored for a later send.
        if (AppSettings.getInstance().isReportingEnabled()) {
            executor.execute(new AdShowTask(reportOnly, isVideo, adPlacement, adNetwork, value, adUnitId, adId, isImpression, requestId, earnedCurrency, extraA, extraB));
        }
    }

    private void recordAdShowNow(final boolean reportOnly, final boolean isVideo, final int adPlacement, final AdNetwork adNetwork, final float value, final String adUnitId, final String adId, final boolean isImpression, final String requestId, final String earnedCurrency, final String extraA, final String extraB) {

        sendAdRecord(reportOnly, isVideo, adPlacement,
                adNetwork,
                value,
                adUnitId, adId,
                isImpression, requestId,
                earnedCurrency, extraA, extraB);

    }

    private static final String TAIJI_TROAS_CACHE = "TAIJI_TROAS_CACHE";
    private static final double TAIJI_TROAS_CORPUS = 0.01;
    /**
     * Batches positive revenue in prefs until the running total reaches 0.01, then logs the total
     * and resets the cache to 0. Example: 0.004 is stored; a later 0.007 makes 0.011, which is
     * logged, and the cache returns to 0. Zero or negative values are ignored.
     */
    private void accumulateTaichiRevenue(float value) {
        if (value > 0) {
            float taichiTroasCache = prefs.getFloat(TAIJI_TROAS_CACHE, 0) + value;
            if (taichiTroasCache >= TAIJI_TROAS_CORPUS) {
                DoodleBI.getInstance().LogTaichiTroasFirebaseAdRevenueEvent(taichiTroasCache);
                prefs.edit().putFloat(TAIJI_TROAS_CACHE, 0).apply();
            } else {
                prefs.edit().putFloat(TAIJI_TROAS_CACHE, taichiTroasCache).apply();
            }
        }
    }

    /**
     * Logs each positive value at once, with no batching; zero or negative values only produce
     * debug lines.
     */
    private void logAroRevenue(float value) {
        Log.d("BI_FIREBASE", "ad price is " + value);
        if (value > 0) {
            Log.d("BI_FIREBASE", "firebase log");
            DoodleBI.getInstance().LogAroFirebaseAdRevenueEvent(value);
        } else {
            Log.d("BI_FIREBASE", "no no no log");
        }
    }

    private static final String FBVO_TROAS_CACHE = "FBVO_TROAS_CACHE";
    private static final float FBVO_TROAS_CORPUS = 0.2f;
    /**
     * Same batching as accumulateTaichiRevenue with a 0.2 threshold. Example: 0.15 is stored, then
     * 0.1 makes 0.25, which is logged once and the cache reset.
     */
    private void accumulateFbvoRevenue(float value) {
        if (value > 0) {
            float fbvoTroasCache = prefs.getFloat(FBVO_TROAS_CACHE, 0) + value;
            if (fbvoTroasCache >= FBVO_TROAS_CORPUS) {
                DoodleBI.getInstance().LogFbvoAppsflyerAdRevenueEvent(fbvoTroasCache);
                prefs.edit().putFloat(FBVO_TROAS_CACHE, 0).apply();
            } else {
                prefs.edit().putFloat(FBVO_TROAS_CACHE, fbvoTroasCache).apply();
            }
        }
    }

    /**
     * Called for every event, including zero or negative values.
     */
    private void logAfAdViewRevenue(float value) {
        DoodleBI.getInstance().LogAfAdViewRevenueEvent(value);
    }

    /**
     * Runs on the executor thread. Each send carries the new record plus the records left over
     * from failed sends, so every carried-over record's attempt count rises by one per send it
     * rides along in.
     */
    private void sendAdRecord(final boolean reportOnly, final boolean isVideo, final int adPlacement,
                              final AdNetwork adNetwork,
                              final float value,
                              final String adUnitId, final String adId,
                              final boolean isImpression, final String requestId,
                              final String earnedCurrency, String extraA, String extraB) {
        DebugLog.log(DebugLog.enabled, "AdShowRecorder", "记录广告 1");

        int adPlatform = -1;
        int adType = -1;

        // Revenue-only records carry -1 for both codes. Other events get type 1 for video and 0
        // otherwise, and a platform code from the network; a null or unlisted network gets -100.
        if (reportOnly) {
            adPlatform = -1;
            adType = -1;
        } else {
            adType = isVideo ? 1 : 0;
            if (adNetwork != null) {
                switch (adNetwork) {
                    case Admob:
                        adPlatform = 0;
                        break;
                    case UnityAds:
                        adPlatform = 1;
                        break;
                    case Facebook:
                    case FacebookBidder:
                        adPlatform = 2;
                        break;
                    case IronSource:
                        adPlatform = 3;
                        break;
                    case Vungle:
                        adPlatform = 4;
                        break;
                    case MAX:
                        adPlatform = 5;
                        break;
                    default:
                        adPlatform = -100;
                }
            } else {
                adPlatform = -100;
            }
        }

        int sdkVersion = android.os.Build.VERSION.SDK_INT;

        // The session ID is read when the task runs, so it is the value current at send time
        // rather than at the moment of the event.
        AdRecordSingle ar = new AdRecordSingle(8,
                adPlatform,
                adType, adPlacement, channel, value, adUnitId, adId,
                isImpression, DoodleBI.getInstance().getCurrSessionID(), mediationTag, requestId, earnedCurrency, extraA, extraB, DeviceProfile.isTablet, sdkVersion);

        ar.setAbVersion_1(abVersion1);
        ar.setAbVersion_2(abVersion2);
        ar.setAbVersion_3(abVersion3);

        AdRecordRequest adRecordRequest = loadPendingRecord();
        // Identity fields are rewritten on every send, overriding those stored with the pending
        // batch.
        adRecordRequest.setAndroidID(androidId);
        adRecordRequest.setUserID(advertisingId);
        adRecordRequest.setAfID(afId);
        adRecordRequest.setAppID(appPackageName);
        // This runs before the new record is appended, so only records carried over from earlier
        // sends are incremented.
        for (AdRecordSingle record : adRecordRequest.getRecords()) {
            record.setAttempt(record.getAttempt() + 1);
        }
        adRecordRequest.getRecords().add(ar);


        String jsonData = new Gson().toJson(adRecordRequest, new TypeToken<AdRecordRequest>(){}.getType());
        DebugLog.log(DebugLog.enabled, "AdShowRecorder", "记录广告 "+ jsonData );
        try {
            a0_2 httpData = a0_2.create(w_2.e("application/json; charset=utf-8"), jsonData);
            z_2 recordRequest = new z_2.a_2().n(recordUrl)
                    .h(httpData)
                    .b();
            // Only a response whose h() is 200 clears the stored batch. Any other value, or any
            // exception while building or executing the call, saves the batch including the new
            // record. try-with-resources closes the response in both cases.
            try (b0_2 httpResponse = httpClient.a(recordRequest).execute()) {
                if (httpResponse.h() == 200) {
                    // success
                    DebugLog.log(DebugLog.enabled, "AdShowRecorder", "记录广告 成功"+ httpResponse.toString());
                    clearPendingRecord();
                } else {
                    DebugLog.log(DebugLog.enabled, "AdShowRecorder", "记录广告 失败"+ httpResponse.toString());
                    savePendingRecord(adRecordRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.log(DebugLog.enabled, "AdShowRecorder", "记录广告 失败ex");
            savePendingRecord(adRecordRequest);
        }

    }

    /**
     * Keeps only the newest five records; with seven pending, the first two are dropped. The whole
     * request is stored as JSON under one key, identity fields included, replacing any earlier
     * batch.
     */
    private void savePendingRecord(AdRecordRequest r) {
        if (r.getRecords().size() > 5) {
            r.setRecords(r.getRecords().subList(r.getRecords().size() - 5, r.getRecords().size()));
        }
        String v = new Gson().toJson(r, new TypeToken<AdRecordRequest>(){}.getType());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AD_REQ_PENDING_RECORD_KEY2", v);
        editor.apply();
    }

    /**
     * An empty string means nothing is pending, since clearPendingRecord writes one, and a fresh
     * AdRecordRequest is returned in that case.
     */
    private AdRecordRequest loadPendingRecord() {
        final String json = prefs.getString("AD_REQ_PENDING_RECORD_KEY2", "");
        Gson g = new Gson();
        if (json.length() > 0) {
            return g.fromJson(json, new TypeToken<AdRecordRequest>() {
            }.getType());
        } else {
            return new AdRecordRequest();
        }
    }

    private void clearPendingRecord() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AD_REQ_PENDING_RECORD_KEY2", "");
        editor.apply();
    }

    public void setAbVersion1(String abVersion1) {
        this.abVersion1 = abVersion1;
    }
    public void setAbVersion2(String abVersion2) {
        this.abVersion2 = abVersion2;
    }

    public void setAbVersion3(String abVersion3) {
        this.abVersion3 = abVersion3;
    }

    public void setMediationTag(String mediationTag) {
        this.mediationTag = mediationTag;
    }

    public void setAdPlacement(int adPlacement) {
        this.adPlacement = adPlacement;
    }

    /**
     * Show notifications record nothing; records come only from the impression and eCPM callbacks
     * below.
     */
    @Override
    public void onInterstitialAdShowed(AdNetwork an) {

    }

    @Override
    public void onVideoAdsShowed(AdNetwork an) {

    }

    /**
     * The earnedCurrency parameter is not forwarded; these events are recorded with an empty
     * currency and isImpression true.
     */
    @Override
    public void onFacebookLoggingImpression(AdNetwork an, float value, String adUnitId, String adId, String requestId, String earnedCurrency) {
        recordAdEvent(false, adPlacement, an, value, adUnitId, adId, true, requestId, "");
    }

    @Override
    public void onFacebookVideoLoggingImpression(AdNetwork an, float value, String adUnitId, String adId, String requestId, String earnedCurrency) {
        recordAdEvent(true, adPlacement, an, value, adUnitId, adId, true, requestId, "");
    }

    @Override
    public void onInterstitialAdEcpm(AdNetwork an, float value, String adUnitId, String adId, String requestId, String earnedCurrency) {
        // eCPM reports from the two networks excluded here are not recorded. earnedCurrency is
        // forwarded only for MAX, and other networks get an empty string. These records have
        // isImpression false.
        if (an != AdNetwork.Facebook && an != AdNetwork.FacebookBidder) {
            recordAdEvent(false, adPlacement, an, value, adUnitId, adId, false, requestId, an == AdNetwork.MAX ? earnedCurrency : "");
        }
    }

    @Override
    public void onVideoAdsEcpm(AdNetwork an, float value, String adUnitId, String adId, String requestId, String earnedCurrency) {
        if (an != AdNetwork.Facebook && an != AdNetwork.FacebookBidder) {
            recordAdEvent(true, adPlacement, an, value, adUnitId, adId, false, requestId, an == AdNetwork.MAX ? earnedCurrency : "");
        }

    }

    /**
     * Runs each added behavior through BehaviorRunner once per recordAdEvent call, in insertion
     * order; an empty list only logs.
     */
    public void notifyBehaviorsOnShow(boolean isVideo) {
        if (additionalBehaviors.isEmpty()) {
            DebugLog.log(DebugLog.enabled, "AdShowRecorder", "additionalAdEventBehaviors is empty");
            return;
        }
        Iterator iterator = additionalBehaviors.iterator();
        while (iterator.hasNext()) {
            BehaviorRunner.run(iterator.next());
        }
    }

    public void notifyBehaviorsOnClick(String adUnitId) {
        if (additionalBehaviors.isEmpty()) {
            DebugLog.log(DebugLog.enabled, "AdShowRecorder", "additionalAdEventBehaviors is empty");
            return;
        }
        Iterator iterator = additionalBehaviors.iterator();
        while (iterator.hasNext()) {
            BehaviorRunner.run(iterator.next());
        }
    }

    /**
     * Returns whether the (days, ltv) milestone was already reported, and marks it reported if
     * not. Each milestone therefore passes once while the prefs survive. Example: days 7 and ltv
     * 30 use the key dd_7d_ltv_30.
     */
    private boolean markLtvReported(int days, int ltv) {
        final String key = String.format(Locale.US, "dd_%dd_ltv_%d", days, ltv);
        boolean is_reported = prefs.getBoolean(key, false);
        if (!is_reported) {
            prefs.edit().putBoolean(key, true).apply();
        }
        return is_reported;
    }

    public float getDdLtv() {
        return prefs.getFloat("dd_ltv", 0.0f);
    }

    /**
     * Does nothing once more than the given number of days have passed since install. The stored
     * total is scaled by 100 and truncated, and each multiple of 10 from 10 up to that value,
     * capped at 250, is logged if it was not reported yet. Example: a total of 0.5 gives 50, so
     * milestones 10, 20, 30, 40 and 50 are each logged once; any total of 2.5 or more stops at
     * 250.
     */
    private void reportLtv(int days) {
        long currTimeMs = System.currentTimeMillis();
        long installTimeMs = AppSettings.getInstance().getInstallTime();
        // For 7 days this is 604,800,000 ms.
        long withinDays = days * 24 * 60 * 60 * 1000;
        if (currTimeMs - installTimeMs > withinDays) {
            return;
        }
        int currentLtvUsdCents = (int) (100.0f * getDdLtv());
        for (int ltv = 10; ltv <= 250 && currentLtvUsdCents >= ltv; ltv += 10) {
            if (!markLtvReported(days, ltv)) {
                DoodleBI.getInstance()._LogLtv(ltv, days);
            }
        }
    }

    /**
     * Adds every value, including zero or negative ones, to the running total kept in prefs.
     */
    private void accumulateDdLtv(float value) {
        float ltv = prefs.getFloat("dd_ltv", 0.0f);
        ltv += value;
        prefs.edit().putFloat("dd_ltv", ltv).apply();
    }

    /**
     * Only the 7-day window is checked.
     */
    private void checkLtvMilestones() {
        reportLtv(7);
    }

    public void setAf7DaysConfig(int[] thresholds, boolean countOnShow, boolean countOnHide) {
        this.af7DaysThresholds = thresholds;
        this.countOnShow = countOnShow;
        this.countOnHide = countOnHide;
    }

    public void addAdditionalBehavior(DoodleBI.AdBehavior b) {
        this.additionalBehaviors.add(b);
    }

    /**
     * Counts ad events during the first seven days after install. A video event counts when
     * countOnShow is set, and a non-video event counts when countOnHide is set. When the new count
     * equals a configured threshold, that threshold is logged; thresholds {3, 5} log at the third
     * and fifth counted event, and a threshold listed twice is logged twice. Events that do not
     * count leave prefs untouched.
     */
    public void trackAf7DaysAd(boolean isVideo) {
        if (af7DaysThresholds == null) {
            DebugLog.log(DebugLog.enabled, "AdShowRecorder", "af7DaysAdThreshold is null");
            return;
        }
        long currTimeMs = System.currentTimeMillis();
        long installTimeMs = AppSettings.getInstance().getInstallTime();
        long within7DaysMs = 7 * 24 * 60 * 60 * 1000;
        if (currTimeMs - installTimeMs > within7DaysMs) {
            return;
        }
        int cached = prefs.getInt("AF_7_DAYS_AD_CACHE", 0);
        int updated = cached;
        if (isVideo && countOnShow) {
            ++updated;
        }
        if (!isVideo && countOnHide) {
            ++updated;
        }
        if (updated == cached) {
            DebugLog.log(DebugLog.enabled, "AdShowRecorder", "no increment " + isVideo + " " + countOnShow + " " + countOnHide);
            return;
        }
        for (int t : af7DaysThresholds) {
            if (t == updated) {
                DoodleBI.getInstance().LogAf7DaysAd(t);
            }
        }
        prefs.edit().putInt("AF_7_DAYS_AD_CACHE", updated).apply();
        DebugLog.log(DebugLog.enabled, "AdShowRecorder", "finish " + updated + " " + isVideo + " " + countOnShow + " " + countOnHide);
    }

}

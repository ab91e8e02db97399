/*
 * Sends analytics events with a fixed set of device and install attributes attached. init builds
 * the one shared instance and copies device details from DeviceProfile, attribution from
 * AttributionStore and the country code once. logEvent wraps a list of events in an EventRecord
 * and adds the advertising ID and current session ID. It then queues the record on a single-thread
 * executor, which sends it as JSON to endpointUrl. Failed sends are logged and dropped, with no
 * retry or storage.
 */
package com.doodlemobile.doodle_bi;

import android.content.Context;
import android.util.Log;

import com.doodlemobile.helper.DebugLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import event.EventRecord;
import device.DeviceProfile;
import device.InstallReferrer;

import m5.a0_2;
import m5.b0_2;
import m5.w_2;
import m5.x_2;
import m5.z_2;

public class EventLogger {
    private static EventLogger instance;
    private x_2 httpClient;
    private String afId;
    private String appId; // package_name
    private String appVersion;
    private String abVersion;
    private String countryCode;
    private String deviceName;
    private String deviceType;
    private boolean isTablet;
    private String hardwareVersion;
    private String installDate;
    private String manufacturer;
    private String osVersion;
    private String mediaSource;
    private String campaign;
    /**
     * Whole hours from UTC; see the calculation in init.
     */
    private int timezoneOffset;
    private int userLevel;
    private int sessionIndex;

    private int screenDensity;

    private String endpointUrl;

    public static EventLogger getInstance() {
        return instance;
    }

    /**
     * Success needs a response whose h() is 200 and whose a() is not null. Otherwise the thrown
     * Exception lands in the same catch as network errors, which only logs. The record is not
     * kept, so a failed event is lost.
     */
    private void postEvent(final EventRecord er) {
        try {
            String dataStr = new Gson().toJson(er, new TypeToken<EventRecord>(){}.getType());
            DebugLog.log(DebugLog.enabled, "EventLogger", "event record " + dataStr );
            a0_2 httpData = a0_2.create(w_2.e("application/json; charset=utf-8"), dataStr);
            z_2 eventRequest = new z_2.a_2().n(endpointUrl)
                    .h(httpData)
                    .b();
            try (b0_2 httpResponse = httpClient.a(eventRequest).execute()) {
                if (httpResponse.h() == 200 && httpResponse.a() != null) {
                    DebugLog.log(DebugLog.enabled, "EventLogger", "记录Event 成功"+ httpResponse.toString());
                } else {
                    DebugLog.log(DebugLog.enabled, "EventLogger", "记录Event 失败"+ httpResponse.toString());
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            DebugLog.log(DebugLog.enabled, "EventLogger", "记录Event 失败ex" +e.toString());
        }
    }

    private final Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Events are dropped, not queued, while reporting is disabled.
     */
    private void sendEventAsync(final EventRecord v) {
        if (!AppSettings.getInstance().isReportingEnabled()) {
            return;
        }
        executor.execute(() -> EventLogger.this.postEvent(v));
    }

    /**
     * Only the first call has any effect. AttributionStore.init must have run beforehand, because
     * its getInstance result is dereferenced here. Attribution is copied only if it was already
     * marked ready, and conversion data arriving later does not update this instance.
     */
    protected static void init(final Context context, String afId, String url, String abVersion) {
        if (instance == null) {
            instance = new EventLogger();
            instance.endpointUrl = url;
            instance.httpClient = new x_2();
            instance.appId = context.getPackageName();
            instance.afId = afId;

            // Integer division truncates toward zero: +5:30 gives 5 and -3:30 gives -3. The offset
            // is taken for the current instant, so it includes any daylight saving in effect at
            // init.
            instance.timezoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);

            DeviceProfile.load(context);

            instance.appVersion = DeviceProfile.appVersion;
            instance.deviceName = DeviceProfile.deviceName;
            instance.deviceType = DeviceProfile.deviceType;
            instance.hardwareVersion = DeviceProfile.hardwareVersion;
            instance.manufacturer = DeviceProfile.manufacturer;
            instance.osVersion = DeviceProfile.osVersion;
            instance.installDate = DeviceProfile.installDate;
            instance.abVersion = abVersion;
            instance.userLevel = DeviceProfile.userLevel;
            instance.sessionIndex = DeviceProfile.sessionIndex;
            instance.isTablet = DeviceProfile.isTablet;
            instance.screenDensity = DeviceProfile.screenDensity;

            if (AttributionStore.getInstance().dataReady) {
                instance.mediaSource = AttributionStore.getInstance().mediaSource;
                instance.campaign = AttributionStore.getInstance().campaign;
            }

            // The country code is fetched once, with an EmptyCallback.
            instance.countryCode = InstallReferrer.getCountryCode(context, new EmptyCallback());

            instance.logAttributes();
        }
    }

    private void logAttributes() {
        Log.d("BI_ATTR", "---------------------------------------");
        Log.d("BI_ATTR", String.format("appid: %s", appId));
        Log.d("BI_ATTR", String.format("afID: %s", afId));
        Log.d("BI_ATTR", String.format("timezone: %d", timezoneOffset));
        Log.d("BI_ATTR", String.format("appVersion: %s", appVersion));
        Log.d("BI_ATTR", String.format("abVersion: %s", abVersion));
        Log.d("BI_ATTR", String.format("deviceName: %s", deviceName));
        Log.d("BI_ATTR", String.format("deviceType: %s", deviceType));
        Log.d("BI_ATTR", String.format("hardwareVersion: %s", hardwareVersion));
        Log.d("BI_ATTR", String.format("manufacturer: %s", manufacturer));
        Log.d("BI_ATTR", String.format("osVersion: %s", osVersion));
        Log.d("BI_ATTR", String.format("installDate: %s", installDate));
        Log.d("BI_ATTR", String.format("mediaSource: %s", mediaSource));
        Log.d("BI_ATTR", String.format("campaign: %s", campaign));
        Log.d("BI_ATTR", String.format("country: %s", countryCode));
    }

    /**
     * AdImpressionRecorder and DoodleBI must be initialized, since both getInstance results are
     * dereferenced. advertisingId is read at this moment, so events logged before the ID lookup
     * finishes carry null. The other attributes are the values captured at init, except abVersion,
     * which setAbVersion can change.
     */
    public void logEvent(List events) {
        EventRecord er = new EventRecord(appId, events);
        er.afId = afId;
        er.advertisingId = AdImpressionRecorder.getInstance().advertisingId;
        er.sessionId = DoodleBI.getInstance().getCurrSessionID();
        er.appVersion = appVersion;
        er.abVersion = abVersion;
        er.countryCode = countryCode;
        er.biVersion = DoodleBI.BI_VERSION;
        er.timezoneOffset = timezoneOffset;
        er.deviceName = deviceName;
        er.deviceType = deviceType;
        er.hardwareVersion = hardwareVersion;
        er.manufacturer = manufacturer;
        er.osVersion = osVersion;
        er.installDate = installDate;
        er.mediaSource = mediaSource;
        er.campaign = campaign;
        er.userLevel = userLevel;
        er.sessionIndex = sessionIndex;
        er.screenDensity = screenDensity;
        er.isTablet = isTablet;
        sendEventAsync(er);
    }


    /**
     * Affects only events logged after this call.
     */
    public void setAbVersion(String abVersion) {
        this.abVersion = abVersion;
    }
}

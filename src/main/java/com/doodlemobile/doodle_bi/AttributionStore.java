/*
 * Keeps the install's media source and campaign in memory and in the BI_CONVERSION_SP preferences.
 * Conversion data may reach onConversionData before or after init. It is always held in a static
 * field. If the instance exists, the data is applied at once; otherwise the constructor applies it
 * after loading the saved values.
 */
package com.doodlemobile.doodle_bi;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class AttributionStore {
    public String mediaSource;
    public String campaign;
    boolean dataReady;
    private final SharedPreferences prefs;
    /**
     * The latest data received, kept so that an instance created later can still apply it.
     */
    private static Map conversionData = null;
    private static AttributionStore instance;


    private AttributionStore(Context context) {
        prefs = context.getSharedPreferences("BI_CONVERSION_SP", Context.MODE_PRIVATE);
        dataReady = prefs.getBoolean("DATA_READY_KEY", false);
        mediaSource = prefs.getString("MS_KEY", null);
        campaign = prefs.getString("CMP_KEY", null);
        applyConversionData(conversionData);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new AttributionStore(context);
        }
    }

    protected static void onConversionData(Map data) {
        AttributionStore.conversionData = data;
        if (instance != null) {
            //TODO: 现在没有实现多线程安全
            instance.applyConversionData(data);
        }
    }

    /**
     * A map without af_status changes nothing. An af_status of "organic", in any letter case, sets
     * both fields to "organic". Any other status copies media_source and campaign, each null if
     * absent, and saves them together with the ready flag.
     */
    protected void applyConversionData(Map conversionData) {
        if (conversionData == null) {
            return;
        }
        String af_status = getMapValue(conversionData, "af_status");
        if (af_status != null) {
            if (af_status.equalsIgnoreCase("organic")) {
                mediaSource = "organic";
                campaign = "organic";
            } else {
                mediaSource = getMapValue(conversionData, "media_source");
                campaign = getMapValue(conversionData, "campaign");
            }
            prefs.edit()
                    .putString("MS_KEY", mediaSource)
                    .putString("CMP_KEY", campaign)
                    .putBoolean("DATA_READY_KEY", true)
                    .apply();
        }
    }


    public static AttributionStore getInstance() {
        return instance;
    }

    private String getMapValue(Map output, String key) {
        Object r = output.get(key);
        if (r != null) {
            return r.toString();
        } else {
            return null;
        }
    }
}

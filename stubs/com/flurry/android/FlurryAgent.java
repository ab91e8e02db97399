// Stand-in for the Flurry Analytics SDK's FlurryAgent: sessions and the version name go nowhere.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static void setVersionName(String versionName) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static class Builder {
        public Builder withLogEnabled(boolean enabled) {
            return this;
        }

        /**
         * Starts no agent here and ignores the API key, where Flurry's builder starts the agent
         * with that key.
         */
        public void build(Context context, String apiKey) {
        }
    }
}

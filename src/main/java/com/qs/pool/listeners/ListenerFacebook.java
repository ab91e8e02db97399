/*
 * Sets the Facebook application id from a string resource, initialises the Facebook SDK and marks
 * the app as activated when an activity is created, ignoring any exception.
 */
package com.qs.pool.listeners;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.qs.pool.R;

public class ListenerFacebook extends ActivityLifecycleAdapter {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            // The id has to be set before sdkInitialize reads it, and activateApp comes after
            // initialisation.
            FacebookSdk.setApplicationId(activity.getString(R.string.facebook_app_id));
            FacebookSdk.sdkInitialize(activity.getApplicationContext());
            AppEventsLogger.activateApp(activity);
        } catch (Exception e) {
            // ignored
        }
    }

}

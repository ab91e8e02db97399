/*
 * Wraps Android's Notification.Builder constructor that takes a context and a notification channel
 * id.
 */
package com.qs.pool;

import android.app.Notification;
import android.content.Context;

public abstract class NotificationFactory {
    public static Notification.Builder newNotificationBuilder(Context context, String string) {
        return new Notification.Builder(context, string);
    }

}

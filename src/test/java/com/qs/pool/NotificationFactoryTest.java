/*
 * Registers a "daily" channel on Robolectric's application, then checks that
 * NotificationFactory.newNotificationBuilder ties the notification it builds to the channel id it
 * is given. The channel is created before building, and only the channel id is asserted.
 */
package com.qs.pool;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationFactoryTest {
	@Test
	public void buildsANotificationOnTheGivenChannel() {
		Context context = RuntimeEnvironment.getApplication();
		context.getSystemService(NotificationManager.class).createNotificationChannel(
				new NotificationChannel("daily", "Daily", NotificationManager.IMPORTANCE_DEFAULT));

		Notification notification = NotificationFactory.newNotificationBuilder(context, "daily")
				.setSmallIcon(android.R.drawable.ic_dialog_info)
				.setContentTitle("Daily challenge")
				.build();

		assertEquals("daily", notification.getChannelId());
	}
}

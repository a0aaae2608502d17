/*
 * Checks, under Robolectric, that a launch whose expansion download is refused its licence shows
 * DownloaderService's unlicensed text in its notification. It then checks that firing the next
 * scheduled alarm starts T6DownloaderService again with its pending intent.
 */
package com.teltetec.DirtRider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import engine.DirtRiderStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The expansion download is refused its licence, and the alarm starts it again. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void refusedLicenceIsShownAndTheAlarmStartsTheServiceAgain() {
		// The launch must leave both the notification and a retry alarm behind before anything
		// below reads them.
		DirtRiderStart.launch();

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(DownloaderService.UNLICENSED_TEXT, shadowOf(notifications)
				.getNotification(DownloaderService.NOTIFICATION_ID).extras.getString("android.text"));

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Fires the earliest scheduled alarm. Idling the main looper then runs the work it queued,
		// so the restarted service is recorded before getNextStartedService reads it.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(T6DownloaderService.class.getName(), service.getComponent().getClassName());
		// The restart must still carry the PendingIntent extra that the first start got from
		// MyNativeActivity.
		assertNotNull(service.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT));
	}
}

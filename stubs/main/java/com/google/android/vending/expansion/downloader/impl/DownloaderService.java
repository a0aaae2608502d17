/*
 * Stand-in for the Google Play Downloader Library's DownloaderService (not served by any registry
 * here). It checks the app's licence with Google Play's licence server before downloading; that
 * server is a stand-in too, in checkLicence below, and it refuses every check. So nothing is
 * downloaded: the notification shows the unlicensed state, and an alarm to the app's receiver
 * asks again later, as the download is still required.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public abstract class DownloaderService extends Service {
	public static final int NOTIFICATION_ID = "DownloadNotification".hashCode();
	public static final String UNLICENSED_TEXT = "Download failed because you may not have purchased this app.";
	private static final long RETRY_MILLIS = 60 * 60 * 1000L;

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public IBinder onBind(Intent intent) {
		// Binding gives null, so nothing can connect; the library hands back its messenger's
		// binder for clients.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PendingIntent client = intent.getParcelableExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT);
		if (!checkLicence(getPublicKey(), getSALT())) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			nm.createNotificationChannel(new NotificationChannel("downloader", "Downloads",
					NotificationManager.IMPORTANCE_LOW));
			nm.notify(NOTIFICATION_ID, new Notification.Builder(this, "downloader")
					.setSmallIcon(android.R.drawable.stat_sys_warning)
					.setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
					.setContentText(UNLICENSED_TEXT)
					.setContentIntent(client)
					.build());

			Intent retry = new Intent().setClassName(this, getAlarmReceiverClassName());
			retry.putExtra(DownloaderClientMarshaller.EXTRA_PENDING_INTENT, client);
			((AlarmManager) getSystemService(ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP,
					System.currentTimeMillis() + RETRY_MILLIS, PendingIntent.getBroadcast(this, 0, retry,
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// A passing check would download nothing here: the service simply stops.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/** Google Play's licence server, a stand-in that refuses every app: NOT_LICENSED. */
	private boolean checkLicence(String publicKey, byte[] salt) {
		System.out.println("DownloaderService: licence check for " + getPackageName() + " with key "
				+ publicKey + " and a salt of " + salt.length + " bytes: NOT_LICENSED");
		return false;
	}
}

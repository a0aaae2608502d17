/*
 * Stand-in for the Google Play Downloader Library (not served by any registry here): starts the
 * app's downloader service, handing it the PendingIntent that brings the app back.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;

public class DownloaderClientMarshaller {
	public static final String EXTRA_PENDING_INTENT = "EPI";

	/**
	 * A download is required until the licensed files have arrived; as Google Play's licence server
	 * refuses every check here, nothing ever arrives, so the service is started each time.
	 */
	public static boolean startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra(EXTRA_PENDING_INTENT, notificationClient);
		context.startService(intent);
		// The library returns an int status (no download, licence check or download required);
		// this one always gives true.
		return true;
	}

	/** The alarm's form: its intent carries the PendingIntent that the first start was given. */
	public static boolean startDownloadServiceIfRequired(Context context, Intent intent, Class<?> serviceClass)
			throws NameNotFoundException {
		PendingIntent notificationClient = intent.getParcelableExtra(EXTRA_PENDING_INTENT);
		return startDownloadServiceIfRequired(context, notificationClient, serviceClass);
	}
}

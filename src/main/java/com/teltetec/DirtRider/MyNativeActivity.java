/*
 * Starts the engine's activity and connects it to expansion-file downloads and the Amazon store.
 * Creation stores the instance in a static field and, if any file in PackageVersion.xAPKS is
 * absent or the wrong size, starts T6DownloaderService with a PendingIntent that reopens this
 * activity. Every start registers a new purchasing observer, and every resume asks for the user
 * id; the observer is therefore always registered before that request. Results go back to native
 * code through the static native methods.
 */
package com.teltetec.DirtRider;

import android.app.NativeActivity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;

public class MyNativeActivity extends NativeActivity {
	public static MyNativeActivity mActivity;

	// Implemented by the engine: how Java hands its results over
	public static native void OSCommand(String command, String params);

	public static native void StoreProductQueueAdd(String sku, String title, String description, String price, boolean available);

	public static native void BoughtProductQueueAdd(String sku, String unused, String purchaseToken);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each created instance replaces the previous one in this static field.
		mActivity = this;

		if (!expansionFilesDelivered()) {
			Intent launchIntent = new Intent(this, MyNativeActivity.class);
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The activity is reopened from a notification outside its task, so NEW_TASK is
			// needed. CLEAR_TOP brings back the existing instance instead of stacking another one.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, launchIntent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			try {
				// A NameNotFoundException is only printed, so the activity still comes up without
				// a download.
				DownloaderClientMarshaller.startDownloadServiceIfRequired(this, pendingIntent, T6DownloaderService.class);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	private boolean expansionFilesDelivered() {
		// Returns false at the first file not found at its exact size; an empty xAPKS counts as
		// delivered.
		for (PackageVersion xf : PackageVersion.xAPKS) {
			String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain, xf.mFileVersion);
			// A file whose size differs from mFileSize counts as missing. The false argument
			// leaves such a file in place.
			if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		MyPurchasingObserver purchasingObserver = new MyPurchasingObserver(this);
		purchasingObserver.setListener(this);
		// Runs on every onStart, so each start gives PurchasingManager a new observer.
		PurchasingManager.registerObserver(purchasingObserver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume always follows onStart, so the user id answer reaches the observer registered
		// there.
		PurchasingManager.initiateGetUserIdRequest();
	}
}

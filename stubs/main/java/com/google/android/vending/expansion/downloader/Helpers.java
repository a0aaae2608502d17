/*
 * Stand-in for the Google Play Downloader Library (not served by any registry here): the helpers
 * that find the app's expansion files in its OBB folder on shared storage.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName() + "/" + fileName);
		// deleteFileOnMismatch is ignored; the library deletes a wrong-sized file when it is true.
		return file.exists() && file.length() == fileSize;
	}
}

/*
 * Describes each expansion file the app expects: whether it is the main file, its version number
 * and its exact size in bytes.
 */
package com.teltetec.DirtRider;

public class PackageVersion {
	public static final PackageVersion[] xAPKS = {
			new PackageVersion(true, 8, 180627647l // length in bytes
			),
	};
	public final boolean mIsMain;
	public final int mFileVersion;
	public final long mFileSize;

	PackageVersion(boolean isMain, int fileVersion, long fileSize) {
		mIsMain = isMain;
		mFileVersion = fileVersion;
		mFileSize = fileSize;
	}
}

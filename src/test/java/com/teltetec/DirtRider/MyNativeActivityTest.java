/*
 * Builds MyNativeActivity through Robolectric's full create, start and resume sequence and checks
 * the results. It covers the static activity field, the user id answer seen in printed output,
 * whether the download service starts, and item data reaching the engine. The second test creates
 * the main expansion file at the path Helpers checks and varies its length by one byte.
 */
package com.teltetec.DirtRider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;

import engine.Engine;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;

/** The start. */
@RunWith(RobolectricTestRunner.class)
public class MyNativeActivityTest {
	@Rule
	public final Printed printed = new Printed();

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Engine.calls is static, so it is emptied before each test.
		Engine.calls.clear();
	}

	private MyNativeActivity launch() {
		MyNativeActivity activity = Robolectric.buildActivity(MyNativeActivity.class).setup().get();
		// Purchasing answers are posted to the main looper, so they run only when it idles.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void launchSetsActivityRegistersStoreAndStartsDownloadOfMissingExpansionFile() {
		MyNativeActivity activity = launch();

		assertSame(activity, MyNativeActivity.mActivity);
		// This only proves the user id answer was delivered, whatever its status.
		assertTrue(printed.toString().contains("onGetUserIdResponse"));
		Intent service = shadowOf(app).getNextStartedService();
		// No obb file exists in this test, so the download starts.
		assertEquals(T6DownloaderService.class.getName(), service.getComponent().getClassName());

		PurchasingManager.initiateItemDataRequest(Collections.singleton("com.teltetec.dirtrider.coins500"));
		shadowOf(Looper.getMainLooper()).idle();
		// One SKU present in the default catalogue gives exactly one engine call.
		assertEquals(1, Engine.calls.size());
	}

	@Test
	public void expansionFileStartsNoDownloadOnlyWhenItHasItsSize() throws Exception {
		PackageVersion main = PackageVersion.xAPKS[0];
		// The path has the form Android/obb/<package>/main.<version>.<package>.obb on external
		// storage.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName()
				+ "/main." + main.mFileVersion + "." + app.getPackageName() + ".obb");
		obb.getParentFile().mkdirs();
		try (RandomAccessFile file = new RandomAccessFile(obb, "rw")) {
			file.setLength(main.mFileSize - 1);
			launch();
			// One byte short counts as missing, so a service starts.
			assertTrue(shadowOf(app).getNextStartedService() != null);

			file.setLength(main.mFileSize);
			launch();
			// At the exact size nothing starts. The earlier check already removed the first
			// launch's service from the queue, so this one is not fooled by it.
			assertNull(shadowOf(app).getNextStartedService());
		}
	}
}

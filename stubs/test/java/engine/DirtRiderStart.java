/*
 * The start: Android (Robolectric) launches MyNativeActivity as the launcher would, runs each
 * service that the app starts, then the engine's calls into Java are played from a script, one a
 * line, as the engine would make them over JNI. Run it with
 *   mvn test -Dtest=DirtRiderStart [-Dscript=<file>]    (default: stubs/start.script)
 * A line is fields separated by '|': a FacebookManager method and its String arguments; the store's
 * calls "userid", "itemdata|<sku>|<sku>...", "buy|<sku>"; or the host's actions "alarm" (fire the
 * download alarm), "close dialog", "certificate|<hex>" (the installed app's signing certificate).
 */
package engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.teltetec.DirtRider.FacebookManager;
import com.teltetec.DirtRider.MyNativeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashSet;

@RunWith(RobolectricTestRunner.class)
public class DirtRiderStart {
	@Test
	public void play() throws Exception {
		launch();
		FacebookManager facebook = new FacebookManager();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "stubs/start.script")))) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			try {
				Object result = perform(facebook, line.split("\\|", -1));
				idle();
				System.out.println("< " + (result == null ? "done" : result));
			} catch (Exception e) {
				System.out.println("< " + (e.getCause() != null ? e.getCause() : e));
			}
		}
	}

	static Object perform(FacebookManager facebook, String[] fields) throws Exception {
		String[] args = Arrays.copyOfRange(fields, 1, fields.length);
		switch (fields[0]) {
			case "userid":
				return PurchasingManager.initiateGetUserIdRequest();
			case "itemdata":
				return PurchasingManager.initiateItemDataRequest(new LinkedHashSet<>(Arrays.asList(args)));
			case "buy":
				return PurchasingManager.initiatePurchaseRequest(args[0]);
			case "alarm":
				fireAlarm();
				return null;
			case "close dialog":
				return closeDialog();
			case "certificate":
				certificate(args[0]);
				return null;
			default:
				Class<?>[] types = new Class<?>[args.length];
				Arrays.fill(types, String.class);
				Method method = FacebookManager.class.getMethod(fields[0], types);
				return method.invoke(facebook, (Object[]) args);
		}
	}

	public static MyNativeActivity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MyNativeActivity activity = Robolectric.buildActivity(MyNativeActivity.class, launcher).setup().get();
		idle();
		runStartedServices();
		return activity;
	}

	/** The host's part: each service that the app started runs. */
	public static void runStartedServices() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
				System.out.println("host: starting " + service.getSimpleName());
				// Every start here has flags 0 and start id 1, where Android numbers each start
				// anew.
				Robolectric.buildService(service, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			idle();
		}
	}

	/** The host's part: the next alarm that the app set goes off. */
	public static void fireAlarm() {
		AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager alarms = shadowOf(alarmManager);
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		if (alarm == null) {
			throw new IllegalStateException("No alarm is set");
		}
		// The alarm fires at once, whatever its trigger time, unlike the system, which waits until
		// it is due.
		alarms.fireAlarm(alarm);
		idle();
		runStartedServices();
	}

	/** The user closes the dialog that is showing; gives back what it showed. */
	public static String closeDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			throw new IllegalStateException("No dialog is showing");
		}
		View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		String shown = ((TextView) content).getText().toString().replace('\n', ' ');
		// Dismissing directly skips cancel(), so an OnCancelListener does not run as it would when
		// the user presses back; only dismiss listeners fire.
		dialog.dismiss();
		idle();
		return shown;
	}

	/** Gives the installed app a signing certificate, as hex. */
	public static void certificate(String hex) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature(hex) };
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Stand-in for the game engine: its side of MyNativeActivity's native methods.
 */
package engine;

import com.teltetec.DirtRider.MyNativeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs these instead of MyNativeActivity's native methods, and each only records its
 * arguments.
 */
@Implements(MyNativeActivity.class)
public class ShadowMyNativeActivity extends ShadowNativeActivity {
	@Implementation
	protected static void OSCommand(String command, String params) {
		Engine.call("OSCommand " + command + " " + params);
	}

	@Implementation
	protected static void StoreProductQueueAdd(String sku, String title, String description, String price, boolean available) {
		Engine.call("StoreProductQueueAdd " + String.join("|", sku, title, description, price, String.valueOf(available)));
	}

	@Implementation
	protected static void BoughtProductQueueAdd(String sku, String unused, String purchaseToken) {
		Engine.call("BoughtProductQueueAdd " + String.join("|", sku, unused, purchaseToken));
	}
}

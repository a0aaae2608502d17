/*
 * Stand-in for the game engine: its side of FacebookManager's native method.
 */
package engine;

import android.graphics.Bitmap;

import com.teltetec.DirtRider.FacebookManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FacebookManager.class)
public class ShadowFacebookManager {
	@Implementation
	protected static void FacebookImage(Bitmap bitmap, String imagekey) {
		Engine.call("FacebookImage " + imagekey + " " + (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()));
	}
}

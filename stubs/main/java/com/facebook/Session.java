/*
 * Stand-in for the Facebook Android SDK 3.x Session (a sign-in service, not rebuilt). Logging in
 * asks no server: it succeeds when the Graph data (see Request) holds "me", and leaves its token,
 * with the permissions granted, in the app's SharedPreferences under the app id, so that a later
 * session of that app starts CREATED_TOKEN_LOADED. Every change of state calls the callbacks.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class Session {
	private static Session activeSession;

	private final SharedPreferences tokenCache;
	private final String applicationId;
	private final List<StatusCallback> callbacks = new ArrayList<>();
	private final List<String> permissions = new ArrayList<>();
	private SessionState state = SessionState.CREATED;

	private Session(Context context, String applicationId) {
		this.applicationId = applicationId;
		tokenCache = context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
		if (tokenCache.contains(applicationId)) {
			permissions.addAll(tokenCache.getStringSet(applicationId, null));
			state = SessionState.CREATED_TOKEN_LOADED;
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {
		private final Context context;
		private String applicationId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(context, applicationId);
		}
	}

	public static final class OpenRequest {
		public OpenRequest(Activity activity) {
		}
	}

	public static final class NewPermissionsRequest {
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		/**
		 * Ignores the audience, which the SDK keeps for the permission request.
		 */
		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public void addCallback(StatusCallback callback) {
		callbacks.add(callback);
	}

	/**
	 * Settles at once and reports every state before returning. The SDK instead starts a login
	 * activity and reports the outcome only after that activity finishes.
	 */
	public void openForRead(OpenRequest openRequest) {
		setState(SessionState.OPENING);
		if (Request.graph().has("me")) {
			saveToken();
			setState(SessionState.OPENED);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED);
		}
	}

	/** The user grants what is asked for. */
	public void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		for (String permission : newPermissionsRequest.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		saveToken();
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	public void closeAndClearTokenInformation() {
		tokenCache.edit().remove(applicationId).commit();
		permissions.clear();
		setState(SessionState.CLOSED);
	}

	private void saveToken() {
		tokenCache.edit().putStringSet(applicationId, new HashSet<>(permissions)).commit();
	}

	private void setState(SessionState newState) {
		state = newState;
		for (StatusCallback callback : new ArrayList<>(callbacks)) {
			callback.call(this, newState, null);
		}
	}
}

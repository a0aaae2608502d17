/*
 * Stand-in for the Facebook Android SDK 3.x WebDialog, which shows a Facebook page in a WebView
 * that no machine here can load: it shows its action and parameters instead. Closing it completes
 * it with a FacebookException, as a dialog closed without posting does.
 */
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {
	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, String action, Bundle parameters, final OnCompleteListener listener) {
		super(context);
		StringBuilder text = new StringBuilder(action);
		for (String key : parameters.keySet()) {
			text.append('\n').append(key).append(": ").append(parameters.getString(key));
		}
		TextView view = new TextView(context);
		view.setText(text);
		setContentView(view);
		setOnDismissListener(dialog -> {
			if (listener != null) {
				// The SDK reports a user's close as FacebookOperationCanceledException, a
				// FacebookException subclass; here it is a plain FacebookException.
				listener.onComplete(null, new FacebookException("The dialog was closed"));
			}
		});
	}

	public static class Builder {
		private final Context context;
		private final String action;
		private final Bundle parameters;
		private OnCompleteListener listener;

		/**
		 * session is ignored; the SDK's Builder sends its access token.
		 */
		public Builder(Context context, Session session, String action, Bundle parameters) {
			this.context = context;
			this.action = action;
			this.parameters = parameters;
		}

		public Builder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, action, parameters, listener);
		}
	}
}

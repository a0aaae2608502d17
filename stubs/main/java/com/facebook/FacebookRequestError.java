/*
 * Stand-in for the Facebook Android SDK 3.x, whose sign-in and Graph servers no machine here
 * reaches; see Session and Request.
 */
package com.facebook;

public class FacebookRequestError {
	private final String errorMessage;

	FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}

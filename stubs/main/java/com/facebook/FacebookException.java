/*
 * Stand-in for the Facebook Android SDK 3.x, whose sign-in and Graph servers no machine here
 * reaches; see Session and Request.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}

/*
 * Stand-in for the Facebook Android SDK 3.x, whose sign-in and Graph servers no machine here
 * reaches; see Session and Request.
 */
package com.facebook;

/**
 * The Facebook SDK also has DELETE, which this stub lacks.
 */
public enum HttpMethod {
	GET, POST
}

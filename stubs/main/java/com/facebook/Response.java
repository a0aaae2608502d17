/*
 * Stand-in for the Facebook Android SDK 3.x, whose sign-in and Graph servers no machine here
 * reaches; see Session and Request.
 */
package com.facebook;

import com.facebook.model.GraphObject;

public class Response {
	final GraphObject graphObject;
	private final FacebookRequestError error;

	Response(GraphObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}

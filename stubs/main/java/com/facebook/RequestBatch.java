/*
 * Stand-in for the Facebook Android SDK 3.x, whose sign-in and Graph servers no machine here
 * reaches; see Session and Request.
 */
package com.facebook;

public class RequestBatch {
	private final Request[] requests;

	public RequestBatch(Request... requests) {
		this.requests = requests;
	}

	/** Runs each request and its callback on this thread, in order. */
	public void executeAndWait() {
		for (Request request : requests) {
			request.callback.onCompleted(request.execute());
		}
	}
}

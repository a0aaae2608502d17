/*
 * Stand-in for the Facebook Android SDK 3.x GraphUser; see GraphObject.
 */
package com.facebook.model;

public interface GraphUser extends GraphObject {
	/**
	 * Only getName; the SDK's GraphUser also declares getId, getFirstName, getLastName and other
	 * getters.
	 */
	String getName();
}

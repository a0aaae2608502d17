/*
 * Stand-in for Amazon In-App Purchasing v1 (not served by any registry here); see PurchasingManager.
 */
package com.amazon.inapp.purchasing;

public enum Offset {
	BEGINNING
}

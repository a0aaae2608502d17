/*
 * Stand-in for Amazon In-App Purchasing v1 (not served by any registry here); see PurchasingManager.
 * The app reads nothing of this response, so it carries nothing.
 */
package com.amazon.inapp.purchasing;

public class PurchaseUpdatesResponse {
}

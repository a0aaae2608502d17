/*
 * Stand-in for Amazon In-App Purchasing v1 (not served by any registry here). Billing is not
 * rebuilt: the catalogue is the JSON file that the system property amazon.sdktester names (default
 * stubs/amazon.sdktester.json), in the shape of Amazon's SDK-tester file; the user id is the system
 * property amazon.user. Every purchase answers unpaid, unless a test's own call to answerPaid says
 * otherwise. Responses reach the registered observer on the main thread.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {
	private static BasePurchasingObserver observer;
	private static boolean paid;
	private static int lastRequestId;

	public static void registerObserver(BasePurchasingObserver purchasingObserver) {
		observer = purchasingObserver;
		// Always reports sandbox mode, whereas Amazon's SDK reports false outside its tester.
		post(() -> purchasingObserver.onSdkAvailable(true));
	}

	/** For tests only: whether purchases are answered as paid. */
	public static void answerPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static String initiateGetUserIdRequest() {
		String requestId = nextRequestId();
		String userId = System.getProperty("amazon.user");
		GetUserIdResponse response = new GetUserIdResponse(requestId, userId == null
				? GetUserIdResponse.GetUserIdRequestStatus.FAILED
				: GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, userId);
		post(() -> observer.onGetUserIdResponse(response));
		return requestId;
	}

	public static String initiateItemDataRequest(Set<String> skus) {
		JSONObject catalogue = catalogue();
		Map<String, Item> itemData = new LinkedHashMap<>();
		Set<String> unavailable = new LinkedHashSet<>();
		ItemDataResponse.ItemDataRequestStatus status = ItemDataResponse.ItemDataRequestStatus.FAILED;
		if (catalogue != null) {
			for (String sku : skus) {
				Item item = item(catalogue, sku);
				if (item != null) {
					itemData.put(sku, item);
				} else {
					unavailable.add(sku);
				}
			}
			status = unavailable.isEmpty() ? ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL
					: ItemDataResponse.ItemDataRequestStatus.SUCCESSFUL_WITH_UNAVAILABLE_SKUS;
		}
		ItemDataResponse response = new ItemDataResponse(status, unavailable, itemData);
		post(() -> observer.onItemDataResponse(response));
		return nextRequestId();
	}

	public static String initiatePurchaseRequest(String sku) {
		JSONObject catalogue = catalogue();
		Item item = catalogue == null ? null : item(catalogue, sku);
		PurchaseResponse response;
		if (item == null) {
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.INVALID_SKU, null);
		} else if (paid) {
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
					new Receipt(sku, item.getItemType(), UUID.randomUUID().toString()));
		} else {
			response = new PurchaseResponse(PurchaseResponse.PurchaseRequestStatus.FAILED, null);
		}
		post(() -> observer.onPurchaseResponse(response));
		return nextRequestId();
	}

	/**
	 * The offset is ignored and the answer is empty. Amazon's SDK returns the receipts since that
	 * offset.
	 */
	public static String initiatePurchaseUpdatesRequest(Offset offset) {
		PurchaseUpdatesResponse response = new PurchaseUpdatesResponse();
		post(() -> observer.onPurchaseUpdatesResponse(response));
		return nextRequestId();
	}

	private static JSONObject catalogue() {
		try {
			String path = System.getProperty("amazon.sdktester", "stubs/amazon.sdktester.json");
			return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
		} catch (Exception e) {
			System.err.println("amazon.sdktester: " + e);
			return null;
		}
	}

	private static Item item(JSONObject catalogue, String sku) {
		JSONObject entry = catalogue.optJSONObject(sku);
		if (entry == null) {
			return null;
		}
		return new Item(sku, Item.ItemType.valueOf(entry.optString("itemType")), entry.optString("price"),
				entry.optString("title"), entry.optString("description"));
	}

	private static String nextRequestId() {
		return String.valueOf(++lastRequestId);
	}

	private static void post(Runnable response) {
		new Handler(Looper.getMainLooper()).post(response);
	}
}

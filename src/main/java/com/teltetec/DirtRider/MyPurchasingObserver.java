/*
 * Receives the Amazon in-app purchasing callbacks and turns them into entries on
 * MyNativeActivity's static queues. A successful user-id response stores the id and then asks for
 * purchase updates from the beginning offset, and the response to that request is accepted but not
 * acted on. An item-data response queues each returned item's SKU, title, description and price. A
 * successful purchase queues the receipt's SKU and purchase token. Other statuses are only logged
 * or ignored, so the native side gets no entry for them.
 */
package com.teltetec.DirtRider;

import android.app.NativeActivity;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import java.util.Map;

public class MyPurchasingObserver extends BasePurchasingObserver {
    private static final String TAG = "IAPPurchasingObserver";

    private MyNativeActivity listener;
    /**
     * Null until the first successful user-id response; each later success overwrites it.
     */
    private String currentUserID = null;

    private Offset getPersistedOffset() {
        // No offset is stored; purchase updates are always requested from the beginning.
        return Offset.BEGINNING;
    }
    
    public MyPurchasingObserver(NativeActivity activity) {
        super(activity);
    }

    @Override
    public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
        System.out.println(TAG + "onGetUserIdResponse: requestId ("
            + getUserIdResponse.getRequestId() + ") userIdRequestStatus: "
            + getUserIdResponse.getUserIdRequestStatus() + ")");

        GetUserIdResponse.GetUserIdRequestStatus status = getUserIdResponse.getUserIdRequestStatus();

        switch (status) {
            case SUCCESSFUL:
                // The id is saved before the updates request is sent, so it is already set by the
                // time any response to that request arrives.
                currentUserID = getUserIdResponse.getUserId();
                System.out.println(TAG + "onGetUserIdResponse: save userId ("
                    + currentUserID + ") as current user");
                PurchasingManager.initiatePurchaseUpdatesRequest(getPersistedOffset());
                break;

            case FAILED:
                System.out.println(TAG + "onGetUserIdResponse: FAILED");
                break;

            // Any status other than SUCCESSFUL or FAILED is ignored, and no purchase updates are
            // requested.
            default:
                break;
        }
    }

    @Override
    public void onItemDataResponse(ItemDataResponse itemDataResponse) {
        switch (itemDataResponse.getItemDataRequestStatus()) {
            case SUCCESSFUL_WITH_UNAVAILABLE_SKUS: 
                // Log the SKUs that can not be purchased, then fall through
                // to report the available items.
                for (final String s : itemDataResponse.getUnavailableSkus()) {
                    System.out.println(TAG + "Unavailable SKU:" + s);
                }

            case SUCCESSFUL:
                // Report every returned item to the native side
                final Map<String, Item> itemData = itemDataResponse.getItemData();
                // Every item in the response is queued once; nothing here filters SKUs, so a
                // repeated item-data request queues the same SKUs again.
                for (final String key : itemData.keySet()) {
                    final Item item = itemData.get(key);
                    System.out.println(TAG + String.format(
                        "Item: %s\n Type: %s\n SKU: %s\n Price: %s\n Description: %s\n",
                        item.getTitle(), item.getItemType(), item.getSku(), item.getPrice(), item.getDescription()));

                    MyNativeActivity.StoreProductQueueAdd(item.getSku(), item.getTitle(), item.getDescription(), item.getPrice(), true);
                }
                break;

            case FAILED:
                System.out.println(TAG + "ItemDataRequestStatus: FAILED");
                break;

            default:
                break;
        }
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
        final PurchaseResponse.PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();

        // Only a successful purchase reaches the native side; failed or other statuses are neither
        // logged nor queued.
        if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
            final Receipt receipt = purchaseResponse.getReceipt();
            receipt.getItemType();

            String sku = receipt.getSku();
            String purchToken = receipt.getPurchaseToken();

            System.out.println("IAPPurchasingObserver Bought: " + sku);

            // The queue entry holds the SKU, an empty second argument and the purchase token.
            MyNativeActivity.BoughtProductQueueAdd(sku, "", purchToken);
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {
    }

    @Override
    public void onSdkAvailable(boolean isSandboxMode) {
        System.out.println(TAG + "onSdkAvailable: isSandboxMode: " + isSandboxMode);
    }

    public void setListener(MyNativeActivity listener) {
        this.listener = listener;
    }
}

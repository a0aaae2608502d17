/*
 * Drives PurchasingManager directly after a launch and checks what the app's observer forwards to
 * the engine. Catalogue entries arrive as StoreProductQueueAdd and paid purchases as
 * BoughtProductQueueAdd. tearDown restores the unpaid answer and the default catalogue, because
 * both are static or system-wide state that would outlive the test.
 */
package com.teltetec.DirtRider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.amazon.inapp.purchasing.PurchasingManager;

import engine.DirtRiderStart;
import engine.Engine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedHashSet;

/** The Amazon store's catalogue and purchases reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private static final String COINS = "com.teltetec.dirtrider.coins500";

	@Before
	public void setUp() {
		DirtRiderStart.launch();
		Engine.calls.clear();
	}

	@After
	public void tearDown() {
		PurchasingManager.answerPaid(false);
		System.clearProperty("amazon.sdktester");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void availableItemsReachTheEngineAndUnavailableOnesDoNot() {
		// no.such.sku is not in the catalogue, so it lands among the unavailable SKUs. Only COINS
		// is forwarded, with its fields joined by |.
		PurchasingManager.initiateItemDataRequest(new LinkedHashSet<>(Arrays.asList(COINS, "no.such.sku")));
		idle();
		assertEquals(Arrays.asList("StoreProductQueueAdd " + COINS + "|500 Coins|A bag of 500 coins|0.99|true"), Engine.calls);

		System.setProperty("amazon.sdktester", "no-such-catalogue.json");
		// A catalogue file that cannot be read makes the request FAILED, so the count stays at
		// one.
		PurchasingManager.initiateItemDataRequest(new LinkedHashSet<>(Arrays.asList(COINS)));
		idle();
		assertEquals(1, Engine.calls.size());
	}

	@Test
	public void onlyAPaidPurchaseIsBought() {
		PurchasingManager.initiatePurchaseRequest(COINS);
		idle();
		// Unpaid purchases answer FAILED, and nothing reaches the engine.
		assertTrue(Engine.calls.isEmpty());

		PurchasingManager.answerPaid(true);
		PurchasingManager.initiatePurchaseRequest(COINS);
		idle();
		assertEquals(1, Engine.calls.size());
		// The middle field is empty. The last is the receipt's random UUID token.
		assertTrue(Engine.calls.get(0).matches("BoughtProductQueueAdd " + COINS + "\\|\\|.+"));
	}
}

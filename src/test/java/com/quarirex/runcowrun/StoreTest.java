/*
 * Checks the in-app store through GameActivity's static calls and through PlayStore, on which a
 * test marks a product as owned before launch or as paid before buying it. Each test reads the
 * calls the game received: updateStoreItem for each listed product and then onStoreLoaded;
 * itemPurchased followed by consumeStoreItem for a purchase; and onStoreError or
 * itemPurchasedError on a failure. Coin packs are consumed at the store, while remove_ads is
 * acknowledged and kept.
 */
package com.quarirex.runcowrun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class StoreTest extends GameTestCase {

  @Test
  public void loadStoreListsEachProductThenSaysLoaded() throws Exception {
    start();

    GameActivity.loadStore();

    List<String> calls = game();
    // Eleven listed products come first, then onStoreLoaded. remove_ads is the last of the
    // products.
    assertEquals(12, calls.size());
    // Each product gives its id, title, description and formatted price.
    assertEquals("updateStoreItem(coins_100, 100 Coins, A handful of coins., $0.99)",
        calls.get(0));
    assertEquals("updateStoreItem(remove_ads, Remove Ads, No more ads between runs., $2.99)",
        calls.get(10));
    assertEquals("onStoreLoaded()", calls.get(11));
  }

  @Test
  public void storeNotReadyAnswersErrors() {
    // The activity is built without resume or settling, so the billing connection's answer has not
    // run yet. Only the first two calls are checked.
    Robolectric.buildActivity(GameActivity.class).create().start();

    GameActivity.loadStore();
    GameActivity.purchaseItem("coins_100");

    List<String> calls = game();
    assertEquals(asList("onStoreError()", "itemPurchasedError(coins_100)"), calls.subList(0, 2));
  }

  @Test
  public void ownedRemoveAdsIsAcknowledgedAndRestored() throws Exception {
    // The product is owned before launch, as if it had been bought in an earlier session.
    Purchase removeAds = PlayStore.own("remove_ads");
    assertFalse(removeAds.isAcknowledged());

    List<String> calls = start();

    // Startup acknowledges the purchase and reports it to the game again. The game still gets
    // consumeStoreItem, but the store keeps the purchase.
    assertTrue(removeAds.isAcknowledged());
    assertTrue(calls.containsAll(asList("itemPurchased(remove_ads)",
        "consumeStoreItem(remove_ads)")));
    assertEquals(asList(removeAds), PlayStore.owned());
  }

  @Test
  public void leftoverCoinPackIsConsumedOnLoad() throws Exception {
    // A coin pack left owned is consumed on load and does not reach the game as a new purchase.
    PlayStore.own("coins_500");

    List<String> calls = start();

    assertTrue(calls.contains("consumeStoreItem(coins_500)"));
    assertFalse(calls.contains("itemPurchased(coins_500)"));
    assertTrue(PlayStore.owned().isEmpty());
  }

  @Test
  public void paidCoinPackIsPurchasedThenConsumed() throws Exception {
    start();
    // Paying first makes the billing flow return a purchase instead of a cancellation.
    PlayStore.pay("coins_1000");

    GameActivity.purchaseItem("coins_1000");

    assertEquals(asList("itemPurchased(coins_1000)", "consumeStoreItem(coins_1000)"), game());
    assertTrue(PlayStore.owned().isEmpty());
  }

  @Test
  public void unpaidPurchaseIsAnError() throws Exception {
    start();

    // The product is not paid for, so the flow ends cancelled and the game gets an error.
    GameActivity.purchaseItem("remove_ads");

    assertEquals(asList("itemPurchasedError(remove_ads)"), game());
    assertTrue(PlayStore.owned().isEmpty());
  }

  @Test
  public void paidRemoveAdsIsPurchasedAndKept() throws Exception {
    start();
    PlayStore.pay("remove_ads");

    GameActivity.purchaseItem("remove_ads");

    assertEquals(asList("itemPurchased(remove_ads)", "consumeStoreItem(remove_ads)"), game());
    // Unlike a coin pack, remove_ads stays owned after the game consumes it.
    assertEquals(1, PlayStore.owned().size());
  }

  @Test
  public void productTheStoreDoesNotListIsAnError() throws Exception {
    start();

    // coins_7 is not listed, so no billing flow can start for it.
    GameActivity.purchaseItem("coins_7");

    assertEquals(asList("itemPurchasedError(coins_7)"), game());
  }
}

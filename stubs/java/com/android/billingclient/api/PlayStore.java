package com.android.billingclient.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Play Store app's side of billing. It lists the products of listing.tsv beside
 * it and keeps in memory what was bought: the purchases still owned, with their acknowledgement,
 * and the latest purchase of each product. It takes no payment: a billing flow ends cancelled
 * unless a test's own call to pay() has made that purchase paid.
 */
public final class PlayStore {

  private static final Map<String, ProductDetails> sListing = new HashMap<>();
  static final List<Purchase> sOwned = new ArrayList<>();
  static final Map<String, PurchaseHistoryRecord> sHistory = new LinkedHashMap<>();
  private static final Set<String> sPaid = new HashSet<>();
  private static int sOrders;

  static {
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
        PlayStore.class.getResourceAsStream("listing.tsv"), StandardCharsets.UTF_8))) {
      for (String line = in.readLine(); line != null; line = in.readLine()) {
        String[] field = line.split("\t");
        sListing.put(field[0], new ProductDetails(field[0], field[1], field[2], field[3]));
      }
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private PlayStore() {}

  /** A test's own call: the next billing flow for the product is paid. */
  public static void pay(String productId) {
    sPaid.add(productId);
  }

  /** A test's own call: the product was bought before and is still owned. */
  public static Purchase own(String productId) {
    return record(productId);
  }

  public static List<Purchase> owned() {
    return new ArrayList<>(sOwned);
  }

  /** Forgets every purchase and payment. */
  public static void reset() {
    sOwned.clear();
    sHistory.clear();
    sPaid.clear();
  }

  static ProductDetails details(String productId) {
    return sListing.get(productId);
  }

  /** Ends a billing flow: the new purchase if it was paid, else null. */
  static Purchase checkout(String productId) {
    // This records a new purchase even while the product is still owned, whereas the Play Store
    // refuses such a purchase with ITEM_ALREADY_OWNED.
    return sPaid.remove(productId) ? record(productId) : null;
  }

  static Purchase find(String purchaseToken) {
    for (Purchase purchase : sOwned) {
      if (purchase.getPurchaseToken().equals(purchaseToken)) {
        return purchase;
      }
    }
    return null;
  }

  private static Purchase record(String productId) {
    Purchase purchase = new Purchase(productId, "order-" + ++sOrders);
    sOwned.add(purchase);
    sHistory.put(productId, new PurchaseHistoryRecord(productId));
    return purchase;
  }
}

package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's PurchaseHistoryRecord: the latest purchase of a product. */
public final class PurchaseHistoryRecord {

  private final String mProductId;

  PurchaseHistoryRecord(String productId) {
    mProductId = productId;
  }

  public List<String> getProducts() {
    return Collections.singletonList(mProductId);
  }
}

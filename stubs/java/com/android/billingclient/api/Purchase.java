package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's Purchase: a paid product that the Play Store stand-in keeps. */
public final class Purchase {

  /** The states of a purchase; the stand-in has paid ones only. */
  public static final class PurchaseState {

    public static final int PURCHASED = 1;

    private PurchaseState() {}
  }

  private final String mProductId;
  private final String mPurchaseToken;
  boolean acknowledged;

  Purchase(String productId, String purchaseToken) {
    mProductId = productId;
    mPurchaseToken = purchaseToken;
  }

  /**
   * Always PURCHASED here; Play Billing also reports PENDING and UNSPECIFIED_STATE purchases.
   */
  public int getPurchaseState() {
    return PurchaseState.PURCHASED;
  }

  public List<String> getProducts() {
    return Collections.singletonList(mProductId);
  }

  public String getPurchaseToken() {
    return mPurchaseToken;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }
}

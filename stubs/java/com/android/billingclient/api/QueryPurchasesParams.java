package com.android.billingclient.api;

/**
 * Stand-in for Play Billing's QueryPurchasesParams. The Play Store stand-in sells in-app products
 * only, so the product type selects nothing.
 */
public final class QueryPurchasesParams {

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {

    public Builder setProductType(String productType) {
      return this;
    }

    public QueryPurchasesParams build() {
      return new QueryPurchasesParams();
    }
  }
}

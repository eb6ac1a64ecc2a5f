package com.android.billingclient.api;

import java.util.List;
import java.util.Objects;

/** Stand-in for Play Billing's BillingFlowParams: the products to buy. */
public final class BillingFlowParams {

  final List<ProductDetailsParams> productDetailsParamsList;

  private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
    this.productDetailsParamsList = productDetailsParamsList;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {

    private List<ProductDetailsParams> mProductDetailsParamsList;

    public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
      mProductDetailsParamsList = list;
      return this;
    }

    /**
     * This accepts a missing or empty list, whereas the library's build() throws
     * IllegalArgumentException when no product is given.
     */
    public BillingFlowParams build() {
      return new BillingFlowParams(mProductDetailsParamsList);
    }
  }

  /** One product to buy, given by the details that the store listed for it. */
  public static final class ProductDetailsParams {

    final ProductDetails productDetails;

    private ProductDetailsParams(ProductDetails productDetails) {
      this.productDetails = productDetails;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public static final class Builder {

      private ProductDetails mProductDetails;

      public Builder setProductDetails(ProductDetails productDetails) {
        mProductDetails = productDetails;
        return this;
      }

      /** Like the library's, it takes only details that the store listed. */
      public ProductDetailsParams build() {
        return new ProductDetailsParams(
            Objects.requireNonNull(mProductDetails, "ProductDetails is required"));
      }
    }
  }
}

package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's QueryProductDetailsParams: the products asked for. */
public final class QueryProductDetailsParams {

  final List<Product> products;

  private QueryProductDetailsParams(List<Product> products) {
    this.products = products;
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {

    private List<Product> mProducts;

    public Builder setProductList(List<Product> products) {
      mProducts = products;
      return this;
    }

    public QueryProductDetailsParams build() {
      return new QueryProductDetailsParams(mProducts);
    }
  }

  /** One product asked for; the stand-in sells in-app products only. */
  public static final class Product {

    final String productId;

    private Product(String productId) {
      this.productId = productId;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public static final class Builder {

      private String mProductId;

      public Builder setProductId(String productId) {
        mProductId = productId;
        return this;
      }

      /**
       * The type is ignored here, while Play Billing keeps it and queries by it.
       */
      public Builder setProductType(String productType) {
        return this;
      }

      public Product build() {
        return new Product(mProductId);
      }
    }
  }
}

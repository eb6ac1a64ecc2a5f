package com.android.billingclient.api;

/** Stand-in for Play Billing's ProductDetails: a product as the store lists it. */
public final class ProductDetails {

  private final String mProductId;
  private final String mTitle;
  private final String mDescription;
  private final OneTimePurchaseOfferDetails mOffer;

  ProductDetails(String productId, String title, String description, String formattedPrice) {
    mProductId = productId;
    mTitle = title;
    mDescription = description;
    // Every product here has a one-time offer, whereas the library returns null from
    // getOneTimePurchaseOfferDetails for subscriptions.
    mOffer = new OneTimePurchaseOfferDetails(formattedPrice);
  }

  public String getProductId() {
    return mProductId;
  }

  public String getTitle() {
    return mTitle;
  }

  public String getDescription() {
    return mDescription;
  }

  public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
    return mOffer;
  }

  /** The price of a one-time product. */
  public static final class OneTimePurchaseOfferDetails {

    private final String mFormattedPrice;

    OneTimePurchaseOfferDetails(String formattedPrice) {
      mFormattedPrice = formattedPrice;
    }

    public String getFormattedPrice() {
      return mFormattedPrice;
    }
  }
}

package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's client: it asks the PlayStore stand-in on this device and answers
 * each call later on the main thread, as the library does.
 */
public final class BillingClient {

  /** The response codes that the stand-in gives. */
  public static final class BillingResponseCode {

    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_NOT_OWNED = 8;

    private BillingResponseCode() {}
  }

  public static final class ProductType {

    public static final String INAPP = "inapp";

    private ProductType() {}
  }

  private final Handler mMainHandler = new Handler(Looper.getMainLooper());
  private final PurchasesUpdatedListener mListener;

  private BillingClient(PurchasesUpdatedListener listener) {
    mListener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public static final class Builder {

    private PurchasesUpdatedListener mListener;

    public Builder enablePendingPurchases() {
      return this;
    }

    public Builder setListener(PurchasesUpdatedListener listener) {
      mListener = listener;
      return this;
    }

    /**
     * This checks neither the context nor the listener, unlike the library's build(). Here the
     * context is ignored and enablePendingPurchases does nothing, though the library requires it.
     */
    public BillingClient build() {
      return new BillingClient(mListener);
    }
  }

  private static BillingResult result(int responseCode) {
    return new BillingResult(responseCode, responseCode == BillingResponseCode.OK ? ""
        : "Response code " + responseCode);
  }

  public void startConnection(BillingClientStateListener listener) {
    // Setup always succeeds here, and onBillingServiceDisconnected is never called.
    mMainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
  }

  public void queryProductDetailsAsync(QueryProductDetailsParams params,
      ProductDetailsResponseListener listener) {
    List<ProductDetails> found = new ArrayList<>();
    for (QueryProductDetailsParams.Product product : params.products) {
      ProductDetails details = PlayStore.details(product.productId);
      if (details != null) {
        found.add(details);
      }
    }
    mMainHandler.post(
        () -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), found));
  }

  public void queryPurchasesAsync(QueryPurchasesParams params,
      PurchasesResponseListener listener) {
    // The query's product type is ignored, so every owned purchase is listed.
    List<Purchase> owned = PlayStore.owned();
    mMainHandler.post(
        () -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), owned));
  }

  public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params,
      PurchaseHistoryResponseListener listener) {
    List<PurchaseHistoryRecord> history = new ArrayList<>(PlayStore.sHistory.values());
    mMainHandler.post(
        () -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), history));
  }

  public void acknowledgePurchase(AcknowledgePurchaseParams params,
      AcknowledgePurchaseResponseListener listener) {
    Purchase purchase = PlayStore.find(params.purchaseToken);
    if (purchase != null) {
      purchase.acknowledged = true;
    }
    BillingResult result = result(purchase != null ? BillingResponseCode.OK
        : BillingResponseCode.ITEM_NOT_OWNED);
    mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
  }

  public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
    Purchase purchase = PlayStore.find(params.purchaseToken);
    BillingResult result = result(PlayStore.sOwned.remove(purchase) ? BillingResponseCode.OK
        : BillingResponseCode.ITEM_NOT_OWNED);
    mMainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
  }

  /** The purchase ends cancelled unless a test paid for it. */
  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    // No purchase screen is started here, and the result is always OK, whereas the library shows
    // the Play purchase screen.
    String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
    mMainHandler.post(() -> {
      Purchase purchase = PlayStore.checkout(productId);
      if (purchase != null) {
        mListener.onPurchasesUpdated(result(BillingResponseCode.OK),
            Collections.singletonList(purchase));
      } else {
        mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
      }
    });
    return result(BillingResponseCode.OK);
  }
}

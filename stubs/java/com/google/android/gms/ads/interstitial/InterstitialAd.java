package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;

/** Stand-in for AdMob's InterstitialAd; see MobileAds. */
public final class InterstitialAd {

  private final String mAdUnitId;
  private FullScreenContentCallback mCallback;

  private InterstitialAd(String adUnitId) {
    mAdUnitId = adUnitId;
  }

  public static void load(Context context, String adUnitId, AdRequest adRequest,
      InterstitialAdLoadCallback callback) {
    MobileAds.load(callback, new InterstitialAd(adUnitId));
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    mCallback = callback;
  }

  /**
   * Repeat calls show the ad again here; AdMob shows each ad object only once.
   */
  public void show(Activity activity) {
    MobileAds.show(activity, mAdUnitId, mCallback, null);
  }
}

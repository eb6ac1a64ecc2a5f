package com.google.android.gms.ads;

/** Stand-in for AdMob's FullScreenContentCallback. */
public abstract class FullScreenContentCallback {

  public void onAdShowedFullScreenContent() {}

  public void onAdFailedToShowFullScreenContent(AdError adError) {}

  public void onAdDismissedFullScreenContent() {}
}

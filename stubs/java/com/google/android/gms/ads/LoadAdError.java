package com.google.android.gms.ads;

/** Stand-in for AdMob's LoadAdError: why an ad failed to load. */
public final class LoadAdError extends AdError {

  LoadAdError(String message) {
    super(message);
  }
}

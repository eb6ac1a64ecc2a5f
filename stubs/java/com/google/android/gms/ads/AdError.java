package com.google.android.gms.ads;

/** Stand-in for AdMob's AdError: why an ad failed. */
public class AdError {

  private final String mMessage;

  AdError(String message) {
    mMessage = message;
  }

  public String getMessage() {
    return mMessage;
  }
}

package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for AdMob (an ad service, not rebuilt here): every ad loads, later on the main thread,
 * unless a test's own call to failNextLoad() has made the next load fail. An ad shows as a screen
 * started with ACTION_SHOW_AD and its unit id as text, and is closed straight away, unless a
 * test's own call to failNextShow() has made the next show fail.
 */
public final class MobileAds {

  public static final String ACTION_SHOW_AD = "com.google.android.gms.ads.SHOW_AD";

  private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
  private static boolean sFailNextLoad;
  private static boolean sFailNextShow;

  private MobileAds() {}

  public static void initialize(Context context, OnInitializationCompleteListener listener) {
    sMainHandler.post(() -> listener.onInitializationComplete(new InitializationStatus() {}));
  }

  /** A test's own call: the next ad load fails. */
  public static void failNextLoad() {
    sFailNextLoad = true;
  }

  /** A test's own call: the next ad show fails. */
  public static void failNextShow() {
    sFailNextShow = true;
  }

  /** Hands the callback the ad, or a failure when a test asked for one. */
  public static <AdT> void load(AdLoadCallback<AdT> callback, AdT ad) {
    boolean fail = sFailNextLoad;
    sFailNextLoad = false;
    sMainHandler.post(() -> {
      if (fail) {
        callback.onAdFailedToLoad(new LoadAdError("No fill"));
      } else {
        callback.onAdLoaded(ad);
      }
    });
  }

  /** Shows an ad's screen: showed, then the reward if there is one, then dismissed. */
  public static void show(Activity activity, String adUnitId, FullScreenContentCallback callback,
      Runnable reward) {
    // Every callback runs inside this call, on the caller's thread, in this order; AdMob reports
    // dismissal only once the player closes the ad.
    if (sFailNextShow) {
      sFailNextShow = false;
      callback.onAdFailedToShowFullScreenContent(new AdError("Ad failed to show"));
      return;
    }
    activity.startActivity(new Intent(ACTION_SHOW_AD).putExtra(Intent.EXTRA_TEXT, adUnitId));
    callback.onAdShowedFullScreenContent();
    if (reward != null) {
      reward.run();
    }
    callback.onAdDismissedFullScreenContent();
  }
}

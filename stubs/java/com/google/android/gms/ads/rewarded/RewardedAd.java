package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Stand-in for AdMob's RewardedAd; see MobileAds. Watching it to the end earns the reward. */
public final class RewardedAd {

  private final String mAdUnitId;
  private FullScreenContentCallback mCallback;

  private RewardedAd(String adUnitId) {
    mAdUnitId = adUnitId;
  }

  public static void load(Context context, String adUnitId, AdRequest adRequest,
      RewardedAdLoadCallback callback) {
    MobileAds.load(callback, new RewardedAd(adUnitId));
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    mCallback = callback;
  }

  /**
   * Every show here earns the reward and may repeat; AdMob shows each ad object only once.
   */
  public void show(Activity activity, OnUserEarnedRewardListener listener) {
    MobileAds.show(activity, mAdUnitId, mCallback,
        () -> listener.onUserEarnedReward(new RewardItem()));
  }
}

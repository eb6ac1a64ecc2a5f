package com.google.android.gms.ads.rewarded;

/** Stand-in for AdMob's RewardItem: the reward that a rewarded ad hands to its listener. */
public final class RewardItem {

  RewardItem() {}
}

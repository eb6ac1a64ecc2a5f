package com.google.android.gms.ads.rewarded;

/** Stand-in for AdMob's RewardItem: the stand-in's ads all give one "reward". */
public final class RewardItem {

  RewardItem() {}

  public int getAmount() {
    return 1;
  }

  public String getType() {
    return "reward";
  }
}

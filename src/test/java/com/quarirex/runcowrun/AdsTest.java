/*
 * Checks GameActivity's ad paths against MobileAds, whose failNextLoad and failNextShow make the
 * next load or show fail. A watched reward ad reaches the game as a purchase of reward_ad followed
 * by its consumption, and any failure reaches it as itemPurchasedError(reward_ad). The full-screen
 * ad is an interstitial that bought ad removal turns off.
 */
package com.quarirex.runcowrun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

public class AdsTest extends GameTestCase {

  @Test
  public void rewardAdRewardsThenLoadsTheNext() throws Exception {
    start();
    // An ad is already loaded once start() returns.
    assertTrue(GameActivity.hasRewardAd());

    GameActivity.showRewardAd();

    assertEquals(asList("itemPurchased(reward_ad)", "consumeStoreItem(reward_ad)"), game());
    assertEquals(MobileAds.ACTION_SHOW_AD, nextScreen().getAction());
    // nextScreen() lets the app run, so by now the next ad has loaded.
    assertTrue(GameActivity.hasRewardAd());
  }

  @Test
  public void rewardAdNotLoadedIsAnError() throws Exception {
    start();

    GameActivity.showRewardAd();
    // This is checked before the app settles: the first ad is used up and the next one has not
    // loaded yet, so the second call has nothing to show.
    assertFalse(GameActivity.hasRewardAd());
    GameActivity.showRewardAd();

    assertEquals(asList("itemPurchased(reward_ad)", "consumeStoreItem(reward_ad)",
        "itemPurchasedError(reward_ad)"), game());
  }

  @Test
  public void failedRewardAdLoadIsAnError() throws Exception {
    start();
    // This fails the load that follows the reward, so the error comes after the reward and no ad
    // is left.
    MobileAds.failNextLoad();

    GameActivity.showRewardAd();

    assertEquals(asList("itemPurchased(reward_ad)", "consumeStoreItem(reward_ad)",
        "itemPurchasedError(reward_ad)"), game());
    assertFalse(GameActivity.hasRewardAd());
  }

  @Test
  public void rewardAdThatFailsToShowIsAnErrorThenLoadsTheNext() throws Exception {
    start();
    // The show fails before any reward, so the game gets only the error, no ad screen opens, and a
    // new ad is loaded anyway.
    MobileAds.failNextShow();

    GameActivity.showRewardAd();

    assertEquals(asList("itemPurchasedError(reward_ad)"), game());
    assertNull(nextScreen());
    assertTrue(GameActivity.hasRewardAd());
  }

  @Test
  public void fullScreenAdShowsTheInterstitial() throws Exception {
    start();

    GameActivity.showFullScreenAd();

    Intent ad = nextScreen();
    assertEquals(MobileAds.ACTION_SHOW_AD, ad.getAction());
    assertEquals(MyAdMediationHelper.MY_INTERSTITIAL_UNIT_ID,
        ad.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void fullScreenAdIsSkippedAfterAdRemoval() throws Exception {
    start();
    // This stores the string that the removal check reads; with it set, showFullScreenAd opens no
    // screen.
    GameActivity.setValueForKey("boughtAdRemoval", "true");

    GameActivity.showFullScreenAd();

    assertNull(nextScreen());
  }
}

/*
 * Drives GameActivity through GameTestCase and checks what it does on start, resume, keys and
 * focus, and through its static calls for settings, analytics, sharing and links. Results are read
 * from the game's recorded calls, the next started screen, the decor view's system UI flags,
 * shared preferences and the events that FirebaseAnalytics collected. Posted work runs only when a
 * helper settles the app or the test idles the main looper, so several assertions depend on that
 * timing.
 */
package com.quarirex.runcowrun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;

import nativegame.Start;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

public class GameActivityTest extends GameTestCase {

  /**
   * Only these three flags are compared, by masking, so other flags on the decor view don't
   * matter.
   */
  private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_FULLSCREEN
      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

  @Test
  public void startLoadsTheStoreAndAdsAndHidesTheSystemUi() throws Exception {
    List<String> calls = start();

    // Loading the store is the last step of startup, so its completion is the final call.
    assertEquals("onStoreLoaded()", calls.get(calls.size() - 1));
    assertTrue(GameActivity.hasRewardAd());
    assertFalse(GameActivity.isAndroidTv());
    assertEquals(IMMERSIVE,
        activity.getWindow().getDecorView().getSystemUiVisibility() & IMMERSIVE);
  }

  @Test
  public void tvLauncherStartsTvGameActivityOnATelevision() throws Exception {
    // Launching as on a television gives a TvGameActivity. That is why the controller field takes
    // any Activity subclass.
    controller = Start.launch(true);

    assertTrue(controller.get() instanceof TvGameActivity);
    assertTrue(GameActivity.isAndroidTv());
  }

  @Test
  public void settingsKeepStringsInGamePrefs() throws Exception {
    start();
    assertNull(GameActivity.getValueForKey("boughtAdRemoval"));
    assertFalse(GameActivity.isBoughtAdRemoval());

    // The upper-case value is stored as given, and it still counts as bought.
    GameActivity.setValueForKey("boughtAdRemoval", "TRUE");

    // Mode 0 is Context.MODE_PRIVATE.
    assertEquals("TRUE", activity.getSharedPreferences("GamePrefs", 0)
        .getString("boughtAdRemoval", null));
    assertTrue(GameActivity.isBoughtAdRemoval());
  }

  @Test
  public void eventsAreLoggedWithTheirStartAndEnd() throws Exception {
    start();

    GameActivity.logEvent("flappy");
    GameActivity.logEventStart("flappy");
    GameActivity.logEventEnd("flappy");

    // Logging is done only once the app settles. The start and end events get the suffixes _Start
    // and _End.
    Start.settle();
    assertEquals(asList("flappy", "flappy_Start", "flappy_End"), FirebaseAnalytics.takeEvents());
  }

  @Test
  public void shareOpensAChooserForTheText() throws Exception {
    start();

    GameActivity.facebookShareText("I ran 420 m");

    Intent chooser = nextScreen();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    // The chooser carries the SEND intent as its EXTRA_INTENT.
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    assertEquals("I ran 420 m", send.getStringExtra(Intent.EXTRA_TEXT));
    assertEquals("Run Cow Run", send.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void linksOpenTheirPages() throws Exception {
    start();
    // links[i] must open pages[i], so the two arrays must stay in the same order.
    Runnable[] links = {GameActivity::openFacebookFanPage, GameActivity::watchYoutubeTrailer,
        GameActivity::showRateApp, GameActivity::installNoograNuts,
        GameActivity::installNoograNutsSeasons, GameActivity::installCasinoSpin,
        GameActivity::installSanta, GameActivity::installGomimi};
    String[] pages = {"https://www.facebook.com/RunCowRun",
        "http://www.youtube.com/watch?v=0W_o28DwsaQ",
        "market://details?id=com.quarirex.runcowrun",
        "market://details?id=com.quarirex.noogranuts",
        "market://details?id=com.quarirex.slots",
        "market://details?id=com.quarirex.casinospin",
        "market://details?id=com.quarirex.iamsanta",
        "market://details?id=com.quarirex.gomimi"};

    for (int i = 0; i < links.length; i++) {
      links[i].run();
      // Each link starts exactly one screen, and nextScreen() removes it, so the next pass sees
      // only its own screen.
      Intent view = nextScreen();
      assertEquals(Intent.ACTION_VIEW, view.getAction());
      assertEquals(pages[i], view.getDataString());
    }
  }

  @Test
  public void focusVolumeKeysAndBackHideTheSystemUiAfterHalfASecond() throws Exception {
    start();
    View decor = activity.getWindow().getDecorView();
    // Gaining focus, a volume key and Back each schedule the hiding of the system UI.
    Runnable[] triggers = {() -> activity.onWindowFocusChanged(true),
        () -> activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN,
            new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)),
        activity::onBackPressed};

    for (Runnable trigger : triggers) {
      // This clears the flags, so each pass proves that its trigger sets them again.
      decor.setSystemUiVisibility(0);
      trigger.run();
      // At 499 ms the flags are still clear, and one more millisecond sets them, which pins the
      // delay at exactly 500 ms.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
      assertEquals(0, decor.getSystemUiVisibility() & IMMERSIVE);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
      assertEquals(IMMERSIVE, decor.getSystemUiVisibility() & IMMERSIVE);
    }
  }

  @Test
  public void resumeReloadsTheStore() throws Exception {
    start();

    controller.pause().resume();

    List<String> calls = game();
    // There are 11 updateStoreItem calls, one per listed product, and then onStoreLoaded at index
    // 11, as on a fresh load.
    assertEquals(12, calls.size());
    assertEquals("onStoreLoaded()", calls.get(11));
  }

  @Test
  public void resumeLeavesTheStoreWhileAPurchaseIsUnderWay() throws Exception {
    start();

    GameActivity.purchaseItem("coins_100");
    // The purchase is unpaid, so its flow ends cancelled. The only call is that error, and no
    // store reload follows.
    controller.pause().resume();

    assertEquals(asList("itemPurchasedError(coins_100)"), game());
  }
}

/*
 * Base for the app's Robolectric tests. start() launches the app through Start.launch and keeps
 * its controller and activity. game() and nextScreen() settle the main thread and then drain what
 * the game or the activity received. An @After hook clears what the billing, games, sign-in and
 * analytics classes remember between tests. Each take drains what it reads, so every read sees
 * only what happened since the last one.
 */
package com.quarirex.runcowrun;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.billingclient.api.PlayStore;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;

import nativegame.NativeGame;
import nativegame.Start;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Starts the app as the launcher does, and reads what the game and the stand-ins received. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestCase {

  /**
   * This holds any Activity subclass because a television launch gives a TvGameActivity. The
   * activity field is set only by start().
   */
  ActivityController<? extends Activity> controller;
  GameActivity activity;

  /** Starts the app; the calls that the start made are taken. */
  List<String> start() throws Exception {
    controller = Start.launch(false);
    activity = (GameActivity) controller.get();
    // Draining here leaves the next game() with only the calls made after startup.
    return NativeGame.takeCalls();
  }

  /** Lets the app run, then takes the calls that the game received. */
  static List<String> game() {
    Start.settle();
    return NativeGame.takeCalls();
  }

  /** Lets the app run, then takes the next screen that it started. */
  Intent nextScreen() {
    Start.settle();
    // This removes the screen it returns, so each started screen is seen once; it gives null if no
    // screen was started.
    return shadowOf(activity).getNextStartedActivity();
  }

  @After
  public void forgetStandIns() {
    // This clears what these classes remember, so no purchase, score, account or event carries
    // into the next test.
    PlayStore.reset();
    Games.reset();
    // Signing out here makes the next test start signed out.
    GoogleSignIn.getClient(null, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    // This is called only to empty the collected events; its result is dropped.
    FirebaseAnalytics.takeEvents();
  }
}

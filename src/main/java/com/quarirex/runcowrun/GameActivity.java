/*
 * Connects a native game to Android services. Static methods, called from native code, move onto
 * the UI thread to share text, open store pages, show ads, log analytics events, handle Google
 * Play Games sign-in, submit scores and unlock achievements. Native callback methods carry results
 * back. Every static entry point goes through sGameActivity, which onStart sets and onStop clears,
 * so those calls do nothing while the activity is stopped. onCreate loads the preferences, builds
 * the ad helper and starts the billing connection; a successful setup marks the store ready and
 * runs loadStoreInternal, which restores owned items and publishes product titles and prices.
 * purchaseItemInternal launches a purchase, and onPurchasesUpdated turns its outcome into
 * itemPurchased, consumeStoreItem or itemPurchasedError calls, while focus, back and volume-key
 * events re-hide the system bars.
 */
package com.quarirex.runcowrun;

import android.annotation.SuppressLint;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.common.collect.ImmutableList;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements PurchasesUpdatedListener so the billing client built in onCreate delivers every
 * purchase outcome to onPurchasesUpdated. mLeaderboardsClient, mAchievementsClient, isSignedIn and
 * runOnGLThread are not declared here and come from BaseGameActivity.
 */
public class GameActivity extends BaseGameActivity implements
    PurchasesUpdatedListener {
  /**
   * Built once in onCreate and never rebuilt. It stays null on an instance that is not the task
   * root, but mStoreReady then stays false, so no store path reaches it.
   */
  private BillingClient billingClient;

  private static final String TAG = "RunCowRun";

  // Static (persistent) settings
  static SharedPreferences sGameSettings = null;

  /**
   * Set true only when billing setup finishes with OK, and reset by a disconnect. It gates
   * loadStoreInternal, purchaseItemInternal and the store reload in onResume, and all of them
   * report errors while it is false.
   */
  boolean mStoreReady = false;

  private FirebaseAnalytics mFirebaseAnalytics;

  /**
   * Null if onCreate returned early or the helper's constructor threw. hasRewardAd, showRewardAd
   * and showFullScreenAd catch the NullPointerException that follows, so the ad calls quietly do
   * nothing.
   */
  private MyAdMediationHelper mMediation;

  /**
   * Returns true only when the stored string equals "true" ignoring case. For example, "TRUE"
   * gives true, while a missing key (null), or "" when the preferences are not loaded yet, gives
   * false.
   */
  public static boolean isBoughtAdRemoval() {
    String val = getValueForKey("boughtAdRemoval");
    boolean res = false;
    try {
      Log.d(TAG, "boughtAdRemoval Val is = " + val);
      res = val != null && val.equalsIgnoreCase("true");
      Log.d(TAG, "boughtAdRemoval = " + res);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return res;
  }

  /**
   * Returns true only when a started activity exists and its UiModeManager reports the television
   * mode type; with no activity it answers false without checking.
   */
  public static boolean isAndroidTv() {
    boolean result = false;
    GameActivity activity = sGameActivity;
    if (activity != null) {
      UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(
          UI_MODE_SERVICE);
      if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
        Log.d(TAG, "Running on a TV Device");
        result = true;
      } else {
        Log.d(TAG, "Running on a non-TV Device");
      }
    }
    return result;
  }

  /**
   * Runs on the calling thread, not the UI thread. It returns false when no activity is started or
   * when the mediation helper is missing and throws.
   */
  public static boolean hasRewardAd() {
    boolean res = false;
    try {
      GameActivity activity = sGameActivity;
      if (activity != null) {
        res = activity.mMediation.hasRewardAd();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return res;
  }

  /**
   * Builds a plain-text ACTION_SEND intent with a fixed subject and the given text, wrapped in a
   * chooser so the user picks the receiving app. sGameActivity is checked again inside the
   * runnable because onStop may clear it before the runnable runs.
   */
  public static void facebookShareText(final String txt) {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Run Cow Run");
            intent.putExtra(Intent.EXTRA_TEXT, txt);
            if (sGameActivity != null) {
              sGameActivity.startActivity(
                  Intent.createChooser(intent, "Share using"));
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Has three outcomes: "" when the preferences are not loaded yet, null when the key was never
   * stored, otherwise the stored string. Callers such as isBoughtAdRemoval and onCreate handle
   * both empty cases.
   */
  public static String getValueForKey(String key) {
    String result = "";
    if (sGameSettings != null) {
      result = sGameSettings.getString(key, null);
    }
    return result;
  }

  /**
   * commit writes synchronously and blocks the calling thread until the value is persisted. Before
   * onCreate loads the preferences, the write is silently dropped.
   */
  public static void setValueForKey(String key, String value) {
    if (sGameSettings != null) {
      SharedPreferences.Editor editor = sGameSettings.edit();
      editor.putString(key, value);
      editor.commit();
    }
  }

  /**
   * Logs the event with an empty Bundle on the UI thread. If sGameActivity was cleared by onStop
   * in the meantime, or the analytics instance failed to build, the NullPointerException is caught
   * and the event is lost.
   */
  public static void logEvent(final String eventName) {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            sGameActivity.mFirebaseAnalytics.logEvent(eventName,
                new Bundle());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Appends "_Start" to the name, so "Level" is logged as "Level_Start"; the failure handling
   * matches logEvent.
   */
  public static void logEventStart(final String eventName) {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            sGameActivity.mFirebaseAnalytics.logEvent(eventName + "_Start",
                new Bundle());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Counterpart of logEventStart: "Level" is logged as "Level_End".
   */
  public static void logEventEnd(final String eventName) {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            sGameActivity.mFirebaseAnalytics.logEvent(eventName + "_End",
                new Bundle());
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Starts sign-in only when the player is not yet signed in, so repeated calls while signed in do
   * nothing. The outcome reaches native code through onSignInSucceeded or onSignInFailed.
   */
  public static void signInGoogle() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            if ((sGameActivity != null) && !sGameActivity.isSignedIn()) {
              sGameActivity.startSignInIntent();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Signs out only when currently signed in; otherwise the posted runnable does nothing.
   */
  public static void signOutGoogle() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            if ((sGameActivity != null) && sGameActivity.isSignedIn()) {
              sGameActivity.signOut();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Reads the sign-in state on the calling thread and answers false while no activity is started.
   */
  public static boolean isGoogleSignedIn() {
    boolean res = false;
    GameActivity activity = sGameActivity;
    if (activity != null) {
      res = activity.isSignedIn();
    }
    return res;
  }

  /**
   * Delegates to showGoogleGamesAchievements, which starts the sign-in flow instead of the
   * achievements screen when the player is signed out.
   */
  public static void showGoogleGamesServiceAchievements() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            if (sGameActivity != null) {
              sGameActivity.showGoogleGamesAchievements();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Same path as the achievements call, ending in showGoogleGamesLeaderboards.
   */
  public static void showGoogleGamesServiceLeaderboards() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            if (sGameActivity != null) {
              sGameActivity.showGoogleGamesLeaderboards();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Native callbacks implemented in the game library. The store callbacks, from updateStoreItem
   * through onStoreError, are only called from runnables passed to runOnGLThread, never straight
   * from billing listeners.
   */
  public static native void updateStoreItem(String sku, String title,
      String description, String price);

  public static native void consumeStoreItem(String sku);

  public static native void itemPurchased(String sku);

  public static native void itemPurchasedError(String sku);

  public static native void onStoreLoaded();

  public static native void onStoreError();

  /**
   * Unlike the store callbacks, the sign-in and sync callbacks below are called directly from
   * onSignInFailed, onSignInSucceeded and the Play Games success listeners, on whatever thread
   * those run on.
   */
  public static native void nativeSignedInFailed();

  public static native void nativeSignedInSucceeded();

  public static native void nativeSyncGoogleGamesMissionComplete(
      String missionEnum);

  public static native void nativeSyncGoogleGamesTopCowsBestScore(
      long score);

  public static native void nativeSyncGoogleGamesFlappyCowBestScore(
      long score);

  /**
   * Shows a rewarded ad through the mediation helper. Unlike showFullScreenAd, it does not check
   * isBoughtAdRemoval.
   */
  public static void showRewardAd() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            if (sGameActivity != null) {
              sGameActivity.mMediation.showRewardAd();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Full-screen ads are skipped once isBoughtAdRemoval returns true.
   */
  public static void showFullScreenAd() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            if ((sGameActivity != null) && !isBoughtAdRemoval()) {
              sGameActivity.mMediation.displayAds();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Runs loadStoreInternal on the UI thread. If billing setup has not finished, native code gets
   * onStoreError instead of a delayed load, and the load runs on its own when setup later
   * succeeds.
   */
  public static void loadStore() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          if (sGameActivity != null) {
            sGameActivity.loadStoreInternal();
          }
        }
      });
    }
  }

  /**
   * Runs purchaseItemInternal on the UI thread, which is where launchBillingFlow is invoked from.
   * Any failure comes back as itemPurchasedError.
   */
  public static void purchaseItem(final String sku) {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          sGameActivity.purchaseItemInternal(sku);
        }
      });
    }
  }

  /**
   * Sends one score as form fields in a POST request from the AsyncTask background thread. Both
   * Volley listeners are empty, so the response and any error are ignored. Only params[0] is read,
   * a new request queue is created on every run, and sGameActivity must still be set when the task
   * runs because it is the queue's context.
   */
  static class PostScoreLeaderboardTask
      extends AsyncTask<ScoreParam, Integer, String> {
    @Override
    protected String doInBackground(ScoreParam... params) {
      final ScoreParam scoreParam = params[0];
      StringRequest stringRequest = new StringRequest(Request.Method.POST,
          "https://www.farmgames.example/runcowrun/game_send_score.php",
          new Response.Listener<String>() {
            public void onResponse(String response) {
            }
          }, new Response.ErrorListener() {
        public void onErrorResponse(VolleyError error) {
        }
      }) {
        @Override
        protected Map<String, String> getParams() {
          Map<String, String> params = new HashMap<String, String>();
          // The userId field is sent under the form key "faceBookId", and the int score is sent as
          // its decimal string, so 1200 becomes "1200".
          params.put("faceBookId", scoreParam.userId);
          params.put("score",
              Integer.toString(scoreParam.score));
          params.put("firstName", scoreParam.firstName);
          params.put("lastName", scoreParam.lastName);
          return params;
        }
      };
      RequestQueue queue = Volley.newRequestQueue(sGameActivity);
      queue.add(stringRequest);

      return null;

    }

  }

  /**
   * Plain holder read by getParams. Being a non-static inner class, each instance must be created
   * through a GameActivity instance.
   */
  class ScoreParam {
    public String firstName;
    public String lastName;
    public int score;
    public String userId;
  }

  /**
   * Submits to the top-cows leaderboard only when the leaderboards client exists. Any exception,
   * including a null sGameActivity by the time the runnable runs, is caught and the score is
   * dropped.
   */
  public static void postHighScoreTopCows(final int score) {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            if (sGameActivity.mLeaderboardsClient != null) {
              sGameActivity.mLeaderboardsClient.submitScore(
                  LEADERBOARD_ID_TOP_COWS, score);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Unlocks the achievement mapped to the given mission name. Names missing from
   * sMissionEnumToAchievementId are ignored, and so are calls while the achievements client is
   * null.
   */
  public static void syncGamesServiceMissionEnum(final String missionEnum) {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            if (sMissionEnumToAchievementId.containsKey(missionEnum)) {
              String achId = sMissionEnumToAchievementId.get(missionEnum);
              if (sGameActivity.mAchievementsClient != null) {
                sGameActivity.mAchievementsClient.unlock(achId);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Same flow as postHighScoreTopCows, aimed at the flappy-cow leaderboard.
   */
  public static void postHighScoreFlappyCow(final int score) {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            if (sGameActivity.mLeaderboardsClient != null) {
              sGameActivity.mLeaderboardsClient.submitScore(
                  LEADERBOARD_ID_FLAPPY_COW, score);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Same flow again, aimed at the toss-farmer leaderboard, whose score is never loaded back on
   * sign-in.
   */
  public static void postHighScoreTossFarmer(final int score) {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            if (sGameActivity.mLeaderboardsClient != null) {
              sGameActivity.mLeaderboardsClient.submitScore(
                  LEADERBOARD_ID_TOSS_FARMER, score);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Opens the fan page with ACTION_VIEW in whatever app handles the URI. If nothing handles it,
   * the ActivityNotFoundException is caught and nothing opens.
   */
  public static void openFacebookFanPage() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(
                Uri.parse("https://www.facebook.com/RunCowRun"));
            sGameActivity.startActivity(browserIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Opens a store listing through the market scheme. On devices with no handler for that scheme,
   * the exception is caught and nothing opens.
   */
  public static void installNoograNuts() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.quarirex.noogranuts"));
            sGameActivity.startActivity(browserIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Same store-listing pattern for a different package id.
   */
  public static void installNoograNutsSeasons() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.quarirex.slots"));
            sGameActivity.startActivity(browserIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Same store-listing pattern for a different package id.
   */
  public static void installCasinoSpin() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.quarirex.casinospin"));
            sGameActivity.startActivity(browserIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Same store-listing pattern for a different package id.
   */
  public static void installSanta() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.quarirex.iamsanta"));
            sGameActivity.startActivity(browserIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Same store-listing pattern for a different package id.
   */
  public static void installGomimi() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.quarirex.gomimi"));
            sGameActivity.startActivity(browserIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Opens the trailer URI with ACTION_VIEW; a missing handler is caught like the store links.
   */
  public static void watchYoutubeTrailer() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(
                "http://www.youtube.com/watch?v=0W_o28DwsaQ"));
            sGameActivity.startActivity(browserIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Opens this game's own store listing so the player can rate it.
   */
  public static void showRateApp() {
    GameActivity activity = sGameActivity;
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {

        @Override
        public void run() {
          try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.quarirex.runcowrun"));
            sGameActivity.startActivity(browserIntent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * Lets the superclass handle back first, then schedules the bars to be hidden 500 ms later.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed(); // call the super function
    hideSystemUI();
  }

  /**
   * Re-hides the bars whenever the window regains focus, for example after the share chooser or
   * billing sheet closes.
   */
  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    Log.d(TAG, "onWindowFocusChanged");
    super.onWindowFocusChanged(hasFocus);
    // When the window gains focus, hide the system UI.
    if (hasFocus) {
      Log.d(TAG, "onWindowFocusChanged hideSystemUI");
      hideSystemUI();
    }
  }

  /**
   * Schedules a re-hide on volume up or down, but still returns the superclass result, so the
   * volume changes normally.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_VOLUME_UP:
      case KeyEvent.KEYCODE_VOLUME_DOWN:
        hideSystemUI();
        break;
      default:
        break;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Created during construction on the main thread, so the runnable it posts runs on the UI
   * thread.
   */
  final Handler mHideHandler = new Handler();
  /**
   * Assigned in onCreate after the task-root check. On a non-root instance it stays null, and the
   * NullPointerException in mHideUiRunnable is caught.
   */
  View mDecorView = null;

  /**
   * Applies sticky immersive flags, then registers a listener that applies the same flags again
   * whenever a visibility report has the FULLSCREEN bit cleared, which is how the bars hide again
   * after the user reveals them. Each run replaces the previously registered listener.
   */
  final Runnable mHideUiRunnable = new Runnable() {
    @SuppressLint("InlinedApi")
    @Override
    public void run() {
      try {
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
            View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        mDecorView.setOnSystemUiVisibilityChangeListener(
            new View.OnSystemUiVisibilityChangeListener() {
              @Override
              public void onSystemUiVisibilityChange(int visibility) {
                // Re-apply the immersive flags once the status bar
                // becomes visible again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                  mDecorView.setSystemUiVisibility(
                      View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                          | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                          | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                          View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                          View.SYSTEM_UI_FLAG_IMMERSIVE
                          | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
              }
            });
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * Each call posts another run 500 ms later without removing earlier posts, so a quick burst of
   * key presses queues one run per press, each setting the same flags.
   */
  protected void hideSystemUI() {
    mHideHandler.postDelayed(mHideUiRunnable, 500);
  }

  /**
   * Keeps the layout flags, so content keeps its full-screen layout, but drops HIDE_NAVIGATION and
   * FULLSCREEN, so both bars show.
   */
  private void showSystemUI() {
    mDecorView.setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.setEnableVirtualButton(false);
    super.onCreate(savedInstanceState);
    // A second launch into an existing task stops here. billingClient, mMediation, mDecorView and
    // the billing connection stay unset for this instance, while the static sGameSettings keeps
    // whatever an earlier instance loaded.
    if (!isTaskRoot()) {
      // Not the root of its task: skip initialization.
      return;
    }
    // Builds the reverse map used when achievements are synced on sign-in. The map is static, so a
    // later onCreate writes the same pairs again, and if two missions shared an id the last one
    // iterated would win.
    for (String key : sMissionEnumToAchievementId.keySet()) {
      sAchievementIdsToMissionEnum
          .put(sMissionEnumToAchievementId.get(key), key);
    }
    // The decor view must be captured before the delayed hide runnable executes, or that run only
    // catches a NullPointerException.
    mDecorView = getWindow().getDecorView();
    hideSystemUI();
    // From here on getValueForKey and setValueForKey act on the private "GamePrefs" file instead
    // of returning "" or doing nothing.
    sGameSettings = getApplicationContext().getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

    // A missing key becomes "0", giving 0. A stored value such as "abc" throws
    // NumberFormatException, which is caught, and the count stays 0 for the mediation helper.
    int gamesPlayed = 0;
    try {
      String pref = getValueForKey("gamesPlayed");
      gamesPlayed = Integer.parseInt(pref != null ? pref : "0");
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      mMediation = new MyAdMediationHelper(this, gamesPlayed,
          "runcowrun");
      mMediation.onCreate();
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      billingClient = BillingClient.newBuilder(this)
          .enablePendingPurchases()
          .setListener(this)
          .build();

      // Start setup. This is asynchronous and the specified listener will
      // be called once setup completes.
      // It also starts to report all the new purchases through onPurchasesUpdated()
      // callback.
      billingClient.startConnection(new BillingClientStateListener() {

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
          // Only an OK setup marks the store ready and loads it. Any other code sends nothing to
          // native code; a later loadStore call then reports onStoreError.
          if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            Log.d(TAG, "Setup successful. Querying inventory.");
            mStoreReady = true;
            loadStoreInternal();
          }
        }

        @Override
        public void onBillingServiceDisconnected() {
          // After a disconnect, loads and purchases report errors until mStoreReady is true again.
          // Only a successful setup callback sets it.
          mStoreReady = false;
          Log.d(TAG, "Problem setting up In-app Billing");
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }

    try {
      mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Fires three independent asynchronous queries one after another: purchase history, owned
   * purchases and product details. Their callbacks can arrive in any order, so native code may
   * receive itemPurchased before or after the updateStoreItem calls. When the store is not ready,
   * it only reports onStoreError.
   */
  void loadStoreInternal() {
    if (mStoreReady) {
      try {

        Log.d(TAG, "Setup successful. Querying inventory.");

        // Get One-time purchases
        QueryPurchaseHistoryParams queryPurchaseHistoryParams = QueryPurchaseHistoryParams
            .newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build();

        // The result code is not checked; a null list is skipped. For each history record, only
        // the first product id is compared, and a remove_ads match makes native code mark it
        // purchased and then consumed on its side.
        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams,
            (billingResult, purchasesList) -> {

              if (purchasesList != null) {
                for (PurchaseHistoryRecord purchase : purchasesList) {
                  String sku = purchase.getProducts().get(0);
                  if (sku.equals(SKU_REMOVE_ADS)) {
                    runOnGLThread(new Runnable() {

                      @Override
                      public void run() {
                        itemPurchased(SKU_REMOVE_ADS);
                        consumeStoreItem(SKU_REMOVE_ADS);
                      }
                    });
                  }
                }
              }
            });

        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams
            .newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build();

        billingClient.queryPurchasesAsync(queryPurchasesParams,
            (billingResult, list) -> {

              if (list != null) {
                for (Purchase purchase : list) {
                  // Pending and other non-PURCHASED purchases are skipped and get no callback
                  // until a later load.
                  if (purchase
                      .getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    continue;
                  }

                  final String sku = purchase.getProducts().get(0);
                  if (sku.equals(SKU_REMOVE_ADS)) {

                    if (purchase
                        .getPurchaseState() == Purchase.PurchaseState.PURCHASED) {

                      // An unacknowledged remove_ads purchase is acknowledged with an empty
                      // callback, so a failed acknowledgment is only retried by the next load.
                      // Native code is told the item is owned either way.
                      if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams
                            .newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
                        billingClient.acknowledgePurchase(
                            acknowledgePurchaseParams, acknowledgeResult -> {
                            });
                      }
                    }

                    runOnGLThread(new Runnable() {

                      @Override
                      public void run() {
                        itemPurchased(SKU_REMOVE_ADS);
                        consumeStoreItem(SKU_REMOVE_ADS);
                      }
                    });
                  } else {
                    // Any other owned product is an unconsumed consumable. It is consumed now, and
                    // on success native code gets consumeStoreItem only, without a matching
                    // itemPurchased call.
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                      @Override
                      public void onConsumeResponse(
                          BillingResult billingResult,
                          String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {

                          runOnGLThread(new Runnable() {

                            @Override
                            public void run() {
                              consumeStoreItem(sku);
                            }
                          });
                        }
                      }
                    };

                    billingClient.consumeAsync(consumeParams, listener);
                  }
                }
              }
            });

        // Queries every id in SUPPORTED_ITEMS as a one-time in-app product in one request.
        List<String> skuList = Arrays.asList(SUPPORTED_ITEMS);

        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String sku : skuList) {
          products.add(QueryProductDetailsParams.Product.newBuilder()
              .setProductId(sku)
              .setProductType(BillingClient.ProductType.INAPP)
              .build());
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(products)
            .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
            new ProductDetailsResponseListener() {
              @Override
              public void onProductDetailsResponse(
                  BillingResult billingResult,
                  List<ProductDetails> productDetailsList) {

                Log.d(TAG, "Query inventory finished.");

                // Is it a failure?
                if (billingResult.getResponseCode() == BillingResponseCode.OK
                    && billingClient != null) {
                  Log.d(TAG, "Query inventory was successful.");

                  for (final ProductDetails productDetails : productDetailsList) {
                    // Fills the map that purchaseItemInternal reads. Any requested id missing from
                    // the response stays absent, and buying it later fails.
                    mSkuDetailsMap.put(productDetails.getProductId(), productDetails);
                    Log.d(TAG,
                        "Looking for SKU:" + productDetails.getProductId());
                    Log.d(TAG, "We have details for " + productDetails);
                    Log.d(TAG, "Title is " + productDetails.getTitle());
                    Log.d(TAG,
                        "Description is " + productDetails.getDescription());
                    Log.d(TAG, "Price is "
                        + productDetails.getOneTimePurchaseOfferDetails()
                            .getFormattedPrice());

                    // Each product is sent to native code with its id, title, description and the
                    // formatted one-time price string.
                    runOnGLThread(new Runnable() {

                      @Override
                      public void run() {
                        updateStoreItem(productDetails.getProductId(),
                            productDetails.getTitle(),
                            productDetails.getDescription(),
                            productDetails.getOneTimePurchaseOfferDetails()
                                .getFormattedPrice());
                      }
                    });
                  }

                  // Posted after every updateStoreItem runnable for this response, so it marks the
                  // end of one full product listing.
                  runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                      onStoreLoaded();
                    }
                  });

                  Log.d(TAG,
                      "Initial inventory query finished; enabling main UI.");
                } else {
                  Log.d(TAG, "Failed to query inventory: "
                      + billingResult.getDebugMessage());
                  runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                      onStoreError();
                    }
                  });
                }
              }
            });
      } catch (Exception e) {
        e.printStackTrace();
        runOnGLThread(new Runnable() {

          @Override
          public void run() {
            onStoreError();
          }
        });
      }
    } else {
      runOnGLThread(new Runnable() {

        @Override
        public void run() {
          onStoreError();
        }
      });
    }
  }

  // Launches the billing flow for the given SKU
  void purchaseItemInternal(final String sku) {
    // Without a ready store, the purchase fails at once with itemPurchasedError.
    if (mStoreReady) {
      // Set before anything can fail. While it is non-empty, onResume skips the store reload. Only
      // the consumable branch of onPurchasesUpdated clears it, so a remove_ads or failed purchase
      // keeps it set.
      mPendingSku = sku;
      try {
        // mSkuDetailsMap.get returns null for an id the product query did not return. A failure in
        // building or launching lands in the catch and is reported as itemPurchasedError for this
        // sku.
        BillingFlowParams.ProductDetailsParams productDetailsParams = BillingFlowParams.ProductDetailsParams
            .newBuilder()
            .setProductDetails(mSkuDetailsMap.get(sku))
            .build();

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                ImmutableList.of(productDetailsParams))
            .build();

        // Remembered because error results in onPurchasesUpdated carry no purchase list, and
        // mCurrentSku is the only way to name the item that failed.
        mCurrentSku = sku;

        BillingResult result = billingClient
            .launchBillingFlow(GameActivity.this,
                billingFlowParams);

        // A non-OK launch result is reported immediately. On OK, the outcome arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingResponseCode.OK) {
          runOnGLThread(new Runnable() {

            @Override
            public void run() {
              itemPurchasedError(sku);
            }
          });
        }
      } catch (Exception e) {
        e.printStackTrace();
        runOnGLThread(new Runnable() {

          @Override
          public void run() {
            itemPurchasedError(sku);
          }
        });
      }
    } else {
      runOnGLThread(new Runnable() {

        @Override
        public void run() {
          itemPurchasedError(sku);
        }
      });
    }
  }

  /**
   * Keyed by product id; written by the product-details callback and read when a purchase is
   * launched.
   */
  final Map<String, ProductDetails> mSkuDetailsMap = new HashMap<>();
  String mPendingSku = "";

  @Override
  protected void onResume() {
    super.onResume();

    // setSystemUiVisibility replaces all flags, so LOW_PROFILE overrides the immersive flags until
    // the next hideSystemUI run or visibility-listener call sets them again.
    getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LOW_PROFILE);

    if (mStoreReady) {
      // Reloads only when no purchase is marked in flight. For example, after a coins purchase is
      // handled, mPendingSku is "" and returning to the game reloads the store.
      if (mPendingSku.isEmpty()) {
        loadStoreInternal();
      }
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    // From here on, the static entry points act on this instance.
    sGameActivity = this;
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Clearing it makes every static entry point a no-op until the activity starts again;
    // runnables posted earlier may then see null.
    sGameActivity = null;
  }

  /**
   * Save the state of the app when it goes into the background
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * Returns false at the first element of subset missing from superset, otherwise true. For
   * example, [a, b] against [a] fails at b, and an empty subset always yields true.
   */
  private boolean isSubsetOf(Collection<String> subset,
      Collection<String> superset) {
    for (String string : subset) {
      if (!superset.contains(string)) {
        return false;
      }
    }
    return true;
  }

  /**
   * When signed out it starts the sign-in flow instead, so the player has to ask for the
   * leaderboards again after signing in.
   */
  protected void showGoogleGamesLeaderboards() {
    if (isSignedIn()) {
      try {
        showLeaderboards();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      startSignInIntent();
    }
  }

  /**
   * Same sign-in fallback as the leaderboards method, but for the achievements screen.
   */
  protected void showGoogleGamesAchievements() {
    if (isSignedIn()) {
      try {
        showAchievements();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      startSignInIntent();
    }
  }

  /**
   * Any exception thrown while starting the activity, such as ActivityNotFoundException when
   * nothing matches the intent, is discarded, and no result ever comes back for that request.
   */
  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    try {
      super.startActivityForResult(intent, requestCode);
    } catch (Exception e) {
    }
  }

  // ---------------Google Games Service Code----------------

  private static final String SKU_REMOVE_ADS = "remove_ads";
  /**
   * Consumable coin product ids, consumed after each purchase; remove_ads is the only id kept
   * owned.
   */
  private static final String SKU_COINS_100 = "coins_100";
  private static final String SKU_COINS_250 = "coins_250";
  private static final String SKU_COINS_500 = "coins_500";
  private static final String SKU_COINS_1000 = "coins_1000";
  private static final String SKU_COINS_2500 = "coins_2500";
  private static final String SKU_COINS_5000 = "coins_5000";
  private static final String SKU_COINS_10000 = "coins_10000";
  private static final String SKU_COINS_40000 = "coins_40000";
  private static final String SKU_COINS_100000 =
      "coins_100000";
  private static final String SKU_COINS_100000_SPECIAL =
      "coins_100000_special";

  /**
   * The product ids requested from billing in loadStoreInternal. A product can only be bought if
   * its id is listed here, because purchaseItemInternal needs its details in mSkuDetailsMap.
   */
  private static final String[] SUPPORTED_ITEMS = {SKU_COINS_100, SKU_COINS_250,
      SKU_COINS_500, SKU_COINS_1000, SKU_COINS_2500,
      SKU_COINS_5000, SKU_COINS_10000, SKU_COINS_40000,
      SKU_COINS_100000, SKU_COINS_100000_SPECIAL, SKU_REMOVE_ADS};

  /**
   * Play Games leaderboard ids used by submitScore. The top-cows and flappy-cow ids are also used
   * to load the player's best score on sign-in.
   */
  private static final String LEADERBOARD_ID_TOP_COWS =
      "CgkI3Nilo_oYEAIQAQ";
  private static final String LEADERBOARD_ID_FLAPPY_COW =
      "CgkI3Nilo_oYEAIQAg";
  private static final String LEADERBOARD_ID_TOSS_FARMER =
      "CgkI3Nilo_oYEAIQPA";

  /**
   * Name of the private preferences file opened in onCreate.
   */
  private static final String PREFS_NAME = "GamePrefs";

  /**
   * Forwards the failure straight to native code, not through runOnGLThread.
   */
  @Override
  public void onSignInFailed() {
    nativeSignedInFailed();
  }

  /**
   * Empty until onCreate fills it from sMissionEnumToAchievementId; read only by the achievement
   * sync on sign-in.
   */
  static final Map<String, String> sAchievementIdsToMissionEnum =
      new HashMap<>();

  /**
   * Maps the mission names passed to syncGamesServiceMissionEnum to Play Games achievement ids. It
   * is built with an anonymous HashMap subclass initializer, and a mission missing here is never
   * unlocked or synced.
   */
  static final Map<String, String> sMissionEnumToAchievementId =
      new HashMap<String, String>() {
        {
          put("eMissionRun100Meters", "CgkI3Nilo_oYEAIQAw");
          put("eMissionUseUdders", "CgkI3Nilo_oYEAIQDg");
          put("eMissionSavePigs1", "CgkI3Nilo_oYEAIQEw");
          put("eMissionDeathByObstacle", "CgkI3Nilo_oYEAIQOQ");

          put("eMissionRun500Meters", "CgkI3Nilo_oYEAIQBA");
          put("eMissionUseBoost", "CgkI3Nilo_oYEAIQDQ");
          put("eMissionSavePigs5", "CgkI3Nilo_oYEAIQFA");

          put("eMissionRun1000Meters", "CgkI3Nilo_oYEAIQBQ");
          put("eMissionUseMagnet", "CgkI3Nilo_oYEAIQDw");
          put("eMissionSaveChicken1", "CgkI3Nilo_oYEAIQGQ");
          put("eMissionDeathByFarmer", "CgkI3Nilo_oYEAIQOA");

          put("eMissionRun1500Meters", "CgkI3Nilo_oYEAIQBg");
          put("eMissionUseBomb", "CgkI3Nilo_oYEAIQEA");
          put("eMissionSaveChicken5", "CgkI3Nilo_oYEAIQGg");

          put("eMissionRun2000Meters", "CgkI3Nilo_oYEAIQBw");
          put("eMissionUseShield", "CgkI3Nilo_oYEAIQEQ");
          put("eMissionSaveSheep1", "CgkI3Nilo_oYEAIQHw");

          put("eMissionRun2500Meters", "CgkI3Nilo_oYEAIQCA");
          put("eMissionUseBull", "CgkI3Nilo_oYEAIQEg");

          put("eMissionRun3000Meters", "CgkI3Nilo_oYEAIQCQ");
          put("eMissionSavePigs10", "CgkI3Nilo_oYEAIQFQ");
          put("eMissionSavePigs15", "CgkI3Nilo_oYEAIQFg");
          put("eMissionSavePigs20", "CgkI3Nilo_oYEAIQFw");
          put("eMissionDeathByWindmill", "CgkI3Nilo_oYEAIQOg");

          put("eMissionSaveSheep5", "CgkI3Nilo_oYEAIQIA");
          put("eMissionSaveChicken10", "CgkI3Nilo_oYEAIQGw");
          put("eMissionSaveDuck1", "CgkI3Nilo_oYEAIQJg");

          put("eMissionSaveChicken15", "CgkI3Nilo_oYEAIQHA");
          put("eMissionSaveSheep10", "CgkI3Nilo_oYEAIQIQ");
          put("eMissionSaveDuck5", "CgkI3Nilo_oYEAIQJw");

          put("eMissionSaveChicken20", "CgkI3Nilo_oYEAIQHQ");
          put("eMissionSaveSheep15", "CgkI3Nilo_oYEAIQIg");
          put("eMissionSaveDuck10", "CgkI3Nilo_oYEAIQKA");

          put("eMissionSaveSheep20", "CgkI3Nilo_oYEAIQIw");
          put("eMissionSaveDuck15", "CgkI3Nilo_oYEAIQKQ");
          put("eMissionSaveSquirrel1", "CgkI3Nilo_oYEAIQLA");
          put("eMissionSaveCalf1", "CgkI3Nilo_oYEAIQMg");

          put("eMissionSaveDuck20", "CgkI3Nilo_oYEAIQKg");
          put("eMissionSaveSquirrel5", "CgkI3Nilo_oYEAIQLQ");
          put("eMissionSaveCalf5", "CgkI3Nilo_oYEAIQMw");

          put("eMissionSaveSquirrel10", "CgkI3Nilo_oYEAIQLg");
          put("eMissionSaveCalf10", "CgkI3Nilo_oYEAIQNA");

          put("eMissionSaveSquirrel15", "CgkI3Nilo_oYEAIQLw");
          put("eMissionSaveCalf15", "CgkI3Nilo_oYEAIQNQ");

          put("eMissionSaveSquirrel20", "CgkI3Nilo_oYEAIQMA");
          put("eMissionSaveCalf20", "CgkI3Nilo_oYEAIQNg");

          put("eMissionRun5000Meters", "CgkI3Nilo_oYEAIQCg");
          put("eMissionSavePigs50", "CgkI3Nilo_oYEAIQGA");
          put("eMissionSaveChicken50", "CgkI3Nilo_oYEAIQHg");

          put("eMissionRun10000Meters", "CgkI3Nilo_oYEAIQCw");
          put("eMissionSaveDuck50", "CgkI3Nilo_oYEAIQKw");
          put("eMissionSaveSheep50", "CgkI3Nilo_oYEAIQJQ");
          put("eMissionSaveSquirrel50", "CgkI3Nilo_oYEAIQMQ");

          put("eMissionRun20000Meters", "CgkI3Nilo_oYEAIQDA");
          put("eMissionSaveCalf50", "CgkI3Nilo_oYEAIQNw");
        }
      };

  /**
   * Assigned in onStart and cleared in onStop; every static method reads it once into a local
   * before posting work.
   */
  static GameActivity sGameActivity = null;

  /**
   * Notifies native code first, then starts two score loads and one achievement load whose
   * listeners run independently and in any order. Only success listeners are attached, so failed
   * loads are ignored. A null mLeaderboardsClient or mAchievementsClient is caught by the outer
   * try.
   */
  @Override
  public void onSignInSucceeded() {
    nativeSignedInSucceeded();
    try {
      mLeaderboardsClient
          .loadCurrentPlayerLeaderboardScore(LEADERBOARD_ID_TOP_COWS,
              LeaderboardVariant.TIME_SPAN_ALL_TIME,
              LeaderboardVariant.COLLECTION_PUBLIC)
          .addOnSuccessListener(
              new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {

                @Override
                public void onSuccess(
                    AnnotatedData<LeaderboardScore> data) {

                  try {
                    // data.get() can be null when the player has no score on this leaderboard.
                    // getRawScore then throws, the exception is caught, and nothing is synced.
                    LeaderboardScore score = data.get();
                    nativeSyncGoogleGamesTopCowsBestScore(
                        score.getRawScore());
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              });

      mLeaderboardsClient
          .loadCurrentPlayerLeaderboardScore(LEADERBOARD_ID_FLAPPY_COW,
              LeaderboardVariant.TIME_SPAN_ALL_TIME,
              LeaderboardVariant.COLLECTION_PUBLIC)
          .addOnSuccessListener(
              new OnSuccessListener<AnnotatedData<LeaderboardScore>>() {

                @Override
                public void onSuccess(
                    AnnotatedData<LeaderboardScore> data) {

                  try {
                    LeaderboardScore score = data.get();
                    nativeSyncGoogleGamesFlappyCowBestScore(
                        score.getRawScore());
                  } catch (Exception e) {
                    e.printStackTrace();
                  }
                }
              });

      // Passing true forces the achievement list to reload instead of using cached data. Each
      // unlocked achievement is reported by its mission name, and an id missing from the reverse
      // map is passed to native code as null.
      mAchievementsClient.load(true)
          .addOnSuccessListener(
              new OnSuccessListener<AnnotatedData<AchievementBuffer>>() {

                @Override
                public void onSuccess(
                    AnnotatedData<AchievementBuffer> data) {

                  AchievementBuffer achievements = data.get();
                  try {
                    for (Achievement ach : achievements) {
                      if (ach.getState() == Achievement.STATE_UNLOCKED) {
                        nativeSyncGoogleGamesMissionComplete(
                            sAchievementIdsToMissionEnum
                                .get(ach.getAchievementId()));
                      }
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                  } finally {
                    // Released in finally so the buffer is freed even when a native call throws
                    // partway through.
                    achievements.release();
                  }
                }
              });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Starts as "Other", which is what an error report names if it arrives before any purchase was
   * launched.
   */
  String mCurrentSku = "Other";

  @Override
  public void onPurchasesUpdated(BillingResult billingResult,
      List<Purchase> purchases) {
    if ((billingResult.getResponseCode() == BillingResponseCode.OK)
        && (purchases != null)) {
      for (Purchase item : purchases) {
        // Pending purchases are skipped with no callback. They show up in a later
        // loadStoreInternal once they complete.
        if (item.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
          continue;
        }
        final String sku = item.getProducts().get(0);
        // remove_ads is never consumed through billing, so it stays owned. Native code is told it
        // was bought and consumed, and acknowledgment is left to the owned-purchases query in
        // loadStoreInternal.
        if (sku.equals(SKU_REMOVE_ADS)) {
          runOnGLThread(new Runnable() {

            @Override
            public void run() {
              itemPurchased(sku);
              consumeStoreItem(sku);
            }
          });
        } else {
          ConsumeParams consumeParams = ConsumeParams.newBuilder()
              .setPurchaseToken(item.getPurchaseToken())
              .build();

          // Always OK here because of the outer condition, so the else branch below does not run
          // on this path.
          if (billingResult
              .getResponseCode() == BillingResponseCode.OK) {

            // itemPurchased is posted before consumption finishes. If consumption then fails,
            // native code receives itemPurchasedError for the same sku after itemPurchased.
            runOnGLThread(new Runnable() {

              @Override
              public void run() {
                itemPurchased(sku);
              }
            });

            // Clearing the marker lets onResume reload the store again.
            mPendingSku = "";
            ConsumeResponseListener listener = new ConsumeResponseListener() {

              @Override
              public void onConsumeResponse(BillingResult billingResult,
                  String purchaseToken) {
                if (billingResult
                    .getResponseCode() == BillingResponseCode.OK) {

                  runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                      consumeStoreItem(sku);
                    }
                  });
                } else {
                  // Handle error.
                  runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                      itemPurchasedError(sku);
                    }
                  });
                }
              }
            };

            // On success, consumeStoreItem is posted. On failure, itemPurchasedError is posted and
            // the purchase stays owned, so the next owned-purchases query consumes it.
            billingClient.consumeAsync(consumeParams, listener);

          } else {
            runOnGLThread(new Runnable() {

              @Override
              public void run() {
                itemPurchasedError(sku);
              }
            });
          }
        }
      }
    } else if (billingResult
        .getResponseCode() == BillingResponseCode.USER_CANCELED) {
      // Handle an error caused by a user cancelling the purchase flow.
      runOnGLThread(new Runnable() {

        @Override
        public void run() {
          itemPurchasedError(mCurrentSku);
        }

      });
    } else {
      // Handle any other error codes.
      runOnGLThread(new Runnable() {

        @Override
        public void run() {
          itemPurchasedError(mCurrentSku);
        }

      });
    }
  }
}

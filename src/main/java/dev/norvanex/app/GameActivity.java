/*
 * Hosts the game as an Android activity and bridges its native code to platform services. Static
 * methods called from native code post work to the UI thread through the live instance in
 * sGameActivity, and results go back to native code through the native methods or
 * runOnNorvanexThreadSafe. Play Billing runs as a chain: startBillingClientIfPossible connects the
 * client, loadStoreInternal queries owned purchases and product details for SUPPORTED_ITEMS, and
 * purchaseItemInternal launches one purchase at a time. onPurchasesUpdated and
 * onQueryPurchasesResult then consume coin products or handle ad removal. onStart publishes the
 * instance and starts billing and ad mediation, and onStop tears both down and clears the shared
 * flags, so the static bridges do nothing between onStop and the next onStart.
 */
package dev.norvanex.app;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import androidx.media3.exoplayer.mediacodec.z_2;

import c1.q0_2;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.play_billing.v_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import k7.c0_2;
import k7.j3_2;

import q7.r0_2;
import q7.y_2;

public class GameActivity extends e_2 implements m4.i_2 {
    private static final String TAG = "RunCowRun";
    /**
     * Name of the private SharedPreferences file opened in onCreate; getValueForKey and
     * setValueForKey read and write string values in it.
     */
    private static final String PREFS_NAME = "GamePrefs";

    /**
     * Product IDs sent to Play Billing. Every ID except SKU_REMOVE_ADS is consumed after purchase,
     * while SKU_REMOVE_ADS takes its own branch in both purchase handlers.
     */
    private static final String SKU_COINS_100 = "coins_100";
    private static final String SKU_COINS_250 = "coins_250";
    private static final String SKU_COINS_500 = "coins_500";
    private static final String SKU_COINS_1000 = "coins_1000";
    private static final String SKU_COINS_2500 = "coins_2500";
    private static final String SKU_COINS_5000 = "coins_5000";
    private static final String SKU_COINS_10000 = "coins_10000";
    private static final String SKU_COINS_40000 = "coins_40000";
    private static final String SKU_COINS_100000 = "coins_100000";
    private static final String SKU_COINS_100000_SPECIAL = "coins_100000_special";
    private static final String SKU_REMOVE_ADS = "remove_ads";

    /**
     * Leaderboard IDs are opaque strings handed to the leaderboards client; onSignInSucceeded
     * requests the top-cows and flappy-cow boards.
     */
    private static final String LEADERBOARD_ID_TOP_COWS = "CgkI3Nilo_oYEAIQAQ";
    private static final String LEADERBOARD_ID_FLAPPY_COW = "CgkI3Nilo_oYEAIQAg";
    private static final String LEADERBOARD_ID_TOSS_FARMER = "CgkI3Nilo_oYEAIQPA";

    /**
     * Every product queried in loadStoreInternal, each requested with product type inapp; a new
     * product must be added here to be part of the details query.
     */
    private static final String[] SUPPORTED_ITEMS = new String[]{
            SKU_COINS_100,
            SKU_COINS_250,
            SKU_COINS_500,
            SKU_COINS_1000,
            SKU_COINS_2500,
            SKU_COINS_5000,
            SKU_COINS_10000,
            SKU_COINS_40000,
            SKU_COINS_100000,
            SKU_COINS_100000_SPECIAL,
            SKU_REMOVE_ADS
    };

    /**
     * Play Billing client, built in startBillingClientIfPossible and set to null in onStop, so it
     * exists only between a start and the following stop.
     */
    m4.a_2 billingClient;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Ad mediation object; created only on non-TV devices, in onCreate or onStart, and dropped in
     * onStop.
     */
    u_2 mMediation;

    /**
     * Null until the first onCreate that runs as task root; until then getValueForKey returns an
     * empty string and setValueForKey does nothing.
     */
    static SharedPreferences sGameSettings;
    /**
     * Set in onStart and cleared in onStop; every static bridge checks it, so calls that arrive
     * while the activity is stopped are dropped without notice.
     */
    static GameActivity sGameActivity = null;

    /**
     * Reverse of sMissionEnumToAchievementId, filled in onCreate by swapping each key and value;
     * it stays empty until then.
     */
    static final Map<String, String> sAchievementIdsToMissionEnum = new HashMap<>();

    /**
     * Forward table from mission enum name to achievement ID, filled once by the static block
     * below.
     */
    static final Map<String, String> sMissionEnumToAchievementId = new l_2();

    static {
        // Each mission name maps to one achievement ID; a line added here also reaches the reverse
        // map on the next root onCreate, and if two missions shared an ID the last one iterated
        // would win in the reverse map.
        sMissionEnumToAchievementId.put("eMissionRun100Meters", "CgkI3Nilo_oYEAIQAw");
        sMissionEnumToAchievementId.put("eMissionUseUdders", "CgkI3Nilo_oYEAIQDg");
        sMissionEnumToAchievementId.put("eMissionSavePigs1", "CgkI3Nilo_oYEAIQEw");
        sMissionEnumToAchievementId.put("eMissionDeathByObstacle", "CgkI3Nilo_oYEAIQOQ");
        sMissionEnumToAchievementId.put("eMissionRun500Meters", "CgkI3Nilo_oYEAIQBA");
        sMissionEnumToAchievementId.put("eMissionUseBoost", "CgkI3Nilo_oYEAIQDQ");
        sMissionEnumToAchievementId.put("eMissionSavePigs5", "CgkI3Nilo_oYEAIQFA");
        sMissionEnumToAchievementId.put("eMissionRun1000Meters", "CgkI3Nilo_oYEAIQBQ");
        sMissionEnumToAchievementId.put("eMissionUseMagnet", "CgkI3Nilo_oYEAIQDw");
        sMissionEnumToAchievementId.put("eMissionSaveChicken1", "CgkI3Nilo_oYEAIQGQ");
        sMissionEnumToAchievementId.put("eMissionDeathByFarmer", "CgkI3Nilo_oYEAIQOA");
        sMissionEnumToAchievementId.put("eMissionRun1500Meters", "CgkI3Nilo_oYEAIQBg");
        sMissionEnumToAchievementId.put("eMissionUseBomb", "CgkI3Nilo_oYEAIQEA");
        sMissionEnumToAchievementId.put("eMissionSaveChicken5", "CgkI3Nilo_oYEAIQGg");
        sMissionEnumToAchievementId.put("eMissionRun2000Meters", "CgkI3Nilo_oYEAIQBw");
        sMissionEnumToAchievementId.put("eMissionUseShield", "CgkI3Nilo_oYEAIQEQ");
        sMissionEnumToAchievementId.put("eMissionSaveSheep1", "CgkI3Nilo_oYEAIQHw");
        sMissionEnumToAchievementId.put("eMissionRun2500Meters", "CgkI3Nilo_oYEAIQCA");
        sMissionEnumToAchievementId.put("eMissionUseBull", "CgkI3Nilo_oYEAIQEg");
        sMissionEnumToAchievementId.put("eMissionRun3000Meters", "CgkI3Nilo_oYEAIQCQ");
        sMissionEnumToAchievementId.put("eMissionSavePigs10", "CgkI3Nilo_oYEAIQFQ");
        sMissionEnumToAchievementId.put("eMissionSavePigs15", "CgkI3Nilo_oYEAIQFg");
        sMissionEnumToAchievementId.put("eMissionSavePigs20", "CgkI3Nilo_oYEAIQFw");
        sMissionEnumToAchievementId.put("eMissionDeathByWindmill", "CgkI3Nilo_oYEAIQOg");
        sMissionEnumToAchievementId.put("eMissionSaveSheep5", "CgkI3Nilo_oYEAIQIA");
        sMissionEnumToAchievementId.put("eMissionSaveChicken10", "CgkI3Nilo_oYEAIQGw");
        sMissionEnumToAchievementId.put("eMissionSaveDuck1", "CgkI3Nilo_oYEAIQJg");
        sMissionEnumToAchievementId.put("eMissionSaveChicken15", "CgkI3Nilo_oYEAIQHA");
        sMissionEnumToAchievementId.put("eMissionSaveSheep10", "CgkI3Nilo_oYEAIQIQ");
        sMissionEnumToAchievementId.put("eMissionSaveDuck5", "CgkI3Nilo_oYEAIQJw");
        sMissionEnumToAchievementId.put("eMissionSaveChicken20", "CgkI3Nilo_oYEAIQHQ");
        sMissionEnumToAchievementId.put("eMissionSaveSheep15", "CgkI3Nilo_oYEAIQIg");
        sMissionEnumToAchievementId.put("eMissionSaveDuck10", "CgkI3Nilo_oYEAIQKA");
        sMissionEnumToAchievementId.put("eMissionSaveSheep20", "CgkI3Nilo_oYEAIQIw");
        sMissionEnumToAchievementId.put("eMissionSaveDuck15", "CgkI3Nilo_oYEAIQKQ");
        sMissionEnumToAchievementId.put("eMissionSaveSquirrel1", "CgkI3Nilo_oYEAIQLA");
        sMissionEnumToAchievementId.put("eMissionSaveCalf1", "CgkI3Nilo_oYEAIQMg");
        sMissionEnumToAchievementId.put("eMissionSaveDuck20", "CgkI3Nilo_oYEAIQKg");
        sMissionEnumToAchievementId.put("eMissionSaveSquirrel5", "CgkI3Nilo_oYEAIQLQ");
        sMissionEnumToAchievementId.put("eMissionSaveCalf5", "CgkI3Nilo_oYEAIQMw");
        sMissionEnumToAchievementId.put("eMissionSaveSquirrel10", "CgkI3Nilo_oYEAIQLg");
        sMissionEnumToAchievementId.put("eMissionSaveCalf10", "CgkI3Nilo_oYEAIQNA");
        sMissionEnumToAchievementId.put("eMissionSaveSquirrel15", "CgkI3Nilo_oYEAIQLw");
        sMissionEnumToAchievementId.put("eMissionSaveCalf15", "CgkI3Nilo_oYEAIQNQ");
        sMissionEnumToAchievementId.put("eMissionSaveSquirrel20", "CgkI3Nilo_oYEAIQMA");
        sMissionEnumToAchievementId.put("eMissionSaveCalf20", "CgkI3Nilo_oYEAIQNg");
        sMissionEnumToAchievementId.put("eMissionRun5000Meters", "CgkI3Nilo_oYEAIQCg");
        sMissionEnumToAchievementId.put("eMissionSavePigs50", "CgkI3Nilo_oYEAIQGA");
        sMissionEnumToAchievementId.put("eMissionSaveChicken50", "CgkI3Nilo_oYEAIQHg");
        sMissionEnumToAchievementId.put("eMissionRun10000Meters", "CgkI3Nilo_oYEAIQCw");
        sMissionEnumToAchievementId.put("eMissionSaveDuck50", "CgkI3Nilo_oYEAIQKw");
        sMissionEnumToAchievementId.put("eMissionSaveSheep50", "CgkI3Nilo_oYEAIQJQ");
        sMissionEnumToAchievementId.put("eMissionSaveSquirrel50", "CgkI3Nilo_oYEAIQMQ");
        sMissionEnumToAchievementId.put("eMissionRun20000Meters", "CgkI3Nilo_oYEAIQDA");
        sMissionEnumToAchievementId.put("eMissionSaveCalf50", "CgkI3Nilo_oYEAIQNw");
    }

    /**
     * True once the billing connection is usable; purchases and store loads are refused while it
     * is false, and onStop resets it.
     */
    boolean mStoreReady = false;
    /**
     * Blocks a second billing flow. It is set just before billingClient.d launches the flow, and
     * cleared on launch failure, on any purchase update and in onStop.
     */
    boolean mPurchaseFlowInProgress = false;
    /**
     * Set while a connection attempt is under way so startBillingClientIfPossible does not start
     * another; cleared when setup throws and in onStop.
     */
    boolean mBillingConnectionInProgress = false;
    /**
     * When true, startBillingClientIfPossible returns at once and never tries to connect.
     */
    boolean mBillingPermanentlyUnavailable = false;
    /**
     * Product details keyed by product ID; purchaseItemInternal needs an entry for the requested
     * ID before it can build billing flow params.
     */
    final Map<String, m4.h> mSkuDetailsMap = new HashMap<>();
    /**
     * ID of the purchase being handled, or empty when none; onResume reloads the store only while
     * it is empty.
     */
    String mPendingSku = "";
    /**
     * Product ID of the most recently launched flow; it holds Other until purchaseItemInternal
     * sets it.
     */
    String mCurrentSku = "Other";

    public static void facebookShareText(String text) {
        // Posts the text to the UI thread in a j_2 with code 2; nothing happens while no activity
        // is started.
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new j_2(2, text));
        }
    }

    // Gets the game settings
    public static String getValueForKey(String key) {
        // Returns null when the key was never stored but an empty string when preferences are not
        // open yet, so callers must treat both as no value, as isBoughtAdRemoval does.
        if (sGameSettings != null) {
            return sGameSettings.getString(key, null);
        }
        return "";
    }

    public static boolean hasRewardAd() {
        // Reads the mediation object's x flag. It reports false with no started activity, with no
        // mediation (on TV or after onStop), or when the read throws.
        try {
            if (sGameActivity != null && sGameActivity.mMediation != null) {
                return sGameActivity.mMediation.x;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void installCasinoSpin() {
        // Each install method opens the store listing for a fixed package name through
        // openPlayStoreListing, so the intent starts on the UI thread.
        openPlayStoreListing("com.example.casinospin");
    }

    public static void installGomimi() {
        openPlayStoreListing("com.example.gomimi");
    }

    public static void installNoograNuts() {
        openPlayStoreListing("com.example.noogranuts");
    }

    public static void installNoograNutsSeasons() {
        openPlayStoreListing("com.example.slots");
    }

    public static void installSanta() {
        openPlayStoreListing("com.example.iamsanta");
    }

    public final boolean isActivityAliveForCallbacks() {
        // Billing and sign-in callbacks can arrive after the activity starts finishing;
        // runOnNorvanexThreadSafe, onPurchasesUpdated and purchaseItemInternal use this check to
        // skip work on a dead activity.
        return !isFinishing() && !isDestroyed();
    }

    public static boolean isAndroidTv() {
        // Static form of the TV check that logs its answer; with no started activity or no
        // UiModeManager it answers false.
        if (sGameActivity != null) {
            UiModeManager uiModeManager = (UiModeManager) sGameActivity.getSystemService(Context.UI_MODE_SERVICE);
            if (uiModeManager == null) {
                Log.w(TAG, "UiModeManager is null; assuming non-TV device");
                return false;
            }
            if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
                Log.d(TAG, "Running on a TV Device");
                return true;
            }
            Log.d(TAG, "Running on a non-TV Device");
        }
        return false;
    }

    public static boolean isBoughtAdRemoval() {
        // The flag is stored as a string, so only a case-insensitive true counts. For example True
        // gives true, yes gives false, and a missing key or unopened preferences give false.
        boolean result = false;
        String val = getValueForKey("boughtAdRemoval");
        try {
            Log.d(TAG, "boughtAdRemoval Val is = " + val);
            if (val != null) {
                result = val.equalsIgnoreCase("true");
            }
            Log.d(TAG, "boughtAdRemoval = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isCurrentDeviceTv() {
        // Instance form of the TV check, used to skip ad mediation; a missing UiModeManager counts
        // as not TV.
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isGoogleSignedIn() {
        // isSignedIn comes from the superclass; the answer is false while no activity is started.
        if (sGameActivity != null) {
            return sGameActivity.isSignedIn();
        }
        return false;
    }

    /**
     * Native hooks into the game's native library; itemPurchased and then consumeStoreItem are
     * called in that order to deliver an owned item.
     */
    public static native void consumeStoreItem(String sku);

    public static native void itemPurchased(String message);

    public static native void itemPurchasedError(String message);

    // Entry points used by the billing and UI callback classes
    public static void dispatchConsumeStoreItem(String sku) {
        // Forwards straight to the private handler, so the caller's thread is kept and nothing is
        // posted.
        onConsumeStoreItem(sku);
    }

    public static void dispatchGrantRemoveAds() {
        grantRemoveAds();
    }

    public static void dispatchRemoveAdsAcknowledged(GameActivity activity, m4.e_2 acknowledgeResult) {
        // The instance-taking dispatchers call the activity they are given rather than
        // sGameActivity, so they still work while sGameActivity is null.
        activity.onRemoveAdsAcknowledged(acknowledgeResult);
    }

    public static void dispatchQueryPurchasesResult(GameActivity activity, m4.e_2 billingResult, List purchases) {
        activity.onQueryPurchasesResult(billingResult, purchases);
    }

    public static void dispatchRestoreRemoveAds() {
        restoreRemoveAds();
    }

    public static void dispatchOpenPlayStoreListing(String bundleId) {
        launchPlayStoreListing(bundleId);
    }

    public static void dispatchConsumeStoreItemResult(GameActivity activity, String sku, m4.e_2 billingResult, String purchaseToken) {
        activity.onConsumeStoreItemResult(sku, billingResult, purchaseToken);
    }

    private static void grantRemoveAds() {
        // Reports the ad-removal product to native code and then asks native code to consume it;
        // restoreRemoveAds makes the same two calls.
        itemPurchased(SKU_REMOVE_ADS);
        consumeStoreItem(SKU_REMOVE_ADS);
    }

    private void onRemoveAdsAcknowledged(m4.e_2 acknowledgeResult) {
        // Grants ad removal only when the acknowledgement returned code 0. Any other code leaves
        // it ungranted, and the next purchase query finds the purchase still unacknowledged and
        // acknowledges it again.
        if (acknowledgeResult.a == 0) {
            runOnNorvanexThreadSafe(GameActivity::grantRemoveAds);
        }
    }

    /**
     * Sign-in and score hooks implemented natively; onSignInSucceeded and onSignInFailed call the
     * first two and catch anything they throw.
     */
    public static native void nativeSignedInFailed();

    public static native void nativeSignedInSucceeded();

    public static native void nativeSyncGoogleGamesFlappyCowBestScore(long score);

    public static native void nativeSyncGoogleGamesMissionComplete(String mission);

    public static native void nativeSyncGoogleGamesTopCowsBestScore(long score);

    public static native void onStoreError();

    public static native void onStoreLoaded();

    private static void restoreRemoveAds() {
        itemPurchased(SKU_REMOVE_ADS);
        consumeStoreItem(SKU_REMOVE_ADS);
    }

    public static native void updateStoreItem(String sku, String title, String description, String price);

    private static void onConsumeStoreItem(String sku) {
        // Passes the ID to native code on the caller's thread.
        consumeStoreItem(sku);
    }

    private void onConsumeStoreItemResult(String sku, m4.e_2 billingResult, String purchaseToken) {
        // Only a code-0 consume result posts the f_2 runnable for the SKU; a failed consume is
        // dropped, and the purchase stays owned, so the next purchase query consumes it again.
        if (billingResult.a == 0) {
            runOnNorvanexThreadSafe(new f_2(1, sku));
        }
    }

    private void onQueryPurchasesResult(m4.e_2 billingResult, List<Purchase> purchases) {
        // Every non-pending purchase is keyed by its first product ID. Ad removal is acknowledged
        // if needed and otherwise handed to an h runnable, and every other product is sent for
        // consumption with a z_2 callback carrying the SKU.
        if (billingResult.a == 0) {
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped
                if (purchase.c.optInt("purchaseState", 1) != 4) {
                    ArrayList<String> products = purchase.a();
                    if (products.isEmpty()) {
                        Log.w(TAG, "Purchase has no products. token=" + purchase.b());
                        continue;
                    }
                    // Only the first product ID is used, so a purchase holding several products is
                    // handled as if it held that one alone.
                    String sku = products.get(0);
                    if (sku.equals(SKU_REMOVE_ADS)) {
                        // A missing acknowledged field defaults to true, so only a purchase that
                        // reports false is acknowledged. The continue skips the immediate grant
                        // and leaves it to the acknowledgement result.
                        if (!purchase.c.optBoolean("acknowledged", true)) {
                            String purchaseToken = purchase.b();
                            if (purchaseToken == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            androidx.emoji2.text.s_2 acknowledgeParams = new androidx.emoji2.text.s_2(3);
                            acknowledgeParams.y = purchaseToken;
                            billingClient.a(acknowledgeParams, new g_2(this));
                            continue;
                        }
                        // An already acknowledged ad removal is posted as an h runnable each time
                        // the query runs.
                        runOnNorvanexThreadSafe(new h(0));
                        continue;
                    }
                    // Any other owned product is consumed here, which also covers a consume that
                    // failed or never ran after the original purchase.
                    String purchaseToken = purchase.b();
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    g7.b_2 consumeParams = new g7.b_2(2);
                    consumeParams.y = purchaseToken;
                    billingClient.b(consumeParams, new z_2(this, 2, sku));
                }
            }
            return;
        }
        // A failed query grants and consumes nothing; only its debug message is logged.
        Log.e(TAG, "Error querying purchases: " + billingResult.c);
    }

    private static void launchPlayStoreListing(String bundleId) {
        try {
            // Starts the market details intent on the calling thread; openPlayStoreListing is the
            // variant that posts to the UI thread. Failures to start are printed, not thrown.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + bundleId));
            sGameActivity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-root instance returns right after super.onCreate and skips preferences, mediation,
        // billing and analytics setup.
        if (!isTaskRoot()) {
            return;
        }
        // The reverse lookup is rebuilt on each root onCreate; put overwrites, so creating the
        // activity again gives the same contents.
        for (String key : sMissionEnumToAchievementId.keySet()) {
            sAchievementIdsToMissionEnum.put(sMissionEnumToAchievementId.get(key), key);
        }

        hideSystemUI();

        final Context context = getApplicationContext();
        // Preferences must be open before the getValueForKey calls below, which would otherwise
        // return empty strings.
        sGameSettings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        try {
            String counterStr = getValueForKey("gamesPlayed");
            String itemsBoughtStr = getValueForKey("itemsBought");
            String hightScoreStr = getValueForKey("highScore");
            String country = getResources().getConfiguration().locale.getISO3Country();

            // A stored count that is not a number throws NumberFormatException, which the catch
            // prints so onCreate goes on.
            int counter = Integer.parseInt(counterStr != null ? counterStr : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mediation is skipped on TV. If t() throws, mMediation keeps the new object; if the
        // constructor throws, it stays null.
        if (!isCurrentDeviceTv()) {
            try {
                mMediation = new u_2(this);
                mMediation.t();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.i(TAG, "Skipping ad mediation init on Android TV device.");
        }

        // Starts the billing connection; the onStart that follows finds it under way or ready and
        // does not connect again.
        startBillingClientIfPossible();

        try {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadStore() {
        // Posts an i_2 with code 2 to the UI thread; like every static bridge it does nothing
        // while no activity is started.
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new i_2(2));
        }
    }

    public static void logEvent(String details) {
        // The three event bridges differ only in the j_2 code paired with the details string: 3
        // for logEvent, 4 for start, 5 for end.
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new j_2(3, details));
        }
    }

    public static void logEventEnd(String details) {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new j_2(5, details));
        }
    }

    public static void logEventStart(String details) {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new j_2(4, details));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys re-apply hideSystemUI; the event still goes to super.onKeyDown for its
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            hideSystemUI();

        }
        return super.onKeyDown(keyCode, event);
    }

    public static void openFacebookFanPage() {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new i_2(3));
        }
    }

    private static void openPlayStoreListing(String bundleId) {
        // Shared by the install methods; the UI-thread post means nothing happens while
        // sGameActivity is null.
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new f_2(0, bundleId));
        }
    }

    public static void postHighScoreFlappyCow(int highScore) {
        // The three high-score bridges post a k_2 with the score and a selector: 0 for top cows, 1
        // for flappy cow, 2 for toss farmer.
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new k_2(highScore, 1));
        }
    }

    public static void postHighScoreTopCows(int highScore) {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new k_2(highScore, 0));
        }
    }

    public static void postHighScoreTossFarmer(int highScore) {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new k_2(highScore, 2));
        }
    }

    public static void purchaseItem(String skuFullString) {
        // skuFullString goes unchanged into a j_2 with code 0 on the UI thread.
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new j_2(0, skuFullString));
        }
    }

    public final void runOnNorvanexThreadSafe(Runnable callback) {
        // Drops the callback once the activity is finishing or destroyed, and logs anything
        // runOnNorvanexThread throws instead of passing it on, so a failing callback cannot crash
        // a billing or sign-in listener.
        if (!isActivityAliveForCallbacks()) {
            Log.w(TAG, "Skipping callback because activity is finishing/destroyed");
            return;
        }
        try {
            runOnNorvanexThread(callback);
        } catch (Throwable t) {
            Log.e(TAG, "runOnNorvanexThread callback crashed", t);
        }
    }

    // Sets the game settings
    public static void setValueForKey(String key, String value) {
        // apply writes in the background while the in-memory preferences see the value at once;
        // nothing is stored while preferences are unopened.
        if (sGameSettings != null) {
            SharedPreferences.Editor editor = sGameSettings.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static void showFullScreenAd() {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new i_2(1));
        }
    }

    public static void showGoogleGamesServiceAchievements() {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new i_2(8));
        }
    }

    public static void showGoogleGamesServiceLeaderboards() {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new i_2(9));
        }
    }

    public static void showRateApp() {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new i_2(5));
        }
    }

    public static void showRewardAd() {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new i_2(0));
        }
    }

    public static void signInGoogle() {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new i_2(6));
        }
    }

    public static void signOutGoogle() {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new i_2(7));
        }
    }

    private void startBillingClientIfPossible() {
        // Returns early while a connection is in flight or billing is marked unavailable, so the
        // calls from onCreate and onStart start at most one connection.
        if (mBillingPermanentlyUnavailable || mBillingConnectionInProgress) {
            return;
        }

        // A client whose y() check passes needs only the ready flag; nothing is rebuilt.
        if (billingClient != null && ((m4.b_2) billingClient).y()) {
            mStoreReady = true;
            return;
        }

        try {
            // The client is built once per start cycle because onStop nulls it; the builder gets
            // this activity as b and a c0_2 as a.
            if (billingClient == null) {
                androidx.emoji2.text.f_2 builder = new androidx.emoji2.text.f_2(this);
                builder.b = this;
                builder.a = new c0_2(9);
                billingClient = builder.a();
            }

            // The flag is set before f, so any call that arrives during connection setup returns
            // at the first check.
            mBillingConnectionInProgress = true;
            billingClient.f(new m_2(this));
        } catch (Throwable t) {
            // Any throwable while building or connecting resets all three flags, so the next
            // onStart can try again.
            mBillingConnectionInProgress = false;
            mStoreReady = false;
            mPurchaseFlowInProgress = false;
            Log.w(TAG, "Billing init failed", t);
        }
    }

    public static void syncGamesServiceMissionEnum(String missionEnum) {
        // Posts the mission enum name to the UI thread in a j_2 with code 1.
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new j_2(1, missionEnum));
        }
    }

    public static void watchYoutubeTrailer() {
        if (sGameActivity != null) {
            sGameActivity.runOnUiThread(new i_2(4));
        }
    }

    // Calls on UI Thread
    public void loadStoreInternal() {
        // Without a ready store it posts the i_2 code 16 runnable and queries nothing; otherwise
        // it runs two separate queries, owned purchases and then product details.
        if (mStoreReady) {
            try {
                // query all the locally cached purchases for that user
                Log.d(TAG, "Setup successful. Querying inventory.");

                g_2 purchasesListener = new g_2(GameActivity.this);
                m4.b_2 billingClientImpl = (m4.b_2) billingClient;

                // A null return from h is the failure path: the error result from q goes to B with
                // 25 and 9 and then to the same g_2 listener with v_2.B, so the listener gets an
                // answer either way.
                if (m4.b_2.h(new j5.e_2(billingClientImpl, purchasesListener), 30000L,
                        new j3_2(billingClientImpl, 7, purchasesListener), billingClientImpl.n(),
                        billingClientImpl.g()) == null) {
                    m4.e_2 errorResult = billingClientImpl.q();
                    billingClientImpl.B(25, 9, errorResult);
                    purchasesListener.b(errorResult, v_2.B);
                }

                // Every supported product is requested as type inapp; the product details answer
                // goes to an m_2 listener.
                List<String> productIds = Arrays.asList(SUPPORTED_ITEMS);
                ArrayList productList = new ArrayList();
                for (String productId : productIds) {
                    m4.j_2 productBuilder = new m4.j_2();
                    productBuilder.a = productId;
                    productBuilder.b = "inapp";
                    productList.add(productBuilder.a());
                }

                x3.i_2 paramsBuilder = new x3.i_2(28, false);
                paramsBuilder.I(productList);
                // A missing product list throws, and like any other failure here it lands in the
                // catch below.
                if ((com.google.android.gms.internal.play_billing.r_2) paramsBuilder.y != null) {
                    h9.c_2 queryParams = new h9.c_2(paramsBuilder);
                    billingClient.e(queryParams, new m_2(GameActivity.this));
                } else {
                    throw new IllegalArgumentException("Product list must be set to a non empty list.");
                }
            } catch (Exception e) {
                // Any exception in either query posts the i_2 code 15 runnable, distinct from the
                // not-ready code 16.
                e.printStackTrace();
                runOnNorvanexThreadSafe(new i_2(15));
            }
        } else {
            runOnNorvanexThreadSafe(new i_2(16));
        }
    }

    @Override
    public void onPurchasesUpdated(m4.e_2 billingResult, List<Purchase> purchaseList) {
        // The flow flag is cleared first, before the liveness check, so a later purchase can
        // launch even when this update is ignored.
        mPurchaseFlowInProgress = false;
        if (!isActivityAliveForCallbacks()) {
            Log.w(TAG, "Ignoring purchase update because activity is finishing/destroyed");
            return;
        }

        // Purchases are handled one by one only for a code-0 result with a list. Code 1 posts p_2
        // with 0, and every other case, including code 0 with a null list, posts p_2 with 1.
        if (billingResult.a == 0 && purchaseList != null) {
            for (Purchase purchase : purchaseList) {
                // Pending purchases are skipped until they complete
                if (purchase.c.optInt("purchaseState", 1) == 4) {
                    Log.i(TAG, "Purchase is pending. token=" + purchase.b());
                    // Clearing mPendingSku lets onResume reload the store while the purchase
                    // waits.
                    mPendingSku = "";
                    continue;
                }
                final ArrayList<String> products = purchase.a();
                if (products.isEmpty()) {
                    Log.w(TAG, "Purchase update has no products. token=" + purchase.b());
                    continue;
                }
                // As in the query handler, only the first product ID is used.
                final String sku = products.get(0);
                if (sku.equals(SKU_REMOVE_ADS)) {
                    // Ad removal is passed on as a j_2 code 13 runnable and is neither consumed
                    // nor acknowledged here.
                    runOnNorvanexThreadSafe(new j_2(13, sku));
                } else {
                    String purchaseToken = purchase.b();
                    if (purchaseToken == null) {
                        throw new IllegalArgumentException("Purchase token must be set");
                    }
                    g7.b_2 consumeParams = new g7.b_2(2);
                    consumeParams.y = purchaseToken;

                    if (billingResult.a == 0) {
                        // The j_2 code 14 runnable is posted before the consume starts and does
                        // not depend on its result; the a3.z_2 callback gets the SKU.
                        runOnNorvanexThreadSafe(new j_2(14, sku));
                        // Clearing mPendingSku here lets the next onResume reload the store.
                        mPendingSku = "";
                        m4.a_2 billingClient = this.billingClient;
                        // With no client the SKU gets the code 15 runnable and is not consumed.
                        if (billingClient == null) {
                            runOnNorvanexThreadSafe(new j_2(15, sku));
                            continue;
                        }
                        billingClient.b(consumeParams, new a3.z_2(GameActivity.this, sku, false));
                    } else {
                        runOnNorvanexThreadSafe(new j_2(16, sku));
                    }
                }

            }
        } else if (billingResult.a == 1) {
            runOnNorvanexThreadSafe(new p_2(this, 0));
        } else {
            runOnNorvanexThreadSafe(new p_2(this, 1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        hideSystemUI();

        // The store reloads on resume only when billing is ready and no purchase is being handled,
        // so coming back mid-flow does not start a reload.
        if (mStoreReady) {
            if (mPendingSku.isEmpty()) {
                loadStoreInternal();
            }
        }

        // Gives the player focus on every resume so key events reach it.
        if (getPlayer() != null) {
            getPlayer().setFocusableInTouchMode(true);
            getPlayer().setFocusable(true);
            getPlayer().requestFocus();
        }
    }

    @Override
    public void onSignInFailed() {
        // Anything the native hook throws is logged, so it never propagates into the sign-in
        // callback.
        try {
            nativeSignedInFailed();
        } catch (Throwable t) {
            Log.e(TAG, "nativeSignedInFailed crashed", t);
        }
    }

    @Override
    public void onSignInSucceeded() {
        try {
            // If the native success hook throws, the method returns and no leaderboard or
            // achievement request is made.
            nativeSignedInSucceeded();
        } catch (Throwable t) {
            Log.e(TAG, "nativeSignedInSucceeded crashed", t);
            return;
        }

        try {
            // Both clients come from the superclass and share the n7.j_2.a executor. Leaderboards
            // use n_2 listeners 1 and 2, the achievements load uses listener 0, and any exception
            // here is printed after sign-in has already reached native code.
            g7.a_2 leaderboardsClient = (g7.a_2) mLeaderboardsClient;
            k4.b_2 executor = n7.j_2.a;
            leaderboardsClient.d(LEADERBOARD_ID_TOP_COWS).c(executor, new n_2(1));
            leaderboardsClient.d(LEADERBOARD_ID_FLAPPY_COW).c(executor, new n_2(2));

            g6.f_2 achievementsClient = (g7.a_2) mAchievementsClient;
            g7.f_2.a(
                    "AchievementsClient",
                    "You are using the deprecated Play Games Services v1 SDK. We recommend that you migrate to games v2, see https://developer.android.com/games/pgs/android/migrate-to-v2."
            );

            h6.m_2 requestBuilder = h6.m_2.b();
            requestBuilder.d = new a9.e_2(21);
            requestBuilder.c = 6602;
            achievementsClient.c(0, requestBuilder.a())
                    .c(executor, new n_2(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        sGameActivity = this;
        // The instance is published first so the static bridges are live before billing starts.
        startBillingClientIfPossible();

        // Mediation is rebuilt here because onStop drops it; on the first start the instance from
        // onCreate is reused.
        if (!isCurrentDeviceTv() && mMediation == null) {
            try {
                mMediation = new u_2(this);
                mMediation.t();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Mediation is stopped by setting C, clearing pending work on z and nulling its
        // references, then dropped so onStart builds a new one.
        if (mMediation != null) {
            u_2 mediation = mMediation;
            mediation.C = true;
            mediation.z.removeCallbacksAndMessages(null);
            mediation.x = false;
            mediation.A = null;
            mediation.B = null;
            mediation.D = null;
            mediation.y = null;
            mMediation = null;
        }

        // The finally block resets billing state even if c throws, so the next onStart builds a
        // new client and connects from scratch.
        if (billingClient != null) {
            try {
                billingClient.c();
            } catch (Throwable t) {
                Log.w(TAG, "billingClient.endConnection failed", t);
            } finally {
                billingClient = null;
                mStoreReady = false;
                mPurchaseFlowInProgress = false;
                mBillingConnectionInProgress = false;
                mPendingSku = "";
            }
        }
        // Cleared last, after teardown; from here every static bridge does nothing until the next
        // onStart.
        sGameActivity = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.d(TAG, "onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        // hideSystemUI is re-applied each time the window regains focus; losing focus changes
        // nothing.
        if (hasFocus) {
            Log.d(TAG, "onWindowFocusChanged hideSystemUI");
            hideSystemUI();
        }
    }

    public void purchaseItemInternal(final String sku) {
        // Checks run in a fixed order and each failure posts its own j_2 code: store not ready 12,
        // activity not alive 6, client not ready 7, no details 8, no offer 9, launch refused 10,
        // exception 11. A flow already in progress is only logged.
        if (!mStoreReady) {
            // Clearing the flag here means a not-ready store never leaves a flow marked as
            // running.
            mPurchaseFlowInProgress = false;
            runOnNorvanexThreadSafe(new j_2(12, sku));
            return;
        }

        if (mPurchaseFlowInProgress) {
            Log.w(TAG, "Ignoring purchase launch while another flow is in progress. sku=" + sku);
            return;
        }

        if (!isActivityAliveForCallbacks()) {
            Log.w(TAG, "Skipping purchase launch because activity is not alive. sku=" + sku);
            runOnNorvanexThreadSafe(new j_2(6, sku));
            return;
        }
        if (billingClient == null || !((m4.b_2) billingClient).y()) {
            Log.w(TAG, "BillingClient is not ready for purchase. sku=" + sku);
            runOnNorvanexThreadSafe(new j_2(7, sku));
            return;
        }

        // mPendingSku is set before launch and cleared on every failure path below, so onResume
        // does not reload the store while a flow is open.
        mPendingSku = sku;
        try {
            m4.h productDetails = mSkuDetailsMap.get(sku);
            if (productDetails == null) {
                Log.w(TAG, "Missing product details for sku=" + sku);
                mPendingSku = "";
                runOnNorvanexThreadSafe(new j_2(8, sku));
                return;
            }

            m4.g_2 oneTimePurchaseOfferDetails = productDetails.a();
            // Without a one-time offer the store is reloaded before the failure is reported, so
            // product details are refreshed for a retry.
            if (oneTimePurchaseOfferDetails == null) {
                Log.w(TAG, "Missing one-time offer details for sku=" + sku + ". Reloading store.");
                mPendingSku = "";
                loadStoreInternal();
                runOnNorvanexThreadSafe(new j_2(9, sku));
                return;
            }

            // The params take the product details and the one-time offer token; an empty token
            // throws and is reported through the catch with code 11.
            i1.c0_2 productDetailsParamsBuilder = new i1.c0_2(18, false);
            productDetailsParamsBuilder.y = productDetails;
            if (productDetails.a() != null) {
                productDetails.a().getClass();
                String offerToken = productDetails.a().b;
                if (offerToken != null) {
                    productDetailsParamsBuilder.z = offerToken;
                }
            }

            String offerToken = oneTimePurchaseOfferDetails.b;
            if (TextUtils.isEmpty(offerToken)) {
                throw new IllegalArgumentException("offerToken can not be empty");
            }
            productDetailsParamsBuilder.z = offerToken;
            if ((m4.h) productDetailsParamsBuilder.y == null) {
                throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
            }
            m4.c_2 productParams = new m4.c_2(productDetailsParamsBuilder);

            // The flow params hold a one-element list with these product params and a q0_2 with x
            // set.
            i1.c0_2 flowParamsBuilder = new i1.c0_2(17, false);

            q0_2 updateParams = new q0_2();
            updateParams.x = true;
            flowParamsBuilder.z = updateParams;
            r0_2 productDetailsParamsList = y_2.p(productParams);
            flowParamsBuilder.y = new ArrayList<>(productDetailsParamsList);
            a1.c_2 billingFlowParams = flowParamsBuilder.d();

            // mCurrentSku and the flag are set before d launches the flow; a nonzero result code
            // undoes the flag and the pending SKU.
            mCurrentSku = sku;
            mPurchaseFlowInProgress = true;
            m4.e_2 result = billingClient.d(this, billingFlowParams);
            if (result.a != 0) {
                mPurchaseFlowInProgress = false;
                mPendingSku = "";
                Log.w(TAG, "launchBillingFlow failed for sku=" + sku + ", code=" + result.a + ", msg=" + result.c);
                runOnNorvanexThreadSafe(new j_2(10, sku));
            }
        } catch (Exception e) {
            mPurchaseFlowInProgress = false;
            mPendingSku = "";
            e.printStackTrace();
            runOnNorvanexThreadSafe(new j_2(11, sku));
        }
    }

    public void showGoogleGamesAchievements() {
        // When signed out this starts sign-in instead, and nothing here reopens the achievements
        // screen after sign-in finishes.
        if (this.isSignedIn()) {
            try {
                showAchievements();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startSignInIntent();
        }
    }

    public void showGoogleGamesLeaderboards() {
        // Same pattern for leaderboards: show them if signed in, otherwise start sign-in.
        if (this.isSignedIn()) {
            try {
                showLeaderboards();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startSignInIntent();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // A start that fails, for example because no activity handles the intent, is logged
            // with its request code instead of crashing, and the caller gets no result.
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            Log.e(TAG, "startActivityForResult failed for requestCode=" + requestCode, e);
        }
    }
}

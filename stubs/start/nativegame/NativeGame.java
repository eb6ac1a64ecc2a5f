package nativegame;

import com.quarirex.runcowrun.GameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native game (C++ on the engine, not rebuilt here): a Robolectric shadow of
 * GameActivity's native methods that keeps each call the game receives, in order, as
 * "name(arguments)".
 */
@Implements(GameActivity.class)
public class NativeGame extends ShadowActivity {

  private static final List<String> sCalls = new ArrayList<>();

  /** The calls received since the last take. */
  public static List<String> takeCalls() {
    synchronized (sCalls) {
      List<String> calls = new ArrayList<>(sCalls);
      sCalls.clear();
      return calls;
    }
  }

  @Resetter
  public static void reset() {
    takeCalls();
  }

  private static void receive(String name, Object... args) {
    // None of the game's own native code runs here: each call is only recorded, so
    // consumeStoreItem("gem") is kept as consumeStoreItem(gem), and any bracket inside an argument
    // also turns into a parenthesis.
    String call = name + Arrays.toString(args).replace('[', '(').replace(']', ')');
    synchronized (sCalls) {
      sCalls.add(call);
    }
  }

  @Implementation
  protected static void updateStoreItem(String sku, String title, String description,
      String price) {
    receive("updateStoreItem", sku, title, description, price);
  }

  @Implementation
  protected static void consumeStoreItem(String sku) {
    receive("consumeStoreItem", sku);
  }

  @Implementation
  protected static void itemPurchased(String sku) {
    receive("itemPurchased", sku);
  }

  @Implementation
  protected static void itemPurchasedError(String sku) {
    receive("itemPurchasedError", sku);
  }

  @Implementation
  protected static void onStoreLoaded() {
    receive("onStoreLoaded");
  }

  @Implementation
  protected static void onStoreError() {
    receive("onStoreError");
  }

  @Implementation
  protected static void nativeSignedInFailed() {
    receive("nativeSignedInFailed");
  }

  @Implementation
  protected static void nativeSignedInSucceeded() {
    receive("nativeSignedInSucceeded");
  }

  @Implementation
  protected static void nativeSyncGoogleGamesMissionComplete(String missionEnum) {
    receive("nativeSyncGoogleGamesMissionComplete", missionEnum);
  }

  @Implementation
  protected static void nativeSyncGoogleGamesTopCowsBestScore(long score) {
    receive("nativeSyncGoogleGamesTopCowsBestScore", score);
  }

  @Implementation
  protected static void nativeSyncGoogleGamesFlappyCowBestScore(long score) {
    receive("nativeSyncGoogleGamesFlappyCowBestScore", score);
  }
}

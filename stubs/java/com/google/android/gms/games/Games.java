package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Games (a game service, not rebuilt here). It keeps, in memory, each
 * player's best score on each leaderboard and the achievements each player unlocked; its
 * leaderboards and achievements screens are Intents with ACTION_SHOW_LEADERBOARDS and
 * ACTION_SHOW_ACHIEVEMENTS.
 */
public final class Games {

  public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
  public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

  /** Best scores by player, then by leaderboard. */
  static final Map<String, Map<String, Long>> sBestScores = new HashMap<>();
  /** Unlocked achievements by player. */
  static final Map<String, Set<String>> sUnlocked = new HashMap<>();

  private Games() {}

  public static LeaderboardsClient getLeaderboardsClient(Activity activity,
      GoogleSignInAccount account) {
    // Players are keyed by display name here, so two accounts with the same name share one record;
    // Play Games keeps each player apart.
    return new LeaderboardsClient(
        sBestScores.computeIfAbsent(account.getDisplayName(), player -> new HashMap<>()));
  }

  public static AchievementsClient getAchievementsClient(Activity activity,
      GoogleSignInAccount account) {
    return new AchievementsClient(
        sUnlocked.computeIfAbsent(account.getDisplayName(), player -> new LinkedHashSet<>()));
  }

  /** Forgets every player's scores and achievements. */
  public static void reset() {
    sBestScores.clear();
    sUnlocked.clear();
  }
}

package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/** Stand-in for Play Games' LeaderboardsClient of one player; see Games. */
public final class LeaderboardsClient {

  private final Map<String, Long> mBestScores;

  LeaderboardsClient(Map<String, Long> bestScores) {
    mBestScores = bestScores;
  }

  /** Keeps the score when it beats the player's best on that leaderboard. */
  public void submitScore(String leaderboardId, long score) {
    // A higher score always wins here, whereas a Play Games leaderboard may be set so that lower
    // scores are better.
    mBestScores.merge(leaderboardId, score, Math::max);
  }

  /** The player's best score, or no data when the player has none. */
  public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(
      String leaderboardId, int span, int leaderboardCollection) {
    Long best = mBestScores.get(leaderboardId);
    return Tasks.forResult(new AnnotatedData<>(best == null ? null : () -> best));
  }

  public Task<Intent> getAllLeaderboardsIntent() {
    return Tasks.forResult(new Intent(Games.ACTION_SHOW_LEADERBOARDS));
  }
}

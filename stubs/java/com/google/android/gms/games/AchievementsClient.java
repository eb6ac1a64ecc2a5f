package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** Stand-in for Play Games' AchievementsClient of one player; see Games. */
public final class AchievementsClient {

  private final Set<String> mUnlocked;

  AchievementsClient(Set<String> unlocked) {
    mUnlocked = unlocked;
  }

  public void unlock(String achievementId) {
    mUnlocked.add(achievementId);
  }

  /** The player's unlocked achievements. */
  public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
    // Only unlocked achievements are listed here; Play Games lists every achievement of the game,
    // each with its state.
    List<Achievement> achievements = new ArrayList<>();
    for (String id : mUnlocked) {
      achievements.add(new Achievement() {
        @Override
        public String getAchievementId() {
          return id;
        }

        @Override
        public int getState() {
          return STATE_UNLOCKED;
        }
      });
    }
    return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(achievements)));
  }

  public Task<Intent> getAchievementsIntent() {
    return Tasks.forResult(new Intent(Games.ACTION_SHOW_ACHIEVEMENTS));
  }
}

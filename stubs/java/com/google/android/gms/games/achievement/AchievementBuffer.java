package com.google.android.gms.games.achievement;

import java.util.Iterator;
import java.util.List;

/** Stand-in for Play Games' AchievementBuffer: the achievements loaded. */
public final class AchievementBuffer implements Iterable<Achievement> {

  private final List<Achievement> mAchievements;

  public AchievementBuffer(List<Achievement> achievements) {
    mAchievements = achievements;
  }

  @Override
  public Iterator<Achievement> iterator() {
    return mAchievements.iterator();
  }

  /** Frees the loaded achievements; the buffer is empty after. */
  public void release() {
    mAchievements.clear();
  }
}

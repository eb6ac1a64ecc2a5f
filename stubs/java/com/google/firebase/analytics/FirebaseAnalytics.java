package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (an outside service, not rebuilt here): it logs each event and
 * keeps its name, in order, in place of sending it.
 */
public final class FirebaseAnalytics {

  private static FirebaseAnalytics sInstance;
  private static final List<String> sEvents = new ArrayList<>();

  private FirebaseAnalytics() {}

  public static FirebaseAnalytics getInstance(Context context) {
    if (sInstance == null) {
      sInstance = new FirebaseAnalytics();
    }
    return sInstance;
  }

  /**
   * The params are dropped here; Firebase sends them with the event.
   */
  public void logEvent(String name, Bundle params) {
    Log.i("FirebaseAnalytics", "Logging event: " + name);
    sEvents.add(name);
  }

  /** The names of the events logged so far, taking them. */
  public static List<String> takeEvents() {
    List<String> events = new ArrayList<>(sEvents);
    sEvents.clear();
    return events;
  }
}

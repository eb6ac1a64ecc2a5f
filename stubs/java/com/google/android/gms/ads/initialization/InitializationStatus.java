package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's InitializationStatus; the stand-in has no mediation adapters to report. */
public interface InitializationStatus {
}

package com.google.android.gms.ads;

/** Stand-in for AdMob's AdListener: its callbacks all do nothing unless overridden. */
public abstract class AdListener {
}

package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's options; the stand-in signs players in to games only. */
public final class GoogleSignInOptions {

  public static final GoogleSignInOptions DEFAULT_GAMES_SIGN_IN = new GoogleSignInOptions();

  private GoogleSignInOptions() {}
}

package com.google.android.gms.auth.api.signin;

/** Stand-in for Google sign-in's account: the name the player signed in with. */
public final class GoogleSignInAccount {

  private final String mDisplayName;

  GoogleSignInAccount(String displayName) {
    mDisplayName = displayName;
  }

  public String getDisplayName() {
    return mDisplayName;
  }
}

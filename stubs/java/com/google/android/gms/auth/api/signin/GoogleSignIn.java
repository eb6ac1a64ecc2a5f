package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Google sign-in (a sign-in service, not rebuilt here). The sign-in screen is an
 * Intent with ACTION_SIGN_IN, started for a result and answered by the player: answer(name) is the
 * result of a player who signed in, no data that of one who backed out. The account signed in is
 * kept until sign-out.
 */
public final class GoogleSignIn {

  public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
  private static final String EXTRA_ACCOUNT_NAME = "accountName";

  static GoogleSignInAccount sAccount;

  private GoogleSignIn() {}

  public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
    return new GoogleSignInClient();
  }

  public static GoogleSignInAccount getLastSignedInAccount(Context context) {
    return sAccount;
  }

  public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
    String name = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
    if (name == null) {
      // The failure is a plain Exception here, where Google sign-in gives an ApiException carrying
      // a status code.
      return Tasks.forException(new Exception("Sign-in cancelled"));
    }
    sAccount = new GoogleSignInAccount(name);
    return Tasks.forResult(sAccount);
  }

  /** The sign-in screen's result data when the player signs in as name. */
  public static Intent answer(String name) {
    return new Intent().putExtra(EXTRA_ACCOUNT_NAME, name);
  }
}

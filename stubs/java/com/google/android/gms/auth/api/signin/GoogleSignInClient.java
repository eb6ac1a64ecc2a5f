package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Stand-in for Google sign-in's client; see GoogleSignIn. */
public final class GoogleSignInClient {

  GoogleSignInClient() {}

  public Intent getSignInIntent() {
    return new Intent(GoogleSignIn.ACTION_SIGN_IN);
  }

  /**
   * Returns a task that is already complete, while Play services' sign-out finishes
   * asynchronously.
   */
  public Task<Void> signOut() {
    GoogleSignIn.sAccount = null;
    return Tasks.forResult(null);
  }
}

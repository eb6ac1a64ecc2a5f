/*
 * Adds Google Play Games sign-in to the engine's activity for a subclass that implements the two
 * sign-in callbacks. onCreate makes the sign-in client. onStart restores a remembered account, and
 * startSignInIntent opens the sign-in screen, whose answer comes back through onActivityResult.
 * Both paths end in onConnected, which makes the leaderboards and achievements clients from the
 * account and then calls onSignInSucceeded, so a returning player gets that callback on every
 * start. signOut clears both clients, and the two show methods need them set.
 */
package com.quarirex.runcowrun;

import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.tasks.Task;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The engine's activity with Google Play Games sign-in. While a player is signed in, the
 * leaderboards and achievements clients are set.
 */
public abstract class BaseGameActivity extends Cocos2dxActivity {

  /**
   * RC_SIGN_IN marks the sign-in screen's answer, the only result onActivityResult acts on. The
   * achievements and leaderboards screens use RC_UNUSED, so their results are ignored.
   */
  private static final int RC_SIGN_IN = 9001;
  private static final int RC_UNUSED = 5001;

  private GoogleSignInClient mGoogleSignInClient;

  protected LeaderboardsClient mLeaderboardsClient = null;
  protected AchievementsClient mAchievementsClient = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mGoogleSignInClient = GoogleSignIn.getClient(this,
        GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // A player who signed in before is signed in again, without the sign-in screen.
    GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
    if (account != null) {
      onConnected(account);
    }
  }

  public boolean isSignedIn() {
    // Reads the remembered account on each call rather than the client fields, so it can be true
    // before onStart has set them.
    return GoogleSignIn.getLastSignedInAccount(this) != null;
  }

  public void startSignInIntent() {
    startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
  }

  public void signOut() {
    mGoogleSignInClient.signOut();
    // The clients are cleared at once, without waiting for the sign-out task to finish.
    mLeaderboardsClient = null;
    mAchievementsClient = null;
  }

  public void showAchievements() {
    // Needs a signed-in player: the client is null before onConnected and again after signOut.
    mAchievementsClient.getAchievementsIntent()
        .addOnSuccessListener(intent -> startActivityForResult(intent, RC_UNUSED));
  }

  public void showLeaderboards() {
    mLeaderboardsClient.getAllLeaderboardsIntent()
        .addOnSuccessListener(intent -> startActivityForResult(intent, RC_UNUSED));
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == RC_SIGN_IN) {
      Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
      // A cancelled sign-in, which the tests answer with null data, counts as a failure and
      // reaches onSignInFailed.
      if (task.isSuccessful()) {
        onConnected(task.getResult());
      } else {
        onSignInFailed();
      }
    }
  }

  private void onConnected(GoogleSignInAccount account) {
    // Both clients come from the same account and are replaced on every sign-in, including the
    // silent one in onStart.
    mLeaderboardsClient = Games.getLeaderboardsClient(this, account);
    mAchievementsClient = Games.getAchievementsClient(this, account);
    onSignInSucceeded();
  }

  public abstract void onSignInSucceeded();

  public abstract void onSignInFailed();
}

/*
 * Checks Google Play Games sign-in, score posting, achievements and their screens through
 * GameActivity's static calls. answerSignIn plays the part of the sign-in screen: it takes the
 * started screen, checks that it is the sign-in one, and hands a result back to the activity,
 * which runs its sign-in handling. The Games and GoogleSignIn classes used here keep the posted
 * scores and unlocked achievements, and the tests read them back through the same clients the app
 * uses.
 */
package com.quarirex.runcowrun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class PlayGamesTest extends GameTestCase {

  private void answerSignIn(int resultCode, Intent data) {
    Intent screen = nextScreen();
    assertEquals(GoogleSignIn.ACTION_SIGN_IN, screen.getAction());
    // receiveResult routes the answer to the activity's onActivityResult, with the request code
    // the screen was started with.
    shadowOf(activity).receiveResult(screen, resultCode, data);
  }

  private void signIn(String name) throws Exception {
    start();
    GameActivity.signInGoogle();
    // answer(name) builds the result data of a successful sign-in for that player.
    answerSignIn(Activity.RESULT_OK, GoogleSignIn.answer(name));
  }

  @Test
  public void signInSyncsBestScoresAndAchievementsOnEachStart() throws Exception {
    signIn("Daisy");
    assertEquals(asList("nativeSignedInSucceeded()"), game());
    assertTrue(GameActivity.isGoogleSignedIn());
    GameActivity.postHighScoreTopCows(420);
    GameActivity.postHighScoreFlappyCow(35);
    GameActivity.syncGamesServiceMissionEnum("eMissionRun100Meters");
    GameActivity.syncGamesServiceMissionEnum("eMissionSaveSquirrel15");

    // A second start() launches a new activity. The remembered account signs it in without the
    // sign-in screen, and the stored scores and missions come back to the game.
    List<String> calls = start();

    // Sign-in comes first, then both best scores, then the missions in the order they were synced.
    // The store's calls follow the fifth call, so only the first five are compared.
    assertEquals(asList("nativeSignedInSucceeded()", "nativeSyncGoogleGamesTopCowsBestScore(420)",
        "nativeSyncGoogleGamesFlappyCowBestScore(35)",
        "nativeSyncGoogleGamesMissionComplete(eMissionRun100Meters)",
        "nativeSyncGoogleGamesMissionComplete(eMissionSaveSquirrel15)"), calls.subList(0, 5));
    GameActivity.signOutGoogle();
    assertFalse(GameActivity.isGoogleSignedIn());
  }

  @Test
  public void cancelledSignInTellsTheGame() throws Exception {
    start();

    GameActivity.signInGoogle();
    // A cancelled screen answers with no data.
    answerSignIn(Activity.RESULT_CANCELED, null);

    assertEquals(asList("nativeSignedInFailed()"), game());
    assertFalse(GameActivity.isGoogleSignedIn());
  }

  @Test
  public void scoresGoToTheLeaderboardAndItsScreenOpens() throws Exception {
    signIn("Daisy");

    GameActivity.postHighScoreTossFarmer(12);
    GameActivity.showGoogleGamesServiceLeaderboards();

    assertEquals(Games.ACTION_SHOW_LEADERBOARDS, nextScreen().getAction());
    // The toss-farmer score is read back from its leaderboard id, for all time and for public
    // players.
    assertEquals(12, Games.getLeaderboardsClient(null, GoogleSignIn.getLastSignedInAccount(null))
        .loadCurrentPlayerLeaderboardScore("CgkI3Nilo_oYEAIQPA",
            LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC)
        .getResult().get().getRawScore());
  }

  @Test
  public void missionsUnlockAchievementsAndTheirScreenOpens() throws Exception {
    signIn("Daisy");

    GameActivity.syncGamesServiceMissionEnum("eMissionUseBoost");
    // An unknown mission unlocks nothing, so only two achievements come back.
    GameActivity.syncGamesServiceMissionEnum("eMissionUnknown");
    GameActivity.syncGamesServiceMissionEnum("eMissionSaveSquirrel5");
    GameActivity.showGoogleGamesServiceAchievements();

    assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, nextScreen().getAction());
    List<String> unlocked = new ArrayList<>();
    for (Achievement achievement : Games.getAchievementsClient(null,
        GoogleSignIn.getLastSignedInAccount(null)).load(true).getResult().get()) {
      unlocked.add(achievement.getAchievementId());
    }
    assertEquals(asList("CgkI3Nilo_oYEAIQDQ", "CgkI3Nilo_oYEAIQLQ"), unlocked);
  }

  @Test
  public void signedOutScoresAreDroppedAndScreensAskToSignIn() throws Exception {
    start();

    // While the player is signed out, the score and the mission are dropped, and showing the
    // leaderboards opens the sign-in screen instead.
    GameActivity.postHighScoreTopCows(420);
    GameActivity.syncGamesServiceMissionEnum("eMissionRun100Meters");
    GameActivity.showGoogleGamesServiceLeaderboards();
    answerSignIn(Activity.RESULT_OK, GoogleSignIn.answer("Daisy"));
    GameActivity.showGoogleGamesServiceAchievements();

    assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, nextScreen().getAction());
    // After sign-in the game is told only of the success: nothing posted while signed out is
    // synced back.
    assertEquals(asList("nativeSignedInSucceeded()"), game());
  }
}

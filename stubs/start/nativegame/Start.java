package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quarirex.runcowrun.GameActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start. Android's part is Robolectric's; this plays the native game's part. It launches the
 * activity that the manifest's launcher intent resolves to (with the argument "tv", the leanback
 * launcher's, on a television), then makes the game's calls typed one a line on standard input,
 * "method arguments..." (the last String argument takes the rest of the line). After each call it
 * lets the main thread and the game's thread run until quiet and prints the value returned, each
 * call the game received back, each analytics event and each screen the app started. The player
 * answers the sign-in screen with an account name on the next line; an empty one backs out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  public static void main(String[] args) {
    System.setProperty("nativegame.tv", String.valueOf(Arrays.asList(args).contains("tv")));
    Result result = new JUnitCore().run(Start.class);
    for (Failure failure : result.getFailures()) {
      System.err.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** Launches the activity that the launcher (or, on a television, the TV's launcher) starts. */
  public static ActivityController<? extends Activity> launch(boolean tv)
      throws ClassNotFoundException {
    Context context = RuntimeEnvironment.getApplication();
    if (tv) {
      RuntimeEnvironment.setQualifiers("+television");
      shadowOf(context.getSystemService(UiModeManager.class))
          .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }
    Intent intent = new Intent(Intent.ACTION_MAIN)
        .addCategory(tv ? Intent.CATEGORY_LEANBACK_LAUNCHER : Intent.CATEGORY_LAUNCHER)
        .setPackage(context.getPackageName());
    String name = context.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    ActivityController<? extends Activity> controller = Robolectric.buildActivity(
        Class.forName(name).asSubclass(Activity.class), intent).setup();
    settle();
    return controller;
  }

  /** Runs the main thread, with its delayed work, and every other thread until all are quiet. */
  public static void settle() {
    boolean busy = true;
    while (busy) {
      busy = false;
      for (Looper looper : ShadowLooper.getAllLoopers()) {
        ShadowLooper shadow = shadowOf(looper);
        busy |= !shadow.isIdle() || !shadow.getNextScheduledTaskTime().equals(Duration.ZERO);
        // Waits for the work in hand too, even on another thread.
        shadow.runToEndOfTasks();
      }
    }
  }

  @Test
  public void play() throws Exception {
    Activity activity = launch(Boolean.getBoolean("nativegame.tv")).get();
    System.out.println("started " + activity.getClass().getName());
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    report(activity, in);
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      String[] words = line.trim().split("\\s+", 2);
      if (words[0].isEmpty()) {
        continue;
      }
      System.out.println("> " + line.trim());
      Method method = find(words[0]);
      if (method == null) {
        System.out.println("no such call: " + words[0]);
        continue;
      }
      Object value = method.invoke(null, arguments(method, words.length > 1 ? words[1] : ""));
      if (method.getReturnType() != void.class) {
        System.out.println("returned " + value);
      }
      report(activity, in);
    }
  }

  private static Method find(String name) {
    for (Method method : GameActivity.class.getMethods()) {
      if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) {
        return method;
      }
    }
    return null;
  }

  private static Object[] arguments(Method method, String text) {
    Class<?>[] types = method.getParameterTypes();
    Object[] args = new Object[types.length];
    for (int i = 0; i < types.length; i++) {
      String[] words = i < types.length - 1 ? text.split("\\s+", 2) : new String[] {text};
      text = words.length > 1 ? words[1] : "";
      args[i] = types[i] == int.class ? (Object) Integer.parseInt(words[0]) : words[0];
    }
    return args;
  }

  private static void report(Activity activity, BufferedReader in) throws IOException {
    settle();
    for (String call : NativeGame.takeCalls()) {
      System.out.println("game <- " + call);
    }
    for (String event : FirebaseAnalytics.takeEvents()) {
      System.out.println("analytics: " + event);
    }
    ShadowActivity shadow = shadowOf(activity);
    for (Intent screen = shadow.getNextStartedActivity(); screen != null;
        screen = shadow.getNextStartedActivity()) {
      System.out.println("screen: " + describe(screen));
      if (GoogleSignIn.ACTION_SIGN_IN.equals(screen.getAction())) {
        String name = in.readLine();
        if (name == null || name.trim().isEmpty()) {
          System.out.println("player backs out");
          shadow.receiveResult(screen, Activity.RESULT_CANCELED, null);
        } else {
          System.out.println("player signs in as " + name.trim());
          shadow.receiveResult(screen, Activity.RESULT_OK, GoogleSignIn.answer(name.trim()));
        }
        report(activity, in);
      }
    }
  }

  private static String describe(Intent screen) {
    if (Intent.ACTION_CHOOSER.equals(screen.getAction())) {
      return "chooser for " + describe(screen.getParcelableExtra(Intent.EXTRA_INTENT));
    }
    String text = screen.getStringExtra(Intent.EXTRA_TEXT);
    return screen.getAction()
        + (screen.getData() != null ? " " + screen.getData() : "")
        + (screen.getType() != null ? " " + screen.getType() : "")
        + (text != null ? " \"" + text + "\"" : "");
  }
}

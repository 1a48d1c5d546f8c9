/*
 * Checks the launch screen's routing. It requests storage and phone-state permissions, waits while
 * they are not granted, and on the next resume either shows the splash with a skip countdown or
 * goes straight on. Where it goes depends on the first-login flag and the stored questionnaire
 * time in the shared preferences. The first test reads its remote config from a local ConfigServer
 * serving stubs/server, and the splash switch is a static that teardown restores.
 */
package com.pribevel.rootapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.elnorex.ad.config.AppConfigLoader;
import com.elnorex.ad.settings.AdSwitches;
import com.pribevel.rootapp.Host;
import com.pribevel.rootapp.R;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import java.io.File;
import configserver.ConfigServer;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

  /**
   * Order matters, because assertArrayEquals compares against the requested array element by
   * element.
   */
  private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE};

  @After
  public void restoreSplash() {
    AdSwitches.splashEnabled = true;
  }

  @Test
  public void firstLaunchWaitsForTheAnswerThenShowsSplashAndAgreement() throws Exception {
    // Clearing the static config makes the screen fetch it from the server rather than reuse one
    // left by an earlier test.
    AppConfigLoader.publicConfig = null;
    ConfigServer server = new ConfigServer(new File("stubs/server")).start();
    try {
      ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
      WelcomeActivity activity = controller.get();
      assertArrayEquals(PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
      TextView skip = activity.findViewById(R.id.skip_view);
      // Half a second with no finish, no next screen and no skip view shows that the screen holds
      // until permissions arrive.
      assertFalse(Host.waitFor(500, activity::isFinishing));
      assertNull(nextScreen(activity));
      assertFalse(skip.isShown());
      shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
      // The pause and resume play the return from the permission dialog, which is when the screen
      // checks the grants again.
      controller.pause().resume();
      assertTrue(Host.waitFor(5000, skip::isShown));
      assertEquals("点击跳过 5", skip.getText().toString());
      assertTrue(Host.texts(activity).contains("版本:1.0.0"));
      assertEquals("一键ROOT", AppConfigLoader.publicConfig.rootContent);
      skip.performClick();
      Intent next = nextScreen(activity);
      assertEquals(UserAgreementActivity.class.getName(), next.getComponent().getClassName());
      assertEquals(3, next.getIntExtra("type", 0));
    } finally {
      server.stop();
    }
  }

  @Test
  public void deniedPermissionsMoveOnWithoutSplash() {
    ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
    WelcomeActivity activity = controller.get();
    assertFalse(activity.isFinishing());
    controller.pause().resume();
    // With nothing granted, the resume alone moves on and the skip view never appears.
    assertTrue(activity.isFinishing());
    assertFalse(activity.findViewById(R.id.skip_view).isShown());
    assertEquals(UserAgreementActivity.class.getName(), nextScreen(activity).getComponent().getClassName());
  }

  @Test
  public void laterLaunchOpensQuestionnaireWhenDueElseMainWithoutSplash() throws Exception {
    AdSwitches.splashEnabled = false;
    UserAgreementActivityTest.prefs().edit().putBoolean("isFirstLogin", false).commit();
    // With no questionnaire time stored, the questionnaire is due.
    assertEquals(QuestionnaireActivity.class.getName(), launchToNextScreen());
    UserAgreementActivityTest.prefs().edit().putLong("questionnaireTime", System.currentTimeMillis()).commit();
    assertEquals(MainActivity.class.getName(), launchToNextScreen());
  }

  private String launchToNextScreen() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().pause().resume().get();
    assertTrue(Host.waitFor(5000, activity::isFinishing));
    assertFalse(activity.findViewById(R.id.skip_view).isShown());
    String next = nextScreen(activity).getComponent().getClassName();
    // setup already resumed once, so the extra resume here must not start a second screen within
    // half a second.
    assertFalse("a second resume loads nothing more", Host.waitFor(500, () -> shadowOf(activity).peekNextStartedActivity() != null));
    return next;
  }

  /** The next activity the app started, past the system's permission dialog. */
  static Intent nextScreen(Activity activity) {
    Intent intent;
    // Intents without a component are drained and skipped; once nothing is left the loop ends and
    // null is returned.
    do {
      intent = shadowOf(activity).getNextStartedActivity();
    } while (intent != null && intent.getComponent() == null);
    return intent;
  }
}

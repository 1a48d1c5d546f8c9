/*
 * Covers the agreement screen in the three modes chosen by its type extra, plus the separate
 * protocol screen. Each must load its HTML asset into the web view, that page must include the
 * bridge script, and the script must call the bridge methods registered under the DuanZiObject
 * name. Accepting clears the first-login flag and opens the questionnaire or the main screen,
 * depending on whether a questionnaire time is stored. Rejecting only closes the screen.
 */
package com.pribevel.rootapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;
import com.pribevel.rootapp.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import java.util.Scanner;

import static com.pribevel.rootapp.activity.WelcomeActivityTest.nextScreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {

  @Test
  public void bothWithBarAndBridgeThenAcceptOpensQuestionnaire() throws Exception {
    Activity activity = open(3);
    assertEquals("用户协议和隐私政策", activity.getTitle());
    assertTrue(activity.findViewById(R.id.llBottom).isShown());
    UserAgreementActivity.JsBridge bridge = (UserAgreementActivity.JsBridge)
        showsPage(activity, "user_agreement_and_privacy_policy", "getAppName", "getCompanyName");
    assertEquals("RootApp", bridge.getAppName());
    assertEquals("Pribevel", bridge.getCompanyName());
    accepts(activity, QuestionnaireActivity.class);
  }

  @Test
  public void acceptOpensMainWhenNotDueAndRejectOnlyFinishes() {
    Activity activity = open(3);
    activity.findViewById(R.id.btReject).performClick();
    assertTrue(activity.isFinishing());
    assertNull(nextScreen(activity));
    // Reject must not write the first-login flag, so a later launch still treats the user as new.
    assertFalse(prefs().contains("isFirstLogin"));
    // A questionnaire time of now makes the questionnaire not due, so accepting goes straight to
    // the main screen.
    prefs().edit().putLong("questionnaireTime", System.currentTimeMillis()).commit();
    accepts(open(3), MainActivity.class);
  }

  @Test
  public void userAgreementAndPrivacyShowTheirPageWithoutBar() throws Exception {
    String[] titles = {"用户协议", "隐私政策"}, pages = {"user_agreement", "privacy_policy"};
    for (int type = 1; type <= 2; type++) {
      Activity activity = open(type);
      assertEquals(titles[type - 1], activity.getTitle());
      assertFalse(activity.findViewById(R.id.llBottom).isShown());
      showsPage(activity, pages[type - 1], "getAppName", "getCompanyName");
    }
  }

  @Test
  public void protocolShowsItsPageAndOkAcceptsLikeTheAgreement() throws Exception {
    Activity activity = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
    Object bridge = showsPage(activity, "protocol", "getAppName");
    assertEquals("RootApp", ((ProtocolActivity.JsBridge) bridge).getAppName());
    accepts(activity, QuestionnaireActivity.class);
  }

  private static Activity open(int type) {
    Intent intent = new Intent().putExtra("type", type);
    return Robolectric.buildActivity(UserAgreementActivity.class, intent).setup().get();
  }

  /**
   * Returns the object registered as the JavaScript interface, so callers can invoke its methods
   * directly.
   */
  private static Object showsPage(Activity activity, String page, String... calls) throws Exception {
    WebView web = activity.findViewById(R.id.webView);
    assertEquals("file:///android_asset/" + page + ".html", shadowOf(web).getLastLoadedUrl());
    assertTrue(asset(activity, page + ".html").contains("<script src=\"bridge.js\"></script>"));
    String script = asset(activity, "bridge.js");
    for (String call : calls) {
      assertTrue(script.contains("DuanZiObject." + call + "()"));
    }
    return shadowOf(web).getJavascriptInterface("DuanZiObject");
  }

  private static String asset(Activity activity, String name) throws Exception {
    // The \A delimiter matches only at the start of input, so next() returns the whole asset as
    // one string.
    return new Scanner(activity.getAssets().open(name), "UTF-8").useDelimiter("\\A").next();
  }

  private static void accepts(Activity activity, Class<?> screen) {
    // The protocol screen uses its own OK button id; every other screen uses the commit button.
    activity.findViewById(activity instanceof ProtocolActivity ? R.id.bt_ok : R.id.btCommit).performClick();
    assertFalse(prefs().getBoolean("isFirstLogin", true));
    assertEquals(screen.getName(), nextScreen(activity).getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  /**
   * The same preferences file that WelcomeActivityTest seeds through this method; mode 0 is
   * private.
   */
  static SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("default", 0);
  }
}

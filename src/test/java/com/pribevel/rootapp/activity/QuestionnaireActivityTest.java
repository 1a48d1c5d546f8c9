/*
 * Robolectric tests for the three-page questionnaire. ANSWERS lists each page's three required
 * inputs, which answer fills in by type, and the tests press each page's next button. They check
 * that finishing opens MainActivity and resets the 24-hour due timer, that a missing answer shows
 * a toast and keeps the page, and that next and previous move between pages.
 */
package com.pribevel.rootapp.activity;

import android.view.View;
import android.widget.*;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.util.AppInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class QuestionnaireActivityTest {

  /**
   * Per page: the first question (a radio group or checkbox), a radio group, and a text field, in
   * the order the page checks them.
   */
  private static final int[][] ANSWERS = {{R.id.radioGroup11, R.id.radioGroup12, R.id.et1},
      {R.id.cb25, R.id.radioGroup21, R.id.et2}, {R.id.cb314, R.id.radioGroup31, R.id.et3}};
  private static final int[] NEXT = {R.id.tvNextPage1, R.id.tvNextPage2, R.id.tvNextPage3};
  private static final int[] PAGE = {R.id.page1, R.id.page2, R.id.page3};

  /**
   * Built per test, since JUnit creates a new test instance for each method.
   */
  private final QuestionnaireActivity activity = Robolectric.buildActivity(QuestionnaireActivity.class).setup().get();

  @Test
  public void submittingAllPagesOpensMainAndIsNotDueAgainForADay() {
    for (int page = 0; page < 3; page++) {
      for (int id : ANSWERS[page]) {
        answer(id);
      }
      click(NEXT[page]);
    }
    assertEquals(MainActivity.class.getName(),
        WelcomeActivityTest.nextScreen(activity).getComponent().getClassName());
    assertTrue(activity.isFinishing());
    // Just answered, so not due; 23 hours ago is still not due, and 25 hours ago is due again,
    // which puts the limit between them.
    assertFalse(AppInfo.isQuestionnaireDue(activity));
    answeredHoursAgo(23);
    assertFalse(AppInfo.isQuestionnaireDue(activity));
    answeredHoursAgo(25);
    assertTrue(AppInfo.isQuestionnaireDue(activity));
  }

  @Test
  public void eachPageRefusesMissingAnswersAndPagesMoveBackAndForth() {
    refuses(0, "年龄段", "关注", "渠道");
    nextThenBack(0, R.id.tvPreviousPage2);
    refuses(1, "界面属性", "看重", "喜欢APP的名字");
    nextThenBack(1, R.id.tvPreviousPage3);
    refuses(2, "外观颜色", "游戏", "哪些APP");
  }

  /** Next with each answer missing in turn (text blank): one toast naming it, same page. */
  private void refuses(int page, String... toasts) {
    ((EditText) activity.findViewById(ANSWERS[page][2])).setText("  ");
    // Each pass presses next with answers i..2 still missing, expects one new toast naming answer
    // i while the page stays shown, and then fills answer i.
    for (int i = 0; i < 3; i++) {
      int count = ShadowToast.shownToastCount();
      click(NEXT[page]);
      assertEquals(count + 1, ShadowToast.shownToastCount());
      assertTrue(ShadowToast.getTextOfLatestToast().contains(toasts[i]));
      assertTrue(shown(PAGE[page]));
      answer(ANSWERS[page][i]);
    }
  }

  private void nextThenBack(int page, int previous) {
    click(NEXT[page]);
    assertTrue(shown(PAGE[page + 1]) && !shown(PAGE[page]));
    click(previous);
    assertTrue(shown(PAGE[page]) && !shown(PAGE[page + 1]));
    // Leaves the next page open for the following refuses call.
    click(NEXT[page]);
  }

  private void answer(int id) {
    View view = activity.findViewById(id);
    // Text fields get non-blank text, a radio group gets its second child clicked, and any other
    // view is clicked directly.
    if (view instanceof EditText) {
      ((EditText) view).setText("答案");
    } else {
      (view instanceof RadioGroup ? ((RadioGroup) view).getChildAt(1) : view).performClick();
    }
  }

  private void click(int id) {
    activity.findViewById(id).performClick();
  }

  private boolean shown(int id) {
    return activity.findViewById(id).isShown();
  }

  private void answeredHoursAgo(int hours) {
    // The L suffix makes the multiplication use long.
    long time = System.currentTimeMillis() - hours * 3600_000L;
    // Writes the answer time straight into preferences so the due check sees an older submission.
    UserAgreementActivityTest.prefs().edit().putLong("questionnaireTime", time).commit();
  }
}

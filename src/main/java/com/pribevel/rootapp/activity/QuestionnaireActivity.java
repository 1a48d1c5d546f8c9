/*
 * Runs a three-page questionnaire whose pages are views in one layout, switched by showPage. Each
 * Next button checks its page: every radio group needs a choice, at least one checkbox must be
 * ticked and the text field must not be blank. The first gap shows a toast and the page stays put.
 * The last Next marks the questionnaire as shown through AppInfo, opens the main screen and
 * finishes, while the Previous buttons go back without checking. The answers are only checked and
 * are not stored or sent by this class, and every key press is consumed, so the back key cannot
 * leave the survey.
 */
package com.pribevel.rootapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pribevel.rootapp.R;
import com.pribevel.rootapp.util.AppInfo;

public class QuestionnaireActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The first digit after cb or radioGroup names the page. Page 2 has checkboxes 21 to 25 and
     * page 3 has 31 to 314, while et1, et2 and et3 are the text fields of pages 1, 2 and 3.
     */
    private CheckBox cb21;
    private CheckBox cb22;
    private CheckBox cb23;
    private CheckBox cb24;
    private CheckBox cb25;
    private CheckBox cb31;
    private CheckBox cb32;
    private CheckBox cb33;
    private CheckBox cb34;
    private CheckBox cb35;
    private CheckBox cb36;
    private CheckBox cb37;
    private CheckBox cb38;
    private CheckBox cb39;
    private CheckBox cb310;
    private CheckBox cb311;
    private CheckBox cb312;
    private CheckBox cb313;
    private CheckBox cb314;
    private RadioGroup radioGroup11;
    private RadioGroup radioGroup12;
    private RadioGroup radioGroup21;
    private RadioGroup radioGroup31;
    private EditText et1;
    private EditText et3;
    private EditText et2;
    /**
     * page1 to page3 match showPage indices 0 to 2.
     */
    private View page1;
    private View page2;
    private View page3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("调查问卷");
        initViews();
    }

    private void initViews() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("感谢使用" + AppInfo.getAppName() + "，为了更好提供服务，麻烦提交一次调查问卷");
        setBoldText(tvTitle);

        page1 = findViewById(R.id.page1);
        page2 = findViewById(R.id.page2);
        page3 = findViewById(R.id.page3);

        radioGroup11 = findViewById(R.id.radioGroup11);
        radioGroup12 = findViewById(R.id.radioGroup12);
        radioGroup21 = findViewById(R.id.radioGroup21);
        radioGroup31 = findViewById(R.id.radioGroup31);
        cb21 = findViewById(R.id.cb21);
        cb22 = findViewById(R.id.cb22);
        cb23 = findViewById(R.id.cb23);
        cb24 = findViewById(R.id.cb24);
        cb25 = findViewById(R.id.cb25);
        cb31 = findViewById(R.id.cb31);
        cb32 = findViewById(R.id.cb32);
        cb33 = findViewById(R.id.cb33);
        cb34 = findViewById(R.id.cb34);
        cb35 = findViewById(R.id.cb35);
        cb36 = findViewById(R.id.cb36);
        cb37 = findViewById(R.id.cb37);
        cb38 = findViewById(R.id.cb38);
        cb39 = findViewById(R.id.cb39);
        cb310 = findViewById(R.id.cb310);
        cb311 = findViewById(R.id.cb311);
        cb312 = findViewById(R.id.cb312);
        cb313 = findViewById(R.id.cb313);
        cb314 = findViewById(R.id.cb314);
        et1 = findViewById(R.id.et1);
        et2 = findViewById(R.id.et2);
        et3 = findViewById(R.id.et3);

        // All five buttons share this activity as their listener; onClick tells them apart by view
        // id.
        findViewById(R.id.tvNextPage1).setOnClickListener(this);
        findViewById(R.id.tvPreviousPage2).setOnClickListener(this);
        findViewById(R.id.tvNextPage2).setOnClickListener(this);
        findViewById(R.id.tvPreviousPage3).setOnClickListener(this);
        findViewById(R.id.tvNextPage3).setOnClickListener(this);
    }

    /**
     * Uses the paint's fake-bold stroke rather than a bold typeface, so it works with whatever
     * font the view has.
     */
    private void setBoldText(TextView tvTitle) {
        TextPaint textPaint = tvTitle.getPaint();
        textPaint.setFakeBoldText(true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNextPage1:
                // getCheckedRadioButtonId returns -1 when no button in the group is checked.
                if (radioGroup11.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(context, "请选择您的年龄段", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (radioGroup12.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(context, "请选择您在使用APP的过程中，较为关注的是？", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The text is trimmed, so a field holding only spaces counts as empty.
                String channel = et1.getText().toString().trim();
                if (channel.equals("")) {
                    Toast.makeText(context, "请填写您是通过什么渠道安装我们的应用的", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Index 1 shows page2.
                showPage(1);
                break;

            case R.id.tvPreviousPage2:
                showPage(0);
                break;
            case R.id.tvNextPage2:
                // Any one of the five page-2 checkboxes passes this check.
                if (!cb21.isChecked() && !cb22.isChecked() && !cb23.isChecked() && !cb24.isChecked() && !cb25.isChecked()) {
                    Toast.makeText(context, "请选择您对以下哪些界面属性比较感兴趣", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (radioGroup21.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(context, "请选择您比较看重APP什么？", Toast.LENGTH_SHORT).show();
                    return;
                }
                String favoriteApp = et2.getText().toString().trim();
                if (favoriteApp.equals("")) {
                    Toast.makeText(context, "请填写在您的手机APP中您比较喜欢APP的名字", Toast.LENGTH_SHORT).show();

                    return;
                }
                showPage(2);
                break;
            case R.id.tvPreviousPage3:
                showPage(1);
                break;
            case R.id.tvNextPage3:

                // Any one of the fourteen page-3 checkboxes passes this check.
                if (!cb31.isChecked() && !cb32.isChecked() && !cb33.isChecked() && !cb34.isChecked() && !cb35.isChecked() &&
                        !cb36.isChecked() && !cb37.isChecked() && !cb38.isChecked() && !cb39.isChecked()
                        && !cb310.isChecked()
                        && !cb311.isChecked()
                        && !cb312.isChecked()
                        && !cb313.isChecked()
                        && !cb314.isChecked()
                ) {
                    Toast.makeText(context, "请选择您最喜欢哪种外观颜色", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (radioGroup31.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(context, "请选择您比较喜欢哪些类型的游戏", Toast.LENGTH_SHORT).show();
                    return;
                }

                String gameApp = et3.getText().toString().trim();
                if (gameApp.equals("")) {
                    Toast.makeText(context, "请填写您的手机有哪些APP", Toast.LENGTH_SHORT).show();

                    return;
                }
                // Recorded only after every page has passed its checks; ProtocolActivity uses
                // AppInfo.isQuestionnaireDue to decide whether to open this screen.
                AppInfo.markQuestionnaireShown(context);
                Toast.makeText(context, "提交成功，感谢您的耐心填写", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(context, MainActivity.class));
                finish();
                break;
        }
    }

    /**
     * Index 0, 1 or 2 makes page1, page2 or page3 visible and hides the other two; any other index
     * hides all three.
     */
    private void showPage(int index) {
        page1.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        page2.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        page3.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from onResume, so the banner is requested again each time the survey returns to the
     * front.
     */
    private void loadBannerAd() {

        LinearLayout container = findViewById(R.id.baiduad);
        adManager.showBanner(container, this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载百度Banner广告
        loadBannerAd();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_questionnaire;
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }

    /**
     * Returns true for every key, which consumes it before the default handling, so back cannot
     * close this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}

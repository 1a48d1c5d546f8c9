/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the int extra "type" that start()
 * passes in, and lets the user accept or reject. Accepting stores isFirstLogin as false and moves
 * on to QuestionnaireActivity or MainActivity; rejecting only closes the screen. Pages can read
 * the app and company names through JsBridge, which is exposed to JavaScript as DuanZiObject.
 */
package com.pribevel.rootapp.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.pribevel.rootapp.R;
import com.pribevel.rootapp.util.AppInfo;
import com.pribevel.rootapp.util.PrefsHelper;

/**
 * 用户协议页面
 */

public class UserAgreementActivity extends BaseActivity {


  /**
   * Defaults to 1, the user agreement. Any value other than 1, 2 or 3 leaves the title unset and
   * loads no page.
   */
  private int agreementType = 1;

  public static void start(Context context, int type) {
    Intent intent = new Intent(context, UserAgreementActivity.class);
    intent.putExtra("type", type);
    context.startActivity(intent);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_user_agreement;
  }

  @Override
  public void initData() {
    if (getIntent() != null) {
      // A missing extra also falls back to 1.
      agreementType = getIntent().getIntExtra("type", 1);
    }
    initTitleBar();
    AppCompatButton btReject = findViewById(R.id.btReject);
    AppCompatButton btCommit = findViewById(R.id.btCommit);
    LinearLayout llBottomTip = findViewById(R.id.llBottom);
    // Hidden by default; only type 3 makes the llBottom bar visible again below.
    llBottomTip.setVisibility(View.GONE);
    btCommit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        PrefsHelper prefsHelper = new PrefsHelper(UserAgreementActivity.this);
        // Clearing isFirstLogin makes WelcomeActivity skip this page on later launches.
        prefsHelper.putBoolean("isFirstLogin", false);
        // Same routing as WelcomeActivity.navigateNext for a returning user: questionnaire if due,
        // otherwise the main screen.
        boolean showQuestionnaire = AppInfo.isQuestionnaireDue(UserAgreementActivity.this);
        if (showQuestionnaire) {
          Intent intent = new Intent(UserAgreementActivity.this, QuestionnaireActivity.class);
          startActivity(intent);
        } else {
          Intent intent = new Intent(UserAgreementActivity.this, MainActivity.class);
          startActivity(intent);
        }
        // Finishing after startActivity keeps back from returning to the agreement.
        finish();
      }
    });
    btReject.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reject only closes the screen; isFirstLogin stays true, so the agreement appears again
        // on the next launch.
        finish();
      }
    });
    WebView webView = findViewById(R.id.webView);
    WebSettings settings = webView.getSettings();
    JsBridge jsBridge = new JsBridge(this, AppInfo.getAppName(), AppInfo.getMetaData("COMPANY_NAME"));
    // Registered before loadUrl, so page script can call DuanZiObject.getAppName() and
    // getCompanyName() as the page loads.
    webView.addJavascriptInterface(jsBridge, "DuanZiObject");
    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
    settings.setDatabaseEnabled(true);
    settings.setGeolocationEnabled(true);
    settings.setJavaScriptEnabled(true);
    settings.setDomStorageEnabled(true);
    // Type 3 is the combined page that WelcomeActivity opens on a first launch, and the only type
    // that shows the bottom bar.
    if (agreementType == 1) {
      setTitle("用户协议");
      webView.loadUrl("file:///android_asset/user_agreement.html");
    } else if (agreementType == 2) {
      setTitle("隐私政策");
      webView.loadUrl("file:///android_asset/privacy_policy.html");
    } else if (agreementType == 3) {
      setTitle("用户协议和隐私政策");
      webView.loadUrl("file:///android_asset/user_agreement_and_privacy_policy.html");
      llBottomTip.setVisibility(View.VISIBLE);
    }

  }

  public static class JsBridge {

    private String appName;
    private String companyName;
    private Context context;

    public JsBridge(Context context, String appName, String companyName) {
      this.context = context;
      this.appName = appName;
      this.companyName = companyName;
    }

    @JavascriptInterface
    public String getAppName() {
      return appName;
    }

    @JavascriptInterface
    public String getCompanyName() {
      return companyName;
    }
  }

}

/*
 * Shows the protocol page from the app assets in a WebView and, when the OK button is tapped,
 * records that the first launch is over and moves on. The next screen is the questionnaire when
 * AppInfo.isQuestionnaireDue says so, otherwise the main screen. This activity then finishes, so
 * back cannot return to it. The page's script can read the app name through a JsBridge registered
 * under the name DuanZiObject.
 */
package com.pribevel.rootapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.pribevel.rootapp.R;
import com.pribevel.rootapp.util.AppInfo;
import com.pribevel.rootapp.util.PrefsHelper;

public class ProtocolActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        setupViews();
    }

    protected void setupViews() {
        Button btn = findViewById(R.id.bt_ok);
        btn.setOnClickListener(new View.OnClickListener() {
            // 创建匿名类
            @Override
            public void onClick(View v) {
                // 按下Button后的动作
                PrefsHelper prefsHelper = new PrefsHelper(ProtocolActivity.this);
                // Written before either screen starts, so the flag is stored whichever path is
                // taken.
                prefsHelper.putBoolean("isFirstLogin", false);

                if (AppInfo.isQuestionnaireDue(ProtocolActivity.this)) {
                    startActivity(new Intent(ProtocolActivity.this, QuestionnaireActivity.class));
                } else {
                    startActivity(new Intent(ProtocolActivity.this, MainActivity.class));
                }
                finish();
            }
        });

        WebView webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // The bridge is added before loadUrl, so it is injected when the page first loads.
        // JavaScript is enabled below, which the page needs in order to call it.
        webView.addJavascriptInterface(new JsBridge(this, AppInfo.getAppName()), "DuanZiObject");

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDatabaseEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        webView.loadUrl("file:///android_asset/protocol.html");
    }

    public static class JsBridge {
        private Context context;
        private String appName;

        public JsBridge(Context context, String appName) {
            this.context = context;
            this.appName = appName;
        }

        @JavascriptInterface
        public String getAppName() {
            return appName;
        }
    }
}

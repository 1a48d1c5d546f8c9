/*
 * Runs the launch splash: it shows the version and, on each resume, asks for storage and
 * phone-state permissions. On a grant it refreshes remote config on a thread pool, then shows a
 * splash ad or moves on. Finishing or failing the ad, tapping skip, the ad switch being off, and a
 * denial all go through navigateNext. navigateNext sends a first launch to the agreement page
 * (type 3) and other launches to the questionnaire or main screen, then finishes. Back is ignored
 * while this screen is up.
 */
package com.pribevel.rootapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safe.duoduo.permissionlibrary.PermissionHelper;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.util.AppInfo;
import com.pribevel.rootapp.util.PrefsHelper;
import com.elnorex.ad.AdHelper;
import com.elnorex.ad.config.AppConfigLoader;
import com.elnorex.ad.interfaceimpl.AdListener;
import com.elnorex.ad.settings.AdSwitches;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WelcomeActivity extends AppCompatActivity {
  private RelativeLayout adLayout;
  private TextView versionTxt;
  private TextView skipView;
  private PrefsHelper prefs;
  /**
   * Replaced in onCreate by the stored isFirstLogin value before any navigation can happen.
   */
  private boolean firstLaunch = true;
  /**
   * %d is filled with the remaining whole seconds.
   */
  private String skipFormat = "点击跳过 %d";
  private AdHelper adManager;
  /** Set once the splash load is queued, so later resumes queue it no more. */
  private boolean splashLoading;

  private AdListener adListener = new AdListener() {
    // Finishing and failing both leave the splash the same way.
    @Override public void onAdFinished() {
      navigateNext();
    }

    @Override public void onAdFailed(String reason) {
      navigateNext();
    }

    @Override public void onAdShown() {
      if (skipView != null) {
        skipView.setVisibility(View.VISIBLE);
      }
    }

    @Override public void onAdClicked() {
    }

    // Rounds to the nearest second: 2600 ms shows 3 and 2400 ms shows 2.
    @Override public void onCountdown(long millis) {
      skipView.setText(String.format(skipFormat, Math.round(millis / 1000f)));
    }
  };

  /**
   * 3 core and 5 max threads, 1 s keep-alive, queue of 128. Only the first loadSplashAd call
   * queues a task.
   */
  private ThreadPoolExecutor executor = new ThreadPoolExecutor(3,5,1, TimeUnit.SECONDS,new LinkedBlockingDeque<Runnable>(128));
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);//设置改成全屏
    setContentView(R.layout.welcome);
    adManager = new AdHelper();
    prefs = new PrefsHelper(this);
    // The default of true treats a fresh install as a first launch.
    firstLaunch = prefs.getBoolean("isFirstLogin", true);
    initViews();
  }

  private void loadSplashAd() {
    // onResume calls this on every return, including after the permission dialog, so only the
    // first call goes on.
    if (splashLoading) {
      return;
    }
    splashLoading = true;
    executor.execute(new Runnable() {
      @Override
      public void run() {
        // Both config refreshes run off the main thread; AdSwitches.splashEnabled is read only
        // after they return, back on the UI thread.
        AppConfigLoader.refreshPublicConfig(WelcomeActivity.this);
        AppConfigLoader.refreshZixun(WelcomeActivity.this);
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (AdSwitches.splashEnabled) {
              // The ad reports back through adListener, whose finish and fail callbacks lead to
              // navigateNext.
              adManager.showSplash(WelcomeActivity.this, adLayout, skipView, adListener);
            } else {
              navigateNext();
            }
          }
        });
      }
    });
  }

  private void initViews(){
    adLayout = findViewById(R.id.ad_layout);
    versionTxt = findViewById(R.id.txtversiton);
    skipView = findViewById(R.id.skip_view);
    // A failed lookup is only logged and leaves versionTxt as the layout set it.
    try {
      String version = getVersionName(this, getPackageName());
      versionTxt.setText("版本:" + version);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Lets the user leave the splash at any time, even before the ad shows.
    skipView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        navigateNext();
      }
    });
  }

  /**
   * 读取App版本名
   *
   * @param context 上下文
   * @param pkgName App包名
   * @return String
   */
  private String getVersionName(Context context, String pkgName) throws PackageManager.NameNotFoundException {
    PackageManager packageManager = context.getPackageManager();
    // Flags 0 request no extra package details; only versionName is used.
    PackageInfo packInfo = packageManager.getPackageInfo(pkgName, 0);
    return packInfo.versionName;
  }

  @Override protected void onResume() {
    super.onResume();
    // This runs on every resume, including the return from the permission dialog. A grant loads
    // the splash; a denial moves on without it.
    PermissionHelper.request(this, new PermissionHelper.PermissionCallback() {
      @Override
      public void onResult(boolean granted) {
        if (granted){
          loadSplashAd();
        } else {
          navigateNext();
        }
      }
    }, Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE);
  }

  private void navigateNext() {
    if (firstLaunch) {
      // Type 3 opens the combined agreement and privacy page, where accepting clears isFirstLogin.
      UserAgreementActivity.start(this, 3);
    } else {
      boolean showQuestionnaire = AppInfo.isQuestionnaireDue(this);
      if (showQuestionnaire) {
        Intent intent = new Intent(WelcomeActivity.this, QuestionnaireActivity.class);
        startActivity(intent);
      } else {
        Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
        startActivity(intent);
      }
    }
    // Finishing keeps the splash out of the back stack.
    finish();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (adManager != null) {
      adManager.release();
    }
    // shutdown accepts no new tasks but lets an already queued load run to its end.
    executor.shutdown();
  }

  @Override public void onBackPressed() {
    // 屏蔽返回键
  }
}

/*
 * A settings screen with a title bar, a banner ad reloaded on every resume, and two click handlers
 * that only show toasts.
 */
package com.pribevel.rootapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pribevel.rootapp.R;
import com.elnorex.ad.AdHelper;

public class SettingActivity extends BaseActivity {

  private AdHelper adHelper;
  @Override
  public boolean showsTitleBar() {
    return true;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_setting;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must be created here, because onResume's initAd uses it right after onCreate.
    adHelper = new AdHelper();
    initTitleBar();
    setTitle("通用设置");
  }

  /**
   * Posts the toast 300 ms later on a Handler bound to the calling thread's looper; it does no
   * other work.
   */
  public void onClickCleanCache(View view) {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context.getApplicationContext(), "清理成功", Toast.LENGTH_SHORT).show();
      }
    }, 300);
  }

  /**
   * Always shows the same toast, whatever the device state.
   */
  public void onClickDelRoot(View view) {
    Toast.makeText(context.getApplicationContext(), "当前未ROOT", Toast.LENGTH_SHORT).show();
  }

  @Override
  protected void onResume() {
    super.onResume();
    initAd();
  }
    //初始化广告
  private void initAd() {
    LinearLayout ad_content = findViewById(R.id.baiduad);
    adHelper.showBanner(ad_content, this);
  }
}

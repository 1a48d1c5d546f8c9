/*
 * Fills a screen of device facts once, in onCreate, and reloads a banner ad on every resume. The
 * values are read once, so memory and storage figures do not update while the screen stays open.
 * adHelper is created in onCreate, before onResume first calls initAd.
 */
package com.pribevel.rootapp.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.util.SystemStats;
import com.elnorex.ad.AdHelper;

public class SystemInfoActivity extends BaseActivity {

  private TextView pinpai;  //手机品牌
  private TextView xinghao;  //手机型号
  private TextView android;  //安卓版本
  private TextView fenbianlv;  //分辨率
  private TextView yunxingneicun;  //运行内存
  private TextView neizhicunchu;  //内置存储
  private TextView mac;  //MAC地址
  private TextView nfc;  //NFC
  private TextView lanya;  //蓝牙
  private AdHelper adHelper;
  @Override
  public boolean showsTitleBar() {
    return true;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_system_info;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    adHelper = new AdHelper();
    initTitleBar();
    setTitle("系统信息");
    initInfoViews();
  }

  @SuppressLint("SetTextI18n")
  private void initInfoViews() {
    pinpai = findViewById(R.id.pinpai);
    xinghao = findViewById(R.id.xinghao);
    android = findViewById(R.id.android);
    fenbianlv = findViewById(R.id.fenbianlv);
    yunxingneicun = findViewById(R.id.yunxingneicun);
    neizhicunchu = findViewById(R.id.neizhicunchu);
    mac = findViewById(R.id.mac);
    nfc = findViewById(R.id.nfc);
    lanya = findViewById(R.id.lanya);

    pinpai.setText(DeviceUtils.getManufacturer());
    xinghao.setText(DeviceUtils.getModel());
    android.setText(DeviceUtils.getSDKVersionName());
    // Width x height as ScreenUtils reports them, for example 720x1280.
    fenbianlv.setText(ScreenUtils.getScreenWidth() + "x" + ScreenUtils.getScreenHeight());
    // Available/total memory, then available/total external storage on the next line, each
    // formatted with formatSize(..., false).
    yunxingneicun.setText(SystemStats.formatSize(SystemStats.getAvailableMemory(context), false) + "/" + SystemStats.formatSize(SystemStats.getTotalMemory(context), false));
    neizhicunchu.setText(SystemStats.formatSize(SystemStats.getAvailableExternalStorage(), false) + "/" + SystemStats.formatSize(SystemStats.getTotalExternalStorage(), false));
    mac.setText(DeviceUtils.getMacAddress());
    // Checks the system feature flag, not whether NFC is currently switched on.
    boolean isSupportNfc = getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    nfc.setText(isSupportNfc ? "支持" : "不支持");
    // Fixed text that is not read from the device.
    lanya.setText("4.0");
  }

  @Override
  protected void onResume() {
    super.onResume();
    initAd();
  }

  //初始化广告
  private void initAd() {
    LinearLayout ad_content = findViewById(R.id.baiduad);
    // Runs on every resume, so returning to this screen reloads the banner into the baiduad
    // container.
    adHelper.showBanner(ad_content, this);
  }
}

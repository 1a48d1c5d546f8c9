/*
 * Shows the 高级权限管理 screen, whose View-taking onClick handler only shows a 请ROOT后使用 toast. Each
 * onResume loads the banner into the baiduad container through the inherited adManager.
 */
package com.pribevel.rootapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pribevel.rootapp.R;

/**
 * 高级权限管理界面
 */
public class ProtectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setTitle("高级权限管理");
    }

    public void onClick(View view) {
        Toast.makeText(context
                        .getApplicationContext(), "请ROOT后使用",
                Toast.LENGTH_SHORT).show();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_protect;
    }

    @Override
    public boolean isAdEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //加载百度Banner广告
        loadBannerAd();
    }

    /**
     * Called on every resume, so the banner is requested again whenever the screen returns to the
     * front.
     */
    private void loadBannerAd() {

        LinearLayout container = findViewById(R.id.baiduad);
        adManager.showBanner(container, this);

    }
}

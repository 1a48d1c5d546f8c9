/*
 * Shows the about screen: a toolbar titled 关于软件, the app version read through AppUtils, buttons
 * that open the user agreement or the privacy text, and an exit button that asks for confirmation
 * first. Each onResume refills the banner container through the inherited adManager, which this
 * screen allows by returning true from isAdEnabled. The click methods are public and take a single
 * View, the signature Android requires for handlers named in a layout's onClick attribute.
 */
package com.pribevel.rootapp.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.pribevel.rootapp.R;

/**
 * 关于界面
 */

public class AboutActivity extends BaseActivity {

    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setTitle("关于软件");
        initVersionText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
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
     * Runs on every resume, so the banner is requested again each time the screen returns to the
     * front; the container with id baiduad must exist in activity_about.
     */
    private void loadBannerAd() {
        LinearLayout container = findViewById(R.id.baiduad);
        adManager.showBanner(container, this);
    }

    public void onClickExit(View view) {
        // The negative button (是) closes this screen and then calls AppUtils.exitApp, while the
        // positive button (否) only dismisses. The button colours are set in the show listener
        // because AlertDialog.getButton returns null until the dialog has been shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("是否退出软件?");
        builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                AppUtils.exitApp();

            }
        });
        builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                     @Override
                                     public void onShow(DialogInterface dialogInterface) {
                                         dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_gray));
                                         dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_red));
                                     }
                                 }

        );
        dialog.show();
    }

    /**
     * The integer picks which text UserAgreementActivity shows: 1 here, 2 in onPrivacy.
     */
    public void onUserAgreement(View view) {
        UserAgreementActivity.start(this, 1);
    }


    public void onPrivacy(View view) {
        UserAgreementActivity.start(this, 2);
    }

    @SuppressLint("SetTextI18n")
    private void initVersionText() {
        versionText = findViewById(R.id.version);
        // Adds a leading v, so a version name of 1.2.0 displays as v1.2.0.
        versionText.setText("v" + AppUtils.getAppVersionName());
    }
}

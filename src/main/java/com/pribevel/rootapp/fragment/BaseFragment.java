/*
 * Base class for the app's fragments. In onCreate it stores the host activity as context and
 * creates an AdManager only when isAdEnabled returns true. Subclasses override that method to turn
 * ads on. A ProgressDialog is created lazily for loading states. onDestroy releases the ad manager
 * and dismisses any visible dialog.
 */
package com.pribevel.rootapp.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elnorex.ad.AdManager;

/**
 * Fragment基类。
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Null until onCreate runs. Subclasses read it in onCreateView and in click handlers.
     */
    public Context context;

    private ProgressDialog progressDialog;

    /**
     * Set when the instance is constructed, not when it is attached.
     */
    public long createdTime = System.currentTimeMillis();

    /**
     * 广告管理器。
     */
    public AdManager adManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isAdEnabled()) {
            adManager = new AdManager();
        }

        context = getActivity();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here, not with the view: a recreated view still needs the manager made in onCreate.
        if (adManager != null) {
            adManager.destroy();
        }
        hideLoading();
        System.gc();
    }

    public void showLoading() {
        showLoadingDialog(false);
    }

    /**
     * The dialog is built on the first call only. The cancelable flag from that call stays in
     * effect for every later call.
     */
    public void showLoadingDialog(boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setCancelable(cancelable);
            progressDialog.setMessage("请稍候...");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 是否启用广告显示，默认不启用。
     */
    public boolean isAdEnabled() {
        return false;
    }
}

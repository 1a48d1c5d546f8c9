/*
 * Base class for the app's activities. onCreate stores the activity as context, creates an
 * AdHelper, inflates the layout from getLayoutId and then calls initData, so subclasses find their
 * views and the helper ready in initData. The up arrow finishes the activity, and onDestroy
 * releases the helper.
 */
package com.pribevel.rootapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.elnorex.ad.AdHelper;

/**
 * Activity基类：设置布局，提供上下文与广告助手。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * This activity.
     */
    public Context context;

    /**
     * 广告助手，每个子类都可使用。
     */
    public AdHelper adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Created before setContentView and initData so that subclass setup can already use it.
        adManager = new AdHelper();
        setContentView(getLayoutId());
        // Runs after setContentView, so findViewById works inside initData.
        initData();
    }

    protected abstract int getLayoutId();

    public void initData() {
    }

    /**
     * 是否启用广告显示，默认不启用。
     */
    public boolean isAdEnabled() {
        // Subclasses override this to return true when they want ads shown.
        return false;
    }

    public boolean showsTitleBar() {
        return false;
    }

    /**
     * Shows the back arrow in the action bar; a tap on it finishes the activity.
     */
    public void initTitleBar() {
        ActionBar actionBar = getSupportActionBar();
        // The action bar is null when the theme has none, and then nothing is shown.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Only delegates to initTitleBar.
     */
    public void initToolbar() {
        initTitleBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the id the up arrow reports.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including configuration changes, so each new instance creates its
        // own helper in onCreate.
        adManager.release();
    }
}

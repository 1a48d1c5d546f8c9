/*
 * Hosts the news screen: a bottom bar with one weighted tab per entry in
 * AppConfigLoader.zixunItems, and a container that shows one ZiXunFragment per tab. A tab click or
 * onResume calls selectTab, which highlights the chosen tab, resets the one that was highlighted
 * before, then calls showFragment. showFragment hides every cached fragment and then adds or shows
 * the one for that index, all in a single transaction. Back presses go first to the current page's
 * own back history, and only then to an exit confirmation dialog.
 */
package com.pribevel.rootapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.fragment.ZiXunFragment;
import com.pribevel.rootapp.fragment.ZiXunItemFragment;
import com.elnorex.ad.config.AppConfigLoader;
import com.elnorex.ad.bean.ZiXunItemBean;
import com.elnorex.ad.bean.ZiXunListItemBean;

import java.util.List;

/**
 * 资讯活动类。
 */

public class ZiXunActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Index of the highlighted tab. It starts at 0, so the first onResume selects the first tab.
     */
    private int currentIndex;
    private LinearLayout bottomLayout;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    /**
     * Fragments keyed by tab index. It is created lazily in showFragment, and each tab's fragment
     * is built once and then only hidden or shown.
     */
    private SparseArray<ZiXunFragment> fragmentCache;
    /**
     * The fragment shown last; onBackPressed reads its current page.
     */
    private ZiXunFragment currentFragment;
    /**
     * Fallback icons used when an item has no icon URL, picked by tab index modulo 5, so tab 6
     * gets foot_icon2.
     */
    private int[] selectedIcons = new int[] {R.mipmap.foot_icon1, R.mipmap.foot_icon2, R.mipmap.foot_icon3,
            R.mipmap.foot_icon4, R.mipmap.foot_icon5};
    private int[] normalIcons = new int[] {R.mipmap.foot_icon1n, R.mipmap.foot_icon2n, R.mipmap.foot_icon3n,
            R.mipmap.foot_icon4n, R.mipmap.foot_icon5n};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zixun;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setTitle("ROOT");
        initViews();
    }

    /**
     * Runs from onCreate, after the base class has set the layout. bottomLayout must be found
     * before initTabs adds children to it.
     */
    protected void initViews() {
        bottomLayout = findViewById(R.id.bottom_layout);
        fragmentManager = getSupportFragmentManager();
        initTabs();
    }

    /**
     * 初始化 tab 标签。
     */
    private void initTabs() {
        // Adds one tab view per config item in list order, so child index i of bottomLayout always
        // matches item i. selectTab depends on that match.
        int n = AppConfigLoader.zixunItems.size();
        for (int i = 0; i < n; i++) {
            View view = View.inflate(this, R.layout.tab_item, null);
            ZiXunItemBean item = AppConfigLoader.zixunItems.get(i);
            String title = item.getTitle();
            // Width 0 with weight 1 splits the bar evenly, so each of 4 tabs gets a quarter.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1.0f;
            SimpleDraweeView itemImage = view.findViewById(R.id.itemImage);
            if (TextUtils.isEmpty(item.getIconUrl())) {
                itemImage.setImageResource(normalIcons[i % normalIcons.length]);
            } else {
                itemImage.setImageURI(item.getIconUrl());
            }
            TextView itemText = view.findViewById(R.id.itemText);
            itemText.setText(title);
            bottomLayout.addView(view, params);
            // The tab's index is stored as its tag so the shared click handler can recover it.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the Integer set above, which is the tab's index.
                    Integer pos = (Integer) v.getTag();
                    selectTab(pos);
                }
            });
        }
    }

    private void selectTab(int pos) {
        // If the config list is empty, it is reloaded from assets once. If it is still empty, the
        // selection is dropped.
        if (AppConfigLoader.zixunItems == null || AppConfigLoader.zixunItems.size() == 0) {
            AppConfigLoader.loadZixunFromAssets(ZiXunActivity.this);
            if (AppConfigLoader.zixunItems == null || AppConfigLoader.zixunItems.size() == 0) {
                return;
            }
        }
        View childView = bottomLayout.getChildAt(pos);
        SimpleDraweeView itemImage = childView.findViewById(R.id.itemImage);
        ZiXunItemBean zixunItem = AppConfigLoader.zixunItems.get(pos);
        if (TextUtils.isEmpty(zixunItem.getSelectedIconUrl())) {
            itemImage.setImageResource(selectedIcons[pos % selectedIcons.length]);
        } else {
            itemImage.setImageURI(zixunItem.getSelectedIconUrl());
        }
        TextView itemText = bottomLayout.getChildAt(pos).findViewById(R.id.itemText);
        if (itemText != null) {
            itemText.setTextColor(Color.parseColor("#ff7e00"));
        }
        // The old tab is reset only when it differs from pos and its index is in range. On the
        // first call both are 0, so nothing is reset.
        if (pos != currentIndex && currentIndex >= 0 && currentIndex < AppConfigLoader.zixunItems.size()) {
            ZiXunItemBean prevItem = AppConfigLoader.zixunItems.get(currentIndex);
            SimpleDraweeView previousImage = bottomLayout.getChildAt(currentIndex).findViewById(R.id.itemImage);
            if (previousImage != null) {
                if (TextUtils.isEmpty(prevItem.getIconUrl())) {
                    previousImage.setImageResource(normalIcons[currentIndex % normalIcons.length]);
                } else {
                    previousImage.setImageURI(prevItem.getIconUrl());
                }
            }
            TextView previousText = bottomLayout.getChildAt(currentIndex).findViewById(R.id.itemText);
            if (previousText != null) {
                previousText.setTextColor(Color.parseColor("#a5a5a5"));
            }
        }
        // currentIndex is updated last because the block above still needs the previous value.
        showFragment(pos, zixunItem.getList());
        setTitle(zixunItem.getTitle());
        currentIndex = pos;
    }

    private void showFragment(int pos, List<ZiXunListItemBean> list) {
        // Each switch uses a new transaction, so hiding and showing take effect together.
        transaction = fragmentManager.beginTransaction();
        if (fragmentCache == null) {
            fragmentCache = new SparseArray<>();
        }
        hideAllFragments(transaction);
        ZiXunFragment fragment = fragmentCache.get(pos);
        if (fragment == null) {
            // The item list is only used on first creation. Later selections reuse the cached
            // fragment with its original list.
            fragment = ZiXunFragment.newInstance(list);
            fragmentCache.put(pos, fragment);
            transaction.add(R.id.fragment_container, fragment);
        } else {
            transaction.show(fragment);
        }
        currentFragment = fragment;
        // Allows the commit even after the activity state has been saved, instead of throwing.
        transaction.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction transaction) {
        int n = fragmentCache.size();
        for (int i = 0; i < n; i++) {
            int key = fragmentCache.keyAt(i);
            ZiXunFragment localFragment = fragmentCache.get(key);
            if (localFragment != null) {
                transaction.hide(localFragment);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfigLoader.zixunItems == null || AppConfigLoader.zixunItems.size() == 0) {
            return;
        }
        // Reselects the remembered tab so its highlight and fragment are applied after every
        // resume.
        selectTab(currentIndex);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onBackPressed() {
        if (currentFragment != null) {
            // Asks the current pager page, through ZiXunFragment's adapter and current index,
            // whether it can step back. Only when it cannot does the exit dialog appear.
            ZiXunItemFragment pageFragment = (ZiXunItemFragment) currentFragment.getPagerAdapter().getItem(currentFragment.getCurrentPage());
            if (pageFragment != null && pageFragment.canGoBack()) {
                pageFragment.goBack();
            } else {
                showExitDialog(this);
            }
        } else {
            showExitDialog(this);
        }
    }
    /**
     * "确定" finishes the activity and "取消" only closes the dialog.
     */
    private void showExitDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("确定退出资讯？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}

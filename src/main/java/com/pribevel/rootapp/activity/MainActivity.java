/*
 * Hosts the main screen: a bottom bar of tabs built from tabTitles and two icon arrays, above a
 * fragment container in which one fragment is shown and the rest hidden. Tab clicks and every
 * onResume go through selectTab, which recolours the bar, calls showFragment and then records
 * selectedIndex and currentTitle. Fragments are created on their first selection and kept in
 * fields afterwards, so switching tabs hides and shows them rather than rebuilding them. The
 * options menu opens the settings and about screens, and back calls adHelper.refreshZixun before
 * the default handling.
 */
package com.pribevel.rootapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevel.rootapp.R;
import com.pribevel.rootapp.fragment.HomeFragment;
import com.pribevel.rootapp.fragment.InfoFragment;
import com.pribevel.rootapp.util.PrefsHelper;
import com.elnorex.ad.AdHelper;
import com.elnorex.ad.config.AppConfigLoader;

/**
 * 程序的主界面，通过底部tab切换Fragment。
 */
public class MainActivity extends BaseActivity {


    /**
     * onResume shows both items only when the "searchPay" flag is false and
     * AppConfigLoader.isBlockedChannel() is true; while an item is null it is skipped.
     */
    MenuItem primaryMenuItem;
    MenuItem secondaryMenuItem;

    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    /**
     * The three arrays are parallel: index i gives the title, normal icon and selected icon of the
     * i-th tab. The titles also serve as view tags and as the switch keys in showFragment, so all
     * four must change together.
     */
    private String[] tabTitles = new String[]{"首页", "信息"};
    private int[] tabIconsNormal = new int[]{R.mipmap.icon_home_n, R.mipmap.icon_info_n};
    private int[] tabIconsSelected = new int[]{R.mipmap.icon_home, R.mipmap.icon_info};
    private Fragment homeFragment;
    private Fragment thirdFragment;
    private Fragment infoFragment;
    private LinearLayout bottomLayout;
    /**
     * -1 means no tab has been selected yet; onResume then falls back to 首页.
     */
    private int selectedIndex = -1;
    private String currentTitle;
    private long lastBackPressTime = 0;
    private PrefsHelper flagStore;
    private AdHelper adHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Dropping the saved fragment state before super.onCreate stops the fragment manager from
        // restoring old fragments. After recreation the fragment fields start null, so restored
        // copies would otherwise stay in the container next to the new ones showFragment adds.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        setTitle(R.string.app_name);
        // Must run before initTabs, which adds each tab button to bottomLayout.
        initBottomLayout();
        initTabs();
        // Both helpers are created in onCreate, before onResume and onBackPressed first use them.
        adHelper = new AdHelper();
        flagStore = new PrefsHelper(this);

    }

    /**
     * 初始化底部tab
     */
    private void initTabs() {
        fragmentManager = getSupportFragmentManager();
        int count = tabTitles.length;
        // Each tab gets width 0 and weight 1, so the tabs split the bar equally. The child index
        // in bottomLayout equals the array index, which selectTab relies on.
        for (int i = 0; i < count; i++) {
            View tabButton = View.inflate(this, R.layout.tab_item, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.weight = 1;
            ((ImageView) tabButton.findViewById(R.id.itemImage)).setImageResource(tabIconsNormal[i]);
            ((TextView) tabButton.findViewById(R.id.itemText)).setText(tabTitles[i]);
            bottomLayout.addView(tabButton, lp);
            // The title travels as the tag, so the listener reads it from the clicked view instead
            // of capturing the loop index.
            tabButton.setTag(tabTitles[i]);
            tabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String title = (String) view.getTag();
                    selectTab(title);
                }
            });
        }
    }

    /**
     * 选择tab
     *
     * @param title 选中的标题
     */
    private void selectTab(String title) {
        // Finds the title's position by a linear scan, so the title must be one of tabTitles.
        // Example: selectTab("信息") with selectedIndex 0 gives index 1, highlights tab 1, resets
        // tab 0, shows the info fragment and sets selectedIndex to 1.
        int index = 0;
        for (String tabName : tabTitles) {
            if (tabName.equals(title)) {
                break;
            }
            index++;
        }
        ((ImageView) bottomLayout.getChildAt(index).findViewById(R.id.itemImage)).setImageResource(tabIconsSelected[index]);
        ((TextView) bottomLayout.getChildAt(index).findViewById(R.id.itemText)).setTextColor(getResources().getColor(R.color.color_ff7e00));


        // Resets the old tab only when a different tab was chosen. On the first call selectedIndex
        // is -1, so nothing is reset.
        if (index != selectedIndex && selectedIndex >= 0 && selectedIndex < tabTitles.length) {
            ((ImageView) bottomLayout.getChildAt(selectedIndex).findViewById(R.id.itemImage)).setImageResource(tabIconsNormal[selectedIndex]);
            ((TextView) bottomLayout.getChildAt(selectedIndex).findViewById(R.id.itemText)).setTextColor(getResources().getColor(R.color.color_a5a5a5));
        }

        showFragment(title);
        selectedIndex = index;
        currentTitle = title;
    }

    /**
     * 显示fragment
     *
     * @param title 选中的标题
     */

    private void showFragment(String title) {
        // Each call opens a new transaction, hides every existing fragment, then adds or shows the
        // chosen one. A title matching no case leaves all fragments hidden.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved;
        // such a change is not kept in the saved state.
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);

        switch (title) {

            case "首页":
                // The first selection adds a new fragment to the container; later selections only
                // show the stored instance, which keeps its views and state.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    fragmentTransaction.add(R.id.fragment_container, homeFragment);
                } else {
                    fragmentTransaction.show(homeFragment);
                }
                break;
            case "信息":
                if (infoFragment == null) {
                    infoFragment = new InfoFragment();
                    fragmentTransaction.add(R.id.fragment_container, infoFragment);
                } else {
                    fragmentTransaction.show(infoFragment);
                }
                break;

        }
        // 一定要记得提交
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }

        if (thirdFragment != null) {
            transaction.hide(thirdFragment);
        }

        if (infoFragment != null) {
            transaction.hide(infoFragment);
        }
    }

    @Override
    public void onBackPressed() {

        // The news list is refreshed in the background, then back goes on as usual.
        adHelper.refreshZixun(this);
        super.onBackPressed();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_about) {
            Intent intent = new Intent(MainActivity.this, AboutActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_dashang || id == R.id.action_dashang2) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initBottomLayout() {
        bottomLayout = findViewById(R.id.bottom_layout);
    }

    /**
     * Reselects a tab on every resume. The first time selectedIndex is -1, so 首页 is chosen; later
     * the current tab is selected again, which shows its fragment again and resets no other tab.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //选中列表
        selectTab(selectedIndex == -1 ? "首页" : tabTitles[selectedIndex]);

        //隐藏打赏
        boolean paid = flagStore.getBoolean("searchPay", false);
        // Both items share the same rule: visible only when the flag is unset and the channel
        // check passes.
        if (primaryMenuItem != null) {
            primaryMenuItem.setVisible(!paid && AppConfigLoader.isBlockedChannel());
        }
        if (secondaryMenuItem != null) {
            secondaryMenuItem.setVisible(!paid && AppConfigLoader.isBlockedChannel());
        }

    }

    @Override
    protected void onDestroy() {
        // Clearing the fields drops this activity's references to its fragments.
        super.onDestroy();
        //销毁fragment
        if (homeFragment != null) {
            homeFragment = null;
        }
        if (thirdFragment != null) {
            thirdFragment = null;
        }

        if (infoFragment != null) {
            infoFragment = null;
        }
    }


    /**
     * Only delegates to the parent; no request code is handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }
}

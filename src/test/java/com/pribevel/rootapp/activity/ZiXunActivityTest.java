/*
 * Tests the news screen's bottom tabs, their pager pages, and the first page's web view, share
 * button and back handling. Setup loads the news items from assets into the static loader and
 * idles the main looper. Teardown resets the loader's statics to empty defaults so no later test
 * sees them. The helpers walk from the bottom bar to the visible tab fragment, its pager and the
 * first page's web view, and each call reads these afresh.
 */
package com.pribevel.rootapp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnorex.ad.bean.ChannelLimitBean;
import com.elnorex.ad.config.AppConfigLoader;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.fragment.ZiXunFragment;
import com.pribevel.rootapp.fragment.ZiXunItemFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZiXunActivityTest {

    private ZiXunActivity activity;

    @Before
    public void openNews() {
        AppConfigLoader.loadZixunFromAssets(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(ZiXunActivity.class).setup().get();
        // Idling runs the work posted during setup, so the first tab's fragment is in place before
        // the tests look for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void restoreLoader() {
        AppConfigLoader.zixunItems = new ArrayList<>();
        AppConfigLoader.publicConfig = null;
        AppConfigLoader.limitConfig = null;
        AppConfigLoader.currentChannel = "";
    }

    private ViewGroup bottomTab(int index) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_layout)).getChildAt(index);
    }

    private int tabColor(int index) {
        return ((TextView) bottomTab(index).findViewById(R.id.itemText)).getCurrentTextColor();
    }

    /**
     * Returns the first visible fragment from the support manager and assumes it is a
     * ZiXunFragment; fails if none is visible.
     */
    private ZiXunFragment shownTab() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return (ZiXunFragment) fragment;
            }
        }
        throw new AssertionError("no tab shown");
    }

    private String pageNames() {
        TabLayout pages = shownTab().getView().findViewById(R.id.tabLayout);
        // Only the first two tab titles are read, so a tab with fewer pages throws rather than
        // failing an assertion.
        return pages.getTabAt(0).getText() + "," + pages.getTabAt(1).getText();
    }

    private ZiXunItemFragment firstPage() {
        return (ZiXunItemFragment) shownTab().getPagerAdapter().getItem(0);
    }

    private WebView firstPageWeb() {
        // The web view is taken as the first child of the page's web layout container.
        return (WebView) ((ViewGroup) firstPage().getView().findViewById(R.id.webLayout)).getChildAt(0);
    }

    private String sharedText() {
        firstPage().getView().findViewById(R.id.btn_fenxiang).performClick();
        // The share button must start an ACTION_SEND intent, and its text extra is what this
        // helper returns.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void tabsShowTheirPagesAndTheFirstPageIsLoadedAndShared() {
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.bottom_layout)).getChildCount());
        assertEquals("新闻", ((TextView) bottomTab(0).findViewById(R.id.itemText)).getText().toString());
        // The selected tab's colour against the other tab's grey; after the switch below the two
        // swap.
        assertEquals(0xffff7e00, tabColor(0));
        assertEquals(0xffa5a5a5, tabColor(1));
        assertEquals("新闻", activity.getTitle().toString());
        assertEquals("头条,科技", pageNames());
        assertEquals("https://news.example.com/top", shadowOf(firstPageWeb()).getLastLoadedUrl());

        bottomTab(1).performClick();
        // The tab switch is followed by an idle so the new fragment is shown before titles and
        // pages are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xffa5a5a5, tabColor(0));
        assertEquals(0xffff7e00, tabColor(1));
        assertEquals("娱乐", activity.getTitle().toString());
        assertEquals("影视,音乐", pageNames());
        // For the second tab's first page, the share text is the recommendation prefix followed
        // directly by the page URL.
        assertEquals("推荐给您一个有趣的网页:https://fun.example.com/movie", sharedText());
    }

    @Test
    public void promotionIsSharedForAnAllowedChannelAndBackLeavesThePageBeforeAsking() {
        // A share text is configured and the current channel "store" is not the disabled "blocked"
        // one, so the share text must begin with that text and a CRLF before the URL.
        AppConfigLoader.publicConfig = AppConfigLoader.parseConfig("{\"fenxiangInfo\":\"关注我们\"}");
        AppConfigLoader.limitConfig = new ChannelLimitBean();
        AppConfigLoader.limitConfig.disabledChannels = "blocked";
        AppConfigLoader.currentChannel = "store";
        String text = sharedText();
        assertTrue(text, text.startsWith("关注我们\r\n") && text.contains("https://news.example.com/top"));

        ShadowWebView web = shadowOf(firstPageWeb());
        // While the web view can go back, back navigates it once instead of asking to leave; only
        // with no history does the exit dialog appear.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        web.setCanGoBack(false);
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出资讯？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Robolectric tests for AppConfigLoader's ad handling. setUp installs one fake package with a
 * launcher activity and replaces the static adList with four ads, and restoreLoader resets adList,
 * limitConfig and currentChannel after each test so static state does not leak between tests. The
 * tests check that random picks skip installed apps, that a click starts downloads, launches apps
 * or opens shop links depending on the ad and its type, that repeat downloads are refused, and how
 * channel limits decide isChannelAllowed.
 */
package com.elnorex.ad.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.elnorex.ad.bean.ADBean;
import com.elnorex.ad.bean.ChannelLimitBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppConfigLoaderAdsTest {

    private Activity activity;
    /**
     * Its package is installed in setUp, so it is never picked and a click launches it instead of
     * downloading.
     */
    private final ADBean installed = ad("已装", "com.example.installed", 1, false, "http://apps.example/installed.apk");
    /**
     * The only ad with the confirm flag, so clicking it opens the dialog that confirmDownload
     * checks.
     */
    private final ADBean game = ad("游戏", "com.example.game", 1, true, "http://apps.example/game.apk");
    private final ADBean tool = ad("工具", "com.example.tool", 1, false, "http://apps.example/tool.apk");
    /**
     * Type 4 with no package, so clicking it opens the URL as a web page.
     */
    private final ADBean page = ad("网页", null, 4, false, "https://www.example.com/");

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.installed";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registers the package so getPackageInfo finds it.
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(info.packageName, "com.example.installed.Main");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN/LAUNCHER filter on a known activity lets getLaunchIntentForPackage return an
        // intent for the installed app.
        packages.addIntentFilterForActivity(launcher, filter);
        // Wrapped in a new ArrayList so the loader gets a mutable list.
        AppConfigLoader.adList = new ArrayList<>(Arrays.asList(installed, game, tool, page));
    }

    @After
    public void restoreLoader() {
        // Restores the static fields to an empty list, a null limit and an empty channel.
        AppConfigLoader.adList = new ArrayList<>();
        AppConfigLoader.limitConfig = null;
        AppConfigLoader.currentChannel = "";
    }

    private static ADBean ad(String name, String packageName, int type, boolean confirm, String url) {
        ADBean ad = new ADBean();
        ad.ad_name = name;
        ad.ad_packagename = packageName;
        ad.ad_type = type;
        ad.ad_isConfirm = confirm;
        ad.ad_apkurl = url;
        return ad;
    }

    private void confirmDownload() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checks that the dialog names the ad being downloaded before pressing its positive
        // button.
        assertEquals("确定下载：游戏?", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work queued by the click, so the toast and the enqueue happen
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int queuedDownloads() {
        // Counts the requests the shadow DownloadManager received; the dedupe check cannot add to
        // it.
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    private String clickAndOpenedUrl(int type, String url) {
        AppConfigLoader.onAdClick(activity, ad("商品", null, type, false, url), "ad");
        // Reads the data URI of the next started activity, which is the link the click opened.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void pickedAppIsDownloadedOnceAfterConfirming() {
        List<ADBean> shown = AppConfigLoader.pickRandomAds(activity, 2, "ad");
        // Putting the picks in a set shows that the two ads are distinct.
        assertEquals(2, new HashSet<>(shown).size());
        assertFalse(shown.contains(installed));

        AppConfigLoader.onAdClick(activity, game, "ad");
        confirmDownload();
        assertEquals("开始下载:游戏", ShadowToast.getTextOfLatestToast());
        // The second click gets past the dialog, but the URL is still pending, so only the
        // "already downloading" toast follows.
        AppConfigLoader.onAdClick(activity, game, "ad");
        confirmDownload();
        assertEquals("游戏 已经在下载了:", ShadowToast.getTextOfLatestToast());
        assertEquals(1, queuedDownloads());
    }

    @Test
    public void clicksFollowTheAdTypeAndChannelsAreChecked() {
        // Asking for 5 when only 3 ads are not installed returns those 3 once each.
        assertEquals(new HashSet<>(Arrays.asList(game, tool, page)),
                new HashSet<>(AppConfigLoader.pickRandomAds(activity, 5, "ad")));

        AppConfigLoader.onAdClick(activity, installed, "ad");
        assertEquals("com.example.installed.Main",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AppConfigLoader.onAdClick(activity, tool, "ad");
        // tool has no confirm flag, so no dialog appears and the download starts directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("开始下载:工具", ShadowToast.getTextOfLatestToast());
        assertEquals(1, queuedDownloads());

        assertEquals("taobao://shop.taobao.com/item?id=7", clickAndOpenedUrl(2, "https://shop.taobao.com/item?id=7"));
        String jd = clickAndOpenedUrl(2, "https://item.jd.com/12345.html");
        assertTrue(jd, jd.startsWith("openapp.jdmobile://") && jd.contains("12345"));
        // Other type 2 hosts and type 4 pages open the URL as given.
        assertEquals("https://shop.example.com/x", clickAndOpenedUrl(2, "https://shop.example.com/x"));
        assertEquals("https://www.example.com/", clickAndOpenedUrl(4, "https://www.example.com/"));

        // With no ChannelLimitBean set, isChannelAllowed returns false.
        assertFalse(AppConfigLoader.isChannelAllowed());
        AppConfigLoader.limitConfig = new ChannelLimitBean();
        AppConfigLoader.limitConfig.disabledChannels = "huawei,xiaomi";
        AppConfigLoader.currentChannel = "xiaomi";
        // A channel named in disabledChannels is refused and one not named is allowed.
        assertFalse(AppConfigLoader.isChannelAllowed());
        AppConfigLoader.currentChannel = "oppo";
        assertTrue(AppConfigLoader.isChannelAllowed());
    }
}

/*
 * Exercises the secondary screens under Robolectric: the settings toasts, the about screen's links
 * and exit dialog, the system info figures against shadowed device values, and the protect
 * screen's items. Tests find controls by their visible text through the click helper. Delayed work
 * is driven by advancing the main looper by hand.
 */
package com.pribevel.rootapp.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.TextView;

import com.pribevel.rootapp.Host;
import com.pribevel.rootapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SecondaryScreensTest {

    @Test
    public void settingsCleanCacheToastsAfter300MillisAndDeleteRootToastsNotRooted() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(activity, "清理缓存");
        // Advancing 299 ms and then 1 ms pins the toast to exactly the 300 ms mark: there is none
        // before it, and it appears on the last millisecond.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(299));
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
        click(activity, "删除ROOT");
        assertEquals("当前未ROOT", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndOpensAgreementAndPrivacy() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("v1.0.0", ((TextView) activity.findViewById(R.id.version)).getText().toString());
        String[] entries = {"用户协议", "隐私政策"};
        // type runs 1 then 2 and must match both the entry's position in entries and the int extra
        // the agreement screen receives.
        for (int type = 1; type <= 2; type++) {
            click(activity, entries[type - 1]);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(UserAgreementActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(type, started.getIntExtra("type", 0));
        }
    }

    @Test
    public void aboutExitDialogClosesOnNoAndLeavesTheAppOnYes() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        click(activity, "退出软件");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出软件?", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button only dismisses the dialog; the looper is idled so any posted finish
        // would already have run before the check.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing() || activity.isFinishing());
        click(activity, "退出软件");
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SecurityManager original = System.getSecurityManager();
        // This security manager turns the app's System.exit call into a SecurityException carrying
        // the status, so the test JVM keeps running. checkPermission is overridden empty so that
        // restoring the original in finally is not refused.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission permission) {}
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(getMainLooper()).idle();
            // Reached only if the negative button returned without calling exit.
            fail("the app did not exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(original);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemInfoShowsTheDeviceFigures() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1536 MiB of available memory, which the pattern below expects shown as 1.5G.
        memory.availMem = 1536L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With Robolectric's fixed 4096-byte block, 1<<20 total blocks are 4G and 1<<18 available
        // blocks are 1G, giving the "1G/4G" the pattern expects; the free-block count is not
        // checked.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 18);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // The " | " separator in the gathered texts becomes a comma, so one regex can match the
        // label and value sequence. Total memory and the MAC address are left loose, and NFC reads
        // as supported because the feature was registered above.
        String texts = Host.texts(Robolectric.buildActivity(SystemInfoActivity.class).setup().get()).replace(" | ", ",");
        assertTrue(texts, texts.matches(".*品牌,robolectric,型号,robolectric,Android版本,15,分辨率,320x470"
                + ",运行内存,1.5G/[\\d.]+[MG],内置存储,1G/4G,MAC地址,([0-9a-f:]+,)?NFC,支持,蓝牙,4.0,广告,.*"));
    }

    @Test
    public void everyProtectItemAsksToRootFirstAndTheBannerIsFilled() {
        ProtectActivity activity = Robolectric.buildActivity(ProtectActivity.class).setup().get();
        ViewGroup ad = activity.findViewById(R.id.baiduad);
        assertEquals("广告", ((TextView) ad.getChildAt(0)).getText().toString());
        ViewGroup items = (ViewGroup) ad.getParent();
        // Every child but the last is clicked, and each must toast the root-first message; the
        // count check after the loop expects four such toasts.
        for (int i = 0; i < items.getChildCount() - 1; i++) {
            items.getChildAt(i).performClick();
            assertEquals("请ROOT后使用", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(4, ShadowToast.shownToastCount());
    }

    /**
     * Searches the whole window by visible text and requires exactly one match, so a missing or
     * ambiguous label fails with the label as message before any click.
     */
    private static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }
}

/*
 * Covers fragments hosted in the main screen and in a bare host: the home root entry with and
 * without the video ad notice, the info tab's device figures, and the permission list's items. The
 * video ad switch is a static that teardown turns back on, so later tests see the default.
 */
package com.pribevel.rootapp.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.ad.state.AdState;
import com.pribevel.rootapp.*;
import com.pribevel.rootapp.activity.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class FragmentScreensTest {

    @After
    public void restoreVideoAdSwitch() {
        AdState.videoAdEnabled = true;
    }

    @Test
    public void homeRootEntryOpensRootAfterTheVideoAdNoticeOrAtOnceWhenVideoAdsAreOff() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.rlroot).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("使用该功能需要看一段视频广告", ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        // Nothing may start until the notice is confirmed.
        assertNull(shadowOf(activity).getNextStartedActivity());
        notice.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(notice.isShowing());
        assertEquals(RootActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        AdState.videoAdEnabled = false;
        activity.findViewById(R.id.rlroot).performClick();
        // The latest dialog is still the earlier notice, so with video ads off no new notice
        // appeared and the root screen opened at once.
        assertSame(notice, ShadowDialog.getLatestDialog());
        assertEquals(RootActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoTabShowsTheDeviceFiguresAndAnAd() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) activity.findViewById(R.id.bottom_layout)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String texts = Host.texts(activity).replace(" | ", ",");
        // Memory and storage are matched loosely because no shadow figures are set in this test.
        // NFC must read as unsupported because the feature is not registered.
        assertTrue(texts, texts.matches(".*品牌,robolectric,型号,robolectric,Android版本,15,分辨率,320x470"
                + ",运行内存,[\\d.]+[KMG]/[\\d.]+[MG],内置存储,-?[\\d.]+[BKMG]/-?[\\d.]+[BKMG]"
                + ",MAC地址,([0-9a-f:]+,)?NFC,不支持,蓝牙,4.0,推荐内容（广告）,.*"));
    }

    @Test
    public void everyPermissionItemAsksToRootFirstAndTheAdIsFilled() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views can be found on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PermissonFragment()).commitNow();
        assertEquals("广告", ((TextView) ((ViewGroup) activity.findViewById(R.id.baiduad)).getChildAt(0)).getText().toString());
        ViewGroup items = activity.findViewById(R.id.llContainer);
        for (int i = 0; i < items.getChildCount(); i++) {
            items.getChildAt(i).performClick();
            assertEquals("请ROOT后使用", ShadowToast.getTextOfLatestToast());
        }
        // Four toasts in all, one for each item clicked.
        assertEquals(4, ShadowToast.shownToastCount());
    }
}

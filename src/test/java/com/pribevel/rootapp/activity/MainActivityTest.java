/*
 * Robolectric tests for MainActivity. They check tab switching and colours, the fragment count
 * after repeated tab clicks and after recreation, the settings and about menu entries, and that
 * leaving with back starts a news refresh that Host.waitFor polls until it ends.
 */
package com.pribevel.rootapp.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.ad.config.AppConfigLoader;
import com.pribevel.rootapp.*;
import com.pribevel.rootapp.fragment.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void tabsSwitchFragmentsAndColoursAddingEachFragmentOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.bottom_layout);
        // shown formats each tab as its text plus RGB colour; the selected tab is orange ff7e00
        // and the other grey a5a5a5.
        assertEquals("首页#ff7e00 信息#a5a5a5", shown(tabs));
        // Clicking tab 1 twice checks that a second click on the shown tab adds no fragment; the
        // final 0 returns home.
        for (int tab : new int[]{1, 1, 0}) {
            tabs.getChildAt(tab).performClick();
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("首页#ff7e00 信息#a5a5a5", shown(tabs));
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Exactly one HomeFragment and one InfoFragment exist, so switching hides and shows them
        // rather than adding new ones.
        assertEquals(2, fragments.size());
        assertTrue(fragments.get(0) instanceof HomeFragment && fragments.get(0).isVisible());
        assertTrue(fragments.get(1) instanceof InfoFragment && fragments.get(1).isHidden());
        tabs.getChildAt(1).performClick();
        // No idle here: the colours change at once on click.
        assertEquals("首页#a5a5a5 信息#ff7e00", shown(tabs));
    }

    @Test
    public void menuOpensSettingsAndAbout() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backRefreshesTheNewsFromAssetsAndLeaves() throws Exception {
        AppConfigLoader.publicConfig = null;
        // Cleared so that only the refresh started by back can fill the tabs, from the assets,
        // which hold two tabs.
        AppConfigLoader.zixunItems = new ArrayList<>();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // The refresh runs on a worker thread, so the test polls for up to 5 s while moving the
        // main looper on.
        assertTrue(Host.waitFor(5000, () -> AppConfigLoader.zixunItems.size() >= 2));
    }

    @Test
    public void recreatedScreenHoldsOneHomeFragment() {
        // recreate destroys and rebuilds the activity; the restored fragment must not be joined by
        // a second HomeFragment.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        shadowOf(getMainLooper()).idle();
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof HomeFragment);
    }

    private static String shown(ViewGroup tabs) {
        String shown = "";
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView text = tabs.getChildAt(i).findViewById(R.id.itemText);
            // Masking with 0xffffff drops alpha, so 0xffff7e00 prints as ff7e00.
            shown += String.format(" %s#%06x", text.getText(), text.getCurrentTextColor() & 0xffffff);
        }
        return shown.trim();
    }
}

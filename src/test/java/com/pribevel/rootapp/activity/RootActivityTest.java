/*
 * Drives the root screen end to end against a real RootService. The setup builds the service,
 * keeps its binder as a direct control handle, and registers the same binder with the shadow
 * application so the activity's bind request receives it. The single test polls the screen's text
 * views while the task runs, then checks what it collected. It also checks that resuming restarts
 * a cancelled task, covers the menu and exit paths, and checks that destroying the screen stops
 * the task and unbinds.
 */
package com.pribevel.rootapp.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pribevel.rootapp.Host;
import com.pribevel.rootapp.IRootService;
import com.pribevel.rootapp.R;
import com.pribevel.rootapp.service.RootService;
import com.pribevel.rootapp.service.RootServiceTest;
import com.pribevel.rootapp.ui.dialog.AdDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private IRootService control;

    @Before
    public void offerRealService() {
        IBinder binder = Robolectric.buildService(RootService.class).create().get().onBind(new Intent());
        control = IRootService.RootControl.asInterface(binder);
        // Without this registration the activity's bindService call would get no binder, and the
        // screen would never see task updates.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RootService.class), binder);
    }

    @After
    public void endTask() throws Exception {
        // The shared helper blocks until the AsyncTask serial executor is free, so a task still
        // running here cannot leak into the next test.
        RootServiceTest.cancelAndWaitForEnd(control);
    }

    @Test
    public void screenFollowsThePatchTaskToTheFirstCheckpointThenLeaves() throws Exception {
        ActivityController<RootActivity> controller = Robolectric.buildActivity(RootActivity.class).setup();
        RootActivity activity = controller.get();
        assertTrue(Host.texts(activity).contains("品牌 | robolectric | 型号 | robolectric"));
        LinearLayout lines = activity.findViewById(R.id.ll_initContainer);
        TextView desc = activity.findViewById(R.id.rootDesc);
        TextView rate = activity.findViewById(R.id.textrate);
        TextView dots = activity.findViewById(R.id.dots);

        // LinkedHashSets keep each distinct value once, in the order first seen. The later
        // assertions therefore check the sequence of texts, not how often each was polled.
        Set<String> descs = new LinkedHashSet<>(), rates = new LinkedHashSet<>(), dotTexts = new LinkedHashSet<>();
        String tip = "升级补丁用时较长, 请耐心等待";
        // Polls until the ad dialog is the latest, the tip text has shown and the rate has reached
        // 3; up to 25 seconds are allowed because the task emits its lines over time.
        assertTrue(Host.waitFor(25000, () -> {
            descs.add(desc.getText().toString());
            rates.add(rate.getText().toString());
            dotTexts.add(dots.getText().toString());
            return ShadowDialog.getLatestDialog() instanceof AdDialog && descs.contains(tip) && rates.contains("3");
        }));
        List<String> shown = new ArrayList<>();
        // The screen shows only the line text, while INIT_LINES carry the total as "/6", so the
        // suffix is added here to compare the same six lines.
        for (int i = 0; i < lines.getChildCount(); i++) shown.add(((TextView) lines.getChildAt(i)).getText() + "/6");
        assertEquals(RootServiceTest.INIT_LINES, shown);
        assertEquals(Arrays.asList("", "正在升级补丁中", tip), new ArrayList<>(descs));
        assertEquals(Arrays.asList("", "0", "1", "2", "3"), new ArrayList<>(rates));
        // Only membership is checked, since the dots cycle and the order seen depends on polling
        // timing.
        assertTrue(dotTexts.toString(), dotTexts.containsAll(Arrays.asList(".", "..", "...")));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_rotateContainer).getVisibility());

        control.cancelTask();
        RootServiceTest.idle();
        assertFalse(control.isTaskRunning());
        // A pause and resume after the cancel must start the task again.
        controller.pause().resume();
        RootServiceTest.idle();
        assertTrue(control.isTaskRunning());

        shadowOf(activity).clickMenuItem(R.id.action_zixun);
        assertEquals(ZiXunActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(exit).getMessage().toString().startsWith("确定退出"));
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RootServiceTest.idle();
        assertTrue(activity.isFinishing());
        controller.destroy();
        RootServiceTest.idle();
        assertFalse(control.isTaskRunning());
        // Exactly one unbound connection shows that destroy released the single binding made at
        // startup.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }
}

package com.pribevel.rootapp.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import configserver.ConfigServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric as a phone would, from the activity the manifest names
 * as launcher, with the config server stand-in running. It does the host's part only (starts the
 * launcher, lets time pass, grants the permissions a user would allow) and prints, for each
 * activity reached, its class, its title and the texts its window shows.
 * Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** How long the app is left alone on a screen before the start stops waiting for another. */
    private static final long SCREEN_MILLIS = 8000;
    private static final long STEP_MILLIS = 100;

    @Test
    public void run() throws Exception {
        ConfigServer server = new ConfigServer(new File("stubs/server")).start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            while (intent != null) {
                intent = showScreen(intent);
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Starts the activity the intent names, lets it run and returns the next activity it starts,
     * or null when it starts none within SCREEN_MILLIS.
     */
    private static Intent showScreen(Intent intent) throws Exception {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Activity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        System.out.println("== " + activity.getClass().getName() + " | title: " + activity.getTitle());
        String shown = print(activity, "");
        ShadowActivity.PermissionsRequest allowed = null;
        for (long waited = 0; waited < SCREEN_MILLIS; waited += STEP_MILLIS) {
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != allowed) {
                // The user allows what is asked; the activity resumes when the system dialog closes.
                shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                allowed = request;
                System.out.println("   (permissions allowed: " + String.join(", ", request.requestedPermissions) + ")");
                controller.pause().resume();
            }
            Thread.sleep(STEP_MILLIS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            shown = print(activity, shown);
            Intent next = shadow.getNextStartedActivity();
            // An intent without a component is the system's (the permission dialog), not the app's.
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    /** Prints the window's texts when they differ from what was last printed. */
    private static String print(Activity activity, String shown) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        String now = String.join(" | ", texts);
        if (!now.equals(shown)) {
            System.out.println("   " + now);
        }
        return now;
    }

    /** The texts of the shown TextViews under the view, and the page each WebView loaded. */
    public static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof WebView && ((WebView) view).getUrl() != null) {
            texts.add("[page " + ((WebView) view).getUrl() + "]");
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}

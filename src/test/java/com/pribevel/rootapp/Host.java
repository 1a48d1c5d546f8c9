package com.pribevel.rootapp;

import android.app.Activity;
import android.os.Looper;

import com.pribevel.rootapp.start.AppStart;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: lets time pass on the main looper while the app's worker threads run.
 */
public final class Host {

    private static final long STEP_MILLIS = 50;

    /**
     * Sleeps and runs the main looper's due work, moving its clock on as much, until the
     * condition holds or the time is up; returns the condition.
     */
    public static boolean waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        for (long waited = 0; waited < millis && !condition.getAsBoolean(); waited += STEP_MILLIS) {
            Thread.sleep(STEP_MILLIS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        }
        return condition.getAsBoolean();
    }

    /** The texts the activity's window shows, in order, joined by " | ". */
    public static String texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppStart.collectTexts(activity.getWindow().getDecorView(), texts);
        return String.join(" | ", texts);
    }
}

/*
 * Stand-in for the ad service's helper (no ad network is rebuilt here): banner and splash slots get
 * a plain placeholder; the splash counts down for real and then finishes. refreshZixun is the
 * module's own call and hands on to AppConfigLoader off the main thread.
 */
package com.elnorex.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.ad.config.AppConfigLoader;
import com.elnorex.ad.interfaceimpl.AdListener;

public class AdHelper {

    private static final long SPLASH_MILLIS = 5000;
    private static final long TICK_MILLIS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void showBanner(ViewGroup container, Activity activity) {
        AdManager.showPlaceholder(container, "广告");
    }

    /**
     * Shows the splash placeholder, reports the time left once a second, then onAdFinished. Stops
     * when the activity finishes first (a skip) or on release.
     */
    public void showSplash(Activity activity, ViewGroup adLayout, TextView skipView, AdListener listener) {
        AdManager.showPlaceholder(adLayout, "开屏广告");
        listener.onAdShown();
        tick(activity, listener, SPLASH_MILLIS);
    }

    private void tick(final Activity activity, final AdListener listener, final long millisLeft) {
        if (activity.isFinishing()) {
            return;
        }
        if (millisLeft <= 0) {
            listener.onAdFinished();
            return;
        }
        listener.onCountdown(millisLeft);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick(activity, listener, millisLeft - TICK_MILLIS);
            }
        }, TICK_MILLIS);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 后台刷新资讯。
     */
    public void refreshZixun(Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                AppConfigLoader.refreshZixun(appContext);
            }
        }).start();
    }
}

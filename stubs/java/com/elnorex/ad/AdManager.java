/*
 * Stand-in for the ad service's ad manager (no ad network is rebuilt here): every ad slot gets a
 * plain placeholder, and a video ad reports that it was shown and closed.
 */
package com.elnorex.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.ad.interfaceimpl.AdCallback;

public class AdManager {

    public void showBannerAd(ViewGroup container, Context context) {
        showPlaceholder(container, "广告");
    }

    public void showNativeAd(ViewGroup container, Context context) {
        showPlaceholder(container, "推荐内容（广告）");
    }

    public void showVideoAd(Activity activity, AdCallback callback) {
        callback.onAdShow();
        callback.onAdClose();
    }

    public void destroy() {
        // The placeholders hold nothing to release.
    }

    /**
     * Replaces what the slot holds with one grey box naming the ad.
     */
    static void showPlaceholder(ViewGroup container, String text) {
        if (container == null) {
            return;
        }
        container.removeAllViews();
        TextView placeholder = new TextView(container.getContext());
        placeholder.setText(text);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setPadding(16, 16, 16, 16);
        container.addView(placeholder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

package com.elnorex.ad.interfaceimpl;

/**
 * 开屏广告回调。
 */
public interface AdListener {

    void onAdFinished();

    void onAdFailed(String reason);

    void onAdShown();

    void onAdClicked();

    /**
     * @param millis time left before the ad finishes
     */
    void onCountdown(long millis);
}

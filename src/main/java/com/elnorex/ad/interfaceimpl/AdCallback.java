/*
 * Callback for a video ad's lifecycle: shown, clicked, rewarded with an amount, closed, or failed
 * with a message.
 */
package com.elnorex.ad.interfaceimpl;

/**
 * 视频广告回调。
 */
public interface AdCallback {

    void onAdClose();

    void onAdShow();

    void onReward(long rewardAmount);

    void onAdClick();

    void onAdFailed(String msg);
}

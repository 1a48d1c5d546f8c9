package com.elnorex.ad.state;

/**
 * 广告状态。
 */
public class AdState {

    /** 使用功能前是否先看视频广告 */
    public static boolean videoAdEnabled = true;
}

package com.elnorex.ad.settings;

/**
 * 广告开关。
 */
public class AdSwitches {

    /** 是否显示开屏广告 */
    public static boolean splashEnabled = true;
}

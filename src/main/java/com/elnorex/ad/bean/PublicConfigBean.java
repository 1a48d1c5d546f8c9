/*
 * Holds the public configuration as plain strings. The zixunVersion value is compared on refresh
 * to decide whether the news tabs are loaded again.
 */
package com.elnorex.ad.bean;

/**
 * 公共配置。
 */
public class PublicConfigBean {

    public String videoSourceVersion;
    public String selfAdVersion;
    public String wxgzhVersion;
    public String zixunVersion;
    public String goodPinglunVersion;
    public String onlineVideoParseVersion;
    public String baiduCpuId;
    public String qqKey;
    public String information;
    /** 分享文案 */
    public String fenxiangInfo;
    public String appJarVersion;
    public String dashangContent;
    public String rootContent;
}

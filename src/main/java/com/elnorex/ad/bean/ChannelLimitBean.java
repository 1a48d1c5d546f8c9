/*
 * Holds two comma-separated channel lists; both start empty rather than null.
 */
package com.elnorex.ad.bean;

/**
 * 渠道限制：逗号分隔的渠道列表。
 */
public class ChannelLimitBean {

    public String disabledChannels = "";

    public String blockedChannels = "";
}

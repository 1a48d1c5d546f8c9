/*
 * Plain public fields that describe one account entry: type, thumbnail, name, id, URL and
 * introduction.
 */
package com.elnorex.ad.bean;

/**
 * 公众号。
 */
public class WXGZHBean {

    public String type;
    public String thumb;
    public String displayName;
    public String id;
    public String url;
    public String introduction;
}

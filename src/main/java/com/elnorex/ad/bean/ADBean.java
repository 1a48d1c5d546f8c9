/*
 * Plain data holder for one in-app ad. The public fields are filled directly, as the tests do, and
 * each getter returns its field unchanged, with no defaults or checks.
 */
package com.elnorex.ad.bean;

/**
 * APP内广告。ad_type: 1 APP下载，2 商品链接，3 公众号，其他为网页。
 */
public class ADBean {

    public String ad_name;
    public String ad_packagename;
    public int ad_type;
    /**
     * When true, clicking a downloadable ad first shows a confirm dialog titled with the ad's
     * name; when false, the download starts at once.
     */
    public boolean ad_isConfirm;
    public String ad_apkurl;
    public String ad_thumbnail;
    public String ad_description;

    public String getAd_name() {
        return ad_name;
    }

    public String getAd_packagename() {
        return ad_packagename;
    }

    public int getAd_type() {
        return ad_type;
    }

    public boolean isAd_isConfirm() {
        return ad_isConfirm;
    }

    public String getAd_apkurl() {
        return ad_apkurl;
    }

    public String getAd_thumbnail() {
        return ad_thumbnail;
    }

    public String getAd_description() {
        return ad_description;
    }
}

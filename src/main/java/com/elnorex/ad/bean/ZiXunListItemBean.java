/*
 * Title-and-URL pair for one news page, made Parcelable so it can travel in an Intent or Bundle.
 * writeToParcel writes the title and then the URL, the protected constructor reads them back in
 * that order, and CREATOR is how Android rebuilds instances from a parcel.
 */
package com.elnorex.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资讯页面：名称与网址。
 */
public class ZiXunListItemBean implements Parcelable {

    private String title;
    private String url;

    public ZiXunListItemBean() {
    }

    /**
     * Reads the strings in the order writeToParcel writes them; swapping either side would put the
     * URL into the title.
     */
    protected ZiXunListItemBean(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        // Returns 0 because neither field holds a file descriptor.
        return 0;
    }

    /**
     * Android's Parcelable machinery finds this static field by name, so it must stay public,
     * static and called CREATOR.
     */
    public static final Creator<ZiXunListItemBean> CREATOR = new Creator<ZiXunListItemBean>() {
        @Override
        public ZiXunListItemBean createFromParcel(Parcel in) {
            return new ZiXunListItemBean(in);
        }

        @Override
        public ZiXunListItemBean[] newArray(int size) {
            return new ZiXunListItemBean[size];
        }
    };
}

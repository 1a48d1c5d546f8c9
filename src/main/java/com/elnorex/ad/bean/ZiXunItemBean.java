/*
 * Describes one bottom tab of the news screen: its title, its normal and selected icon URLs, and
 * the list of pages it opens. Every field is reached only through plain getters and setters.
 */
package com.elnorex.ad.bean;

import java.util.List;

/**
 * 资讯底部tab：名称、图标与页面列表。
 */
public class ZiXunItemBean {

    private String title;
    private String iconUrl;
    private String selectedIconUrl;
    /**
     * Stays null until setList is called, so callers that iterate it must check for null first.
     */
    private List<ZiXunListItemBean> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getSelectedIconUrl() {
        return selectedIconUrl;
    }

    public void setSelectedIconUrl(String selectedIconUrl) {
        this.selectedIconUrl = selectedIconUrl;
    }

    public List<ZiXunListItemBean> getList() {
        return list;
    }

    public void setList(List<ZiXunListItemBean> list) {
        this.list = list;
    }
}

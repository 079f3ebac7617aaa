/*
 * Bean holding one tab URL; the launcher skips a tab whose URL is null.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn.model;

/**
 * 主页的一个tab：tab的页面地址
 */
public class TabUrlItemModel {

    private String tabUrl;

    public String getTabUrl() {
        return tabUrl;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }
}

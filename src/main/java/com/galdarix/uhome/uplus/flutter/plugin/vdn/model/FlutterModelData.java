/*
 * Bean for the main page configuration. UpFlutterMainPageLauncher reads only the tab list from it
 * and treats a null list, or null entries, as no handled tabs.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn.model;

import java.util.List;

/**
 * "MainPage"配置：主页容器类型（如"Flutter"）和主页各tab的地址
 */
public class FlutterModelData {

    private String mainPageType;
    private List<TabUrlItemModel> tabUrlArray;

    public String getMainPageType() {
        return mainPageType;
    }

    public void setMainPageType(String mainPageType) {
        this.mainPageType = mainPageType;
    }

    public List<TabUrlItemModel> getTabUrlArray() {
        return tabUrlArray;
    }

    public void setTabUrlArray(List<TabUrlItemModel> tabUrlArray) {
        this.tabUrlArray = tabUrlArray;
    }
}

package com.galdarix.uhome.uplus.nebula.model;

import java.util.List;

/**
 * The "MainPage" config as the Nebula module reads it: the type of container that shows the main page
 * ("H5", "Flutter" or native), the URLs of the main page's tabs and the URL prefixes that the Nebula
 * container may open (none: all).
 */
public class H5ModelData {

    private String mainPageType;
    private List<TabUrlItem> tabUrlArray;
    private List<String> nebulaWhiteList;

    public String getMainPageType() {
        return mainPageType;
    }

    public void setMainPageType(String mainPageType) {
        this.mainPageType = mainPageType;
    }

    public List<TabUrlItem> getTabUrlArray() {
        return tabUrlArray;
    }

    public void setTabUrlArray(List<TabUrlItem> tabUrlArray) {
        this.tabUrlArray = tabUrlArray;
    }

    public List<String> getNebulaWhiteList() {
        return nebulaWhiteList;
    }

    public void setNebulaWhiteList(List<String> nebulaWhiteList) {
        this.nebulaWhiteList = nebulaWhiteList;
    }

    /**
     * One tab of the main page.
     */
    public static class TabUrlItem {
        private String tabUrl;

        public String getTabUrl() {
            return tabUrl;
        }

        public void setTabUrl(String tabUrl) {
            this.tabUrl = tabUrl;
        }
    }
}

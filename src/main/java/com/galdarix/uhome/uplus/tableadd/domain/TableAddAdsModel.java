package com.galdarix.uhome.uplus.tableadd.domain;

/**
 * Mutable holder for one ad's title and picture URL. It is produced by the server data conversion
 * in the repository and read by whoever subscribes to the use case.
 */
public class TableAddAdsModel {
    private String tabAddTitle;
    private String tabAddPicUrl;

    public String getTabAddTitle() {
        return tabAddTitle;
    }

    public void setTabAddTitle(String tabAddTitle) {
        this.tabAddTitle = tabAddTitle;
    }

    public String getTabAddPicUrl() {
        return tabAddPicUrl;
    }

    public void setTabAddPicUrl(String tabAddPicUrl) {
        this.tabAddPicUrl = tabAddPicUrl;
    }
}

package com.galdarix.uhome.uplus.kit.upluskit.entity;

/**
 * UpConfig 中 "UserDomain" 配置项: 家庭列表与设备列表是否随用户刷新.
 */
public class UPUserDomainConfig {
    private boolean refreshFamilyList;
    private boolean refreshDeviceList;

    public boolean isRefreshFamilyList() {
        return refreshFamilyList;
    }

    public void setRefreshFamilyList(boolean refreshFamilyList) {
        this.refreshFamilyList = refreshFamilyList;
    }

    public boolean isRefreshDeviceList() {
        return refreshDeviceList;
    }

    public void setRefreshDeviceList(boolean refreshDeviceList) {
        this.refreshDeviceList = refreshDeviceList;
    }
}

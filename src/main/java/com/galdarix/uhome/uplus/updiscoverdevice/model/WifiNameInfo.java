/*
 * Read-only view of one Wi-Fi name entry from the app server's AP-name lookup response. It holds
 * the app type icon, name and code alongside the Wi-Fi name.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.model;

import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.GetApInfoByApNameResponse;

public class WifiNameInfo {
    private String appTypeIcon;

    private String appTypeName;

    private String wifiName;

    private String apptypeCode;

    /**
     * Copies four getters once. The source spells them getWifiname and getApptypeCode, and they
     * map to wifiName and apptypeCode here.
     */
    public WifiNameInfo(GetApInfoByApNameResponse.Data.WifiName wifiNameData) {
        this.appTypeIcon = wifiNameData.getApptypeIcon();
        this.appTypeName = wifiNameData.getApptypeName();
        this.wifiName = wifiNameData.getWifiname();
        this.apptypeCode = wifiNameData.getApptypeCode();
    }

    public String getAppTypeIcon() {
        return appTypeIcon;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getApptypeCode() {
        return apptypeCode;
    }
}

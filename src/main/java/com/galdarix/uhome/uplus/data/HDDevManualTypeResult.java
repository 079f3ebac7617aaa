/*
 * Holds a device level string and a list of DevManaulTypeInfo entries. The list starts empty
 * rather than null, but setManualDevInfo replaces it with whatever list is passed, null included.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

public class HDDevManualTypeResult extends HDBaseResult {

    private String deviceLevel;
    private List<DevManaulTypeInfo> manualDevInfo = new ArrayList<DevManaulTypeInfo>();

    public List<DevManaulTypeInfo> getManualDevInfo() {
        return manualDevInfo;
    }

    public void setManualDevInfo(List<DevManaulTypeInfo> list) {
        this.manualDevInfo = list;
    }


    public String getDeviceLevel() {
        return deviceLevel;
    }

    public void setDeviceLevel(String deviceLevel) {
        this.deviceLevel = deviceLevel;
    }

}

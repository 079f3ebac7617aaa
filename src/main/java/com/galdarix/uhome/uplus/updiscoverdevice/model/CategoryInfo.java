/*
 * Holds one category entry from the app server's device category response as a read-only set of
 * five strings: the big, mid and app type codes, plus the app type name and icon. The constructor
 * copies all five values once, and afterwards they are only read back through getters.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.model;

import com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.response.DeviceCategoryInfoResponse;

public class CategoryInfo {
    private String deviceBigTypeCode;
    private String deviceMidTypeCode;
    private String deviceAppTypeCode;
    private String deviceAppTypeName;
    private String deviceAppTypeIcon;

    /**
     * Reads each getter of the response item once. A null item throws NullPointerException, while
     * null fields inside it are stored as null.
     */
    public CategoryInfo(DeviceCategoryInfoResponse.DeviceCategoryMidTypeData.DeviceCategoryMidTypes deviceMidTypes) {
        this.deviceBigTypeCode = deviceMidTypes.getBigTypeCode();
        this.deviceMidTypeCode = deviceMidTypes.getMidTypeCode();
        this.deviceAppTypeCode = deviceMidTypes.getAppTypeCode();
        this.deviceAppTypeName = deviceMidTypes.getAppTypeName();
        this.deviceAppTypeIcon = deviceMidTypes.getAppTypeIcon();
    }

    public String getDeviceBigTypeCode() {
        return deviceBigTypeCode;
    }

    public String getDeviceMidTypeCode() {
        return deviceMidTypeCode;
    }

    public String getDeviceAppTypeCode() {
        return deviceAppTypeCode;
    }

    public String getDeviceAppTypeName() {
        return deviceAppTypeName;
    }

    public String getDeviceAppTypeIcon() {
        return deviceAppTypeIcon;
    }
}

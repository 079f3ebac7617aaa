/*
 * Wraps one category entry from the resource category response in an immutable object. The
 * constructor copies its big type code, mid type code, app type code, app type name and app type
 * icon into final fields, and the getters only return them.
 */
package com.galdarix.uhome.uplus.binding.domain.model;

import com.galdarix.uhome.uplus.binding.data.wisdomserver.response.ResourceCategoryResponse;

/**
 * 设备模型分类
 */
public class CategoryInfo {

    private final String deviceBigTypeCode;     // 设备分类大类
    private final String deviceMidTypeCode;     // 设备分类中类
    private final String deviceAppTypeCode;     // 设备App分类码
    private final String deviceAppTypeName;     // 设备App类型
    private final String deviceAppTypeIcon;     // App分类图标

    /**
     * Values are read once here, so later changes to the response object are not seen. A null
     * argument throws NullPointerException on the first getter call.
     */
    public CategoryInfo(ResourceCategoryResponse.Data.CategoryInfo info) {
        deviceBigTypeCode = info.getBigTypeCode();
        deviceMidTypeCode = info.getMidTypeCode();
        deviceAppTypeCode = info.getAppTypeCode();
        deviceAppTypeName = info.getAppTypeName();
        deviceAppTypeIcon = info.getAppTypeIcon();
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

    @Override
    public String toString() {
        return "CategoryInfo{" +
                "deviceBigTypeCode='" + deviceBigTypeCode + '\'' +
                ", deviceMidTypeCode='" + deviceMidTypeCode + '\'' +
                ", deviceAppTypeCode='" + deviceAppTypeCode + '\'' +
                ", deviceAppTypeName='" + deviceAppTypeName + '\'' +
                ", deviceAppTypeIcon='" + deviceAppTypeIcon + '\'' +
                '}';
    }
}

/*
 * Holds the terms sent with a resource list request and turns them into a cache key through
 * toString. A plain condition carries type and name, while DeviceCondition leaves the name null
 * and uses device fields instead. appVersion and fromFunc stay mutable so the manager can fill
 * them in just before a request when the caller left them unset.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

/**
 * 普通资源的查询条件: 类型与名称(多个名称以逗号分隔), 以及 App 版本与来源标识。
 * toString 的结果作为查询缓存(ur_conditions)的条件键。
 */
public class UpResourceCondition {
    private final UpResourceType resourceType;
    private final String resourceName;
    private String appVersion;
    /**
     * Which kind of request built the condition; 0 counts as unset, and the manager then writes
     * its own value.
     */
    private int fromFunc;

    public UpResourceCondition(UpResourceType resourceType, String resourceName) {
        this.resourceType = resourceType;
        this.resourceName = resourceName;
    }

    public UpResourceType getResourceType() {
        return resourceType;
    }

    public String getResourceName() {
        return resourceName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getFromFunc() {
        return fromFunc;
    }

    public void setFromFunc(int fromFunc) {
        this.fromFunc = fromFunc;
    }

    @Override
    public String toString() {
        // A null type or name becomes empty text, so a type whose text is X with a null name
        // yields "type=X&name="; appVersion and fromFunc are not part of the key.
        return "type=" + (resourceType == null ? "" : resourceType.getText()) + "&name=" + (resourceName == null ? "" : resourceName);
    }

    /**
     * 设备资源的查询条件: 型号、类型标识、成品编码、类型代码与设备网络类型。
     */
    public static class DeviceCondition extends UpResourceCondition {
        private final String model;
        private final String typeId;
        private final String prodNo;
        private final String typeCode;
        private final String deviceNetType;

        public DeviceCondition(UpResourceType resourceType, String model, String typeId, String prodNo, String typeCode) {
            this(resourceType, model, typeId, prodNo, typeCode, null);
        }

        public DeviceCondition(UpResourceType resourceType, String model, String typeId, String prodNo, String typeCode, String deviceNetType) {
            // The name is null for every device condition, so its key and lookups rest on the
            // device fields alone.
            super(resourceType, null);
            this.model = model;
            this.typeId = typeId;
            this.prodNo = prodNo;
            this.typeCode = typeCode;
            this.deviceNetType = deviceNetType;
        }

        public String getModel() {
            return model;
        }

        public String getTypeId() {
            return typeId;
        }

        public String getProdNo() {
            return prodNo;
        }

        public String getTypeCode() {
            return typeCode;
        }

        public String getDeviceNetType() {
            return deviceNetType;
        }

        @Override
        public String toString() {
            // Every null field becomes empty text but keeps its key name, so keys differ only in
            // their values; a model M with all other fields null gives
            // "...&model=M&typeId=&prodNo=&typeCode=&netType=".
            return "type=" + (getResourceType() == null ? "" : getResourceType().getText())
                    + "&model=" + nonNull(model) + "&typeId=" + nonNull(typeId) + "&prodNo=" + nonNull(prodNo)
                    + "&typeCode=" + nonNull(typeCode) + "&netType=" + nonNull(deviceNetType);
        }

        private static String nonNull(String s) {
            return s == null ? "" : s;
        }
    }
}

/*
 * Mutable search key for one device: its ID, product code, known hotspot name, hotspot prefix and
 * configuration type. It carries a subset of DiscoverDevInfo's fields under the same names and
 * types. Values are set in the constructor and can be replaced through setters, and toString lists
 * them for logging.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.model;

/**
 * describe：设备的搜索信息
 */
public class DiscoverSearchInfo {

    // 设备唯一ID
    private String deviceId;

    // 产品型号
    private String productCode;

    // 已经获取到的SSID(热点名)
    private String hotSpotName;

    // SSID(热点名)前缀
    private String hotSpotPrefix;

    // 配网类型
    private ConfigType configType;

    /**
     * All five arguments are stored as given, with no checks, so any of them may be null.
     * hotSpotName and hotSpotPrefix are both Strings and must be passed in that order, or they end
     * up swapped.
     */
    public DiscoverSearchInfo(String deviceId, String productCode, String hotSpotName,
                              String hotSpotPrefix, ConfigType configType) {
        this.deviceId = deviceId;
        this.productCode = productCode;
        this.hotSpotName = hotSpotName;
        this.hotSpotPrefix = hotSpotPrefix;
        this.configType = configType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getHotSpotName() {
        return hotSpotName;
    }

    public void setHotSpotName(String hotSpotName) {
        this.hotSpotName = hotSpotName;
    }

    public String getHotSpotPrefix() {
        return hotSpotPrefix;
    }

    public void setHotSpotPrefix(String hotSpotPrefix) {
        this.hotSpotPrefix = hotSpotPrefix;
    }

    public ConfigType getConfigType() {
        return configType;
    }

    public void setConfigType(ConfigType configType) {
        this.configType = configType;
    }

    @Override
    public String toString() {
        // configType prints as the enum constant name, for example BLE_MESH, because ConfigType
        // exposes its label only through getName.
        return "DiscoverSearchInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", productCode='" + productCode + '\'' +
                ", hotSpotName='" + hotSpotName + '\'' +
                ", hotSpotPrefix='" + hotSpotPrefix + '\'' +
                ", configType=" + configType +
                '}';
    }
}

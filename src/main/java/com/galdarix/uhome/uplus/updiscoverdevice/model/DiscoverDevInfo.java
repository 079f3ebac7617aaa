/*
 * Mutable record for one discovered device. It combines scan data (ID, hotspot name and prefix,
 * configuration status and type, control state, the SDK wifiFreqBrand enum, and the direct-link
 * verification method) with product details such as type codes, brand, model and fast-link
 * settings. An object is built either empty and then filled through setters, or in one step
 * through the full constructor. No method validates or derives values, so every getter returns
 * exactly what was last stored, and toString joins all fields for logging.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.model;

import com.galdarix.uhome.uplus.updiscoverdevice.data.seasiaserver.response.ProductInfoResponse;
import com.galdarix.uhome.usdk.api.uSDKDeviceWiFiFreqBrand;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.NewDirectLinkVerificationMethod;

import java.util.List;

/**
 * describe：发现的设备信息
 */
public class DiscoverDevInfo {

    // 设备唯一ID
    private String deviceId;

    // 设备名称
    private String deviceName;

    // 已经获取到的SSID(热点名)
    private String hotSpotName;

    // SSID(热点名)前缀
    private String hotSpotPrefix;

    /**
     * The type codes come in two forms: appTypeCode is a String, while bigTypeCode and midTypeCode
     * are ints. CategoryInfo keeps its big and mid codes as Strings, so moving values between the
     * two classes needs a conversion.
     */
    private String appTypeCode;             // 设备小类型代码
    private String appTypeName;             // 设备小类型名称
    private String productCode;             // 产品型号
    private int bigTypeCode;              //设备大类型
    private int midTypeCode;              //设备中型

    // 配网状态
    private ConfigStatus configStatus;

    // 配网类型
    private ConfigType configType;

    // 控制状态
    private DeviceControlState controlStatus;

    // 设备logo
    private String imageUrl;

    //sdk内部的枚举类型
    private uSDKDeviceWiFiFreqBrand wifiFreqBrand;
    private NewDirectLinkVerificationMethod verificationMethod;
    /**
     * Stored by reference: the constructor and setter keep the caller's list object, so later
     * changes to that list show through getFastLinkConf. toString prints the list with its own
     * toString.
     */
    private List<ProductInfoResponse.Data.FastLinkConf> fastLinkConf;
    private String proxAuth;

    /**
     * These five are plain strings stored without any logic, and prodNo is kept independently of
     * the separate productCode field.
     */
    private String brand;
    private String prodNo;
    private String model;
    private String typeId;
    private String appTypeNameFl;
    /**
     * Kept as an int rather than a boolean, and the class never interprets its value; toString
     * prints it quoted, for example isNeedAuth='1'.
     */
    private int isNeedAuth;

    /**
     * Leaves every reference field null and the three int fields at 0, so any value not set later
     * reads back as null or 0.
     */
    public DiscoverDevInfo() {

    }

    /**
     * Takes all 23 fields positionally and assigns them in declaration order. Many neighbouring
     * parameters are Strings, so swapping two of them, such as prodNo and model, still compiles
     * and stores the values in the wrong fields.
     */
    public DiscoverDevInfo(String deviceId, String deviceName, String hotSpotName, String hotSpotPrefix,
                           String appTypeCode, String appTypeName, String productCode, int bigTypeCode, int midTypeCode,
                           ConfigStatus configStatus, ConfigType configType, DeviceControlState controlStatus,
                           String imageUrl, uSDKDeviceWiFiFreqBrand wifiFreqBrand, NewDirectLinkVerificationMethod verificationMethod,
                           List<ProductInfoResponse.Data.FastLinkConf> fastLinkConf, String proxAuth, String brand, String prodNo, String model,
                           String typeId, String appTypeNameFl,int isNeedAuth) {
        this.deviceId = deviceId;
        this.deviceName = deviceName;
        this.hotSpotName = hotSpotName;
        this.hotSpotPrefix = hotSpotPrefix;
        this.appTypeCode = appTypeCode;
        this.appTypeName = appTypeName;
        this.productCode = productCode;
        this.bigTypeCode = bigTypeCode;
        this.midTypeCode = midTypeCode;
        this.configStatus = configStatus;
        this.configType = configType;
        this.controlStatus = controlStatus;
        this.imageUrl = imageUrl;

        this.wifiFreqBrand = wifiFreqBrand;
        this.verificationMethod = verificationMethod;
        this.fastLinkConf = fastLinkConf;
        this.proxAuth = proxAuth;

        this.brand = brand;
        this.prodNo = prodNo;
        this.model = model;
        this.typeId = typeId;
        this.appTypeNameFl = appTypeNameFl;
        this.isNeedAuth = isNeedAuth;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public String getAppTypeCode() {
        return appTypeCode;
    }

    public void setAppTypeCode(String appTypeCode) {
        this.appTypeCode = appTypeCode;
    }

    public String getAppTypeName() {
        return appTypeName;
    }

    public void setAppTypeName(String appTypeName) {
        this.appTypeName = appTypeName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public int getBigTypeCode() {
        return bigTypeCode;
    }

    public void setBigTypeCode(int bigTypeCode) {
        this.bigTypeCode = bigTypeCode;
    }

    public int getMidTypeCode() {
        return midTypeCode;
    }

    public void setMidTypeCode(int midTypeCode) {
        this.midTypeCode = midTypeCode;
    }

    public ConfigStatus getConfigStatus() {
        return configStatus;
    }

    public void setConfigStatus(ConfigStatus configStatus) {
        this.configStatus = configStatus;
    }

    public ConfigType getConfigType() {
        return configType;
    }

    /**
     * Only the enum constant is stored; its mask and label are read from it through getMask and
     * getName.
     */
    public void setConfigType(ConfigType configType) {
        this.configType = configType;
    }

    public DeviceControlState getControlStatus() {
        return controlStatus;
    }

    public void setControlStatus(DeviceControlState controlStatus) {
        this.controlStatus = controlStatus;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public uSDKDeviceWiFiFreqBrand getWifiFreqBrand() {
        return wifiFreqBrand;
    }

    public void setWifiFreqBrand(uSDKDeviceWiFiFreqBrand wifiFreqBrand) {
        this.wifiFreqBrand = wifiFreqBrand;
    }

    public NewDirectLinkVerificationMethod getVerificationMethod() {
        return verificationMethod;
    }

    public void setVerificationMethod(NewDirectLinkVerificationMethod verificationMethod) {
        this.verificationMethod = verificationMethod;
    }

    public List<ProductInfoResponse.Data.FastLinkConf> getFastLinkConf() {
        return fastLinkConf;
    }

    public void setFastLinkConf(List<ProductInfoResponse.Data.FastLinkConf> fastLinkConf) {
        this.fastLinkConf = fastLinkConf;
    }

    public String getProxAuth() {
        return proxAuth;
    }

    public void setProxAuth(String proxAuth) {
        this.proxAuth = proxAuth;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getProdNo() {
        return prodNo;
    }

    public void setProdNo(String prodNo) {
        this.prodNo = prodNo;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getAppTypeNameFl() {
        return appTypeNameFl;
    }

    public void setAppTypeNameFl(String appTypeNameFl) {
        this.appTypeNameFl = appTypeNameFl;
    }

    public int getIsNeedAuth() {
        return isNeedAuth;
    }

    public void setIsNeedAuth(int isNeedAuth) {
        this.isNeedAuth = isNeedAuth;
    }

    /**
     * String fields are wrapped in single quotes and the rest are printed bare, except isNeedAuth,
     * which is quoted as well. configType shows the enum constant name, such as SOFT_AP, rather
     * than its Chinese label, because ConfigType does not override toString. Null fields print as
     * null, for example deviceId='null'.
     */
    @Override
    public String toString() {
        return "DiscoverDevInfo{" +
                "deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", hotSpotName='" + hotSpotName + '\'' +
                ", hotSpotPrefix='" + hotSpotPrefix + '\'' +
                ", appTypeCode='" + appTypeCode + '\'' +
                ", appTypeName='" + appTypeName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", bigTypeCode=" + bigTypeCode +
                ", midTypeCode=" + midTypeCode +
                ", configStatus=" + configStatus +
                ", configType=" + configType +
                ", controlStatus=" + controlStatus +
                ", imageUrl='" + imageUrl + '\'' +
                ", wifiFreqBrand=" + wifiFreqBrand +
                ", verificationMethod=" + verificationMethod +
                ", fastLinkConf=" + fastLinkConf +
                ", proxAuth='" + proxAuth + '\'' +
                ", brand='" + brand + '\'' +
                ", prodNo='" + prodNo + '\'' +
                ", model='" + model + '\'' +
                ", typeId='" + typeId + '\'' +
                ", appTypeNameFl='" + appTypeNameFl + '\'' +
                ", isNeedAuth='" + isNeedAuth + '\'' +
                '}';
    }
}

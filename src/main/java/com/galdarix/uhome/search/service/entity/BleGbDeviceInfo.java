/*
 * Holds one BLE device entry from a search, with each field mapped to a JSON key through its
 * JSONField annotation. Instances are built by fromNotify, which copies every value out of a
 * BleGbDeviceAddNotify. They are read through getters, since the class has no setters. Equality
 * and hashing cover every field except rssi, so two instances that differ only in signal strength
 * compare equal. copyRssi lets an existing entry take a newer reading without changing its hash
 * code.
 */
package com.galdarix.uhome.search.service.entity;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.search.json.notify.BleGbDeviceAddNotify;

import java.util.Objects;

/**
 * Within the shown code, the fields change only through fromNotify, which fills all of them, and
 * copyRssi, which touches rssi alone.
 */
public class BleGbDeviceInfo {

    /**
     * Each JSONField name is the JSON key for that field, and it often differs from the Java name
     * in case or wording, as with RSSI here. Renaming a Java field leaves its key unchanged, but
     * editing a name string changes the JSON key the field maps to.
     */
    @JSONField(name = "RSSI")
    private int rssi;

    @JSONField(name = "bleDevId")
    private String bleDevId;

    /**
     * The JSON key is name, while the Java field and its getter say deviceName; fromNotify fills
     * it from the notify's getName.
     */
    @JSONField(name = "name")
    private String deviceName;

    @JSONField(name = "protocol_ver")
    private String protocolVer;

    @JSONField(name = "wifi_mac")
    private String wifiMac;

    @JSONField(name = "dev_id")
    private String devId;

    @JSONField(name = "ble_mac")
    private String bleMac;

    @JSONField(name = "dev_role")
    private int devRole;

    @JSONField(name = "typeMain")
    private int typeMain;

    @JSONField(name = "typeMinor")
    private int typeMinor;

    @JSONField(name = "product_code")
    private String productCode;

    @JSONField(name = "config_v")
    private String configV;

    @JSONField(name = "Short_ProductID")
    private String shortProductId;

    @JSONField(name = "ExtField")
    private String extField;

    @JSONField(name = "isConfigurable")
    private int isConfigurable;

    @JSONField(name = "APConnected")
    private int apConnected;

    @JSONField(name = "selfBind")
    private int selfBind;

    @JSONField(name = "isControllable")
    private int isControllable;

    @JSONField(name = "isLocalkeyValid")
    private int isLocalKeyValid;

    @JSONField(name = "isTriggerConfigurable")
    private int isTriggerConfigurable;

    @JSONField(name = "accessoryWifi")
    private int accessoryWifi;

    @JSONField(name = "isNeedAuth")
    private int isNeedAuth;

    @JSONField(name = "isConnected")
    private int isConnected;

    @JSONField(name = "Protocol")
    private String protocol;

    @JSONField(name = "SafeVers")
    private String safeVers;

    @JSONField(name = "EXT_ProtoVer")
    private String extProtoVer;

    @JSONField(name = "EXT_DevKeyVer")
    private String extDevKeyVer;

    @JSONField(name = "EXT_HWPlatform")
    private String extHWPlatform;

    @JSONField(name = "EXT_HWVer")
    private String extHWVer;

    /**
     * The short key df maps to dataFormat.
     */
    @JSONField(name = "df")
    private String dataFormat;

    public int getRssi() {
        return rssi;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getProtocolVer() {
        return protocolVer;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public String getDevId() {
        return devId;
    }

    public String getBleMac() {
        return bleMac;
    }

    public int getDevRole() {
        return devRole;
    }

    public int getTypeMain() {
        return typeMain;
    }

    public int getTypeMinor() {
        return typeMinor;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getConfigV() {
        return configV;
    }

    public String getShortProductId() {
        return shortProductId;
    }

    public String getExtField() {
        return extField;
    }

    public int getIsConfigurable() {
        return isConfigurable;
    }

    public int getApConnected() {
        return apConnected;
    }

    public int getSelfBind() {
        return selfBind;
    }

    public int getIsControllable() {
        return isControllable;
    }

    public int getIsLocalKeyValid() {
        return isLocalKeyValid;
    }

    public int getIsTriggerConfigurable() {
        return isTriggerConfigurable;
    }

    public int getAccessoryWifi() {
        return accessoryWifi;
    }

    public int getIsNeedAuth() {
        return isNeedAuth;
    }

    public int getIsConnected() {
        return isConnected;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSafeVers() {
        return safeVers;
    }

    public String getExtProtoVer() {
        return extProtoVer;
    }

    public String getExtDevKeyVer() {
        return extDevKeyVer;
    }

    public String getExtHWPlatform() {
        return extHWPlatform;
    }

    public String getExtHWVer() {
        return extHWVer;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    /**
     * Overwrites only this entry's rssi with the value from info and leaves every other field as
     * it was. Because rssi takes no part in equals or hashCode, an entry held in a hash-based
     * collection keeps its place after the call. A null info throws NullPointerException.
     */
    public void copyRssi(BleGbDeviceInfo info) {
        this.rssi = info.rssi;
    }

    /**
     * The getClass comparison makes a subclass instance unequal to a plain BleGbDeviceInfo, even
     * when every field matches. Ints are compared with == and strings with Objects.equals, so two
     * null strings count as equal. rssi is not compared, so entries with RSSI -40 and -70 that
     * match in every other field are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BleGbDeviceInfo info = (BleGbDeviceInfo) obj;
        return this.devRole == info.devRole
                && this.typeMain == info.typeMain
                && this.typeMinor == info.typeMinor
                && this.isConfigurable == info.isConfigurable
                && this.apConnected == info.apConnected
                && this.selfBind == info.selfBind
                && this.isControllable == info.isControllable
                && this.isLocalKeyValid == info.isLocalKeyValid
                && this.isTriggerConfigurable == info.isTriggerConfigurable
                && this.accessoryWifi == info.accessoryWifi
                && this.isNeedAuth == info.isNeedAuth
                && this.isConnected == info.isConnected
                && Objects.equals(this.bleDevId, info.bleDevId)
                && Objects.equals(this.deviceName, info.deviceName)
                && Objects.equals(this.protocolVer, info.protocolVer)
                && Objects.equals(this.wifiMac, info.wifiMac)
                && Objects.equals(this.devId, info.devId)
                && Objects.equals(this.bleMac, info.bleMac)
                && Objects.equals(this.productCode, info.productCode)
                && Objects.equals(this.configV, info.configV)
                && Objects.equals(this.shortProductId, info.shortProductId)
                && Objects.equals(this.extField, info.extField)
                && Objects.equals(this.protocol, info.protocol)
                && Objects.equals(this.safeVers, info.safeVers)
                && Objects.equals(this.extProtoVer, info.extProtoVer)
                && Objects.equals(this.extDevKeyVer, info.extDevKeyVer)
                && Objects.equals(this.extHWPlatform, info.extHWPlatform)
                && Objects.equals(this.dataFormat, info.dataFormat)
                && Objects.equals(this.extHWVer, info.extHWVer);
    }

    /**
     * Hashes the same fields that equals compares, again without rssi, so equal objects get equal
     * hash codes; a field added to one method must be added to the other. Objects.hash boxes the
     * ints and depends on argument order, so reordering the list changes every hash value.
     */
    @Override
    public int hashCode() {
        return Objects.hash(bleDevId, deviceName, protocolVer, wifiMac, devId, bleMac, devRole, typeMain, typeMinor, productCode, configV, shortProductId, extField, isConfigurable, apConnected, selfBind, isControllable, isLocalKeyValid, isTriggerConfigurable, accessoryWifi, isNeedAuth, isConnected, protocol, safeVers, extProtoVer, extDevKeyVer, extHWPlatform, extHWVer, dataFormat);
    }

    /**
     * Creates a new instance and assigns each field the value returned by the matching getter of
     * notify, including rssi from getRSSI. A null notify throws NullPointerException at the first
     * getter. Strings are assigned as returned, so a null from the notify stays null here.
     */
    public static BleGbDeviceInfo fromNotify(BleGbDeviceAddNotify notify) {
        BleGbDeviceInfo info = new BleGbDeviceInfo();

        info.rssi = notify.getRSSI();
        info.bleDevId = notify.getBleDevId();
        info.deviceName = notify.getName();
        info.protocolVer = notify.getProtocolVer();
        info.wifiMac = notify.getWifiMac();
        info.devId = notify.getDevId();
        info.bleMac = notify.getBleMac();
        info.devRole = notify.getDevRole();
        info.typeMain = notify.getTypeMain();
        info.typeMinor = notify.getTypeMinor();
        info.productCode = notify.getProductCode();
        info.configV = notify.getConfigV();
        info.shortProductId = notify.getShortProductID();
        info.extField = notify.getExtField();
        info.isConfigurable = notify.getIsConfigurable();
        info.apConnected = notify.getApConnected();
        info.selfBind = notify.getSelfBind();
        info.isControllable = notify.getIsControllable();
        info.isLocalKeyValid = notify.getIsLocalKeyValid();
        info.isTriggerConfigurable = notify.getIsTriggerConfigurable();
        info.accessoryWifi = notify.getAccessoryWifi();
        info.isNeedAuth = notify.getIsNeedAuth();
        info.isConnected = notify.getIsConnected();
        info.protocol = notify.getProtocol();
        info.safeVers = notify.getSafeVers();
        info.extProtoVer = notify.getExtProtoVer();
        info.extDevKeyVer = notify.getExtDevKeyVer();
        info.extHWPlatform = notify.getExtHWPlatform();
        info.extHWVer = notify.getExtHWVer();
        info.dataFormat = notify.getDataFormat();

        return info;
    }
}

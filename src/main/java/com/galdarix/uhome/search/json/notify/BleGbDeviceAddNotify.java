/*
 * Carries the fields of a GB BLE device-add message. The JSON library fills each private field
 * from the key named in its JSONField annotation, and getNotifyHandler hands processing to a fresh
 * BleGbDeviceAddHandler. SearchProtocol.registerBleV2 ties this class to the
 * ble_gb_device_add_notify name. Wire keys often differ from the field names (ble_mac, df,
 * Short_ProductID, the EXT_ keys), so renaming a Java field changes nothing on the wire, while
 * editing an annotation changes which key is read. The many flag fields are plain ints rather than
 * booleans.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.search.notify.BleGbDeviceAddHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class BleGbDeviceAddNotify extends BasicNotify {

    /**
     * Read from the camelCase key bleDevId, the same key the BLE advertisement and event notify
     * classes read.
     */
    @JSONField(name = "bleDevId")
    private String bleDevId;

    @JSONField(name = "name")
    private String name;

    /**
     * Read from the snake_case key ble_mac, unlike camelCase keys such as bleDevId and typeMain in
     * the same message, so each annotation must copy the sender's exact spelling.
     */
    @JSONField(name = "ble_mac")
    private String bleMac;

    @JSONField(name = "wifi_mac")
    private String wifiMac;

    @JSONField(name = "dev_id")
    private String devId;

    /**
     * Key protocol_ver, kept as a string; Protocol and EXT_ProtoVer below are separate keys with
     * their own fields.
     */
    @JSONField(name = "protocol_ver")
    private String protocolVer;

    /**
     * Like every int field here, dev_role starts at 0, and that is what its getter returns until a
     * value is set.
     */
    @JSONField(name = "dev_role")
    private int devRole;

    /**
     * The wire key is upper-case RSSI and the field keeps that spelling, so its accessors are
     * getRSSI and setRSSI.
     */
    @JSONField(name = "RSSI")
    private int RSSI;

    /**
     * Device type arrives as two separate ints, typeMain and typeMinor, each stored as sent.
     */
    @JSONField(name = "typeMain")
    private int typeMain;

    @JSONField(name = "typeMinor")
    private int typeMinor;

    @JSONField(name = "product_code")
    private String productCode;

    @JSONField(name = "config_v")
    private String configV;

    /**
     * The short key df is read into dataFormat; only this annotation ties the two names together.
     */
    @JSONField(name = "df")
    private String dataFormat;

    /**
     * Key Short_ProductID, with its mixed case and underscore, must match the message exactly.
     */
    @JSONField(name = "Short_ProductID")
    private String shortProductID;

    @JSONField(name = "ExtField")
    private String extField;

    /**
     * An int flag read as sent, so any number the message holds is kept, not only 0 or 1.
     */
    @JSONField(name = "isConfigurable")
    private int isConfigurable;

    @JSONField(name = "SafeVers")
    private String safeVers;

    /**
     * Read from key APConnected with capital letters, stored in the camelCase field apConnected.
     */
    @JSONField(name = "APConnected")
    private int apConnected;

    /**
     * 是否可以绑定自己。
     */
    @JSONField(name = "selfBind")
    private int selfBind;

    /**
     * 是否可控。
     */
    @JSONField(name = "isControllable")
    private int isControllable;

    /**
     *局域网密匙存在
     */
    @JSONField(name = "isLocalkeyValid")
    private int isLocalKeyValid;

    /**
     * Like the other is-prefixed flags it is an int, exposed through getIsTriggerConfigurable
     * rather than a boolean getter.
     */
    @JSONField(name = "isTriggerConfigurable")
    private int isTriggerConfigurable;


    /**
     * Read from key accessoryWifi as an int.
     */
    @JSONField(name = "accessoryWifi")
    private int accessoryWifi;

    /**
     * Read from key isNeedAuth as an int flag.
     */
    @JSONField(name = "isNeedAuth")
    private int isNeedAuth;

    /**
     * Read from key isConnected as an int flag.
     */
    @JSONField(name = "isConnected")
    private int isConnected;

    /**
     * Key Protocol with a capital P, distinct from the lower-case protocol key that the BLE
     * advertisement and event notify classes read.
     */
    @JSONField(name = "Protocol")
    private String protocol;

    /**
     * Each of the four EXT_ keys is kept as an unparsed string in its own field.
     */
    @JSONField(name = "EXT_DevKeyVer")
    private String extDevKeyVer;

    @JSONField(name = "EXT_ProtoVer")
    private String extProtoVer;

    @JSONField(name = "EXT_HWPlatform")
    private String extHWPlatform;

    @JSONField(name = "EXT_HWVer")
    private String extHWVer;


    /**
     * Returns the int read from key RSSI, or 0 if it was never set.
     */
    public int getRSSI() {
        return RSSI;
    }

    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProtocolVer() {
        return protocolVer;
    }

    public void setProtocolVer(String protocolVer) {
        this.protocolVer = protocolVer;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public int getDevRole() {
        return devRole;
    }

    public void setDevRole(int devRole) {
        this.devRole = devRole;
    }

    public int getTypeMain() {
        return typeMain;
    }

    public void setTypeMain(int typeMain) {
        this.typeMain = typeMain;
    }

    public int getTypeMinor() {
        return typeMinor;
    }

    public void setTypeMinor(int typeMinor) {
        this.typeMinor = typeMinor;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getConfigV() {
        return configV;
    }

    public void setConfigV(String configV) {
        this.configV = configV;
    }

    public String getShortProductID() {
        return shortProductID;
    }

    public void setShortProductID(String shortProductID) {
        this.shortProductID = shortProductID;
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }

    public int getIsConfigurable() {
        return isConfigurable;
    }

    public void setIsConfigurable(int isConfigurable) {
        this.isConfigurable = isConfigurable;
    }

    public int getApConnected() {
        return apConnected;
    }

    public void setApConnected(int apConnected) {
        this.apConnected = apConnected;
    }

    public int getSelfBind() {
        return selfBind;
    }

    public void setSelfBind(int selfBind) {
        this.selfBind = selfBind;
    }

    public int getIsControllable() {
        return isControllable;
    }

    public void setIsControllable(int isControllable) {
        this.isControllable = isControllable;
    }

    public int getIsLocalKeyValid() {
        return isLocalKeyValid;
    }

    public void setIsLocalKeyValid(int isLocalKeyValid) {
        this.isLocalKeyValid = isLocalKeyValid;
    }

    public int getIsTriggerConfigurable() {
        return isTriggerConfigurable;
    }

    public void setIsTriggerConfigurable(int isTriggerConfigurable) {
        this.isTriggerConfigurable = isTriggerConfigurable;
    }

    public int getAccessoryWifi() {
        return accessoryWifi;
    }

    public void setAccessoryWifi(int accessoryWifi) {
        this.accessoryWifi = accessoryWifi;
    }

    public int getIsNeedAuth() {
        return isNeedAuth;
    }

    public void setIsNeedAuth(int isNeedAuth) {
        this.isNeedAuth = isNeedAuth;
    }

    public int getIsConnected() {
        return isConnected;
    }

    public void setIsConnected(int isConnected) {
        this.isConnected = isConnected;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getSafeVers() {
        return safeVers;
    }

    public void setSafeVers(String safeVers) {
        this.safeVers = safeVers;
    }

    public String getExtProtoVer() {
        return extProtoVer;
    }

    public void setExtProtoVer(String extProtoVer) {
        this.extProtoVer = extProtoVer;
    }

    public String getExtDevKeyVer() {
        return extDevKeyVer;
    }

    public void setExtDevKeyVer(String extDevKeyVer) {
        this.extDevKeyVer = extDevKeyVer;
    }

    public String getExtHWPlatform() {
        return extHWPlatform;
    }

    public void setExtHWPlatform(String extHWPlatform) {
        this.extHWPlatform = extHWPlatform;
    }

    public String getExtHWVer() {
        return extHWVer;
    }

    public void setExtHWVer(String extHWVer) {
        this.extHWVer = extHWVer;
    }

    /**
     * Returns the string read from key df.
     */
    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    /**
     * Builds a new BleGbDeviceAddHandler on every call, so no handler state is shared between
     * notifications; unlike the other notify classes this override is protected.
     */
    @Override
    protected NotifyHandler getNotifyHandler() {
        return new BleGbDeviceAddHandler();
    }

}

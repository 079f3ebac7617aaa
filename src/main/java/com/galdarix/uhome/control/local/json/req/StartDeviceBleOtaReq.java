/*
 * Request body for starting a BLE OTA update, gathering target ids, key material, a token, a
 * resume flag, a session number, a transfer protocol value, a file path, an element address and a
 * data format into fields that a caller fills through setters. Each field is bound to its JSON key
 * by JSONField, and several keys differ from the Java names, such as key_len, is_ota_resume,
 * bleOTASession and df. protocol() returns the fixed message name start_device_ble_ota_req.
 */
package com.galdarix.uhome.control.local.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.json.req.BasicDeviceReq;

public class StartDeviceBleOtaReq extends BasicDeviceReq {

    @JSONField(name = "bleDevId")
    private String bleDevId;

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "securityKey")
    private String securityKey;

    @JSONField(name = "key")
    private String key;

    /**
     * keyLen is written under key_len and keyAlg under key_alg; both are ints, so an unset value
     * reads as 0.
     */
    @JSONField(name = "key_len")
    private int keyLen;

    @JSONField(name = "key_alg")
    private int keyAlg;

    @JSONField(name = "token")
    private String token;

    /**
     * An int flag under is_ota_resume rather than a boolean; like the other int fields it reads 0
     * until set.
     */
    @JSONField(name = "is_ota_resume")
    private int isOtaResume;

    /**
     * The Java field session maps to the JSON key bleOTASession, so its getter and setter are
     * named for session, not for the key.
     */
    @JSONField(name = "bleOTASession")
    private int session;

    /**
     * This field, under the JSON key protocol, is separate from the protocol() method below:
     * getProtocol() returns this caller-set value, while protocol() returns the constant message
     * name.
     */
    @JSONField(name = "protocol")
    private String protocol;

    @JSONField(name = "otaFilePath")
    private String otaFilePath;

    /**
     * Held as a String here, unlike the int elementAddr of GetDeviceVersionInfoReq.
     */
    @JSONField(name = "elementAddr")
    private String elementAddr;

    @JSONField(name = "df")
    private String dataFormat;

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getOtaFilePath() {
        return otaFilePath;
    }

    public void setOtaFilePath(String otaFilePath) {
        this.otaFilePath = otaFilePath;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getKeyLen() {
        return keyLen;
    }

    public void setKeyLen(int keyLen) {
        this.keyLen = keyLen;
    }

    public int getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(int keyAlg) {
        this.keyAlg = keyAlg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIsOtaResume() {
        return isOtaResume;
    }

    public void setIsOtaResume(int isOtaResume) {
        this.isOtaResume = isOtaResume;
    }

    public String getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(String elementAddr) {
        this.elementAddr = elementAddr;
    }

    public String getDataFormat() {
        return dataFormat;
    }

    public void setDataFormat(String dataFormat) {
        this.dataFormat = dataFormat;
    }

    @Override
    public String toString() {
        // securityKey, key and token are printed as a fixed *** mask, so their values never appear
        // in this text; every other field is printed as set.
        return "StartDeviceBleOtaReq{" +
                "bleDevId='" + bleDevId + '\'' +
                ", session=" + session +
                ", protocol='" + protocol + '\'' +
                ", otaFilePath='" + otaFilePath + '\'' +
                ", module='" + module + '\'' +
                ", securityKey='***'" +
                ", key='***'" +
                ", keyLen=" + keyLen +
                ", keyAlg='" + keyAlg + '\'' +
                ", token='***'" +
                ", isOtaResume='" + isOtaResume + '\'' +
                ", elementAddr='" + elementAddr + '\'' +
                ", dataFormat='" + dataFormat + '\'' +
                '}';
    }

    @Override
    public String protocol() {
        return "start_device_ble_ota_req";
    }
}

/*
 * Holds the fields of a find request as plain strings, each tied by its @JSONField annotation to
 * the JSON key of the same name. An instance is filled through the setters and turned into or read
 * from JSON by the library's JSON support. There is no logic beyond get and set: no field is
 * validated, trimmed or defaulted, and a field that is never set stays null.
 */
package com.galdarix.library.sumhttp.bean.vo;

import com.galdarix.library.json.annotation.JSONField;

/**
 * Every property follows one pattern: a private String field, a getter that returns it and a
 * setter that overwrites it. There is no copying and no check, so the last value set wins and null
 * is accepted.
 */
public class FindRequestVo {
    /**
     * The annotation's name is the key used in the JSON. Renaming the Java field leaves the JSON
     * unchanged, while editing the name string changes the key in the produced and parsed JSON.
     */
    @JSONField(name = "discoverMethod")
    private String discoverMethod;
    @JSONField(name = "netType")
    private String netType;
    @JSONField(name = "netAddr")
    private String netAddr;
    @JSONField(name = "deviceId")
    private String deviceId;
    @JSONField(name = "ssid")
    private String ssid;
    @JSONField(name = "name")
    private String name;
    @JSONField(name = "extField")
    private String extField;
    @JSONField(name = "shortProductCode")
    private String shortProductCode;
    @JSONField(name = "productCode")
    private String productCode;
    /**
     * Like every field here this is a String, so whatever text the caller sets is carried as is,
     * with no parsing or range check.
     */
    @JSONField(name = "typeId")
    private String typeId;
    @JSONField(name = "mainMinor")
    private String mainMinor;
    @JSONField(name = "bleProtocolVer")
    private String bleProtocolVer;
    @JSONField(name = "sdkType")
    private String sdkType;
    @JSONField(name = "sdkVers")
    private String sdkVers;
    @JSONField(name = "appVers")
    private String appVers;
    @JSONField(name = "terminalSystemType")
    private String terminalSystemType;
    @JSONField(name = "terminalSystemVer")
    private String terminalSystemVer;
    @JSONField(name = "terminalModel")
    private String terminalModel;

    public String getDiscoverMethod() {
        return discoverMethod;
    }

    /**
     * Setters return nothing and overwrite unconditionally, so they cannot be chained and a later
     * call silently replaces an earlier value.
     */
    public void setDiscoverMethod(String discoverMethod) {
        this.discoverMethod = discoverMethod;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getNetAddr() {
        return netAddr;
    }

    public void setNetAddr(String netAddr) {
        this.netAddr = netAddr;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExtField() {
        return extField;
    }

    public void setExtField(String extField) {
        this.extField = extField;
    }

    public String getShortProductCode() {
        return shortProductCode;
    }

    public void setShortProductCode(String shortProductCode) {
        this.shortProductCode = shortProductCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getMainMinor() {
        return mainMinor;
    }

    public void setMainMinor(String mainMinor) {
        this.mainMinor = mainMinor;
    }

    public String getBleProtocolVer() {
        return bleProtocolVer;
    }

    public void setBleProtocolVer(String bleProtocolVer) {
        this.bleProtocolVer = bleProtocolVer;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getSdkVers() {
        return sdkVers;
    }

    public void setSdkVers(String sdkVers) {
        this.sdkVers = sdkVers;
    }

    public String getAppVers() {
        return appVers;
    }

    public void setAppVers(String appVers) {
        this.appVers = appVers;
    }

    public String getTerminalSystemType() {
        return terminalSystemType;
    }

    public void setTerminalSystemType(String terminalSystemType) {
        this.terminalSystemType = terminalSystemType;
    }

    public String getTerminalSystemVer() {
        return terminalSystemVer;
    }

    public void setTerminalSystemVer(String terminalSystemVer) {
        this.terminalSystemVer = terminalSystemVer;
    }

    public String getTerminalModel() {
        return terminalModel;
    }

    public void setTerminalModel(String terminalModel) {
        this.terminalModel = terminalModel;
    }
}

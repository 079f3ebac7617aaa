/*
 * Plain data holder for one device's identity and version details: twelve string fields, each with
 * a getter and setter, and a toString that prints every field. It carries the same field names as
 * DeviceBaseInfoNotify but has no JSON annotations and no handler link, so its values come only
 * from whatever code calls its setters.
 */
package com.galdarix.uhome.control.base.json.entity;

/**
 * 设备基本信息json实体对象
 **/
public class DeviceBaseInfoEntity {

    /**
     * 设备ID
     **/
    private String devId;

    /**
     * uplusId has no description of its own; like every field here it starts null and stays null
     * until its setter runs.
     */
    private String uplusId;

    private String swType;

    /**
     * 软件版本
     **/
    private String swVer;

    /**
     * 硬件类型
     **/
    private String hwType;
    /**
     * 硬件版本
     **/
    private String hwVer;

    /**
     * 设备版本
     **/
    private String devVers;

    /**
     * 设备的MAC地址
     **/
    private String mac;

    private String channel;

    /**
     * Wi-Fi模组类型
     **/
    private String moduleType;

    /**
     * Held as a String rather than a boolean, so callers must compare text; nothing in this class
     * parses or checks the value.
     */
    private String isOtaAble;

    /**
     * 产品长型号
     **/
    private String productCode;

    /**
     * Each accessor stores or returns the value unchanged; no setter rejects null, empty or
     * malformed input.
     */
    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getUplusId() {
        return uplusId;
    }

    public void setUplusId(String uplusId) {
        this.uplusId = uplusId;
    }

    public String getSwType() {
        return swType;
    }

    public void setSwType(String swType) {
        this.swType = swType;
    }

    public String getSwVer() {
        return swVer;
    }

    public void setSwVer(String swVer) {
        this.swVer = swVer;
    }

    public String getHwType() {
        return hwType;
    }

    public void setHwType(String hwType) {
        this.hwType = hwType;
    }

    public String getHwVer() {
        return hwVer;
    }

    public void setHwVer(String hwVer) {
        this.hwVer = hwVer;
    }

    public String getDevVers() {
        return devVers;
    }

    public void setDevVers(String devVers) {
        this.devVers = devVers;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getIsOtaAble() {
        return isOtaAble;
    }

    public void setIsOtaAble(String isOtaAble) {
        this.isOtaAble = isOtaAble;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    @Override
    public String toString() {
        // Every field is wrapped in single quotes, so a null field prints as 'null' and looks the
        // same in logs as the literal text null.
        return "DeviceBaseInfoEntity{" +
                "devId='" + devId + '\'' +
                ", uplusId='" + uplusId + '\'' +
                ", swType='" + swType + '\'' +
                ", swVer='" + swVer + '\'' +
                ", hwType='" + hwType + '\'' +
                ", hwVer='" + hwVer + '\'' +
                ", devVers='" + devVers + '\'' +
                ", mac='" + mac + '\'' +
                ", channel='" + channel + '\'' +
                ", moduleType='" + moduleType + '\'' +
                ", isOtaAble='" + isOtaAble + '\'' +
                ", productCode='" + productCode + '\'' +
                '}';
    }
}

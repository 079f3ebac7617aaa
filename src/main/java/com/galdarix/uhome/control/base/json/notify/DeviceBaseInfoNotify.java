/*
 * Notification model carrying a device's base information: twelve string fields bound by JSONField
 * to keys of the same names, and getNotifyHandler supplying a new BaseInfoHandler. The field set
 * matches DeviceBaseInfoEntity one for one; this class adds the JSON binding and the handler link,
 * and it extends BasicNotify directly rather than BasicDeviceNotify.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.BaseInfoHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceBaseInfoNotify extends BasicNotify {

    /**
     * Every JSONField name here equals its Java field name, so renaming a field must keep the name
     * attribute as it is or the JSON key will no longer match.
     */
    @JSONField(name = "devId")
    private String devId;

    @JSONField(name = "uplusId")
    private String uplusId;

    @JSONField(name = "swType")
    private String swType;

    @JSONField(name = "swVer")
    private String swVer;

    @JSONField(name = "hwType")
    private String hwType;
    @JSONField(name = "hwVer")
    private String hwVer;

    @JSONField(name = "devVers")
    private String devVers;

    @JSONField(name = "mac")
    private String mac;

    @JSONField(name = "channel")
    private String channel;

    @JSONField(name = "moduleType")
    private String moduleType;

    /**
     * isOtaAble is held as a string, not a boolean; nothing here interprets it.
     */
    @JSONField(name = "isOtaAble")
    private String isOtaAble;

    @JSONField(name = "productCode")
    private String productCode;

    @Override
    public NotifyHandler getNotifyHandler() {
        // Returns a fresh BaseInfoHandler on each call, so no handler instance is shared between
        // calls.
        return new BaseInfoHandler();
    }

    /**
     * Accessors store and return values unchanged; no field is checked for null or format.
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
        // Same layout as DeviceBaseInfoEntity.toString apart from the class name, with every field
        // in single quotes; a null field prints as 'null'.
        return "DeviceBaseInfoNotify{" +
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

/*
 * Serializable bean carrying what one Bluetooth device event reports: name, numeric type, device
 * and BLE identifiers, flags, protocol strings and a state with a separate state code. Every field
 * starts as null or 0 and changes only through its setter. Nothing validates or links the values,
 * so state and stateCode can be set independently.
 */
package com.galdarix.uhome.usdk.api;

import java.io.Serializable;

public class uSDKDeviceBleEventInfo implements Serializable {

    /**
     * 名称
     */
    private String name;
    /**
     * 设备类型
     */
    private int type;
    /**
     * Kept separate from bleDevId below; the class never derives one from the other.
     */
    private String devId;
    /**
     * 蓝牙设备ID
     */
    private String bleDevId;
    private String flags;
    private String protocol;
    private String protVers;

    /**
     * 当前状态
     */
    private int state;
    private int stateCode;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getProtVers() {
        return protVers;
    }

    public void setProtVers(String protVers) {
        this.protVers = protVers;
    }

    /**
     * Prints all nine fields and quotes the strings, so a null field shows as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "uSDKDeviceBleEventInfo{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", devId='" + devId + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", flags='" + flags + '\'' +
                ", protocol='" + protocol + '\'' +
                ", protVers='" + protVers + '\'' +
                ", state=" + state +
                ", stateCode=" + stateCode +
                '}';
    }
}

/*
 * Holds one BLE device event, read from the JSON keys named by each field's annotation, which here
 * match the Java field names. SearchProtocol.register maps device_ble_event_notify to this class,
 * and getNotifyHandler hands processing to a new DeviceBleEventHandler. The event is described by
 * the ints type, state and stateCode, and carries a payload in buf whose length travels separately
 * in bufSize.
 */
package com.galdarix.uhome.search.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.search.notify.DeviceBleEventHandler;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceBleEventNotify extends BasicNotify {

    @JSONField(name = "name")
    private String name;

    /**
     * Event kind as an int taken straight from the message; no value is checked here.
     */
    @JSONField(name = "type")
    private int type;
    
    @JSONField(name = "devId")
    private String devId;
    
    @JSONField(name = "bleDevId")
    private String bleDevId;
    
    /**
     * flags arrives as a string, not a number, and is stored unparsed.
     */
    @JSONField(name = "flags")
    private String flags;
    
    @JSONField(name = "protocol")
    private String protocol;
    
    @JSONField(name = "protVers")
    private String protVers;

    /**
     * state and stateCode are separate ints, each kept as sent and 0 until set.
     */
    @JSONField(name = "state")
    private int state;

    @JSONField(name = "stateCode")
    private int stateCode;

    /**
     * Payload kept as the string from the message; this class never decodes it.
     */
    @JSONField(name = "buf")
    private String buf;

    /**
     * Read from its own key, not computed from buf, so nothing here keeps it equal to the length
     * of buf.
     */
    @JSONField(name = "bufSize")
    private int bufSize;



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

    public String getBleDevId() {
        return bleDevId;
    }

    public void setBleDevId(String bleDevId) {
        this.bleDevId = bleDevId;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public String getBuf() {
        return buf;
    }

    public void setBuf(String buf) {
        this.buf = buf;
    }

    public int getBufSize() {
        return bufSize;
    }

    public void setBufSize(int bufSize) {
        this.bufSize = bufSize;
    }



    /**
     * Returns a fresh DeviceBleEventHandler on each call.
     */
    @Override
    public NotifyHandler getNotifyHandler() {
        return new DeviceBleEventHandler();
    }

    /**
     * Prints all eleven fields in declaration order, with strings quoted and ints bare, so a whole
     * event fits on one log line.
     */
    @Override
    public String toString() {
        return "DeviceBleEventNotify{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", devId='" + devId + '\'' +
                ", bleDevId='" + bleDevId + '\'' +
                ", flags='" + flags + '\'' +
                ", protocol='" + protocol + '\'' +
                ", protVers='" + protVers + '\'' +
                ", state=" + state +
                ", stateCode=" + stateCode +
                ", buf='" + buf + '\'' +
                ", bufSize=" + bufSize +
                '}';
    }
}

/*
 * Notification model for a device alarm push: JSONField binds the keys elementAddr, alarms,
 * subdeviceList, uniqueId and version to fields, and getNotifyHandler links the parsed object to
 * the handler from AlarmHandler.getInstance(). It extends BasicDeviceNotify, whose own fields lead
 * the toString output through super.toString(). The constructor is protected, so only code in this
 * package or a subclass can build one with new.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.AlarmHandler;
import com.galdarix.uhome.control.base.json.KeyValueItem;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;

import java.util.List;

/**
 * 设备告警属性数据推送回调
 */

public class DeviceAlarmNotify extends BasicDeviceNotify {
    /** 元素地址 **/
    @JSONField(name = "elementAddr")
    private int elementAddr;

    /**
     * alarms may be left null; toString prints a null list as [], so null and empty look the same
     * in logs.
     */
    @JSONField(name = "alarms")
    private List<KeyValueItem> alarms;

    @JSONField(name = "subdeviceList")
    private List<Integer> subdeviceList;

    /**
     * uniqueId is a long here, while DeviceAttrNotify keeps its uniqueId as a String; unset it
     * reads 0.
     */
    @JSONField(name = "uniqueId")
    private long uniqueId;

    @JSONField(name = "version")
    private int version;

    protected DeviceAlarmNotify() {
    }

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    public List<KeyValueItem> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<KeyValueItem> alarms) {
        this.alarms = alarms;
    }

    public List<Integer> getSubdeviceList() {
        return subdeviceList;
    }

    public void setSubdeviceList(List<Integer> subdeviceList) {
        this.subdeviceList = subdeviceList;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(long pUniqueId) {
        this.uniqueId = pUniqueId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int pVersion) {
        this.version = pVersion;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        // Returns the instance from AlarmHandler.getInstance() instead of creating a handler on
        // each call, unlike DeviceAuthenticationNotify.
        return AlarmHandler.getInstance();
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DeviceAlarmNotify{");
        sb.append(super.toString());
        sb.append(", alarms=").append(alarms == null ? "[]" : alarms.toString());
        sb.append(", subdeviceList=").append(subdeviceList == null ? "[]" : subdeviceList.toString());
        sb.append(",uniqueId=").append(uniqueId);
        sb.append(",version=").append(version);
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Notification model for a device attribute push, parallel to DeviceAlarmNotify: JSONField binds
 * elementAddr, attrs, subdeviceList, uniqueId and version, and getNotifyHandler returns the
 * handler from AttrHandler.getInstance(). It also carries a virtualManual flag that the JSON
 * binding skips in both directions, so only code can set it. Its toString leaves out the
 * BasicDeviceNotify fields.
 */
package com.galdarix.uhome.control.base.json.notify;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.control.base.handler.AttrHandler;
import com.galdarix.uhome.control.base.json.KeyValueItem;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;

import java.util.List;

/** 设备属性数据推送回调 **/
public class DeviceAttrNotify extends BasicDeviceNotify {

    /** 元素地址 **/
    @JSONField(name = "elementAddr")
    private int elementAddr;

    @JSONField(name = "attrs")
    private List<KeyValueItem> attrs;

    @JSONField(name = "subdeviceList")
    private List<Integer> subdeviceList;

    /**
     * uniqueId is kept as a String, unlike the long in DeviceAlarmNotify, and starts null.
     */
    @JSONField(name = "uniqueId")
    private String uniqueId;

    /** 手动分控标记，不参与序列化 **/
    @JSONField(serialize = false, deserialize = false)
    private boolean virtualManual;

    @JSONField(name = "version")
    private int version;

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    /**
     * The stored list itself is returned, so a caller that edits it changes this notification's
     * attrs.
     */
    public List<KeyValueItem> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<KeyValueItem> attrs) {
        this.attrs = attrs;
    }

    public List<Integer> getSubdeviceList() {
        return subdeviceList;
    }

    public void setSubdeviceList(List<Integer> subdeviceList) {
        this.subdeviceList = subdeviceList;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * virtualManual starts false and is excluded from parsing, so it reads true only after
     * setVirtualManual(true) is called on this object.
     */
    public boolean isVirtualManual() {
        return virtualManual;
    }

    public void setVirtualManual(boolean virtualManual) {
        this.virtualManual = virtualManual;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public NotifyHandler getNotifyHandler() {
        return AttrHandler.getInstance();
    }

    @Override
    public String toString() {
        // attrs and subdeviceList are concatenated directly, so a null list prints as null, not
        // the [] that DeviceAlarmNotify shows.
        return "DeviceAttrNotify{" +
                "attrs=" + attrs +
                ", subdeviceList=" + subdeviceList +
                ", uniqueId='" + uniqueId + '\'' +
                ", elementAddr=" + elementAddr +
                ", version=" + version +
                "}";
    }
}

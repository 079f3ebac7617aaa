/*
 * Carries an event sent back from a device: a service name, an event type and its attribute list.
 * Unlike the attribute classes, no field is checked, so any of them may be null, and the list is
 * stored and returned by reference, so later changes by the caller show up in the event.
 */
package com.galdarix.uhome.control.base.api;

import java.util.List;

/**
 *设备事件对象类
 *
 * 表示从设备发回的事件。
 */
public class DeviceEvent {

    /**
     * 服务名
     */
    private String mName;

    /**
     * 事件名
     */
    private String mType;

    /**
     * 事件包含的属性列表
     */
    private List<DeviceAttribute> attrs;

    public DeviceEvent(String name, String type, List<DeviceAttribute> attrs) {
        mName = name;
        mType = type;
        this.attrs = attrs;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getType() {
        return mType;
    }

    public void setType(String mType) {
        this.mType = mType;
    }

    public List<DeviceAttribute> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<DeviceAttribute> attrs) {
        this.attrs = attrs;
    }

    /**
     * Relies on the list's own toString to print each attribute.
     */
    @Override
    public String toString() {
        return "DeviceEvent{" +
                "mName='" + mName + '\'' +
                ", mType='" + mType + '\'' +
                ", attrs=" + attrs +
                '}';
    }
}

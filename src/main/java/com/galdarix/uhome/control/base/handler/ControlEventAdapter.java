/*
 * Implements every abstract ControlEventListener callback with an empty body and adds an empty
 * onDeviceOnline hook. A subclass overrides only the events it needs, and every other event is
 * silently ignored.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.api.DeviceEvent;
import com.galdarix.uhome.control.base.api.DeviceStatus;

import java.util.List;

/**
 * It is declared abstract even though it has no abstract methods, so it can only be used through a
 * subclass.
 */
public abstract class ControlEventAdapter implements ControlEventListener {

    /**
     * This body is empty, so a subclass that does not override it ignores connection state changes
     * from DeviceStateListener.
     */
    @Override
    public void onDeviceStateChanged(String devId, String module, int elementAddr, DeviceStatus devState, int errCode) {

    }

    @Override
    public void onDeviceStatusChanged(String devId, String module, int elementAddr, List<Integer> attrTypes, List<DeviceAlarm> alarms, int errNo) {

    }

    @Override
    public void onDeviceEventsChanged(String devId, String module, List<DeviceEvent> events) {

    }

    /**
     * This body is empty, so a subclass that does not override it never sees changed attribute
     * types, values or errNo.
     */
    @Override
    public void onDeviceAttributesChanged(String devId, String module, int elementAddr, List<Integer> attrTypes, List<DeviceAttribute> attributes, int errNo) {

    }

    /**
     * 设备上线回调
     *
     * @param devId 厂家设备ID
     * @param module 通道模块
     * @param elementAddr 路由地址
     */
    public void onDeviceOnline(String devId, String module, int elementAddr) {

    }
}

/*
 * Defines the control-layer callback contract. It extends DeviceStateListener with status, event
 * and attribute change callbacks that every implementer must supply. It also adds empty default
 * hooks for router SSID/password progress, device base info, BLE advertisement EPP data, device
 * deletion and bind state changes.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.uhome.control.base.api.DeviceAlarm;
import com.galdarix.uhome.control.base.api.DeviceAttribute;
import com.galdarix.uhome.control.base.api.DeviceEvent;
import com.galdarix.uhome.control.base.json.RouterSsidPasswordEvent;
import com.galdarix.uhome.control.base.json.entity.DeviceBaseInfoEntity;
import com.galdarix.uhome.control.base.json.entity.DeviceBleAdvEpp;

import java.util.List;

public interface ControlEventListener extends DeviceStateListener {

    /**
     * Delivers the changed attribute types and the current alarms together with errNo for one
     * device, module and element address.
     */
    void onDeviceStatusChanged(String devId,
                               String module,
                               int elementAddr,
                               List<Integer> attrTypes,
                               List<DeviceAlarm> alarms,
                               int errNo);

    /**
     * Unlike the status and attribute callbacks, this one has no element address. Events are
     * identified by devId and module only.
     */
    void onDeviceEventsChanged(String devId,
                               String module,
                               List<DeviceEvent> events);

    void onDeviceAttributesChanged(String devId,
                                   String module,
                                   int elementAddr,
                                   List<Integer> attrTypes,
                                   List<DeviceAttribute> attributes,
                                   int errNo);

    /**
     * The default hooks are empty, so an implementer receives nothing from these notifications
     * unless it overrides them.
     */
    default void onRouterSsidPassword(RouterSsidPasswordEvent event) {

    }

    default void onDeviceBaseInfo(DeviceBaseInfoEntity entity) {

    }

    default void onBleAdvEpp(DeviceBleAdvEpp bleAdvEpp) {

    }

    default void onDeviceDeleted(String devId) {

    }

    /**
     * @param devId 设备ID
     * @param bindState 设备绑定状态
     */
    default void onDeviceBindChanged(String devId, int bindState){

    }
}

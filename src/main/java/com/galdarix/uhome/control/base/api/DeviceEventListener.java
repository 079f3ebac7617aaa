package com.galdarix.uhome.control.base.api;

import com.galdarix.uhome.control.base.json.RouterSsidPasswordEvent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Extends Serializable, so implementations and any fields they hold must be serializable if a
 * listener is ever serialized.
 */
public interface DeviceEventListener extends Serializable {

    /**
    * get Router SSID,and Password
    *
    */
    void onRouterSsidPassword(RouterSsidPasswordEvent ssidPasswordEvent);

    /**
     * change device status listener
     *
     * @param moduleName module name
     * @param deviceId   device id
     * @param status     device status
     */
    void onDeviceStatusChanged(String moduleName, String deviceId, DeviceStatus status, int elementaddr);

    /**
     * device control attribute listener
     *
     * @param deviceId   device id
     * @param attributes device attributes
     */
    void onDeviceAttributes(String deviceId, HashMap<String, DeviceAttribute> attributes);

    /**
     * device event listener
     *
     * @param deviceId device Id
     * @param events   device events
     */
    void onDeviceEvents(String deviceId, List<DeviceEvent> events);

    /**
     * device attribute change listener
     *
     * @param attributes changed attributes
     * @param version    attribute version
     */
    void onAttributesChanged(List<DeviceAttribute> attributes, int version);

    /**
     * is enable listener
     *
     * @return enable
     */
    boolean isEnabled();

    /**
     * device alarm listener
     *
     * @param deviceId   device id
     * @param alarmInfos device alarm infos
     */
    void onDeviceAlarms(String deviceId, List<DeviceAlarm> alarmInfos);

    /**
     * device alarm change listener
     *
     * @param alarmInfos alarm items
     * @param version    alarm item version
     */
    void onAlarmsChanged(List<DeviceAlarm> alarmInfos, int version);

    /**
     * is alarm listener enabled
     *
     * @return alarm enable
     */
    boolean isAlarmEnabled();

    /**
     * Receives a group device id together with its list of member devices.
     */
    void onGroupDevices(String groupDevId, List<AbsControlDevice> devices);
}

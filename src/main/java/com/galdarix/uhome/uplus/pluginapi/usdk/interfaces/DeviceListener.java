package com.galdarix.uhome.uplus.pluginapi.usdk.interfaces;

import com.galdarix.uhome.uplus.pluginapi.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.pluginapi.usdk.enums.DeviceSleepState;
import com.galdarix.uhome.uplus.pluginapi.usdk.enums.uSDKDeviceStatusConst;
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDevice;
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceAlarm;
import com.galdarix.uhome.uplus.pluginapi.usdk.uSDKDeviceAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * Device listener
 *
 */
public interface DeviceListener {

    /**
     * Notify the upper layers that device attribute change
     *
     * @param uSDKDevice    the received Callback device instance
     * @param deviceAttributeList  the report the changed attribute list
     */
    void onDeviceAttributeChange(uSDKDevice uSDKDevice, List<uSDKDeviceAttribute> deviceAttributeList);

    /**
     * Notify the upper layers that device basic information change
     *
     * @param uSDKDevice    the received Callback device instance
     */
    void onDeviceBaseInfoChange(uSDKDevice uSDKDevice);

    /**
     * Notifies the upper layer device on and off the line
     *
     * @param uSDKDevice   the received Callback device instance
     * @param status        the device status:online. offline
     * @param reason        the reason code
     */
    void onDeviceOnlineStatusChange(uSDKDevice uSDKDevice, uSDKDeviceStatusConst status, int reason);

    /**
     * Notify the upper layers that device dormancy, wake up
     *
     * @param uSDKDevice    the received Callback device instance
     * @param sleepState    the sleep state
     */
    void onDeviceSleepStateChange(uSDKDevice uSDKDevice, DeviceSleepState sleepState);


    /**
     * Notify the upper layers that the subset of devices has changed
     *
     * @param uSDKDevice      the received Callback device instance
     * @param subDeviceList   the subdevice list.
     */
    void onSubDeviceListChange(uSDKDevice uSDKDevice, ArrayList<uSDKDevice> subDeviceList);

    /**
     * Notifies the upper layer device to alarm
     *
     * @param uSDKDevice      the received Callback device instance
     * @param deviceAlarmList   the alarm list
     */
    void onDeviceAlarm(uSDKDevice uSDKDevice, List<uSDKDeviceAlarm> deviceAlarmList);


    /**
     * Binary data resource change
     *
     * @param deviceId the id of  the uDevice
     * @param name the name of resource
     * @param data raw resource
     */
    default void onDeviceResourceChange(String deviceId, String name, byte[] data){ }
    /**
     * Decoding data resource change
     *
     * @param deviceId   the id of uDevice
     * @param resource   the name of resource
     * @param data a decoded attribute stream
     */
    default void onDeviceDecodeResourceChange(String deviceId,  String resource, String data) { }

    /**
     * Notify the upper layers that device online status change V2 version
     * @param state the real online state
     */
    default void onDeviceOnlineStatusV2Change(UpDeviceRealOnlineV2 state){ }
}

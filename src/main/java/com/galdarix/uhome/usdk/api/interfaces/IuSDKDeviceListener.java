package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.DeviceActiveOfflineCause;
import com.galdarix.uhome.usdk.api.DeviceSleepState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceEvent;
import com.galdarix.uhome.usdk.api.uSDKDeviceOnlineState;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method except onDeviceEvent must be implemented; onDeviceEvent has an empty default, so
 * listeners that ignore events need not override it. Attribute, alarm and event lists always come
 * with the device they belong to, while onUpdateOnlineState carries only a state and no device.
 */
public interface IuSDKDeviceListener {

    /**
     * 设备上下线状态
     *
     * @param accessor
     * @param statusConst
     * @param errorCode
     */
    void onDeviceOnlineStatusChange(uSDKDevice accessor, uSDKDeviceStatusConst statusConst, int errorCode);

    /**
     * 设备基础信息发生变化
     *
     * @param accessor
     */
    void onDeviceBaseInfoChange(uSDKDevice accessor);

    /**
     * 属性更新通知 最新版本处理STD
     *
     * @param list
     */
    void onDeviceAttributeChange(uSDKDevice device, List<uSDKDeviceAttribute> list);

    /**
     * 告警更新通知 最新版本处理STD
     */
    void onDeviceAlarm(uSDKDevice accessor, List<uSDKDeviceAlarm> list);

    /**
     * 当设备睡眠状态发生变化的时候触发此接口
     *
     * @param accessor       accessor
     * @param deviceSleepState 睡眠状态
     */
    void onDeviceSleepStateChange(uSDKDevice accessor, DeviceSleepState deviceSleepState);

    /**
     * 设备状态变化时,同步发布已经注册的设备的活跃状态变化事件
     *
     * @param accessor
     * @param deviceStatusChangeEvent 自动化分类
     */
    void onDeviceActiveOfflineCauseChange(uSDKDevice accessor, DeviceActiveOfflineCause deviceStatusChangeEvent);


    /**
     * 设备子列表发生变化的时候触发此接口
     * @param accessor
     * @param uSDKDevices
     */
    void onSubDeviceListChange(uSDKDevice accessor, ArrayList<uSDKDevice> uSDKDevices);

    /**
     * QCHost在线状态更新
     *
     * @param state 在线状态
     */
    void onUpdateOnlineState(uSDKDeviceOnlineState state);

    /**
     * 事件上报
     * @param accessor
     * @param list
     */
    default void onDeviceEvent(uSDKDevice accessor, List<uSDKDeviceEvent> list){};
}

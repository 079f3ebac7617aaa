package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.usdk.api.OnlyConfigState;
import com.galdarix.uhome.usdk.api.uSDKCloudConnectionState;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceEvent;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.base.api.ErrorConst;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives device, cloud, session and business events; each method reports one kind of change, and
 * device lists arrive with the device or devices they concern.
 */
public interface IBusinessNotifier {

    /**
     * 设备添加通知
     * @param list 设备列表
     */
    void notifyDevicesAdd(List<uSDKDevice> list);

    /**
     *  设备基础信息更新通知
     * @param list 设备列表
     */
    void notifyDevicesBaseInfoChange(List<uSDKDevice> list);

    /**
     * 设备删除通知
     * @param list 设备列表
     */
    void notifyDevicesRemove(List<uSDKDevice> list);

    /**
     * 设备详情通知
     * @param dev 设备信息
     * @param list 属性集合
     */
    void notifyDevAttrChange(uSDKDevice dev, List<uSDKDeviceAttribute> list);

    /**
     * 最新版本处理STD
     * @param dev 设备信息
     * @param list 告警集合
     */
    void notifyDevAlarmChange(uSDKDevice dev, List<uSDKDeviceAlarm> list);

    /**
     * 上下线通知
     * @param dev 设备
     * @param state 上下线状态
     * @param errorCode 错误码
     */
    void notifyDevOnlineStatusChange(uSDKDevice dev, uSDKDeviceStatusConst state, int errorCode);

    /**
     * Cloud连接状态
     * @param state 连接状态
     */
    void notifyCloudState(uSDKCloudConnectionState state);

    /**
     * 错误通知
     * @param error 错误码
     * @param dev 设备
     */
    void onConnectError(uSDKDevice dev, ErrorConst error);

    /**
     * 会话异常
     * @param msg 待定
     */
    void notifySessionException(String msg);

    /**
     * 业务消息
     * @param msg 消息内容
     */
    void notifyBusinessMessage(String msg);

    /**
     * 设备事件的上报
     * @param device 设备
     * @param events 事件列表
     */
    void notifyDevEventChange(uSDKDevice device, List<uSDKDeviceEvent> events);

    /**
     * 设备子列表的通知
     * @param device 父设备
     * @param list 子设备列表
     */
    void notifySubDevListChange(uSDKDevice device, ArrayList<uSDKDevice> list);

    /**
     * Only config状态上报
     */
    void notifyOnlyConfigStateChange(uSDKDevice device, OnlyConfigState onlyConfigState);

    /**
     * Bind and unbind changes carry only the device ID and product ID, never a uSDKDevice object.
     */
    void notifyDevBinded(String deviceId, String productId);
    void notifyDevUnbinded(String deviceId, String productId);

    /**
     * A lifecycle call, unlike the others, which each report an event.
     */
    void destroy();

    /**
     * 设备pid变化时通知
     */
    void notifyPidChange(uSDKDevice device, String pid);


    /**
     * 设备deviceDuration变化通知
     * @param device 设备
     * @param duration 时长
     */
    void notifyOfflineDaysChange(uSDKDevice device, int duration);
}

package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.entity.impl.DeviceQCConnectTimeoutType;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备相关通知
 */
public interface DeviceListenerDelegate {

    /**
     * 设备在线状态变化
     *
     * @param device 设备
     * @param onlineStatus 设备在线状态
     * @param offlineReason 离线原因
     */
    void onDeviceOnlineStatusChange(UsdkDeviceDelegate device, UpuSDKDeviceStatusConst onlineStatus, int offlineReason);

    /**
     * 设备实际在线状态变化
     * @param device 设备
     * @param onlineState 实际在线状态
     */
    void onDeviceRealOnlineStatusChange(UsdkDeviceDelegate device, UpuSDKDeviceOnlineState onlineState);

    /**
     * 设备离线天数变化
     *
     * @param device 设备
     * @param offlineDays 离线天数
     */
    void onDeviceOfflineDaysChange(UsdkDeviceDelegate device, int offlineDays);

    /**
     * 设备子设备列表变化
     * @param device        设备
     * @param subDeviceList 子设备列表
     */
    void onSubDeviceListChange(UsdkDeviceDelegate device, ArrayList<UsdkDeviceDelegate> subDeviceList);

    /**
     * 设备基础信息变化
     *
     * @param device 设备信息
     */
    void onDeviceBaseInfoChange(UsdkDeviceDelegate device);

    /**
     * 设备属性变化
     *
     * @param device 设备信息
     * @param attributes 属性列表
     */
    void onDeviceAttributeChange(UsdkDeviceDelegate device, List<UsdkDeviceAttributeDelegate> attributes);

    /**
     * 设备报警信息变化
     *
     * @param device 设备信息
     * @param alarms 报警列表
     */
    void onDeviceAlarm(UsdkDeviceDelegate device, List<UsdkDeviceAlarmDelegate> alarms);

    /**
     * 串码逆解析结果
     *
     * @param deviceID 设备
     * @param action   操作标识
     * @param data     逆解析成功后的数据
     */
    void onReceiveDecodeResource(UsdkDeviceDelegate deviceID, String action, String data);

    /**
     * 接收设备数据
     *
     * @param device   设备
     * @param action   操作标识
     * @param dp_data  设备数据
     */
    void onReceive(UsdkDeviceDelegate device, String action, byte[] dp_data);

    /**
     * 板载FOTA状态变化通知
     *
     * @param device 设备信息
     * @param fotaStatus FOTA状态信息
     */
    void onBoardFotaStatusChange(UsdkDeviceDelegate device, FotaStatusInfoDelegate fotaStatus);


    /*===========================低功耗===================================*/

    /**
     * 设备睡眠状态改变通知
     *
     * @param device 设备
     * @param uSDKDeviceSleepState   低功耗设备睡眠状态
     */
    void onDeviceSleepStatusChange(UsdkDeviceDelegate device, UpDeviceSleepState uSDKDeviceSleepState);

    /**
     * 设备网络质量变化通知
     * @param device  当前设备
     * @param uSDKDeviceNetworkQuality  设备网络质量
     */
    void onDeviceNetworkQualityChange(UsdkDeviceDelegate device, DeviceNetworkLevel uSDKDeviceNetworkQuality);

    /**
     * 更新设备实际在线状态V2
     * @param device 当前设备
     * @param realOnlineV2 数据实体
     */
    void onDeviceRealOnlineStatusChangeV2(UsdkDeviceDelegate device, UpDeviceRealOnlineV2 realOnlineV2);

    /**
     * 快连连接超时通知
     * @param device 设备
     * @param timeoutType 超时类型
     */
    void onQCConnectTimeout(UsdkDeviceDelegate device, DeviceQCConnectTimeoutType timeoutType);

    /**
     * 更新离线原因
     * @param device 设备
     * @param offlineCause 离线原因
     */
    void onDeviceOfflineCauseChange(UsdkDeviceDelegate device, UpDeviceOfflineCause offlineCause);


    /**
     * 更新故障信息
     * @param device 设备
     * @param faultInfo 故障信息
     */
    void onUpdateFaultInformation(UsdkDeviceDelegate device, UsdKFaultInformationDelegate faultInfo);

    /*===========================蓝牙===================================*/
    /**
     * 蓝牙历史数据回调
     *
     * @param device 设备信息
     */
    void onBLEHistoryData(UsdkDeviceDelegate device, int code, int total, byte[] data);

    /**
     * 蓝牙实时数据回调
     * @param device 设备信息
     * @param data 原始dp数据
     */
    void onBLERealTimeData(UsdkDeviceDelegate device, byte[] data);

    /**
     * 蓝牙状态回调
     * @param device 设备
     * @param status 状态
     * @param code 状态码
     */
    void onUpdateBleState(UsdkDeviceDelegate device, UpuSDKDeviceStatusConst status, int code);
    /**
     * 设备配置状态变化
     * @param device 设备信息
     * @param state  设备配置状态
     */
    void onUpdateOnlyConfigState(UsdkDeviceDelegate device, UpDeviceOnlyConfigState state);

}

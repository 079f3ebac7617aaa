package com.galdarix.uhome.updevice.toolkit;

import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceBleHistoryInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.entity.impl.DeviceQCConnectTimeoutType;

import java.util.List;

/**
 * UpDevice device event report listener.
 * <p>During device communication, you can get real-time notice through this interface.</p>
 */
public interface UpDeviceReportListener {

    /**
     * Called when device attributes changed.
     *
     * @param deviceInfo device base info.
     * @param list       device simplex attribute list.
     */
    void onAttributesChange(UpDeviceBaseInfo deviceInfo, List<UpDeviceAttribute> list);

    /**
     * Called when device cautions changed.
     *
     * @param deviceInfo device base info.
     * @param list       device caution list.
     */
    void onDeviceCaution(UpDeviceBaseInfo deviceInfo, List<UpDeviceCaution> list);

    /**
     * Called when device connection changed.
     *
     * @param deviceInfo device base info.
     * @param state      connection state.
     */
    void onConnectionChange(UpDeviceBaseInfo deviceInfo, UpDeviceConnection state);

    /**
     * Called when device received some data.
     *
     * @param domain domain name.
     * @param deviceInfo device base info.
     * @param data  data from device.
     */
    void onDeviceReceive(UpDeviceBaseInfo deviceInfo, String domain, byte[] data);

    /**
     * Called when device received some decode resource.
     *
     * @param domain domain name.
     * @param deviceInfo device base info.
     * @param res  res from device.
     */
    void onReceiveDecodeResource(UpDeviceBaseInfo deviceInfo, String domain, String res);

    /**
     * Called when device control state changed.
     *
     * @param deviceInfo    device base info.
     * @param controlState control state.
     */
    void onControlState(UpDeviceBaseInfo deviceInfo, UpDeviceControlState controlState);

    /**
     * Called when Sub device changed.
     *
     * @param gateway device base info.
     * @param list    sub device base info list.
     */
    void onSubDevListChange(UpDeviceBaseInfo gateway, List<UpDeviceBaseInfo> list);

    /**
     * Called when {@link UpDeviceBaseInfo} changed.
     *
     * @param deviceInfo device info.
     */
    void onDeviceInfoChange(UpDeviceBaseInfo deviceInfo);

    /**
     * Called when {@link UpDeviceRealOnline} changed.
     *
     * @param deviceInfo device base info.
     * @param realOnline device real online type.
     */
    void onRealOnlineChange(UpDeviceBaseInfo deviceInfo, UpDeviceRealOnline realOnline);

    /**
     * Called when {@link UpDeviceRealOnlineV2} changed.
     *
     * @param deviceInfo         device base info.
     * @param realOnlineDetailed device real online type.
     */
    void onRealOnlineChangeV2(UpDeviceBaseInfo deviceInfo, UpDeviceRealOnlineV2 realOnlineDetailed);

    /**
     * Called when fault information changed.
     *
     * @param deviceInfo         device base info.
     * @param faultInformationStateCode fault information state code.
     */
    void onFaultInformationStateCode(UpDeviceBaseInfo deviceInfo, Integer faultInformationStateCode);

    /**
     * Called when {@link UpDeviceOfflineCause} changed.
     *
     * @param deviceInfo       device info.
     * @param deviceOfflineCause device offline cause.
     */
    void onDeviceOfflineCauseChange(UpDeviceBaseInfo deviceInfo, UpDeviceOfflineCause deviceOfflineCause);

    /**
     * Called when device offline days changed.
     *
     * @param deviceInfo       device info.
     * @param deviceOfflineDays device offline days.
     */
    void onDeviceOfflineDaysChange(UpDeviceBaseInfo deviceInfo, int deviceOfflineDays);

    /**
     * Called when {@link UpDeviceOnlyConfigState} changed.
     *
     * @param deviceInfo deviceInfo.
     * @param onlyConfigState only config state.
     */
    void onDeviceOnlyConfigStateChange(UpDeviceBaseInfo deviceInfo, UpDeviceOnlyConfigState onlyConfigState);

    /**
     * Called when {@link UpDeviceFotaStatusInfo} changed.
     *
     * @param deviceInfo    device info.
     * @param deviceFotaStatusInfo device fota status info.
     */
    void onDeviceUpdateBoardFotaStatus(UpDeviceBaseInfo deviceInfo, UpDeviceFotaStatusInfo deviceFotaStatusInfo);

    /**
     * Called when received {@link DeviceBleHistoryInfo}.
     *
     * @param deviceInfo      device info.
     * @param historyHris history info.
     */
    void onBLEHistoryData(UpDeviceBaseInfo deviceInfo, DeviceBleHistoryInfo historyHris);

    /**
     * Called when received BLE real time data.
     *
     * @param deviceInfo      device info.
     * @param realTimeHris BLE real time data.
     */
    void onBLERealTimeData(UpDeviceBaseInfo deviceInfo, byte[] realTimeHris);

    /**
     * Called when {@link DeviceNetworkLevel} change.
     *
     * @param deviceInfo      device info.
     * @param deviceNetworkLevel network level.
     */
    void onNetworkQuality(UpDeviceBaseInfo deviceInfo, DeviceNetworkLevel deviceNetworkLevel);

    /**
     * Called when ble online state change
     *
     * @param deviceInfo      Device.
     * @param state  online state
     */
    void onBleState(UpDeviceBaseInfo deviceInfo, UpDeviceConnection state);

    /**
     * Called when qc connect timeout.
     *
     * @param deviceInfo device.
     * @param deviceQCConnectTimeoutType timeout type.
     */
    void onQCConnectTimeout(UpDeviceBaseInfo deviceInfo, DeviceQCConnectTimeoutType deviceQCConnectTimeoutType);

    /**
     * Called when sleep state change
     * @param deviceInfo device
     * @param sleepState device sleep status
     */
    void onSleepState(UpDeviceBaseInfo deviceInfo, UpDeviceSleepState sleepState);

}

/*
 * Builds the full NebulaDeviceInfo for a device. It copies state getters from UpDevice, converts
 * sub-devices recursively, copies extras into a fresh DeviceExtras, queries the device manager for
 * the bound flag, and takes configState from the manager's registered device when one exists.
 * baseInfoToJsonInfo is the light path and fills only baseInfo.
 */
package com.galdarix.uhome.nebula.device;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceExtras;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NebulaDeviceJsonAdapter implements UpDeviceJsonAdapter {
    @Override
    public NebulaDeviceInfo deviceToJsonInfo(UpDevice upDevice) {
        // A null device or info yields null, which toSubDevListJsonInfo relies on to skip such
        // sub-devices.
        if ((null == upDevice) || (null == upDevice.getInfo())) {
            return null;
        }
        UpDeviceInfo info = upDevice.getInfo();
        NebulaDeviceInfo jsonInfo = new NebulaDeviceInfo();
        jsonInfo.baseInfo = info;
        jsonInfo.connection = upDevice.getConnection();
        jsonInfo.deviceOnlineStatus = upDevice.getDeviceOnlineStatus();
        jsonInfo.deviceOnlineStatusV2 = upDevice.getDeviceOnlineV2Status();
        jsonInfo.deviceFotaStatusInfo = upDevice.getDeviceFotaStatusInfo();

        jsonInfo.deviceExtras = toDeviceExtrasJsonInfo(info);
        jsonInfo.subDevList = toSubDevListJsonInfo(upDevice.getSubDevList());
        // Blocks the calling thread until the manager's isBound stream yields its first result.
        jsonInfo.isBound = this.isBound(upDevice);
        String deviceId = info.deviceId();
        jsonInfo.deviceId = deviceId;
        // The manager's device for this protocol and id supplies configState; the passed device is
        // used only when the manager returns none.
        UpDevice device = UpDeviceInjection.getInstance().getManager().getDevice(info.protocol(), deviceId);
        int configState;
        if (device != null) {
            configState = device.configState();
        } else {
            configState = upDevice.configState();
        }
        jsonInfo.configState = configState;
        NebulaLog.logger().info("NebulaDeviceInfo deviceId={},configState={},connection={},deviceOnlineStatus={},deviceOnlineStatusV2={},",deviceId,configState,upDevice.getConnection(),upDevice.getDeviceOnlineStatus(),upDevice.getDeviceOnlineV2Status());
        //设置引擎属性和告警列表
        jsonInfo.engineAttributes = upDevice.getEngineAttributeList();
        jsonInfo.engineCautions = upDevice.getEngineCautionList();
        //设置设备属性和告警列表
        jsonInfo.attributes = upDevice.getAttributeList();
        jsonInfo.cautions = upDevice.getCautionList();

        jsonInfo.controlState = upDevice.getDeviceControlState();

        jsonInfo.faultInformationStateCode = upDevice.getFaultInformationStateCode();

        jsonInfo.sleepState = upDevice.getDeviceSleepState();

        jsonInfo.deviceNetworkLevel = upDevice.getDeviceNetworkQuality();

        jsonInfo.deviceBleState = upDevice.getDeviceBleState();
        jsonInfo.offlineCause = upDevice.getDeviceOfflineCause();

        jsonInfo.onlyConfigState = upDevice.getDeviceOnlyConfigState();
        return jsonInfo;
    }

    @Override
    public NebulaDeviceInfo baseInfoToJsonInfo(UpDeviceBaseInfo deviceInfo) {
        if (null == deviceInfo) {
            return null;
        }
        NebulaDeviceInfo jsonInfo = new NebulaDeviceInfo();
        jsonInfo.baseInfo = deviceInfo;
        return jsonInfo;
    }

    /**
     * Any throwable is logged and reported as not bound: an empty stream from blockingFirst, a
     * failing lookup, or a null extra data that fails to unbox.
     */
    private boolean isBound(UpDevice upDevice){
        boolean isBound = false;
        try {
            UpDeviceResult<Boolean> result = UpDeviceInjection.getInstance().getManager()
                    .isBound(upDevice.deviceId()).blockingFirst();
            isBound = result.getExtraData();
        } catch (Throwable t) {
            NebulaLog.logger().info("isBound error:{}",t.getMessage());
        }
        return isBound;
    }

    /**
     * Each sub-device goes through deviceToJsonInfo, so it gets its own sub-list, bound query and
     * manager lookup. Null results are dropped, and a null input list stays null rather than
     * becoming empty.
     */
    private List<NebulaDeviceInfo> toSubDevListJsonInfo(List<UpDevice> upDeviceList) {
        if (null == upDeviceList) {
            return null;
        }
        List<NebulaDeviceInfo> jsonList = new ArrayList<>();

        for (UpDevice device : upDeviceList) {
            NebulaDeviceInfo jsonInfo = this.deviceToJsonInfo(device);
            if (null == jsonInfo) {
                continue;
            }
            jsonList.add(jsonInfo);
        }

        return jsonList;
    }

    /**
     * Always returns a DeviceExtras, which is empty when the info has no extras map.
     */
    private DeviceExtras toDeviceExtrasJsonInfo(UpDeviceInfo info) {
        DeviceExtras extras = new DeviceExtras();
        Map<String, Object> map = info.getExtras();
        if (map != null) {
            extras.putExtras(map);
        }
        return extras;
    }

}

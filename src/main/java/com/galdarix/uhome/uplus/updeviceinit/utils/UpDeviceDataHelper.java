/*
 * Turns device manager objects into DeviceInfo entries, finds attached child devices and fills
 * each entry's stored click count. Lookups go through the injected device manager; castDeviceInfo
 * links the info back to its device and loads the click count from per-user storage only while it
 * still holds the -1 initial value.
 */
package com.galdarix.uhome.uplus.updeviceinit.utils;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.model.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.updeviceinit.DeviceInjection;
import com.galdarix.uhome.uplus.updeviceinit.Log;

import java.util.ArrayList;
import java.util.List;

public class UpDeviceDataHelper {
    /**
     * deviceRole value that marks a device as attached to its parent.
     */
    private static final String ATTACH_DEVICES = "3";

    /**
     * 通过设备 Id 获取设备对象
     */
    public static DeviceInfo getDevice(String deviceId) {
        return castDeviceInfo(DeviceInjection.provideDeviceManager().getDevice("haier-usdk", deviceId));
    }

    /**
     * 通过设备获取子设备
     */
    public static List<UpDevice> getSubDevice(DeviceInfo device) {
        // Scans the manager's whole device list; a device is kept only if its parentId extra
        // equals the given device's id and its role is the attached value, so the given device
        // must be non-null once any candidate has a parentId.
        List<UpDevice> totalDeviceList = DeviceInjection.provideDeviceManager().getDeviceList();
        List<UpDevice> subDevices = new ArrayList<>();
        if (totalDeviceList != null && totalDeviceList.size() > 0) {
            for (UpDevice u : totalDeviceList) {
                if (u.getInfo().getExtra("DI-Basic.parentId") != null) {
                    if (device.deviceId().equals(u.getInfo().getExtra("DI-Basic.parentId"))) {
                        if (ATTACH_DEVICES.equals(u.getInfo().getExtra("DI-Basic.deviceRole"))) {//为从属设备
                            Log.logger().debug(" >> attach sub device id: {}, device status: {}", u.deviceId(), u.getState());
                            subDevices.add(u);
                        }
                    }
                }
            }
        }
        return subDevices;
    }

    /**
     * 转换为设备信息列表
     */
    public static List<DeviceInfo> castDeviceList(List<UpDevice> devices) {
        List<DeviceInfo> deviceStates = new ArrayList<>();
        if (devices != null) {
            for (UpDevice c : devices) {
                DeviceInfo deviceInfo = castDeviceInfo(c);
                // Null entries and devices whose info is not a DeviceInfo are dropped, so the
                // result can be shorter than the input; a null list yields an empty one.
                if (deviceInfo == null) {
                    continue;
                }
                deviceStates.add(deviceInfo);
            }
        }
        return deviceStates;
    }

    /**
     * 转换为设备信息
     */
    private static DeviceInfo castDeviceInfo(UpDevice device) {
        if (device != null) {
            UpDeviceInfo upDeviceInfo = device.getInfo();
            if (upDeviceInfo instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) upDeviceInfo;
                deviceInfo.setDevice(device);
                //获取点击次数
                setDeviceInfoClickCount(deviceInfo);
                return deviceInfo;
            }
        }
        return null;
    }

    //设备卡片点击排序->设置点击次数
    private static void setDeviceInfoClickCount(DeviceInfo deviceInfo) {
        String firstDeviceId = deviceInfo.deviceId();

        // Only the -1 initial value triggers a storage read, so each DeviceInfo loads its count
        // once and later casts keep the value already set.
        if (deviceInfo.getClickCount() == -1) {//-1:初始值  0:统一处理设备从没被点击的情况,
            deviceInfo.setClickCount(getClickedCountBy(firstDeviceId));
        }
    }

    //获取设备被点击的次数
    private static int getClickedCountBy(String firstDeviceId) {
        String userId = null;
        try {
            userId = UpUserDomainInjection.provideUserDomain().getAuthData().getUHomeUserId();
        } catch (Exception e) {
            com.galdarix.uhome.uplus.log.Log.logger().error(" >> getClickedCount >> getUserId exception, err = ", e);
        }
        // Key is deviceClickEventCounts/<userId>/<deviceId>, defaulting to 0 when nothing is
        // stored; if reading the user id throws, the lookup still runs with a null user id.
        return UpStorageInjection.INSTANCE.getStorage().getIntValue(String.format("deviceClickEventCounts/%s/%s", userId, firstDeviceId), 0);
    }
}

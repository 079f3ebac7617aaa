/*
 * Keeps a process-wide map of device info that is fed by message-queue topics. The lazily created
 * singleton subscribes when it is constructed. Update messages insert or replace entries, and
 * delete or in-configure messages remove them. The map is concurrent, so the listener callbacks
 * and the callers of getDevice can share it.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfoCache {

    private final Map<String, UHomeDeviceInfo> deviceMap = new ConcurrentHashMap<>();

    private static class SingletonHolder {

        private static final DeviceInfoCache INSTANCE = new DeviceInfoCache();

    }

    public static DeviceInfoCache getInstance() {
        return DeviceInfoCache.SingletonHolder.INSTANCE;
    }

    private DeviceInfoCache() {
        registerTopicListeners();
    }

    private void registerTopicListeners() {
        UHomeMq mq = UHomeMq.instance();
        OnTopicListener createOrUpdateListener = (topic, message) -> {
            // A message whose payload has any other type is ignored.
            if (!(message.obj instanceof UHomeDeviceInfo)) {
                return;
            }
            UHomeDeviceInfo device = (UHomeDeviceInfo) message.obj;
            // Entries are keyed by getDeviceTmpId, so getDevice must be given that value; a later
            // update with the same key replaces the entry.
            deviceMap.put(device.getDeviceTmpId(), device);
        };
        OnTopicListener deleteListener = (topic, message) -> {
            if (!(message.obj instanceof String)) {
                return;
            }
            String deviceId = (String) message.obj;
            deviceMap.remove(deviceId);
        };
        mq.subscribeTopic("Control_Update", createOrUpdateListener);
        mq.subscribeTopic("Control_Delete", deleteListener);
        mq.subscribeTopic("Control_IN_CONFIGURE", deleteListener);
    }

    public UHomeDeviceInfo getDevice(String deviceId) {
        return deviceMap.get(deviceId);
    }
}

package com.galdarix.uhome.search.status;

import com.galdarix.uhome.search.dispatch.DeviceDispatcher;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;

/**
 * Sets the config status of a searched device, found by its key (temporary id or id), and has the
 * scan results refreshed when the status changed.
 */
public class DeviceConfigStatusManager {

    private static class InstanceHolder {
        private static final DeviceConfigStatusManager INSTANCE = new DeviceConfigStatusManager();
    }

    private DeviceConfigStatusManager() {
    }

    public static DeviceConfigStatusManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void updateConfigStatus(String deviceKey, int configStatus) {
        UHomeDeviceInfo info = UHomeDeviceManager.getInstance().getInfoByKey(deviceKey);
        if (info == null) {
            return;
        }
        if (info.getConfigurableInfo().setConfigStatus(configStatus)) {
            DeviceDispatcher.sendControlState(deviceKey);
        }
    }
}

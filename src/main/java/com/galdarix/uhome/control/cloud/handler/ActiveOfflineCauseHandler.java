/*
 * Writes a device's active offline cause from a cloud notification into the cached device record.
 * It casts the notify, looks the device up by id in UHomeDeviceManager, and sets the cause on that
 * device's cloud info. If the device is unknown, it logs an error and drops the notification.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.ActiveOfflineCauseNotify;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class ActiveOfflineCauseHandler extends NotifyHandler {
    @Override
    protected void handleReceive(BasicNotify notify) {
        ActiveOfflineCauseNotify activeOfflineCauseNotify =
                (ActiveOfflineCauseNotify) notify;

        String devId = activeOfflineCauseNotify.getDeviceId();
        int activeOfflineCause = activeOfflineCauseNotify.getActiveOfflineCause();

        UHomeDeviceInfo deviceInfo =
                UHomeDeviceManager.getInstance().getInfoByDeviceId(devId);
        // No record is created here; DeviceAddHandler creates missing records through newIfAbsent,
        // and this handler only updates existing ones.
        if (deviceInfo == null) {
            uSDKLogger.e("ActiveOfflineCauseIn device offline cause is changed " +
                    "and notify but [DeviceInfo] is no found!");
            return;
        }

        // reset active offline cause of the device
        deviceInfo.getDeviceInfo().getCloudInfo().setActiveOfflineCause(activeOfflineCause);
    }
}

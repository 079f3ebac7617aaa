/*
 * Finds the device by id in UHomeDeviceManager and records the new sleep state on its device info.
 * A notify for an unknown device is logged and dropped.
 */
package com.galdarix.uhome.usdk.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.base.json.notify.SleepStateChangedNotify;

/**
 * 通知设备睡眠状态变化
 */
public class SleepStateChangedNotifyHandler extends NotifyHandler {

    @Override
    protected void handleReceive(final BasicNotify basicNotify) {
        SleepStateChangedNotify notify = (SleepStateChangedNotify) basicNotify;
        String deviceId = notify.getDeviceId();
        int sleepState = notify.getSleepState();
        UHomeDeviceInfo uHomeDeviceInfo = UHomeDeviceManager.getInstance().getInfoByDeviceId(deviceId);
        if (uHomeDeviceInfo == null) {
            uSDKLogger.e("sleepStateIn device sleep state is changed and notify but [DeviceInfo] is no found!");
            return;
        } else {
            // Changes the shared device info object in place, so anything else holding that info
            // sees the new state.
            uHomeDeviceInfo.getDeviceInfo().setSleepState(sleepState);
        }
    }
}

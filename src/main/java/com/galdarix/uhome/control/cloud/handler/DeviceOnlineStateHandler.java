/*
 * Handles a cloud online-state notification by firing an event through CloudEventDispatcher and
 * recording the same online value in DeviceCacheManager, then logging the notify.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.api.DeviceCacheManager;
import com.galdarix.uhome.control.cloud.json.notify.DeviceCloudOnlineStateNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * @desc: 设备在线状态notify
 */
public class DeviceOnlineStateHandler extends NotifyHandler {
    @Override
    public void handleReceive(BasicNotify notify) {
        DeviceCloudOnlineStateNotify notifyObj = (DeviceCloudOnlineStateNotify) notify;

        // The dispatcher queues the device id and online value under the device id key and
        // delivers them through onDeviceRemoved.
        CloudEventDispatcher.getInstance().onDeviceAttribute(notifyObj.getDevId(), notifyObj.getIsOnline());

        // This cache write runs directly in handleReceive, not inside the queued Runnable.
        DeviceCacheManager.setDeviceOnline(notifyObj.getDevId(), notifyObj.getIsOnline());

        uSDKLogger.d("Notify device cloud online state %s", notifyObj);
    }
}

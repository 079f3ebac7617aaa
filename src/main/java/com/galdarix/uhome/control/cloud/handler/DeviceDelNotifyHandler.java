/*
 * Handles a device-deleted notify. Notifies from any module other than "cloud" are ignored.
 * Otherwise devId, errNo and reason go to the dispatcher's onDeviceStatus, and the device is then
 * dropped from the cache.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.api.DeviceCacheManager;
import com.galdarix.uhome.control.cloud.json.notify.DeviceDelNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 设备从服务器删除消息通知的业务逻辑
 */
public class DeviceDelNotifyHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify data) {
        DeviceDelNotify deviceDelNotify = (DeviceDelNotify) data;

        // Putting the literal first means a null module simply fails the check and the notify is
        // ignored.
        if (!"cloud".equals(deviceDelNotify.getModule()))
        {
            return;
        }

        CloudEventDispatcher.getInstance().onDeviceStatus(
                deviceDelNotify.getDevId(), deviceDelNotify.getErrNo(), deviceDelNotify.getReason());

        // The cache entry is removed only after listeners have been given the status.
        DeviceCacheManager.removeCachedDevice(deviceDelNotify.getDevId());

        uSDKLogger.d("notify cloud device del (deviceId = %s, errNo = %d, reason = %d",
                deviceDelNotify.getDevId(), deviceDelNotify.getErrNo(), deviceDelNotify.getReason());
    }
}

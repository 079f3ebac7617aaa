/*
 * Handles a device unbind notify. It passes the token and devId to the dispatcher's
 * onDeviceTokenEvent, logs the event, and then removes that device from the cache, so listeners
 * are notified before the cache changes.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.api.DeviceCacheManager;
import com.galdarix.uhome.control.cloud.json.notify.DeviceUnbindNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 设备从当前用户取消绑定的消息通知的业务逻辑
 */
public class DeviceUnbindHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify data) {
        DeviceUnbindNotify deviceUnbindNotify = (DeviceUnbindNotify) data;
        CloudEventDispatcher.getInstance().onDeviceTokenEvent(
                deviceUnbindNotify.getToken(), deviceUnbindNotify.getDevId());

        uSDKLogger.d("notify device unbind msg: devId=%s", deviceUnbindNotify.getDevId());

        deleteDevices(deviceUnbindNotify);
    }

    /**
     * Removes only the single device id carried by the notify, through the same cache call
     * DeviceDelNotifyHandler uses.
     */
    private void deleteDevices(DeviceUnbindNotify deviceUnbindNotify) {
        DeviceCacheManager.removeCachedDevice(deviceUnbindNotify.getDevId());
    }

}

/*
 * Forwards a bind sync notification's token, device id, typeId, pid, deviceTmpId and device name
 * to CloudEventDispatcher, then logs them.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.DeviceBindNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 绑定状态同步通知
 */
public class DeviceBindHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        DeviceBindNotify notifyObj = (DeviceBindNotify) notify;

        // The device id lands in the dispatcher's second parameter, which is the key given to
        // dispatchToThread. Listeners receive all six values through onAccountInfo.
        CloudEventDispatcher.getInstance()
                .onDeviceBound(notifyObj.getToken(), notifyObj.getDevId(), notifyObj.getTypeId(),
                        notifyObj.getPid(), notifyObj.getDeviceTmpId(), notifyObj.getDeviceName());

        uSDKLogger.d("notify device bind msg: devId=%s typeId=%s sleepState=%d deviceTmpId=%s, deviceName = %s, pid = %s",
                notifyObj.getDevId(), notifyObj.getTypeId(), notifyObj.getSleepState(), notifyObj.getDeviceTmpId(),
                notifyObj.getDeviceName(), notifyObj.getPid());

    }
}

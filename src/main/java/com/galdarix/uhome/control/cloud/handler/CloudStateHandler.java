/*
 * Passes a cloud state notification's state and error number to CloudEventDispatcher, then logs
 * the notify.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.CloudStateNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 云端服务器状态变化通知
 * cloud state notify handler.
 */
public class CloudStateHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        CloudStateNotify notifyObj = (CloudStateNotify) notify;

        // The dispatcher forwards these two values as the long and int arguments of each
        // listener's onStatusChanged.
        CloudEventDispatcher.getInstance().onTimedValue(notifyObj.getState(),
                notifyObj.getErrNo());

        uSDKLogger.d("notify cloud state msg %s", notifyObj);
    }
}

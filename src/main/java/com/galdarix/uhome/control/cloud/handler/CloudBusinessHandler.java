/*
 * Forwards a cloud business notification's info string to CloudEventDispatcher and logs it.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.CloudBusinessNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 云端事件通知
 * cloud business data notify handler.
 */
public class CloudBusinessHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        CloudBusinessNotify notifyObj = (CloudBusinessNotify) notify;

        // The dispatcher hands this string to each listener's onSessionEnd inside a Runnable
        // queued with dispatchToThread.
        CloudEventDispatcher.getInstance().onDeviceEvent(notifyObj.getInfo());

        uSDKLogger.d("notify cloud business msg %s", notifyObj.getInfo());
    }
}

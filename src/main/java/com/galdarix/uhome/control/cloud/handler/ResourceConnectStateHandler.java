/*
 * Converts a resource connect-state notify into a dispatcher onTimedEvent call with its handle,
 * transId and status, then logs the transId and status.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.ResourceConnectStateNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 资源连接状态变化的消息通知的处理逻辑
 */
public class ResourceConnectStateHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify data) {
        ResourceConnectStateNotify connectStateNotify = (ResourceConnectStateNotify) data;

        // The handle comes first, followed by transId and status, in the order onTimedEvent takes
        // them.
        CloudEventDispatcher.getInstance().onTimedEvent(
                connectStateNotify.getHandle(),
                connectStateNotify.getTransId(),
                connectStateNotify.getStatus());

        uSDKLogger.d("notify resource %s connect state %s",
                connectStateNotify.getTransId(), connectStateNotify.getStatus());
    }
}

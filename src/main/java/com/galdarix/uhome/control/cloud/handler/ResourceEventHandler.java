/*
 * Converts a resource event notify into a dispatcher onTimedValue call with its handle and event
 * value, then logs the event.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.ResourceEventNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 资源事件的消息通知的处理逻辑
 */
public class ResourceEventHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify data) {
        ResourceEventNotify eventNotify = (ResourceEventNotify) data;
        CloudEventDispatcher.getInstance().onTimedValue(
                eventNotify.getHandle(), eventNotify.getEvent());
        uSDKLogger.d("notify resource event state %d", eventNotify.getEvent());
    }
}

/*
 * Converts a resource data notify into a dispatcher onTimedMessage call carrying handle, resource
 * name, data and version, then logs the name and version.
 */
package com.galdarix.uhome.control.cloud.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.json.notify.ResourceDataNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 资源数据的消息通知的处理逻辑
 */
public class ResourceDataHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify data) {
        ResourceDataNotify dataNotify = (ResourceDataNotify) data;

        // The data payload goes to listeners but is not logged, and only the name and version
        // appear in the log.
        CloudEventDispatcher.getInstance().onTimedMessage(
                dataNotify.getHandle(),
                dataNotify.getResName(),
                dataNotify.getData(),
                dataNotify.getVersion());

        uSDKLogger.d("notify resource %s, version = %d",
                dataNotify.getResName(), dataNotify.getVersion());
    }
}

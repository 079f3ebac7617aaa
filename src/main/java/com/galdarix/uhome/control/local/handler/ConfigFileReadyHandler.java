/*
 * Marks a device's configuration file as ready in ConfigFileMonitor, keyed by the uplusId carried
 * in the notification.
 */
package com.galdarix.uhome.control.local.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.local.ble.ConfigFileMonitor;
import com.galdarix.uhome.control.local.json.notify.ConfigFileReadyNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * 配置文件准备完成回调.
 */
public class ConfigFileReadyHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        uSDKLogger.d("config file ready: %s", notify);

        ConfigFileReadyNotify n = (ConfigFileReadyNotify) notify;
        ConfigFileMonitor.getInstance().markReady(n.getUplusId());
    }

}

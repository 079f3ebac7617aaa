/*
 * Forwards a module OTA progress notification to every OTA listener. Only the device id and
 * progress are carried, and session and result become -1 through notifyProgress.
 */
package com.galdarix.uhome.control.local.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.local.json.notify.ModuleOTAProgressNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class ModuleOtaProgressHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        uSDKLogger.d("notify ota progress %s", notify);

        ModuleOTAProgressNotify progressNotify = (ModuleOTAProgressNotify) notify;
        float progress = progressNotify.getProgress();

        DeviceEventDispatcher.getInstance().notifyProgress(progressNotify.getDevId(), progress);
    }

}

/*
 * Relays a BLE OTA progress notification to every OTA listener through DeviceEventDispatcher's
 * onOtaProgress path.
 */
package com.galdarix.uhome.control.local.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.local.json.notify.BleOtaProgressNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * the ble ota progress handler
 */
public class BleOtaProgressHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        uSDKLogger.d("Ble ota: notify: %s", notify);
        BleOtaProgressNotify otaProgressNotify = (BleOtaProgressNotify) notify;
        DeviceEventDispatcher dispatcher = DeviceEventDispatcher.getInstance();

        // Passes the real session, result and reason, whereas ModuleOtaProgressHandler fills
        // session and result with -1 and reason with an empty string.
        dispatcher.notifyStatusFloat(otaProgressNotify.getDevId(), otaProgressNotify.getSession(), otaProgressNotify.getProgress(),
                otaProgressNotify.getResult(), otaProgressNotify.getReason());
    }

}

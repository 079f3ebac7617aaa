/*
 * Relays a BLE module OTA status notification to every OTA listener through
 * DeviceEventDispatcher's onOtaStatus path.
 */
package com.galdarix.uhome.control.local.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.local.json.notify.BleOtaModuleProgressNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * the ble module ota progress handler
 */
public class BleOtaModuleProgressHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        uSDKLogger.d("Ble ota: ble module progress notify: %s", notify);
        // The cast assumes this handler only receives BleOtaModuleProgressNotify, and any other
        // type throws ClassCastException.
        BleOtaModuleProgressNotify otaProgressNotify = (BleOtaModuleProgressNotify) notify;
        DeviceEventDispatcher dispatcher = DeviceEventDispatcher.getInstance();

        // State, error and session map in that order to mcuStatus, mcuError and session.
        dispatcher.notifyStatusInt(otaProgressNotify.getDevId(), otaProgressNotify.getState(), otaProgressNotify.getError(), otaProgressNotify.getSession());
    }

}

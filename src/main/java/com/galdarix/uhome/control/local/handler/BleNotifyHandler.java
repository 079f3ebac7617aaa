/*
 * Turns BLE notifications into per-device data callbacks through DeviceEventDispatcher. History
 * notifications become onRawData calls with their pack position, real-time ones become
 * onDataReceived, and both payloads are Base64-decoded first. Any other notify type is only
 * logged.
 */
package com.galdarix.uhome.control.local.handler;

import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.local.json.notify.BleHistoryNotify;
import com.galdarix.uhome.control.local.json.notify.BleRealTimeNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class BleNotifyHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        uSDKLogger.d("notify ble data", notify);
        if (notify instanceof BleHistoryNotify) {
            BleHistoryNotify bleNotify = (BleHistoryNotify) notify;
            // The history notify's current and total counts become packIndex and packCount for the
            // device listener.
            DeviceEventDispatcher.getInstance().onRawData(bleNotify.getDevId(), bleNotify.getCurrentCount(), bleNotify.getTotalCount(),
                    Base64.decode(bleNotify.getHistoryData(), Base64.DEFAULT));
        } else if (notify instanceof BleRealTimeNotify) {
            BleRealTimeNotify bleNotify = (BleRealTimeNotify) notify;
            DeviceEventDispatcher.getInstance().onDataReceived(bleNotify.getDevId(),
                    Base64.decode(bleNotify.getRealTimeData(), Base64.DEFAULT));
        } else {
            uSDKLogger.w("BleNotifyHandler with unknown notify " + notify);
        }
    }

}

/*
 * Converts a BLE GB device-add notify into a BleGbDeviceInfo and publishes it on the Scan_BLE_Res
 * message topic, logging the topic and the device name.
 */
package com.galdarix.uhome.search.notify;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.json.notify.BleGbDeviceAddNotify;
import com.galdarix.uhome.search.service.entity.BleGbDeviceInfo;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

public class BleGbDeviceAddHandler extends NotifyHandler {
    @Override
    protected void handleReceive(BasicNotify notify) {
        // The cast lets null through, and the check below catches it; a notify of another class
        // throws ClassCastException here instead.
        BleGbDeviceAddNotify bleGbDeviceAddNotify = (BleGbDeviceAddNotify) notify;
        if(bleGbDeviceAddNotify == null){
            uSDKLogger.d("BleGbDeviceAddNotify is empty, never happen!");
            return;
        }
        String topic = "Scan_BLE_Res";
        UHomeMq.obtainTopic(topic).obj(BleGbDeviceInfo.fromNotify(bleGbDeviceAddNotify)).send();
        uSDKLogger.d("BleGbDeviceAddNotifyIn send topic %s %s", topic, bleGbDeviceAddNotify.getName());
    }
}

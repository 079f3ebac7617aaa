/*
 * Turns a BLE unbound-advertisement notify into a BleAdvUnboundEntry. The entry goes to
 * NotifyDispatcher as an AP event and is then published on the Scan_ADV_Res message topic.
 * Notifies of another type are logged and ignored.
 */
package com.galdarix.uhome.search.notify;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.json.notify.DeviceBleAdvUnboundNotify;
import com.galdarix.uhome.search.service.entity.BleAdvUnboundEntry;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

public class DeviceBleAdvUnboundHandler extends NotifyHandler {
    @Override
    public void handleReceive(BasicNotify notify) {
        if (!(notify instanceof DeviceBleAdvUnboundNotify)) {
            uSDKLogger.e("current notify is not DeviceBleAdvUnboundNotify");
            return;
        }
        DeviceBleAdvUnboundNotify advNotify = (DeviceBleAdvUnboundNotify) notify;

        // The same entry reference goes to the dispatcher first and to the message topic second.
        BleAdvUnboundEntry bleAdvUnboundEntry = BleAdvUnboundEntry.fromNotify(advNotify);
        NotifyDispatcher.getInstance().notifyApEvent(bleAdvUnboundEntry);

        uSDKLogger.d("SEARCH", "LO", "notify ble adv unbound: %s", advNotify);
        String topic = "Scan_ADV_Res";
        UHomeMq.obtainTopic(topic).obj(bleAdvUnboundEntry).send();
    }
}

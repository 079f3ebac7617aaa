/*
 * Forwards BLE event notifies of type 1 to NotifyDispatcher as DeviceBleEvent entities and only
 * logs every other type.
 */
package com.galdarix.uhome.search.notify;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.search.json.notify.DeviceBleEventNotify;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceBleEventHandler extends NotifyHandler {
    @Override
    public void handleReceive(BasicNotify notify) {
        // This cast is unchecked: a notify of another class throws ClassCastException, and a null
        // one throws on getType.
        DeviceBleEventNotify eventNotify = (DeviceBleEventNotify) notify;
        if (eventNotify.getType() == 1) {
            DeviceBleEvent deviceBleEvent = buildEventEntity(eventNotify);
            NotifyDispatcher.getInstance().notifySearchEvent(deviceBleEvent);
        }
        // Logging runs after the dispatch and for every type.
        uSDKLogger.d("SEARCH", "LO", "notify ble event: %s", eventNotify);
    }


    /**
     * Copies each notify field one to one and stamps createTime with the local wall-clock
     * milliseconds at receipt, not with a time carried by the notify.
     */
    private DeviceBleEvent buildEventEntity(DeviceBleEventNotify notify) {
        DeviceBleEvent deviceBleEvent = new DeviceBleEvent();
        deviceBleEvent.setBleDevId(notify.getBleDevId());
        deviceBleEvent.setBuf(notify.getBuf());
        deviceBleEvent.setBufSize(notify.getBufSize());
        deviceBleEvent.setFlags(notify.getFlags());
        deviceBleEvent.setDevId(notify.getDevId());
        deviceBleEvent.setName(notify.getName());
        deviceBleEvent.setProtocol(notify.getProtocol());
        deviceBleEvent.setProtVers(notify.getProtVers());
        deviceBleEvent.setStateCode(notify.getStateCode());
        deviceBleEvent.setType(notify.getType());
        deviceBleEvent.setCreateTime(System.currentTimeMillis());

        return deviceBleEvent;
    }
}

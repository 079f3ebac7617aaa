/*
 * Turns a BLE advertisement EPP notify into a DeviceBleAdvEpp entity and passes it to the shared
 * ControlBaseNotifier. Notifies marked as duplicate advertisements are dropped before any
 * conversion happens.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.base.json.entity.DeviceBleAdvEpp;
import com.galdarix.uhome.control.base.json.entity.NameAndValue;
import com.galdarix.uhome.control.base.json.notify.DeviceBleAdvEppNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class BleAdvEppNotifyHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify basicNotify) {
        uSDKLogger.d("DeviceBleAdvEppNotifyHandler : %s", basicNotify);
        // Nothing checks the type before this cast, so a BasicNotify of any other subtype throws
        // ClassCastException here.
        DeviceBleAdvEppNotify notify = (DeviceBleAdvEppNotify) basicNotify;
        // Only a dupAdv of exactly 1 stops the notify. A value of 0 or any other value is
        // converted and forwarded.
        if (notify.getDupAdv() == 1) {
            return;
        }
        DeviceBleAdvEpp bleAdvEpp = convertEpp(notify);
        ControlBaseNotifier.getInstance().notifyBleAdvEpp(bleAdvEpp);
    }

    private DeviceBleAdvEpp convertEpp(DeviceBleAdvEppNotify notify) {
        DeviceBleAdvEpp entity = new DeviceBleAdvEpp();
        entity.setDevId(notify.getDevId());
        entity.setBleDevId(notify.getBleDevId());
        entity.setUplusId(notify.getUplusId());
        entity.setLongProduceCode(notify.getLongProductCode());
        entity.setProtocol(notify.getProtocol());
        entity.setUniqueId(notify.getUniqueId());
        entity.setEppType(notify.getEppType());
        // Each EPP item is rebuilt as a new NameAndValue through ListUtil.transform. Listeners
        // therefore receive control-layer entities instead of the notify's own items.
        entity.setEppValue(ListUtil.transform(notify.getEppValue(), item -> new NameAndValue(item.getName(), item.getValue())));
        return entity;
    }

}

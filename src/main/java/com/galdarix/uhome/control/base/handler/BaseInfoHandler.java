/*
 * Copies the fields of a device base info notification into a new DeviceBaseInfoEntity and hands
 * it to ControlBaseNotifier. The notifier delivers the entity to each event listener on its
 * device-keyed dispatch. The log line is written after the hand-off, so it can appear before or
 * after the listeners run.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.json.entity.DeviceBaseInfoEntity;
import com.galdarix.uhome.control.base.json.notify.DeviceBaseInfoNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class BaseInfoHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        DeviceBaseInfoNotify dbn = (DeviceBaseInfoNotify) notify;
        // A fresh entity is built for each notify, so listeners never share one object across
        // notifications. Any entity field not set below keeps its default value.
        DeviceBaseInfoEntity deviceBaseInfoEntity = new DeviceBaseInfoEntity();
        deviceBaseInfoEntity.setDevId(dbn.getDevId());
        deviceBaseInfoEntity.setUplusId(dbn.getUplusId());
        deviceBaseInfoEntity.setSwType(dbn.getSwType());
        deviceBaseInfoEntity.setSwVer(dbn.getSwVer());
        deviceBaseInfoEntity.setHwType(dbn.getHwType());
        deviceBaseInfoEntity.setHwVer(dbn.getHwVer());
        deviceBaseInfoEntity.setDevVers(dbn.getDevVers());
        deviceBaseInfoEntity.setMac(dbn.getMac());
        deviceBaseInfoEntity.setChannel(dbn.getChannel());
        deviceBaseInfoEntity.setModuleType(dbn.getModuleType());
        deviceBaseInfoEntity.setIsOtaAble(dbn.getIsOtaAble());
        deviceBaseInfoEntity.setProductCode(dbn.getProductCode());
        ControlBaseNotifier.getInstance().notifyDevBaseInfoChange(deviceBaseInfoEntity);
        uSDKLogger.d("notify device %s base info %s", dbn.getDevId(), dbn);
    }
}

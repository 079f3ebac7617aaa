/*
 * Handles a BLE bound-advertisement notify by marking the matching registry entry as an online BLE
 * device and announcing it. The notify must be of the right type and carry a non-blank device id.
 * The entry is found or created in UHomeDeviceManager by that id. Its BLE info is overwritten in
 * place, and the same entry goes to NotifyDispatcher under the ble protocol.
 */
package com.galdarix.uhome.search.notify;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.search.json.notify.DeviceBleAdvBoundNotify;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

public class DeviceBleAdvBoundHandler extends NotifyHandler {

    @Override
    public void handleReceive(BasicNotify notify) {
        if (!(notify instanceof DeviceBleAdvBoundNotify)) {
            uSDKLogger.e("current notify is not DeviceBleAdvUnboundNotify");
            return;
        }
        DeviceBleAdvBoundNotify advNotify = (DeviceBleAdvBoundNotify) notify;

        uSDKLogger.d("SEARCH", "LO", "notify ble adv bound: %s", advNotify);
        if (StringUtil.isNullOrBlank(advNotify.getDevId())) {
            uSDKLogger.d("SEARCH", "LO", "notify ble adv bound devId is null!");
            return;
        }

        String devId = advNotify.getDevId();
        // The id is passed as both the second and third argument, with an empty temporary id; a
        // null result stops processing.
        UHomeDeviceInfo deviceEntry = UHomeDeviceManager.getInstance().newIfAbsent("", devId, devId);
        if (null == deviceEntry) {
            uSDKLogger.e("SEARCH", "LO", "notify a illegal device update msg %s", notify);
            return;
        }

        DeviceInfo deviceInfo = deviceEntry.getDeviceInfo();
        deviceInfo.setDevId(advNotify.getDevId());
        deviceInfo.getBleInfo().setBleDevId(advNotify.getBleDevId());
        // Accessory Wi-Fi is set to 0 and online to 1 whatever the notify carries.
        deviceInfo.getBleInfo().setAccessoryWifi(0);

        deviceInfo.getBleInfo().setProtocol(ProtocolType.getInstance(advNotify.getProtocol()));
        deviceInfo.getBleInfo().setProtocolVers(advNotify.getProtVers());
        deviceInfo.getBleInfo().setIsOnline(1);

        NotifyDispatcher.getInstance().notifyDeviceInfo("ble",deviceEntry);
    }
}

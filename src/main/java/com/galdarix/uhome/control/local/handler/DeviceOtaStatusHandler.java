/*
 * Copies a device OTA status-and-data notification into an OTAStatusAndDataDto and broadcasts it
 * to every OTA listener through DeviceEventDispatcher.
 */
package com.galdarix.uhome.control.local.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.local.json.notify.DeviceReportOtaStatusAndDataNotify;
import com.galdarix.uhome.control.local.model.OTAStatusAndDataDto;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

/**
 * the device ota status and data handler
 */
public class DeviceOtaStatusHandler extends NotifyHandler {

    @Override
    protected void handleReceive(BasicNotify notify) {
        DeviceReportOtaStatusAndDataNotify otaNotify = (DeviceReportOtaStatusAndDataNotify) notify;
        uSDKLogger.d("Ble ota: notify: %s", otaNotify);
        // Error number, device id, OTA flag, size and offset are copied, so listeners receive the
        // model type and not the notify itself.
        OTAStatusAndDataDto otaStatusAndDataDto = new OTAStatusAndDataDto();
        otaStatusAndDataDto.setErrNo(otaNotify.getErrNo());
        otaStatusAndDataDto.setDevId(otaNotify.getDevId());
        otaStatusAndDataDto.setIsOTAing(otaNotify.getIsOTAing());
        otaStatusAndDataDto.setSize(otaNotify.getSize());
        otaStatusAndDataDto.setOffset(otaNotify.getOffset());
        DeviceEventDispatcher.getInstance().notifyOtaData(otaStatusAndDataDto);
    }

}

/*
 * Listener for BLE OTA updates; only progress must be implemented, and status and data fall back
 * to debug logging.
 */
package com.galdarix.uhome.control.local.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.local.model.OTAStatusAndDataDto;

public interface BleOtaListener {
    default void onOtaStatus(String deviceId, int status, int act, int reason) {
        // The act and reason values fill the log slots labelled error and session.
        uSDKLogger.d("Ble ota: devId = %s, state = %d, error = %d, session = %d", deviceId, status, act, reason);
    }

    void onOtaProgress(String deviceId, int status, float progress, int act, String reason);

    default void onOtaData(OTAStatusAndDataDto statusAndData) {
        uSDKLogger.d("ota: statusAndData = %s", statusAndData);
    }

}

/*
 * Gives dehumidifiers the connection-state card with the dehumidifier list icon.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for dehumidifiers: connection state card.
 */
public class SerDevDehumidifier extends SerDevConnectState {
    /**
     * The icon goes to the base, which sets it whenever analysisDeviceAttributes runs.
     */
    public SerDevDehumidifier(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo, R.drawable.ic_devicelist_dehumidifier_online);
    }
}

/*
 * Gives water dispensers a connection-state entry whose only difference from the other
 * SerDevConnectState subclasses is the image passed up.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for water dispensers: connection state card.
 */
public class SerDevWaterDispenser extends SerDevConnectState {
    public SerDevWaterDispenser(Context context, DeviceInfo deviceInfo) {
        // It uses its own drawable rather than the shared generic card.
        super(context, deviceInfo, R.drawable.ic_home_device_waterclarifier);
    }
}

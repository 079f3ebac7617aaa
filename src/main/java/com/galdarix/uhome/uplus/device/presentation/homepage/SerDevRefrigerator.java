/*
 * Gives refrigerators a connection-state entry that differs from the other SerDevConnectState
 * subclasses only in the image it passes up.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for refrigerators: connection state card.
 */
public class SerDevRefrigerator extends SerDevConnectState {
    public SerDevRefrigerator(Context context, DeviceInfo deviceInfo) {
        // Unlike the generic card entries, the fridge passes its own service drawable.
        super(context, deviceInfo, R.drawable.service_device_fridge);
    }
}

/*
 * Gives water heaters a connection-state entry whose only difference from the other
 * SerDevConnectState subclasses is the image passed up.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for water heaters: connection state card.
 */
public class SerDevWaterHeater extends SerDevConnectState {
    public SerDevWaterHeater(Context context, DeviceInfo deviceInfo) {
        // It uses its own service drawable rather than the shared generic card.
        super(context, deviceInfo, R.drawable.service_device_gas_water_heater);
    }
}

/*
 * Heating furnaces get the connection-state card, drawn with the gas boiler list icon.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for heating furnaces: connection state card.
 */
public class SerDevHeatingFurnace extends SerDevConnectState {
    /**
     * Only the icon differs; the state text and alarm flag come from the base.
     */
    public SerDevHeatingFurnace(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo, R.drawable.ic_devicelist_gasboiler_online);
    }
}

package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Home page entry for devices described by the logic engine: connection state card.
 */
public class SerDevDynamicLogic extends SerDevConnectState {
    public SerDevDynamicLogic(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo, R.drawable.ic_home_device_card1);
    }
}

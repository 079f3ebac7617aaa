/*
 * Turns a heater device's readings into the card fields held by ServiceDevice. The temperature
 * string fills the first status text, and a nullable keep-hot state enum picks the second icon and
 * label. When that state is unknown, the second slot falls back to -1 and an empty text.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineST5;

public class SerDevHeatElectricMachineST5 extends ServiceDevice{

    public SerDevHeatElectricMachineST5(Context context, UpLegacyDevice upDevice) {
        super(context, upDevice);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice uDevice) {
        HeatElectricMachineST5 eleDevice = (HeatElectricMachineST5) uDevice;

        deviceIcnId = R.drawable.service_device_heat_electric;

        statusDrawableId1 = -1;

        // TextUtils.isEmpty is true for both null and "", so a missing reading shows "0ºC" rather
        // than "nullºC" or "ºC".
        if (TextUtils.isEmpty(eleDevice.getCurTemp())) {
            statusTxt1 = "0ºC";
        } else {
            statusTxt1 = eleDevice.getCurTemp() + "ºC";
        }


        HeatElectricMachineST5.KeepHotStateEnum keepHotStateEnum = eleDevice.getKeepHotStateEnum();

        if (keepHotStateEnum != null) {
            // Any constant other than these two leaves statusDrawableId2 and statusTxt2 at their
            // earlier values.
            switch (keepHotStateEnum) {
                case KEEP_STATE_ENUM:
                    statusDrawableId2 = R.drawable.elec_heater_keep_state;
                    statusTxt2 = context.getString(R.string.keep_state);
                    break;
                case HOT_STATE_ENUM:
                    statusDrawableId2 = R.drawable.elec_heater_hot_state;
                    statusTxt2 = context.getString(R.string.hot_state);
                    break;
            }
        } else {
            statusDrawableId2 = -1;
            statusTxt2 = "";
        }
    }
}

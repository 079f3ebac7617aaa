/*
 * Shows a refrigerator's two compartment temperatures: the refrigerator one in slot one and the
 * freezer one in slot two. Each is built from a label, the displayed value and a ℃ suffix, and the
 * device icon is picked by fridge model.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.Fridge;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.FridgeBCD251Wdcpu1;
import com.galdarix.uhome.uplus.business.device.haier.FridgeBCD408WDCAU1;

public class SerDevFridge extends ServiceDevice{
    public SerDevFridge(Context context, UpLegacyDevice upDevice) {
        super(context, upDevice);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        // Every device must be a Fridge for this cast, even though the icon choice below tests two
        // more specific types.
        Fridge fridge = (Fridge) upDevice;
        // FridgeBCD251Wdcpu1 is tested first. Any type other than the two named ones gets the
        // service_device_fridge458 drawable.
        if (upDevice instanceof FridgeBCD251Wdcpu1) {
            deviceIcnId = R.drawable.service_device_fridge;
        } else if (upDevice instanceof FridgeBCD408WDCAU1) {
            deviceIcnId = R.drawable.service_device_fridge408;
        } else {
            deviceIcnId = R.drawable.service_device_fridge458;
        }
        statusTxt1 = context.getString(R.string.fridge_lc) + fridge.getDisplayRefrigeratorTemperature() + "℃";
        statusTxt2 = context.getString(R.string.fridge_ld) + fridge.getDisplayFreezerTemperature() + "℃";
    }
}

/*
 * Builds the home-page service summary for a wine cabinet from a legacy device. It sets a fixed
 * cabinet icon, leaves both status icons and the first status line empty, and shows only a
 * temperature as the second status line.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.winecabinet.WineCabinetHaier;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevWineCabinet extends ServiceDevice {

    public SerDevWineCabinet(Context ctx, DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        WineCabinetHaier dev = (WineCabinetHaier) upDevice;
        this.deviceIcnId = R.drawable.service_device_wine_cabinet;
        // The -1 ids tell the adapter's getTxtDrawableIcn to return null, so no icon is drawn
        // beside either status line.
        this.statusDrawableId1 = -1;
        this.statusDrawableId2 = -1;
        this.statusTxt1 = "";

        // A raw reading of 0 leaves the temperature blank. Any other value is shifted down by 7,
        // so a reading of 20 shows as "13℃".
        if (dev.getRealTemperature() != 0) {
            this.statusTxt2 = (dev.getRealTemperature() - 7) + "℃";
        } else {
            this.statusTxt2 = "";
        }
    }
}

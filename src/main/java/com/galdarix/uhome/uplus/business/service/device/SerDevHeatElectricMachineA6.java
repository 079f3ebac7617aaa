/*
 * Same status layout as the HeatElectricMachine1 version, but for a HeatElectricMachineA6. The
 * temperature comes from getCurTemp, and the state comes from the shared
 * HeaterElectric.KeepHotStateEnum.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineA6;
import com.galdarix.uhome.uplus.business.device.haier.HeaterElectric;

public class SerDevHeatElectricMachineA6 extends ServiceDevice {
	public SerDevHeatElectricMachineA6(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		HeatElectricMachineA6 heatElec = (HeatElectricMachineA6) upDevice;
		deviceIcnId = R.drawable.service_device_heat_electric;
		statusDrawableId1 = -1;
		// A null current temperature falls back to "0ºC", so statusTxt1 is always assigned.
		if (heatElec.getCurTemp() == null) {
			statusTxt1 = "0\u00baC";
		} else {
			statusTxt1 = heatElec.getCurTemp() + "\u00baC";
		}
		HeaterElectric.KeepHotStateEnum keepHotStateEnum = heatElec.getStateEnum();
		// A null state resets slot two to -1 and empty text. Only the two listed states set a
		// label and icon.
		if (keepHotStateEnum != null) {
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

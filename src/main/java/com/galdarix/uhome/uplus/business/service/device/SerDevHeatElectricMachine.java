/*
 * Shows an electric heater's real temperature in slot one and its keep or hot state, with an icon,
 * in slot two. Both are read from a HeatElectricMachine1, and the state uses the shared
 * HeaterElectric.KeepHotStateEnum.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachine1;
import com.galdarix.uhome.uplus.business.device.haier.HeaterElectric;

public class SerDevHeatElectricMachine extends ServiceDevice {
	public SerDevHeatElectricMachine(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		HeatElectricMachine1 heatElec = (HeatElectricMachine1) upDevice;
		deviceIcnId = R.drawable.service_device_heat_electric;
		statusDrawableId1 = -1;
		// A null reading shows "0ºC", so slot one always has text. The escaped suffix character is
		// U+00BA followed by C.
		if (heatElec.getRealTemp() == null) {
			statusTxt1 = "0\u00baC";
		} else {
			statusTxt1 = heatElec.getRealTemp() + "\u00baC";
		}
		HeaterElectric.KeepHotStateEnum keepHotStateEnum = heatElec.getStateEnum();
		// A null state clears slot two to -1 and empty text. A non-null state with no case below
		// leaves slot two unchanged.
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

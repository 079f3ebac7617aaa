/*
 * Same status layout as the other electric heater classes, but for a HeatElectricMachineEP. It
 * reads the public curTemp field directly and uses the device class's own KeepHotStateEnum rather
 * than the HeaterElectric one.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineEP;

public class SerDevHeatElectricMachineEP extends ServiceDevice {
	public SerDevHeatElectricMachineEP(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		HeatElectricMachineEP heatElec = (HeatElectricMachineEP) upDevice;
		deviceIcnId = R.drawable.service_device_heat_electric;
		statusDrawableId1 = -1;
		// A null temperature field shows "0ºC" instead of a value.
		if (heatElec.curTemp == null) {
			statusTxt1 = "0\u00baC";
		} else {
			statusTxt1 = heatElec.curTemp + "\u00baC";
		}
		HeatElectricMachineEP.KeepHotStateEnum keepHotStateEnum = heatElec.getKeepHotStateEnum();
		// A null state clears slot two. A non-null state without a case keeps the previous
		// slot-two values.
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

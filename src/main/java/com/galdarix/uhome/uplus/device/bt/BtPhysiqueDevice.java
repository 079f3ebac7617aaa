/*
 * Adds only constructors over BtDevice, for body-measurement devices such as KnyBodyFatMeter.
 */
package com.galdarix.uhome.uplus.device.bt;

import com.galdarix.uhome.uplus.data.HomDevInfo;

public class BtPhysiqueDevice extends BtDevice{

	public BtPhysiqueDevice() {
		
	}
	
	public BtPhysiqueDevice(HomDevInfo homDevInfo) {
		super(homDevInfo);
	}

}

/*
 * A blood-pressure device that adds nothing to BtTonometerDevice but its sort index, which both
 * constructors set the same way.
 */
package com.galdarix.uhome.uplus.device.bt;

import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.device.DeviceConstants;

public class LxkBloodPressure extends BtTonometerDevice{	

	public LxkBloodPressure() {
		setSortIndex(DeviceConstants.SORT_INDEX_LXK_BLOOD_PRESSURE);
	}
	
	public LxkBloodPressure(HomDevInfo homDevInfo) {
		super(homDevInfo);
		setSortIndex(DeviceConstants.SORT_INDEX_LXK_BLOOD_PRESSURE);
	}
	
}

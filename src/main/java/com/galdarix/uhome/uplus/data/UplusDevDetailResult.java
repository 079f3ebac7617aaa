/*
 * Extends UplusResult with a single DevDetailData, which is null until setDevice is called.
 */
package com.galdarix.uhome.uplus.data;

public class UplusDevDetailResult extends UplusResult {
	private DevDetailData device;

	public DevDetailData getDevice() {
		return device;
	}

	public void setDevice(DevDetailData device) {
		this.device = device;
	}
	
}

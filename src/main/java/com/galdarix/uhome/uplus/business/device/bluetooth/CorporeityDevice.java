/*
 * BDevice subclass that adds no state or behaviour; its constructor only passes the cloud device
 * to BDevice.
 */
package com.galdarix.uhome.uplus.business.device.bluetooth;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;

public class CorporeityDevice extends BDevice {

	private static final long serialVersionUID = 3916049459732630427L;

	public CorporeityDevice(UpCloudDevice cloudDevice) {
		super(cloudDevice);
	}

}

/*
 * Holds a list of Device objects supplied through the constructor or the setter. The no-arg
 * constructor leaves it null. The field has package access, so same-package code can also assign
 * it directly.
 */
package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.uplus.device.Device;

import java.util.ArrayList;
import java.util.List;

public class UplusDeviceListResult extends UplusResult {
	
	List<Device> devices;
	
	public UplusDeviceListResult(List<Device> devices) {
		this.devices = devices;
	}
	
	public UplusDeviceListResult(){
		
	}
	
	public List<Device> getDevices() {
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public void fromHomDevInfos(List<HomDevInfo> homDevInfos, long homeId) {
		this.devices = new ArrayList<Device>();
	}
}

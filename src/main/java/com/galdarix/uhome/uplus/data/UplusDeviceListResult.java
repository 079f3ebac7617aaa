package com.galdarix.uhome.uplus.data;

import com.galdarix.uhome.updevice.device.UpDevice;

import java.util.ArrayList;
import java.util.List;

public class UplusDeviceListResult extends UplusResult {
	
	/**
	 * Package-private field. The no-arg constructor leaves it null.
	 */
	List<UpDevice> devices;
	
	public UplusDeviceListResult(List<UpDevice> devices) {
		this.devices = devices;
	}
	
	public UplusDeviceListResult(){
		
	}
	
	public List<UpDevice> getDevices() {
		return devices;
	}

	public void setDevices(List<UpDevice> devices) {
		this.devices = devices;
	}

	public void fromHomDevInfos(List<HomDevInfo> homDevInfos, long homeId) {
		this.devices = new ArrayList<UpDevice>();
	}
}

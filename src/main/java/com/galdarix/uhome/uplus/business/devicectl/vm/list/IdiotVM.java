/*
 * Gives a device a fixed list entry: init builds the beans once, and syncDeviceData reads nothing,
 * so getBasicInfo always returns the bean made in init.
 */
package com.galdarix.uhome.uplus.business.devicectl.vm.list;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;

public class IdiotVM extends AbsDeviceVM {

	public IdiotVM(UpLegacyDevice device) {
		super(device);
	}

	private ItemButtonBean mDeviceVM;

	private ItemButtonBean mServerVM;

	@Override
	protected void init() {
		mDeviceVM = new ItemButtonBean(R.string.dev_unkonw, R.drawable.ic_devicelist_default_select, 0);
		mServerVM = new ItemButtonBean(R.string.shfw, R.drawable.device_mode_shfw, 0);
	}


	/**
	 * Empty, so the beans keep their init values through every sync.
	 */
	@Override
	protected void syncDeviceData() {

	}

	public ItemButtonBean getBasicInfo() {
		return mDeviceVM;
	}

}

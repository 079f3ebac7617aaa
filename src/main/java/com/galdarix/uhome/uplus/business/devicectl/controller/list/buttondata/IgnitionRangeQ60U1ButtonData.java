/*
 * Maps a range's left and right burner flags to row labels, where 开 means on and 关 means off, and
 * shows a placeholder while offline. No popup exists, so setPopupStyle does nothing.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;

import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.IgnitionRangeQ60U1VM;

public class IgnitionRangeQ60U1ButtonData extends BaseDeviceButtonData {
	
	private AbsDeviceController controller;
	private Activity activity;
	private IgnitionRangeQ60U1VM deviceVM;
	
	public IgnitionRangeQ60U1ButtonData(AbsDeviceController controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
		this.deviceVM = (IgnitionRangeQ60U1VM) controller.getDeviceVM();
	}

	public String getLeftStatus() {
		String realLeftStatus = "-/-  ";
		
		if (deviceVM.isOnline()) {
			// The VM supplies a plain on/off flag per burner, so true maps to 左灶开 and false to
			// 左灶关.
			if (deviceVM.isLeftOn()) {
				realLeftStatus = "左灶开";
			} else {
				realLeftStatus = "左灶关";
			}
		}
		
		return realLeftStatus;
	}
	public String getRightStatus() {
		String realRightStatus = "-/-";
		
		if (deviceVM.isOnline()) {
			// The right burner uses its own flag in the same way: 右灶开 when on and 右灶关 when off.
			if (deviceVM.isRightOn()) {
				realRightStatus = "右灶开";
			} else {
				realRightStatus = "右灶关";
			}
		}
		
		return realRightStatus;
	}
	@Override
	public void setPopupStyle() {
	}
}

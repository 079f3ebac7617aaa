/*
 * Turns a two-burner range's left and right burner states into row labels, and shows a placeholder
 * while the device is offline. There is no popup, so setPopupStyle is empty.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;

import com.galdarix.uhome.uplus.business.device.haier.IgnitionRangeG2KG91;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.IgnitionRangeVM;

public class IgnitionRangeG2KG91ButtonData extends BaseDeviceButtonData {

	private AbsDeviceController controller;
	private Activity activity;
	private IgnitionRangeVM deviceVM;

	public IgnitionRangeG2KG91ButtonData(AbsDeviceController controller, Activity activity) {
		this.controller = controller;
		this.activity = activity;
		this.deviceVM = (IgnitionRangeVM) controller.getDeviceVM();
	}
	
	public String getLeftStatus() {
		String realLeftStatus = "-/-  ";
		
		if (deviceVM.isOnline()) {
			// Only the NO_FIRE state reads as 左灶关 (left burner off); every other state reads as
			// 左灶开 (on).
			if (deviceVM.getUpDevice().getLeftState() == IgnitionRangeG2KG91.StateEnum.NO_FIRE) {
				realLeftStatus = "左灶关";
			} else {
				realLeftStatus = "左灶开";
			}
		}
		
		return realLeftStatus;
	}
	
	public String getRightStatus() {
		String realRightStatus = "-/-";

		if (deviceVM.isOnline()) {
			// The right burner follows the same rule, with 右灶关 for NO_FIRE and 右灶开 otherwise.
			if (deviceVM.getUpDevice().getRightState() == IgnitionRangeG2KG91.StateEnum.NO_FIRE) {
				realRightStatus = "右灶关";
			} else {
				realRightStatus = "右灶开";
			}
		}

		return realRightStatus;
	}
	
	@Override
	public void setPopupStyle() {
	}
}

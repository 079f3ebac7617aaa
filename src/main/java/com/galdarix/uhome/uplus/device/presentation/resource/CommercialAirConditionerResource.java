/*
 * Display resources for commercial air conditioners, registered in the constructor. They cover a
 * list icon, power drawables keyed by the "onOffStatus" values "true" and "false", and the
 * control-detail button. The class extends SimpleDeviceResource directly, so the button entries
 * are repeated here rather than inherited from DefaultDeviceResource, and a change to that button
 * has to be made in both classes.
 */
package com.galdarix.uhome.uplus.device.presentation.resource;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.CommercialAirConditionerKV;
import com.galdarix.uhome.uplus.device.resource.SimpleDeviceResource;

public class CommercialAirConditionerResource extends SimpleDeviceResource implements CommercialAirConditionerKV {

	// 控制详情按钮
	public static final String RES_KEY_CONTROL_DETAIL = "resource-item-control-detail";
	
	public CommercialAirConditionerResource() {
		
		putIcon(0, R.drawable.ic_devicelist_fresh_air_system_online);
		putDrawable("onOffStatus", "false", R.drawable.icon_device_list_power_off);
		putDrawable("onOffStatus", "true", R.drawable.icon_device_list_power_on);
		putText(RES_KEY_CONTROL_DETAIL, R.string.control);
		putDrawable(RES_KEY_CONTROL_DETAIL, R.drawable.device_mode_fznkz);
		// Colors and backgrounds are each put once per code, 10 and 11, with a null value.
		putColor(10, RES_KEY_CONTROL_DETAIL, null, R.color.light_gray);
		putColor(11, RES_KEY_CONTROL_DETAIL, null, R.color.light_blue);
		putDrawableBackground(10, RES_KEY_CONTROL_DETAIL, null, R.drawable.icon_bg_gray);
		putDrawableBackground(11, RES_KEY_CONTROL_DETAIL, null, R.drawable.icon_bg_blue);
		
    }
}

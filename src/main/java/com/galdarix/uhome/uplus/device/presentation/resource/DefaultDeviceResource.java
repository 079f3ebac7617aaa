/*
 * Default resource that DeviceResourceContext installs, holding only the control-detail button:
 * its text, its drawable, and a color and background for each of the codes 10 and 11. Subclasses
 * such as DishWasherResource get these entries first, because this constructor runs before theirs.
 */
package com.galdarix.uhome.uplus.device.presentation.resource;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.resource.SimpleDeviceResource;

public class DefaultDeviceResource extends SimpleDeviceResource {
	
	// 控制详情按钮
	public static final String RES_KEY_CONTROL_DETAIL = "resource-item-control-detail";
	
	public DefaultDeviceResource() {
		
		putText(RES_KEY_CONTROL_DETAIL, R.string.control);
		putDrawable(RES_KEY_CONTROL_DETAIL, R.drawable.device_mode_fznkz);
		putColor(10, RES_KEY_CONTROL_DETAIL, null, R.color.light_gray);
		putColor(11, RES_KEY_CONTROL_DETAIL, null, R.color.light_blue);
		putDrawableBackground(10, RES_KEY_CONTROL_DETAIL, null, R.drawable.icon_bg_gray);
		putDrawableBackground(11, RES_KEY_CONTROL_DETAIL, null, R.drawable.icon_bg_blue);
		
    }
}

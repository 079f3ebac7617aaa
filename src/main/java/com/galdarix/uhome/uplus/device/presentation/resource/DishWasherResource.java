/*
 * Dish washer display resources, added on top of the control-detail entries inherited from
 * DefaultDeviceResource. The constructor registers the icon and the child-lock and power
 * drawables. It also registers the start/pause button driven by "runningMode" and the wash program
 * label and picture driven by "washProg", each with colors and backgrounds for the codes 10 and
 * 11.
 */
package com.galdarix.uhome.uplus.device.presentation.resource;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.DishWasherKV;

public class DishWasherResource extends DefaultDeviceResource implements DishWasherKV {

    // 童锁
    public static final String RES_KEY_CHILD_LOCK = "resource-item-child-lock";

    public DishWasherResource() {
        
        // 图标
        putIcon(0, R.drawable.dish_washing_icon);
        
        // 童锁状态
        putDrawable(RES_KEY_CHILD_LOCK, R.drawable.ic_device_state_lock);

        // 开关机状态
        putDrawable("onOffStatus", "false", R.drawable.icon_device_list_power_off);
        putDrawable("onOffStatus", "true", R.drawable.icon_device_list_power_on);

        // 按键：开始/暂停
        putText("runningMode", R.string.sweeping_robot_start);
        putText("runningMode", "1", R.string.sweeping_robot_pause);
        putText("runningMode", "2", R.string.sweeping_robot_start);
        putColor(10, "runningMode", null, R.color.device_font_gray);
        putColor(11, "runningMode", null, R.color.device_font_blue);
        // The drawables follow the same pattern as the texts: the pause picture for "1", and the
        // start picture for "2" and for the entry without a value.
        putDrawable("runningMode", R.drawable.dish_start);
        putDrawable("runningMode", "1", R.drawable.dish_pause);
        putDrawable("runningMode", "2", R.drawable.dish_start);
        putDrawableBackground(10, "runningMode", null, R.drawable.icon_bg_gray);
        putDrawableBackground(11, "runningMode", null, R.drawable.icon_bg_blue);

        // 状态：洗涤方案
        putText("washProg", R.string.alldev_dishwasher_washing_program_default);
        putText("washProg", "0", R.string.alldev_dishwasher_washing_program_empty);
        putText("washProg", "1", R.string.alldev_dishwasher_washing_program_timely);
        putText("washProg", "2", R.string.alldev_dishwasher_washing_program_many);
        putText("washProg", "3", R.string.alldev_dishwasher_washing_program_strong);
        putText("washProg", "4", R.string.alldev_dishwasher_washing_program_china);
        putText("washProg", "5", R.string.alldev_dishwasher_washing_program_flush);
        putText("washProg", "6", R.string.alldev_dishwasher_washing_program_pre_flush);
        putText("washProg", "7", R.string.alldev_dishwasher_washing_program_disinfection);
        putText("washProg", "8", R.string.alldev_dishwasher_washing_program_auto);
        putText("washProg", "9", R.string.alldev_dishwasher_washing_program_eco);
        putText("washProg", "10", R.string.alldev_dishwasher_washing_program_glass);
        putText("washProg", "11", R.string.alldev_dishwasher_washing_program_saving);
        putText("washProg", "12", R.string.alldev_dishwasher_washing_program_mix);
        putText("washProg", "13", R.string.alldev_dishwasher_washing_program_standard);
        putText("washProg", "14", R.string.alldev_dishwasher_washing_program_fruit);
        putText("washProg", "15", R.string.alldev_dishwasher_washing_program_baby);
        putText("washProg", "16", R.string.alldev_dishwasher_washing_program_seafood);
        putText("washProg", "17", R.string.alldev_dishwasher_washing_program_self_clean);
        putText("washProg", "18", R.string.alldev_dishwasher_washing_program_fast);
        // Only 12 values get a picture of their own. The values "0", "1", "6", "11", "13", "16"
        // and "17" have a label but no picture beyond the one put here without a value.
        putDrawable("washProg", R.drawable.wash_proc_temperature_none);
        putDrawable("washProg", "2", R.drawable.clean_tableware);
        putDrawable("washProg", "3", R.drawable.clean_strong);
        putDrawable("washProg", "4", R.drawable.pro_china);
        putDrawable("washProg", "5", R.drawable.pro_flush);
        putDrawable("washProg", "7", R.drawable.clean_dish);
        putDrawable("washProg", "8", R.drawable.clean_auto);
        putDrawable("washProg", "9", R.drawable.clean_save);
        putDrawable("washProg", "10", R.drawable.clean_glass);
        putDrawable("washProg", "12", R.drawable.clean_hunhe);
        putDrawable("washProg", "14", R.drawable.clean_fruit);
        putDrawable("washProg", "15", R.drawable.pro_baby);
        putDrawable("washProg", "18", R.drawable.clean_fast);
        putColor(10, "washProg", null, R.color.device_font_gray);
        putColor(11, "washProg", null, R.color.device_font_blue);
        putDrawableBackground(10, "washProg", null, R.drawable.icon_bg_gray);
        // For code 11 the wash program uses icon_bg_blue_more, whereas the runningMode button uses
        // icon_bg_blue.
        putDrawableBackground(11, "washProg", null, R.drawable.icon_bg_blue_more);

    }
}

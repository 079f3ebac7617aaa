/*
 * Maps gas water heater properties to display resources in the constructor, in the same way as the
 * electric heater. It registers per-value flameStatus texts, targetTemp colours, text and Celsius
 * and Fahrenheit units, and the text, icon, colours and backgrounds for the sendGSTestStatus
 * safety check. Unlike the electric heater, both onOffStatus drawables are registered without a
 * leading number.
 */
package com.galdarix.uhome.uplus.device.presentation.resource;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.GasWaterHeaterKV;

/**
 * 燃气热水器资源对象
 *
 */
public class GasWaterHeaterResource extends DefaultDeviceResource implements GasWaterHeaterKV {

    public static final String RES_KEY_CENTIGRADE = "resource-item-centigrade";
    public static final String RES_KEY_FAHRENHEIT = "resource-item-fahrenheit";

    public GasWaterHeaterResource() {

        //<editor-fold desc="opaque 中显示的图标">
        // 在线状态
        putIcon(0, R.drawable.icon_rqrsq_blue);

        // 电源,on/off
        putDrawable("onOffStatus", "false", R.drawable.icon_device_list_power_off);
        putDrawable("onOffStatus", "true", R.drawable.icon_device_list_power_on);
        //</editor-fold>

        //<editor-fold desc="火焰状态，k: flameStatus">
        // flame 火情
        putText("flameStatus", R.string.alldev_gaswaterheater_value_status_default);
        // flameStatus texts are keyed by the strings "true" and "false", next to the value-less
        // default text registered just above.
        putText("flameStatus", "true", R.string.alldev_gaswaterheater_flame_status_yes);
        putText("flameStatus", "false", R.string.alldev_gaswaterheater_flame_status_no);
        //</editor-fold>

        //<editor-fold desc="目标温度,k: targetTemp">
        // 目标温度
        putColor("targetTemp", null, R.color.light_gray);
        // The same two targetTemp colour entries as the electric heater: one untagged and one
        // tagged 11, both with a null value.
        putColor(11, "targetTemp", null, R.color.light_blue);

        putText("targetTemp", R.string.alldev_gaswaterheater_value_numeric_default);
        putUnit("targetTemp", RES_KEY_CENTIGRADE, R.string.alldev_gaswaterheater_unit_temperature);
        putUnit("targetTemp", RES_KEY_FAHRENHEIT,
                R.string.alldev_gaswaterheater_unit_temperature_fahrenheit);
        //</editor-fold>

        //<editor-fold desc="安全检测,k: sendGSTestStatus">
        // 安全检测
        putText("sendGSTestStatus", R.string.alldev_gaswaterheater_security_check);

        // sendGSTestStatus has one drawable and takes its colours and backgrounds from entries
        // tagged 10 and 11 with a null value rather than from per-value entries.
        putDrawable("sendGSTestStatus", R.drawable.alldev_gaswaterheater_security_check);
        putColor(10, "sendGSTestStatus", null, R.color.device_font_gray);
        putColor(11, "sendGSTestStatus", null, R.color.device_font_blue);
        putDrawableBackground(10, "sendGSTestStatus", null, R.drawable.icon_bg_gray);
        putDrawableBackground(11, "sendGSTestStatus", null,
                   R.drawable.icon_bg_blue);

        //</editor-fold>

    }

}

/*
 * Maps electric water heater properties to the texts, colours, drawables, backgrounds and units
 * used to show them, all registered in the constructor through inherited put methods. Each call
 * names a property key, often a property value such as "true", "1" or a unit key, or a null value,
 * and sometimes a leading number. The three nested variants run this constructor first, as Java
 * requires, and then register their own manual3dStatus text and icon, plus a different
 * sterilization text in P7.
 */
package com.galdarix.uhome.uplus.device.presentation.resource;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.ElectricWaterHeaterKV;

/**
 * 电热水器资源对象
 *
 */
public class ElectricWaterHeaterResource extends DefaultDeviceResource implements ElectricWaterHeaterKV {

    /**
     * Value keys passed to putUnit, so that currentTemperature and targetTemperature each carry a
     * Celsius and a Fahrenheit unit string. GasWaterHeaterResource declares the same two strings
     * itself.
     */
    public static final String RES_KEY_CENTIGRADE = "resource-item-centigrade";
    public static final String RES_KEY_FAHRENHEIT = "resource-item-fahrenheit";

    public ElectricWaterHeaterResource() {


        //<editor-fold desc="opaque 中显示的图标">
        // 在线状态
        putIcon(0, R.drawable.ic_devicelist_heatpump_online);

        // 电源,on/off
        putDrawable(0, "onOffStatus", "false", R.drawable.icon_device_list_power_off);
        // The off drawable is registered with the leading 0 and the on drawable without it, so the
        // two onOffStatus entries differ in that argument as well as in value.
        putDrawable("onOffStatus", "true", R.drawable.icon_device_list_power_on);
        //</editor-fold>

        //<editor-fold desc="当前温度，k: currentTemperature">
        // 当前温度
        putText("currentTemperature", R.string.alldev_electricwaterheater_label_current_temperature);
        // 当前温度值
        putColor("currentTemperature", null, R.color.light_gray);
        // Default numeric text for the temperature value, registered with a null value and 10 as
        // the leading argument, while the label text above uses the two-argument form.
        putText(10, "currentTemperature", null, R.string.alldev_electricwaterheater_value_numeric_default);
        // 当前温度单位
        putUnit("currentTemperature", RES_KEY_CENTIGRADE,
                R.string.alldev_electricwaterheater_unit_temperature);
        putUnit("currentTemperature", RES_KEY_FAHRENHEIT,
                R.string.alldev_electricwaterheater_unit_temperature_fahrenheit);
        //</editor-fold>

        //<editor-fold desc="加热状态，k: heatingStatus">
        // 加热状态
        putText("heatingStatus", R.string.alldev_electricwaterheater_label_heating_status);
        // 加热状态
        putColor("heatingStatus", null, R.color.light_gray);
        putText(10, "heatingStatus", null,
                R.string.alldev_electricwaterheater_value_status_default);
        // Only the values "1" and "2" get their own heating status text; other values have no
        // per-value entry here.
        putText("heatingStatus", "1", R.string.alldev_electricwaterheater_heating_status_keeping);
        putText("heatingStatus", "2", R.string.alldev_electricwaterheater_heating_status_heating);
        //</editor-fold>

        //<editor-fold desc="扩容模式（3D加热）,k: manual3dStatus">
        // 扩容模式
        putText("manual3dStatus", R.string.alldev_electricwaterheater_3d_heating);
        // manual3dStatus is keyed by "false" and "true": each value gets a text colour here and a
        // background below, while the icon is registered once without a value.
        putColor("manual3dStatus", "false", R.color.device_font_gray);
        putColor("manual3dStatus", "true", R.color.device_font_blue);

        putDrawable("manual3dStatus", R.drawable.icon_scene_s7_3d);
        putDrawableBackground("manual3dStatus", "false", R.drawable.icon_bg_gray);
        putDrawableBackground("manual3dStatus", "true", R.drawable.icon_bg_blue);
        //</editor-fold>

        //<editor-fold desc="除菌功能,k: sterilizationStatus">
        // 除菌功能
        putText("sterilizationStatus", R.string.alldev_electricwaterheater_sterilization);
        putColor("sterilizationStatus", "false", R.color.device_font_gray);
        putColor("sterilizationStatus", "true", R.color.device_font_blue);

        putDrawable("sterilizationStatus", R.drawable.icon_scene_s7_disinfect);
        putDrawableBackground("sterilizationStatus", "false", R.drawable.icon_bg_gray);
        putDrawableBackground("sterilizationStatus", "true", R.drawable.icon_bg_blue);
        //</editor-fold>

        //<editor-fold desc="目标温度,k: targetTemperature">
        // 目标温度
        putColor("targetTemperature", null, R.color.light_gray);
        // targetTemperature gets two null-value colours, one untagged and one tagged 11, whereas
        // currentTemperature has only the untagged grey.
        putColor(11, "targetTemperature", null, R.color.light_blue);

        putText("targetTemperature", R.string.alldev_electricwaterheater_value_numeric_default);
        putUnit("targetTemperature", RES_KEY_CENTIGRADE, R.string.alldev_electricwaterheater_unit_temperature);
        putUnit("targetTemperature", RES_KEY_FAHRENHEIT,
                R.string.alldev_electricwaterheater_unit_temperature_fahrenheit);
        //</editor-fold>

        //<editor-fold desc="热水模式/加热方案/工作模式,k:heatingMode">
        // 热水模式
        putText("heatingMode", R.string.alldev_electricwaterheater_heating_mode);
        // The heatingMode values "1" to "3" each get their own text and, below, their own
        // drawable, alongside the value-less text and drawable.
        putText("heatingMode", "1", R.string.alldev_electricwaterheater_heating_mode_half);
        putText("heatingMode", "2", R.string.alldev_electricwaterheater_heating_mode_full);
        putText("heatingMode", "3", R.string.alldev_electricwaterheater_heating_mode_over);

        // Colours and backgrounds for heatingMode are keyed only by the tags 10 and 11 with a null
        // value, not by the mode value.
        putColor(10, "heatingMode", null, R.color.light_gray);
        putColor(11, "heatingMode", null, R.color.light_blue);

        putDrawable("heatingMode", R.drawable.icon_scene_mode);
        putDrawable("heatingMode", "1", R.drawable.icon_scene_hotwater);
        putDrawable("heatingMode", "2", R.drawable.device_mode_ly);
        putDrawable("heatingMode", "3", R.drawable.device_mode_yg);

        putDrawableBackground(10, "heatingMode", null, R.drawable.icon_bg_gray);
        putDrawableBackground(11, "heatingMode", null, R.drawable.icon_bg_blue);

        // These add value-less texts for currentTemperature and heatingStatus, next to the
        // null-value entries tagged 10 that each key already got in its own section.
        putText("currentTemperature", R.string.alldev_electricwaterheater_value_numeric_default);
        putText("heatingStatus", R.string.alldev_electricwaterheater_value_status_default);
        //</editor-fold>

    }

    /**
     * Variant that keeps every base entry and registers its own manual3dStatus text and icon and
     * its own sterilizationStatus text after the base constructor has run; colours and backgrounds
     * stay as the base set them.
     */
    public static class P7 extends ElectricWaterHeaterResource {

        public P7() {
            putText("manual3dStatus", R.string.alldev_electricwaterheater_3d_plus_heating);
            putDrawable("manual3dStatus", R.drawable.ic_alldev_electricwaterheater_p7_3d_plus);

            putText("sterilizationStatus", R.string.alldev_electricwaterheater_healthy_sterilization);
        }

    }

    /**
     * Variant that registers a fast-heat text and icon for manual3dStatus after the base
     * constructor; sterilizationStatus keeps the base text.
     */
    public static class LpLp extends ElectricWaterHeaterResource {

        public LpLp() {
            putText("manual3dStatus", R.string.alldev_electricwaterheater_fast_heat);
            putDrawable("manual3dStatus", R.drawable.ic_alldev_electricwaterheater_fast_heat);
        }

    }

    /**
     * Variant that registers an instant-heating text and icon for manual3dStatus after the base
     * constructor has run.
     */
    public static class Me extends ElectricWaterHeaterResource {

        public Me() {
            putText("manual3dStatus", R.string.alldev_electricwaterheater_instant_heating);
            putDrawable("manual3dStatus", R.drawable.ic_alldev_electricwaterheater_jsx);
        }

    }
}

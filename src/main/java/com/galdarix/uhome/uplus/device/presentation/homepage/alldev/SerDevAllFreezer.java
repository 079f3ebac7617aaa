/*
 * Produces the card state of a device with a single temperature row labelled as the cooling
 * temperature. The constructor sets icon, default temperature text and label;
 * analysisLogicAttributes resets icon and label, copies the warning flag from the LogicEngine and
 * builds the row from refrigeratorTemperatureC cut to a whole number, followed by the unit string.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import java.util.Locale;

public class SerDevAllFreezer extends SerDevEngine {

    public SerDevAllFreezer(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        deviceIcnId = R.drawable.service_device_wine_cube;
        statusTxt1 = context.getString(R.string.home_device_default_temp);
        labelTxt1 = context.getString(R.string.home_device_label_cool_temp);
    }

    @Override public void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        deviceIcnId = R.drawable.service_device_wine_cube;

        isAlarm = logicEngine.isWarning();
        labelTxt1 = context.getString(R.string.home_device_label_cool_temp);
        String tempDefault = context.getString(R.string.alldev_airconditioner_value_numeric_default);
        // The default borrows the air conditioner's default numeric string; after trimTemperature
        // a non-numeric default is kept as is before the unit is appended.
        statusTxt1 = getVariableRoomTemperatureValue(tempDefault) + context.getString(R.string.alldev_winecabinet_unit_temperature);
    }

    private String getVariableRoomTemperatureValue(String defaultValue) {
        String value = getAttributeValue("refrigeratorTemperatureC", defaultValue);
        return trimTemperature(value);
    }

    private String trimTemperature(String newDegree) {
        try {
            double temp = Double.parseDouble(newDegree);
            // Truncates toward zero, for example "4.9" gives "4" and "-18.6" gives "-18".
            newDegree = String.format(Locale.CHINA, "%d", (long) temp);
        } catch (NumberFormatException e) {
            // 非数字时保留原值
        }
        return newDegree;
    }
}

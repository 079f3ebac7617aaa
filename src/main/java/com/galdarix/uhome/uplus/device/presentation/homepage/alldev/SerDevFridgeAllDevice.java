/*
 * Home-page card for a fridge: it shows refrigerator and freezer temperatures read from the logic
 * engine, with placeholders while the device is not ready, and picks its icon from the type ID's
 * middle classification code.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.alldev.FridgeAllDevKV;
import com.galdarix.uhome.uplus.updeviceinit.utils.DeviceTypeClassify;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

public class SerDevFridgeAllDevice extends SerDevEngine implements FridgeAllDevKV {

    public SerDevFridgeAllDevice(Context context, DeviceInfo info) {
        super(context, info);
        // These placeholders are assigned after super() returns, so they are what the card shows
        // until analysisLogicAttributes next runs.
        statusTxt1 = context.getString(R.string.temperature_default);
        labelTxt1 = context.getString(R.string.fridge_temp_cang);
        statusTxt2 = context.getString(R.string.temperature_default);
        labelTxt2 = context.getString(R.string.fridge_temp_dong);

        setDeviceIconByTypeId(info.getTypeId());
    }

    @Override
    protected void analysisLogicAttributes(@NonNull LogicEngine logicEngine) {
        // A device that is not ready falls back to the placeholders and clears the alarm flag.
        if (!isReady()) {
            statusTxt1 = context.getString(R.string.temperature_default);
            statusTxt2 = context.getString(R.string.temperature_default);
            isAlarm = false;
        } else {
            isAlarm = logicEngine.isWarning();
            String temperatureUnit = context.getString(R.string.unit_temperature);
            String temperatureDefault = context.getString(R.string.temperature_default);
            String coolTemperatureValue = getCoolTemperatureValue(temperatureDefault);
            // A value containing the default text means the attribute was missing, so no unit is
            // added. For example, "4" becomes "4" plus the unit, while a missing value shows the
            // placeholder alone.
            if (coolTemperatureValue.contains(temperatureDefault)) {
                statusTxt1 = coolTemperatureValue;
            } else {
                statusTxt1 = coolTemperatureValue + temperatureUnit;
            }
            String freezeTemperatureValue = getFreezeTemperatureValue(temperatureDefault);
            if (freezeTemperatureValue.contains(temperatureDefault)) {
                statusTxt2 = freezeTemperatureValue;
            } else {
                statusTxt2 = freezeTemperatureValue + temperatureUnit;
            }
        }
    }

    private String getCoolTemperatureValue(String defVal) {
        return getAttributeValue("refrigeratorTemperatureC", defVal);
    }

    private String getFreezeTemperatureValue(String defVal) {
        return getAttributeValue("freezerTemperatureC", defVal);
    }


    private void setDeviceIconByTypeId(String typeId){

        int deviceClassifyMiddleCode = DeviceTypeClassify.getDeviceClassifyMiddleCodeByTypeId(typeId);

        int fridgeIconId;

        // Middle code 33 selects the fridge408 icon; every other code gets the standard fridge
        // icon.
        switch (deviceClassifyMiddleCode) {
            case 33:
                fridgeIconId = R.drawable.service_device_fridge408;
                break;
            default:
                //普通冰箱
                fridgeIconId = R.drawable.service_device_fridge;
                break;
        }
        deviceIcnId = fridgeIconId;
    }
}

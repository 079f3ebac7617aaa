/*
 * Builds the homepage card for a clothes hanger, showing its current movement as one status text.
 * The constructor sets placeholders and parses the live device once; later calls to
 * analysisDeviceAttributes overwrite only the fields they reach.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.clotheshanger.ClothesHangerMachine;
import com.galdarix.uhome.uplus.device.devices.wifi.clotheshanger.ClothesMachineCommand;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 晾衣机
 */
public class SerDevClothesHanger extends ServiceDevice {

    public SerDevClothesHanger(
            Context ctx,
            DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);
        statusTxt1 = ctx.getString(R.string.home_device_default_none);
        labelTxt1 = ctx.getString(R.string.current_status);
        deviceIcnId = R.drawable.service_device_liangba;

        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        ClothesHangerMachine deviceInfo = (ClothesHangerMachine) upDevice;
        deviceIcnId = R.drawable.service_device_liangba;
        // The alarm flag is always cleared here; the device's own alarm state is not read.
        isAlarm = false;


        if (deviceInfo != null) {
            // A null move status leaves both the status text and the label untouched.
            ClothesMachineCommand.MOVE_MOD_ENUM move_mod_enum = deviceInfo.getMoveStatus();
            if (move_mod_enum != null) {
                switch (move_mod_enum) {
                    case UP:
                        // The three movement states use hard-coded literals rather than string
                        // resources.
                        statusTxt1 = "上";
                        break;
                    case DOWN:
                        statusTxt1 = "下";
                        break;
                    case STOP:
                        statusTxt1 = "停";
                        break;
                    // Any other movement value keeps the previous status text, so an earlier value
                    // can remain shown.
                    default:
                        break;
                }
                labelTxt1 = context.getString(R.string.current_status);
            }


        }

    }

}

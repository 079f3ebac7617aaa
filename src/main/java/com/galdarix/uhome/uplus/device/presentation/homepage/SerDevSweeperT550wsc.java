/*
 * Maps a sweeper robot's work state to a home-page status line. The constructor sets the label,
 * the state-0 text as the default and the icon, then refreshes from the device.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweeperT550wsc;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevSweeperT550wsc extends ServiceDevice {
    public SerDevSweeperT550wsc(Context context, DeviceInfo deviceInfo)
    {
        super(context, deviceInfo);
        labelTxt1 = context.getString(R.string.home_device_label_work_status);
        statusTxt1 = context.getString(R.string.home_device_label_sweeper_0);
        deviceIcnId = R.drawable.ic_home_device_sweep_robot;
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        // The label is written before the cast and the null check, so it is set even when the
        // device is null.
        labelTxt1 = context.getString(R.string.home_device_label_work_status);
        SweeperT550wsc sweeper = (SweeperT550wsc) device;
        deviceIcnId = R.drawable.ic_home_device_sweep_robot;
        if (sweeper != null) {
            isAlarm = sweeper.isAlarm();
            // Work states 0 to 7 each select the matching home_device_label_sweeper_N string, so
            // state 3 shows sweeper_3; values outside that range leave the previous text.
            switch (sweeper.getWorkState()){
                case 0:statusTxt1=context.getString(R.string.home_device_label_sweeper_0);break;
                case 1:statusTxt1=context.getString(R.string.home_device_label_sweeper_1);break;
                case 2:statusTxt1=context.getString(R.string.home_device_label_sweeper_2);break;
                case 3:statusTxt1=context.getString(R.string.home_device_label_sweeper_3);break;
                case 4:statusTxt1=context.getString(R.string.home_device_label_sweeper_4);break;
                case 5:statusTxt1=context.getString(R.string.home_device_label_sweeper_5);break;
                case 6:statusTxt1=context.getString(R.string.home_device_label_sweeper_6);break;
                case 7:statusTxt1=context.getString(R.string.home_device_label_sweeper_7);break;
            }

        }
    }
}

/*
 * Shows a sweeping robot on the homepage as its cleaning mode in the second status slot, with a
 * mode label, its icon and an alarm flag. The constructor sets a none text as the default and then
 * maps the robot's clean mode to a localized string. The base class repeats that mapping on device
 * changes.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweepingRobotT320S;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweepingRobotT320SCommand;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerSweepingRobotT320S extends ServiceDevice implements SweepingRobotT320SCommand {

    public SerSweepingRobotT320S(Context context, DeviceInfo device) {
        super(context, device);
        // Overwrites any mode text the superclass constructor already set, until the call below
        // maps the mode again.
        statusTxt2 = context.getString(R.string.home_device_default_none);
        labelTxt2 = context.getString(R.string.device_mode);
        deviceIcnId = R.drawable.service_device_sweeping_robot;
        analysisDeviceAttributes(device.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        SweepingRobotT320S mT320S = ((SweepingRobotT320S)device);
        deviceIcnId = R.drawable.service_device_sweeping_robot;
        if (mT320S != null) {
            isAlarm = mT320S.isAlarm();
            // Switching on a null enum throws NullPointerException, so with no mode the previous
            // text stays, which is initially the none default.
            if (mT320S.getCleanMode() != null) {
                switch (mT320S.getCleanMode()) {
                    case ALONG_EDGE:
                        statusTxt2 = context.getString(R.string.sweeping_robot_along_edge);
                        break;
                    case SPIRAL:
                        statusTxt2 = context.getString(R.string.sweeping_robot_spiral);
                        break;
                    case PLANNING:
                        statusTxt2 = context.getString(R.string.sweeping_robot_planning);
                        break;
                    // Every mode other than the three named above is shown with the
                    // random-cleaning text.
                    default:
                        statusTxt2 = context.getString(R.string.sweeping_robot_random);
                        break;
                }
            }

        }
    }
}

/*
 * Shows a robot vacuum's cleaning mode as the second status text, with a fixed robot icon and both
 * status icons set to -1; the first text is not assigned here.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.command.SweepingRobotT320SCommand;
import com.galdarix.uhome.uplus.device.devices.wifi.robot.SweepingRobotT320S;

public class SerSweepingRobotT320S extends ServiceDevice implements
		SweepingRobotT320SCommand {

	public SerSweepingRobotT320S(Context context, UpLegacyDevice upDevice) {
		super(context, upDevice);
	}

	@Override
	public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
		// 扫地机
		SweepingRobotT320S mSerSweepingRobotT320S = (SweepingRobotT320S) upDevice;

		deviceIcnId = R.drawable.service_device_sweeping_robot;

		statusDrawableId1 = -1;
		statusDrawableId2 = -1;
		// getCleanMode() must not return null, since a switch on a null enum throws
		// NullPointerException.
		switch (mSerSweepingRobotT320S.getCleanMode()) {
		case SPIRAL:
			statusTxt2 = context.getString(R.string.sweeping_robot_spiral);
			break;

		case PLANNING:
			statusTxt2 = context.getString(R.string.sweeping_robot_planning);
			break;

		case ALONG_EDGE:
			statusTxt2 = context.getString(R.string.sweeping_robot_along_edge);
			break;
		// Every mode besides the three listed is labelled as random.
		default:
			statusTxt2 = context.getString(R.string.sweeping_robot_random);
			break;
		}
	}
}

/*
 * Builds the home-page tile text for a high-speed blender. The constructor seeds both label/status
 * pairs with fixed labels and the default placeholder and sets the blender icon. It then runs
 * analysisDeviceAttributes on the current device. That method copies the alarm flag, turns the
 * mode enum into the first status text through refreshMode and its fallback setDeviceModeOther,
 * and shows the speed value as the second status text.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.highspeedblender.HighSpeedBlenderQ3;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

public class SerDevHighSpeedBlenderQ3 extends ServiceDevice {

    public SerDevHighSpeedBlenderQ3(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        labelTxt1 = "档位";
        statusTxt1 = context.getString(R.string.device_attr_default_value);
        labelTxt2 = "转速";
        statusTxt2 = context.getString(R.string.device_attr_default_value);
        deviceIcnId = R.drawable.ic_home_device_blender;
        // Runs last so the placeholders above are already in place; with a null device the
        // analysis returns early and they remain.
        analysisDeviceAttributes(deviceInfo.getDevice());
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice device) {
        deviceIcnId = R.drawable.ic_home_device_blender;
        // Casting a null reference raises no error in Java, so the null check below still catches
        // a missing device.
        HighSpeedBlenderQ3 highSpeedBlender = (HighSpeedBlenderQ3) device;
        if (highSpeedBlender == null) {
            return;
        }
        isAlarm = highSpeedBlender.isAlarm();
        HighSpeedBlenderQ3.ModeEnum mode = highSpeedBlender.getMode();
        // A null mode leaves statusTxt1 unchanged, so it keeps the earlier mode text or the
        // constructor's placeholder.
        refreshMode(mode);
        labelTxt1 = "档位";
        // Concatenating with an empty string turns whatever getSpeed returns into its string form,
        // so the second slot shows the raw value.
        statusTxt2 = "" + highSpeedBlender.getSpeed();
        labelTxt2 = "转速";
    }

    private void refreshMode(HighSpeedBlenderQ3.ModeEnum mode) {
        if (mode == null) {
            return;
        }
        // Only four modes are matched here; every other mode, including OFF, is passed on to
        // setDeviceModeOther.
        switch (mode) {
            case GRAIN:
                statusTxt1 = "五谷";
                break;
            case RICE:
                statusTxt1 = "米糊";
                break;
            case PORRIDGE:
                statusTxt1 = "绵粥";
                break;
            case SOUP:
                statusTxt1 = "浓汤";
                break;
            default:
                setDeviceModeOther(mode);
                break;
        }
    }

    private void setDeviceModeOther(HighSpeedBlenderQ3.ModeEnum mode) {
        switch (mode) {
            case STEWING:
                statusTxt1 = "蒸煮";
                break;
            case GRIND:
                statusTxt1 = "研磨";
                break;
            case FRUITS:
                statusTxt1 = "果蔬";
                break;
            case MILKSHAKE:
                statusTxt1 = "奶昔";
                break;
            case SANDICE:
                statusTxt1 = "沙冰";
                break;
            case WARM:
                statusTxt1 = "温热";
                break;
            case OFF:
                statusTxt1 = "关机";
                break;
            // A mode matched by neither switch leaves statusTxt1 as it was.
            default:
                break;
        }
    }
}

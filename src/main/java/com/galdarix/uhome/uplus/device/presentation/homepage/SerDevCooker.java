/*
 * Builds the homepage card for a cooking range with left and right burner slots, serving three
 * device models. analysisDeviceAttributes picks a handler by the runtime type of the device; two
 * models report on or off per side and set a flame drawable on both slots, while the G2KG91 model
 * reports a fire level per side and sets both slot drawables to -1. A device of any other type, or
 * null, changes nothing, so the constructor's off placeholders remain.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.ElectromagneticRangeCS36I2TGU1CS36I2TGU1;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.IgnitionRangeG2KG91;
import com.galdarix.uhome.uplus.device.devices.wifi.cooking.IgnitionRangeQ60U1;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 燃气灶具
 */
public class SerDevCooker extends ServiceDevice {

    public SerDevCooker(Context ctx, DeviceInfo deviceInfo) {
        super(ctx, deviceInfo);
        statusTxt1 = ctx.getString(R.string.off);
        labelTxt1 = ctx.getString(R.string.ignition_range_left);
        statusTxt2 = ctx.getString(R.string.off);
        labelTxt2 = ctx.getString(R.string.ignition_range_right);

        deviceIcnId = R.drawable.service_ignition_range;

        // The placeholders must be set first: for an unmatched or null device they are what the
        // card shows.
        analysisDeviceAttributes(deviceInfo.getDevice());
    }


    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        // instanceof is false for null, so no branch runs on a null device and each handler
        // receives a non-null cast.
        if (upDevice instanceof IgnitionRangeG2KG91) {
            IgnitionRangeG2KG91 ignitionRange = (IgnitionRangeG2KG91) upDevice;
            setIgnitionRangeStatus(ignitionRange);
        } else if (upDevice instanceof ElectromagneticRangeCS36I2TGU1CS36I2TGU1) {
            ElectromagneticRangeCS36I2TGU1CS36I2TGU1 electromagneticRangeCS1 = (ElectromagneticRangeCS36I2TGU1CS36I2TGU1) upDevice;

            setElectromagneticRangeStatus(electromagneticRangeCS1);
        } else if (upDevice instanceof IgnitionRangeQ60U1) {
            IgnitionRangeQ60U1 ignitionRangeQ60U1 = (IgnitionRangeQ60U1) upDevice;

            setIgnitionRangeQ60U1Status(ignitionRangeQ60U1);
        }

    }

    /**
     * Called only after an instanceof check, so ignitionRange is never null here and needs no null
     * test.
     */
    private void setIgnitionRangeQ60U1Status(IgnitionRangeQ60U1 ignitionRange) {
        deviceIcnId = R.drawable.service_ignition_range;
        statusDrawableId1 = R.drawable.service_dev_cooker_fire;
        statusDrawableId2 = R.drawable.service_dev_cooker_fire;
        if (ignitionRange.isLeftOn()) {
            statusTxt1 = context.getString(R.string.on);
        } else {
            statusTxt1 = context.getString(R.string.off);
        }
        if (ignitionRange.isRightOn()) {
            statusTxt2 = context.getString(R.string.on);
        } else {
            statusTxt2 = context.getString(R.string.off);
        }
    }

    private void setIgnitionRangeStatus(IgnitionRangeG2KG91 ignitionRange) {
        deviceIcnId = R.drawable.service_ignition_range;
        // Both slot drawables are set to -1 for this model, while the other two models set the
        // flame drawable.
        statusDrawableId1 = -1;
        statusDrawableId2 = -1;
        if (ignitionRange != null) {
            // The getter is called twice, once for the null check and once for the switch; a null
            // state leaves statusTxt1 as it was.
            if (ignitionRange.getLeftState() != null) {
                switch (ignitionRange.getLeftState()) {
                    case NO_FIRE:
                        statusTxt1 = context.getString(R.string.no_fire);
                        break;
                    case LOW_FIRE:
                        statusTxt1 = context.getString(R.string.low_fire);
                        break;
                    case MIDDLE_FIRE:
                        statusTxt1 = context.getString(R.string.middle_fire);
                        break;
                    case HIRE_FIRE:
                        statusTxt1 = context.getString(R.string.high_fire);
                        break;
                    // States outside the four listed keep the previous text; on a fresh card that
                    // is the off placeholder.
                    default:
                        break;
                }
            }
        }
        // Called outside the null check, so the right side goes through its own guard and the two
        // sides are handled independently.
        setIgnitionRangeStatusRight(ignitionRange);
    }

    /**
     * Mirrors the left side for statusTxt2; for example left NO_FIRE and right LOW_FIRE yield
     * no_fire text in slot one and low_fire text in slot two.
     */
    private void setIgnitionRangeStatusRight(IgnitionRangeG2KG91 ignitionRange) {
        if (ignitionRange != null) {
            if (ignitionRange.getRightState() != null) {
                switch (ignitionRange.getRightState()) {
                    case NO_FIRE:
                        statusTxt2 = context.getString(R.string.no_fire);
                        break;
                    case LOW_FIRE:
                        statusTxt2 = context.getString(R.string.low_fire);
                        break;
                    case MIDDLE_FIRE:
                        statusTxt2 = context.getString(R.string.middle_fire);
                        break;
                    case HIRE_FIRE:
                        statusTxt2 = context.getString(R.string.high_fire);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    private void setElectromagneticRangeStatus(ElectromagneticRangeCS36I2TGU1CS36I2TGU1 device) {
        // This model uses its own icon, replacing the range icon the constructor set.
        deviceIcnId = R.drawable.service_dev_elect_range;
        statusDrawableId1 = R.drawable.service_dev_cooker_fire;
        statusDrawableId2 = R.drawable.service_dev_cooker_fire;
        if (device != null) {
            // Each side maps a single boolean to on or off text, so slot one can read on while
            // slot two reads off.
            if (device.isLeftOnOff()) {
                statusTxt1 = context.getString(R.string.on);
            } else {
                statusTxt1 = context.getString(R.string.off);
            }
            if (device.isRightOnOff()) {
                statusTxt2 = context.getString(R.string.on);
            } else {
                statusTxt2 = context.getString(R.string.off);
            }
        }
    }
}

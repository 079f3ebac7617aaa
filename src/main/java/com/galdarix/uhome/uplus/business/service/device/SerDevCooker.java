/*
 * Fills the two status slots for a two-burner cooktop. Slot one always describes the left burner
 * and slot two the right, each as a localized side prefix followed by a state word.
 * analysisDeviceAttributes picks a private setter from the device's runtime type, and each setter
 * writes the device icon and both slots in full. The on/off setters give both slots the same fire
 * icon, while the fire-level setter sets both slot icons to -1.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.ElectromagneticRangeCS36I2TGU1CS36I2TGU1;
import com.galdarix.uhome.uplus.business.device.haier.IgnitionRangeG2KG91;
import com.galdarix.uhome.uplus.business.device.haier.IgnitionRangeQ60U1;

public class SerDevCooker extends ServiceDevice {
    public SerDevCooker(Context context, UpLegacyDevice upDevice) {
        super(context, upDevice);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        // The first matching type wins. A device that matches none of the three types leaves all
        // fields untouched and throws no exception.
        if (upDevice instanceof IgnitionRangeG2KG91) {
            setIgnitionRangeStatus((IgnitionRangeG2KG91) upDevice);
        } else if (upDevice instanceof ElectromagneticRangeCS36I2TGU1CS36I2TGU1) {
            setElectromagneticRangeStatus((ElectromagneticRangeCS36I2TGU1CS36I2TGU1) upDevice);
        } else if (upDevice instanceof IgnitionRangeQ60U1) {
            setIgnitionRangeQ60U1Status((IgnitionRangeQ60U1) upDevice);
        }
    }

    // 单电联控点火炉
    private void setIgnitionRangeQ60U1Status(IgnitionRangeQ60U1 ignitionRange) {
        // Handles IgnitionRangeQ60U1 devices, where each burner gets on or off text from a boolean
        // flag.
        deviceIcnId = R.drawable.service_ignition_range;
        statusDrawableId1 = R.drawable.service_dev_cooker_fire;
        statusDrawableId2 = R.drawable.service_dev_cooker_fire;
        // 左灶
        String left_ = context.getString(R.string.ignition_range_left);
        if (ignitionRange.isLeftOn()) {
            statusTxt1 = context.getString(R.string.on);
        } else {
            statusTxt1 = context.getString(R.string.off);
        }
        // The side prefix goes in front with no separator, so a lit left burner reads as the left
        // label directly followed by the on text.
        statusTxt1 = left_ + statusTxt1;
        // 右灶
        String right_ = context.getString(R.string.ignition_range_right);
        if (ignitionRange.isRightOn()) {
            statusTxt2 = context.getString(R.string.on);
        } else {
            statusTxt2 = context.getString(R.string.off);
        }
        // Same composition for the right burner, written into slot two.
        statusTxt2 = right_ + statusTxt2;
    }

    /** 点火炉 */
    private void setIgnitionRangeStatus(IgnitionRangeG2KG91 ignitionRange) {
        // Handles IgnitionRangeG2KG91 devices, where each burner's four fire levels map to their
        // own text.
        deviceIcnId = R.drawable.service_ignition_range;
        statusDrawableId1 = -1;
        statusDrawableId2 = -1;
        // 左灶
        String left_ = context.getString(R.string.ignition_range_left);
        // A state with no case leaves statusTxt1 as it was. A null state throws
        // NullPointerException at the switch.
        switch (ignitionRange.getLeftState()) {
        case NO_FIRE:
            statusTxt1 = left_ + context.getString(R.string.no_fire);
            break;
        case LOW_FIRE:
            statusTxt1 = left_ + context.getString(R.string.low_fire);
            break;
        case MIDDLE_FIRE:
            statusTxt1 = left_ + context.getString(R.string.middle_fire);
            break;
        case HIRE_FIRE:
            statusTxt1 = left_ + context.getString(R.string.high_fire);
            break;
        }
        // 右灶
        String right_ = context.getString(R.string.ignition_range_right);
        // Same mapping for the right burner, written into slot two.
        switch (ignitionRange.getRightState()) {
        case NO_FIRE:
            statusTxt2 = right_ + context.getString(R.string.no_fire);
            break;
        case LOW_FIRE:
            statusTxt2 = right_ + context.getString(R.string.low_fire);
            break;
        case MIDDLE_FIRE:
            statusTxt2 = right_ + context.getString(R.string.middle_fire);
            break;
        case HIRE_FIRE:
            statusTxt2 = right_ + context.getString(R.string.high_fire);
            break;
        }
    }

    /** 电磁炉 */
    private void setElectromagneticRangeStatus(ElectromagneticRangeCS36I2TGU1CS36I2TGU1 electro) {
        // Handles the electromagnetic range type. It uses the same on/off layout as the Q60U1
        // setter, but with the electromagnetic range icon and the isLeftOnOff and isRightOnOff
        // flags.
        deviceIcnId = R.drawable.service_dev_elect_range;
        statusDrawableId1 = R.drawable.service_dev_cooker_fire;
        statusDrawableId2 = R.drawable.service_dev_cooker_fire;
        // 左灶
        String left_ = context.getString(R.string.ignition_range_left);
        if (electro.isLeftOnOff()) {
            statusTxt1 = context.getString(R.string.on);
        } else {
            statusTxt1 = context.getString(R.string.off);
        }
        statusTxt1 = left_ + statusTxt1;
        // 右灶
        String right_ = context.getString(R.string.ignition_range_right);
        if (electro.isRightOnOff()) {
            statusTxt2 = context.getString(R.string.on);
        } else {
            statusTxt2 = context.getString(R.string.off);
        }
        statusTxt2 = right_ + statusTxt2;
    }

}

/*
 * Fills the two status slots for an air purifier. Slot one shows an air-quality text from getAql,
 * and slot two shows a mode text and icon from getMode. The AQL states reuse the pm_* strings but
 * are offset by one step: MID maps to the low-pollution text and WORSE to the high-pollution one.
 * For the fast-purify mode, the label shown depends on the device's type id.
 */
package com.galdarix.uhome.uplus.business.service.device;

import android.content.Context;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.haier.AirPurifierHaier;

public class SerDevAirPurifier extends ServiceDevice {
    public SerDevAirPurifier(Context context, UpLegacyDevice upDevice) {
        super(context, upDevice);
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        AirPurifierHaier airPurifier = (AirPurifierHaier) upDevice;
        // Only the use after the cast is guarded. A null device leaves every field unchanged.
        if (airPurifier != null) {
            deviceIcnId = R.drawable.service_device_air_purifier;
            statusDrawableId1 = -1;
            if (airPurifier.getAql() != null) {
                int pmResource;
                switch (airPurifier.getAql()) {
                case AQL_STATE_PERFECT:
                    pmResource = R.string.pm_excellent;
                    break;
                case AQL_STATE_GOOD:
                    pmResource = R.string.pm_good;
                    break;
                case AQL_STATE_MID:
                    pmResource = R.string.pm_low_pollution;
                    break;
                case AQL_STATE_BAD:
                    pmResource = R.string.pm_middle_pollution;
                    break;
                case AQL_STATE_WORSE:
                    pmResource = R.string.pm_hight_pollution;
                    break;
                // States beyond the five named ones fall to the highest-pollution text, so
                // pmResource is always assigned.
                default:
                    pmResource = R.string.pm_highter_pollution;
                    break;
                }
                statusTxt1 = context.getString(pmResource);
            }
            // A null mode, or one with no case below, leaves statusTxt2 and statusDrawableId2
            // unchanged.
            if (airPurifier.getMode() != null) {
                switch (airPurifier.getMode()) {
                case MODE_AUTO:
                    statusDrawableId2 = R.drawable.service_device_controllor_smart;
                    statusTxt2 = context.getString(R.string.intelligent);
                    break;
                case MODE_MANUAL:
                    statusDrawableId2 = R.drawable.service_device_model_manual;
                    statusTxt2 = context.getString(R.string.manual);
                    break;
                case MODE_SLEEP:
                    statusDrawableId2 = R.drawable.service_device_mode_sleep;
                    statusTxt2 = context.getString(R.string.sleep);
                    break;
                case MODE_FASTPURIFY:
                    // One exact type id string selects the strong-speed icon and text. Every other
                    // type id gets the smoke-cleaning pair, and that includes null, because equals
                    // is called on the literal.
                    if ("111c120024000810210105400002750000000000000000000000000000000000"
                            .equals(airPurifier.getTypeId())) {
                        statusDrawableId2 = R.drawable.service_device_air_box_strong;
                        statusTxt2 = context.getString(R.string.mightiness);
                    } else {
                        statusDrawableId2 = R.drawable.service_device_mode_clean_smoke;
                        statusTxt2 = context.getString(R.string.clean_smoke);
                    }
                    break;
                }
            }
        }
    }

}

/*
 * Turns attributes reported by one blood pressure meter into readings on the inherited
 * BloodPressureDevice fields, matching each attribute name case-insensitively against fixed codes.
 */
package com.galdarix.uhome.uplus.device.devices.bluetooth;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.fensatra.bluetooth.thirdapi.Attribute;

public class BelterDevice extends BloodPressureDevice {

    private static final String TAG = "BelterDevice";

    private static final long serialVersionUID = 6196522339281159626L;

    public BelterDevice(UpCloudDevice device) {
        super(device);
        // Each instance carries the same fixed third-party id.
        setThirdId("0003-WNKLU9IX8B");
    }

    @Override
    public void setAttributeValues(Attribute attr) {
        Log.logger().info(TAG, "setAttributeValues attr=" + attr.getName() + "," + attr.getValue());
        String attrName = attr.getName();
        if (attrName.equalsIgnoreCase("615002")) {
            setTime(attr.getValue());
        } else if (attrName.equalsIgnoreCase("615006")) {
            // Pressure values are parsed with Float.valueOf, so a non-numeric value throws
            // NumberFormatException and the reading keeps its old value.
            setLowBP(Float.valueOf(attr.getValue()));
        } else if (attrName.equalsIgnoreCase("615005")) {
            setHightBP(Float.valueOf(attr.getValue()));
        } else if (attrName.equalsIgnoreCase("615007")) {
            // Heart rate must be a plain integer; a value such as "72.0" makes Integer.parseInt
            // throw.
            setHeartRate(Integer.parseInt(attr.getValue()));
        } else if (attrName.equalsIgnoreCase("615008")) {
            // the unit attribute carries the unit code as its value
            if ("315001".equalsIgnoreCase(attr.getValue())) {
                setBpUnit(BpUnit.UNIT_MMHG);
            } else if ("315002".equalsIgnoreCase(attr.getValue())) {
                // Any unit code other than these two falls through both branches and keeps the
                // previous unit.
                setBpUnit(BpUnit.UNIT_KPA);
            }
        }
    }
}

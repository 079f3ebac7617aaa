/*
 * Models a blood pressure meter. Both constructors tag the device with its third-party id and sort
 * index. setAttributeValues turns each incoming name/value attribute into a reading on the
 * inherited tonometer fields.
 */
package com.galdarix.uhome.uplus.device.bt;

import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.device.DeviceConstants;
import com.galdarix.uhome.uplus.log.Log;
import com.fensatra.bluetooth.thirdapi.Attribute;

/**
 * 血压仪
 * 
 */
public class BtBloodPressure extends BtTonometerDevice {

	private static final String TAG = "BtBloodPressure";

	/**
	 * Both constructors set the same third id. BtDevice.fouce needs it to be non-null before it
	 * will start scanning.
	 */
	public BtBloodPressure() {
		setThirdId(BtDeviceConstants.THIRDID_BEITAI_BLOOD_PRESSURE);
		setSortIndex(DeviceConstants.SORT_INDEX_BEITAI_BLOOD_PRESSURE);
	}

	public BtBloodPressure(HomDevInfo dev) {
		super(dev);
		setThirdId(BtDeviceConstants.THIRDID_BEITAI_BLOOD_PRESSURE);
		setSortIndex(DeviceConstants.SORT_INDEX_BEITAI_BLOOD_PRESSURE);
	}

	@Override
	public void setAttributeValues(Attribute attr) {
		Log.i(TAG, "setAttributeValues attr=" + attr.getName() + ","
				+ attr.getValue());
		String name = attr.getName();
		// Names are matched case-insensitively. An unrecognised name is ignored and leaves all
		// readings unchanged.
		if (name.equalsIgnoreCase(BtDeviceConstants.BtBloodPressure.ATTR_SYSTEM_TIME)) {
			setTime(attr.getValue());
		} else if (name.equalsIgnoreCase(BtDeviceConstants.BtBloodPressure.ATTR_LOW_BP)) {
			// Float.valueOf and Integer.valueOf throw NumberFormatException on a non-numeric
			// value, and nothing in this method catches it.
			setLowBP(Float.valueOf(attr.getValue()));
		} else if (name.equalsIgnoreCase(BtDeviceConstants.BtBloodPressure.ATTR_HIGHT_BP)) {
			setHightBP(Float.valueOf(attr.getValue()));
		} else if (name.equalsIgnoreCase(BtDeviceConstants.BtBloodPressure.ATTR_HEART_RATE)) {
			setHeartRate(Integer.valueOf(attr.getValue()));
		} else if (name.equalsIgnoreCase(BtDeviceConstants.BtBloodPressure.ATTR_BP_UNIT)) {
			// A unit value other than the two known codes leaves the previous unit in place.
			if (BtDeviceConstants.BtBloodPressure.ATTR_VALUE_BP_UNIT_MMHG.equalsIgnoreCase(attr.getValue())) {
				setBpUnit(BpUnit.UNIT_MMHG);
			} else if (BtDeviceConstants.BtBloodPressure.ATTR_VALUE_BP_UNIT_KPA.equalsIgnoreCase(attr.getValue())) {
				setBpUnit(BpUnit.UNIT_KPA);
			}
		}
	}
}

/*
 * Holds readings taken from a device's "args" object: setSpecificDevice matches keys
 * case-insensitively, parses 615005 into setHightBP, 615006 into setLowBP and 615007 into
 * setHeartRate, maps 615008 to a unit label and stores 615002 as the time; other keys are ignored.
 * The label goes into unit only, so mBpUnit keeps its own value.
 */
package com.galdarix.uhome.uplus.data;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血压仪
 *
 */
public class HDThirdTonometer extends HDThirdDeviceProperty {
	private String mTime;
	public static final int BLOOD_LEVEL_1 = 1;
	public static final int BLOOD_LEVEL_2 = 2;
	public static final int BLOOD_LEVEL_3 = 3;
	public static final int BLOOD_LEVEL_NORMAL = 0;
	private float mHightBP;
	private float mLowBP;
	private int mHeartRate;
	/**
	 * Defaults to UNIT_MMHG; only setBpUnit changes it.
	 */
	private BpUnit mBpUnit = BpUnit.UNIT_MMHG;
	private String unit;

	public float getHightBP() {
		return mHightBP;
	}

	public void setHightBP(float mHightBP) {
		this.mHightBP = mHightBP;
	}

	public float getLowBP() {
		return mLowBP;
	}

	public void setLowBP(float mLowBP) {
		this.mLowBP = mLowBP;
	}

	public int getHeartRate() {
		return mHeartRate;
	}

	public void setHeartRate(int mHeartRate) {
		this.mHeartRate = mHeartRate;
	}

	/**
	 * @return the mBpUnit
	 */
	public BpUnit getBpUnit() {
		return mBpUnit;
	}

	/**
	 * @param mBpUnit
	 *            the mBpUnit to set
	 */
	public void setBpUnit(BpUnit mBpUnit) {
		this.mBpUnit = mBpUnit;
	}

	public enum BpUnit {
		UNIT_MMHG, UNIT_KPA
	}

	@Override
	public String getTime() {
		return mTime;
	}

	@Override
	public void setTime(String time) {
		this.mTime = time;

	}

	@Override
	public void setSpecificDevice(JSONObject propertys) {
		super.setSpecificDevice(propertys);
		JSONObject argJson = null;
		try {
			// A missing or non-object "args" gives an empty object, so no field changes.
			argJson = propertys.getJSONObject("args");
		} catch (JSONException e) {
			argJson = new JSONObject();
		}
		Iterator<String> it = argJson.keys();
		if (null != it) {
			while (it.hasNext()) {
				String key = it.next();
				String value = argJson.optString(key);
				if (key.equalsIgnoreCase("615005")) {
					// Float.parseFloat and Integer.parseInt throw NumberFormatException on empty
					// or non-numeric text; it is not caught here, so it reaches the caller with
					// earlier keys already applied.
					this.setHightBP(Float.parseFloat(value));
				} else if (key.equalsIgnoreCase("615006")) {
					this.setLowBP(Float.parseFloat(value));
				} else if (key.equalsIgnoreCase("615007")) {
					this.setHeartRate(Integer.parseInt(value));
				} else if (key.equalsIgnoreCase("615008")) {
					// Code "1" gives "mmHg" and "2" gives "kPa"; any other code leaves unit as it
					// was.
					if (value.equalsIgnoreCase("1")) {
						this.setUnit("mmHg");
					} else if (value.equalsIgnoreCase("2")) {
						this.setUnit("kPa");
					}
				} else if (key.equalsIgnoreCase("615002")) {
					this.setTime(value);
				}
			}
		}
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

}

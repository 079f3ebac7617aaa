/*
 * Holds the latest readings of a Bluetooth glucose meter, filled one attribute at a time by
 * setAttributeValues. That method matches each attribute name against fixed codes and parses the
 * string value into the matching field. The getters then return the stored values; getGlucoseUnit
 * turns the stored integer code into a text label. clearData leaves the fields untouched, so every
 * value stays until a later attribute with the same name replaces it.
 */
package com.galdarix.uhome.uplus.business.device.bluetooth;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.fensatra.bluetooth.thirdapi.Attribute;

public class GlucometerDevice extends BDevice {
	
	private static final long serialVersionUID = -3644522082651679620L;
	

	private static final String TAG = GlucometerDevice.class.getSimpleName();
	
	public static final int GLUCOSE_LEVEL_NORMAL = 0;
	
	public static final int GLUCOSE_LEVEL_1 = 1;
	
	public static final int GLUCOSE_LEVEL_2 = 2;
	
	public static final int GLUCOSE_LEVEL_3 = 3;
	
	/**
	 * Raw mode code from attribute 61500d, stored as parsed with no range check.
	 */
	private int mode;
	
	private int status;
	
	/**
	 * Kept as the unparsed string from attribute 61500c.
	 */
	private String correctionCode;
	
	/**
	 * Parsed from attribute 6150a2 with Long.parseLong and stored without unit conversion.
	 */
	private long measureTime;
	
	private double glucose;
	
	private double averageGlucose;
	
	/**
	 * Integer unit code from attribute 6150a3. It starts at 0 and becomes a label only when read
	 * through getGlucoseUnit.
	 */
	private int glucoseUnit;
	
	private boolean lowBattery;
	
	private boolean bluetoothStatus;
	
	private boolean bluetoothConnected;
	
	/**
	 * Raw text of attribute 615002, stored without parsing.
	 */
	private String time;
	
	public GlucometerDevice(UpCloudDevice mCloudDevice) {
		super(mCloudDevice);
        // Every instance registers the same fixed third-party identifier, whatever cloud device is
        // passed in.
        setThirdId("0012-GREVWE3GBF");
	}
	
	
	@Override
	public void setAttributeValues(Attribute attr) {
		
		Log.i(TAG, "setAttributeValues attr=" + attr.getName() + "," + attr.getValue());

		// Names are matched ignoring case, and the first match wins; an unknown name changes
		// nothing. The numeric branches let a NumberFormatException from parseInt, parseLong or
		// parseDouble escape to the caller, and the field keeps its old value.
		if (attr.getName().equalsIgnoreCase("615001")) {
			setStatus(Integer.parseInt(attr.getValue()));
		} else if (attr.getName().equalsIgnoreCase("615002")) {
            setTime(attr.getValue());
        } else if (attr.getName().equalsIgnoreCase("61500d")) {
        	setMode(Integer.parseInt(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500c")) {
        	setCorrectionCode(attr.getValue());
        } else if (attr.getName().equalsIgnoreCase("6150a2")) {
        	setMeasureTime(Long.parseLong(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500f")) {
        	setGlucose(Double.parseDouble(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500g")) {
        	setAverageGlucose(Double.parseDouble(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("6150a3")) {
			Log.d(TAG, "GlucoseUnit:" + attr.getValue());
			setGlucoseUnit(Integer.parseInt(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500a")) {
        	// Boolean.parseBoolean never throws: only "true", in any case, gives true, so "1" or
        	// "yes" store false.
        	setLowBattery(Boolean.parseBoolean(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500e")) {
        	setBluetoothStatus(Boolean.parseBoolean(attr.getValue()));
        } else if (attr.getName().equalsIgnoreCase("61500j")) {
        	setBluetoothConnected(Boolean.parseBoolean(attr.getValue()));
        }
	}
	
	

	/**
	 * Nothing is reset here, so each reading stays until a later attribute overwrites it.
	 */
	@Override
	public void clearData() {

	}
	
	
	public int getStatus() {
		return status;
	}
	
	
	public void setStatus(int status) {
		this.status = status;
	}
	
	
	public String getTime() {
		return time;
	}


	public void setTime(String time) {
		this.time = time;
	}


	public int getMode() {
		return mode;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public String getCorrectionCode() {
		return correctionCode;
	}

	public void setCorrectionCode(String correctionCode) {
		this.correctionCode = correctionCode;
	}

	public long getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(long measureTime) {
		this.measureTime = measureTime;
	}

	public double getGlucose() {
		return glucose;
	}

	public void setGlucose(double glucose) {
		this.glucose = glucose;
	}

	public double getAverageGlucose() {
		return averageGlucose;
	}

	public void setAverageGlucose(double averageGlucose) {
		this.averageGlucose = averageGlucose;
	}

	/**
	 * Code 1 gives "kg/L", while 2 and every other value give "mol/L". That includes the initial
	 * 0, so a device that never received 6150a3 reports "mol/L".
	 */
	public String getGlucoseUnit() {
		
		if (glucoseUnit == 1) {
			return "kg/L";
		} else if (glucoseUnit == 2) {
			return "mol/L";
		}
		
		return "mol/L";
		
	}

	public void setGlucoseUnit(int glucoseUnit) {
		this.glucoseUnit = glucoseUnit;
	}

	public boolean isLowBattery() {
		return lowBattery;
	}

	public void setLowBattery(boolean lowBattery) {
		this.lowBattery = lowBattery;
	}

	public boolean isBluetoothStatus() {
		return bluetoothStatus;
	}

	public void setBluetoothStatus(boolean bluetoothStatus) {
		this.bluetoothStatus = bluetoothStatus;
	}

	public boolean isBluetoothConnected() {
		return bluetoothConnected;
	}

	public void setBluetoothConnected(boolean bluetoothConnected) {
		this.bluetoothConnected = bluetoothConnected;
	}

}

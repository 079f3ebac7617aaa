/*
 * Extends the device record with glucometer readings taken from the record's args object.
 * setSpecificDevice walks every key of args and copies the five recognised keys into fields,
 * parsing numbers as it goes; other keys are ignored. It keeps its own time field, so getTime and
 * setTime here never touch the base class's time.
 */
package com.galdarix.uhome.uplus.device.thirdparty.data;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HDThirdGlucometer extends HDThirdDeviceProperty {

	private int status; // 测量时使用
	private String time; // 测量时间
	private int mode; // 餐前/餐后模式
	private String correctionCode; // 纠正码
	private int measureTime; // 测量次数
	private float glucose; // 测量值
	private float averageGlucose; // 平均值
	private String glucoseUnit; // 血糖测量单位
	private boolean lowBattery; // 电量低
	private boolean bluetoothStatus; // 蓝牙开关状态
	private boolean bluetoothConnected; // 是否连接设备

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Holds whichever was written last: the args time from setSpecificDevice or the time part
	 * passed in by the base setCreateTime.
	 */
	@Override
	public String getTime() {
		return time;
	}

	@Override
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

	public int getMeasureTime() {
		return measureTime;
	}

	public void setMeasureTime(int measureTime) {
		this.measureTime = measureTime;
	}

	public float getGlucose() {
		return glucose;
	}

	public void setGlucose(float glucose) {
		this.glucose = glucose;
	}

	public float getAverageGlucose() {
		return averageGlucose;
	}

	public void setAverageGlucose(float averageGlucose) {
		this.averageGlucose = averageGlucose;
	}

	public String getGlucoseUnit() {
		return glucoseUnit;
	}

	public void setGlucoseUnit(String glucoseUnit) {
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

	@Override
	public void setSpecificDevice(JSONObject jsonObject) {
		super.setSpecificDevice(jsonObject);
		JSONObject specificGlucometerJson = null;
		try {
			// A missing or non-object args is replaced by an empty object, so the loop below sets
			// nothing.
			specificGlucometerJson = jsonObject.getJSONObject("args");
		} catch (JSONException e) {
			specificGlucometerJson = new JSONObject();
		}
		Iterator<String> it = specificGlucometerJson.keys();
		if (it != null) {
			while (it.hasNext()) {
				String key = it.next();
				String value = specificGlucometerJson.optString(key);
				// Keys match case-insensitively. The numeric values go through Float.parseFloat or
				// Integer.parseInt, which throw NumberFormatException on a value such as "" or
				// "abc"; nothing here catches it, so the exception leaves this method.
				if(key.equalsIgnoreCase("61500f")){
					this.setGlucose(Float.parseFloat(value));
				}else if(key.equalsIgnoreCase("61500g")){
					this.setAverageGlucose(Float.parseFloat(value));
				}else if(key.equalsIgnoreCase("6150a3")){
					this.setGlucoseUnit(value);
				}else if(key.equalsIgnoreCase("6150a2")){
					this.setMeasureTime(Integer.parseInt(value));
				}else if(key.equalsIgnoreCase("615002")){
					this.setTime(value);
				}
				
			}
		}
	}
}

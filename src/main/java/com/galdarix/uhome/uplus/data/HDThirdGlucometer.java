package com.galdarix.uhome.uplus.data;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 血糖仪
 *
 */
public class HDThirdGlucometer extends HDThirdDeviceProperty {
	private float glucose; // "61500f": "string", //血糖值
	private float averageGlucose; // "61500g": "string", //平均血糖
	private String glucoseUnit; // "6150a3": "string", //血糖值单位 mmol/L, mg/dl
	private boolean lowBattery; // "61500p": , //电池电量不足 0：正常 1：电量不足
	private boolean bluetoothStatus; // "61500s": , //蓝牙状态 0：蓝牙打开 1：蓝牙关闭
	private boolean bluetoothConnected; // "61500r": , //设备连接到蓝牙 0：连接 1：断开
	private int measureTime; // "6150a2": 0, //测量时间 0:空腹， 1：早餐后，2：午餐前
								// 3：午餐后 4：晚餐前 5：晚餐后 6：睡前 7：随机
	private String correctionCode; // "61500a": "string", //校正码

	private int mode;// 血糖仪测量模式 1.无线 2.指尖血 3.质控 4.上传
	/**
	 * This field hides the inherited time. setCreateTime also writes here through the overridden
	 * setTime, so the value set last wins.
	 */
	private String time;// 记录血糖被测量的时间，占用6个字节，分别代表秒，分，时，日，月，年。时间单位为格林尼治标准时间。6个字节的顺序是秒>分>时>日>月>年
	private int status;// 血糖测量的状态 目前包括一下状态: 1. 起始状态 (测量开始，则该字节>置起始状态) 2. 血滴状态(测>量血量稍低则该字节应置血滴状态) 3.误差状态(当血糖仪>血滴探测极放大电流出错时应发送该状态) 4.结果状态(一旦测量>到结果应第>一时间置结果状态)

	/**
	 * status
	 *
	 * @return
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * status
	 *
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * time
	 *
	 * @return
	 */
	@Override
	public String getTime() {
		return time;
	}

	/**
	 * time
	 *
	 * @param time
	 */
	@Override
	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * mode
	 *
	 * @return
	 */
	public int getMode() {
		return mode;
	}

	/**
	 * mode
	 *
	 * @param mode
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * get correctionCode
	 *
	 * @return correctionCode
	 */
	public String getCorrectionCode() {
		return correctionCode;
	}

	/**
	 * set correctionCode
	 *
	 * @param correctionCode
	 */
	public void setCorrectionCode(String correctionCode) {
		this.correctionCode = correctionCode;
	}

	/**
	 * get measureTime
	 *
	 * @return measureTime
	 */
	public int getMeasureTime() {
		return measureTime;
	}

	/**
	 * set measureTime
	 *
	 * @param measureTime
	 */
	public void setMeasureTime(int measureTime) {
		this.measureTime = measureTime;
	}

	/**
	 * get glucose
	 *
	 * @return glucose
	 */
	public float getGlucose() {
		return glucose;
	}

	/**
	 * set glucose
	 *
	 * @param glucose
	 */
	public void setGlucose(float glucose) {
		this.glucose = glucose;
	}

	/**
	 * get averageGlucose
	 *
	 * @return averageGlucose
	 */
	public float getAverageGlucose() {
		return averageGlucose;
	}

	/**
	 * set averageGlucose
	 *
	 * @param averageGlucose
	 */
	public void setAverageGlucose(float averageGlucose) {
		this.averageGlucose = averageGlucose;
	}

	/**
	 * get glucoseUnit
	 *
	 * @return glucoseUnit
	 */
	public String getGlucoseUnit() {
		return glucoseUnit;
	}

	/**
	 * set glucoseUnit
	 *
	 * @param glucoseUnit
	 */
	public void setGlucoseUnit(String glucoseUnit) {
		this.glucoseUnit = glucoseUnit;
	}

	/**
	 * get lowBattery
	 *
	 * @return lowBattery
	 */
	public boolean isLowBattery() {
		return lowBattery;
	}

	/**
	 * set lowBattery
	 *
	 * @param lowBattery
	 */
	public void setLowBattery(boolean lowBattery) {
		this.lowBattery = lowBattery;
	}

	/**
	 * get bluetoothStatus
	 *
	 * @return bluetoothStatus
	 */
	public boolean isBluetoothStatus() {
		return bluetoothStatus;
	}

	/**
	 * set bluetoothStatus
	 *
	 * @param bluetoothStatus
	 */
	public void setBluetoothStatus(boolean bluetoothStatus) {
		this.bluetoothStatus = bluetoothStatus;
	}

	/**
	 * get bluetoothConnected
	 *
	 * @return bluetoothConnected
	 */
	public boolean isBluetoothConnected() {
		return bluetoothConnected;
	}

	/**
	 * set bluetoothConnected
	 *
	 * @param bluetoothConnected
	 */
	public void setBluetoothConnected(boolean bluetoothConnected) {
		this.bluetoothConnected = bluetoothConnected;
	}

	@Override
	public void setSpecificDevice(JSONObject propertys) {
		super.setSpecificDevice(propertys);

		// A missing or non-object "args" value is replaced by an empty object, which leaves every
		// field unchanged.
		JSONObject argJson = null;
		try {
			argJson = propertys.getJSONObject("args");
		} catch (JSONException e) {
			argJson = new JSONObject();
		}
		Iterator<String> it = argJson.keys();
		if (null != it) {
			// Keys match case-insensitively, and unknown keys are ignored. Only glucose, average,
			// unit, measure time and time are read from args.
			while (it.hasNext()) {
				String key = it.next();
				String value = argJson.optString(key);
				if (key.equalsIgnoreCase("61500f")) {
					// A non-numeric or empty value throws NumberFormatException out of this
					// method, and fields parsed before it keep their new values.
					this.setGlucose(Float.parseFloat(value));
				} else if (key.equalsIgnoreCase("61500g")) {
					this.setAverageGlucose(Float.parseFloat(value));
				} else if (key.equalsIgnoreCase("6150a3")) {
					this.setGlucoseUnit(value);
				} else if (key.equalsIgnoreCase("6150a2")) {
					this.setMeasureTime(Integer.parseInt(value));
				} else if (key.equalsIgnoreCase("615002")) {
					this.setTime(value);
				}
			}
		}
	}
}

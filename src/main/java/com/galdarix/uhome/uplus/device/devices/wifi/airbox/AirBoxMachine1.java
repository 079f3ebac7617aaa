/*
 * Models a Wi-Fi air-quality box. Reported attributes are parsed into the PM2.5 level and value,
 * VOC, and raw temperature and humidity, and reported alarms are reduced to one alarm flag.
 * analysisDeviceStatus combines the connection state with that flag into OFFLINE, ALARM or
 * RUNNING. Temperature and humidity are stored raw and converted only in their getters. Commands
 * from AirBoxMachine1Command go through execDeviceOperation with the code as both key and value,
 * and their results are only logged.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.airbox;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.UpDeviceToolkit;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpAlarm;
import com.galdarix.uhome.updevice.device.api.UpAttribute;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;

import java.util.LinkedHashMap;
import java.util.List;

public class AirBoxMachine1 extends UpLegacyDevice implements AirBoxMachine1Command {

	private static final String TAG = AirBoxMachine1.class.getSimpleName();

	/**
	 * Starts false and is changed only by analysisAlarmData.
	 */
	private boolean alarmState = false;
	private AirBoxAqlEnum aql;
	private int aqi;
	private int voc;
	private int temperature;
	private int humidity;

	public enum AirBoxAqlEnum {
		PM25_LEVEL_PERFECT, PM25_LEVEL_GOOD, PM25_LEVEL_MID, PM25_LEVEL_BAD;
	}

	public AirBoxMachine1(UpCloudDevice cloudDevice, UpDeviceToolkit deviceToolkit) {
		super(cloudDevice, deviceToolkit);
	}

	/**
	 * Always reports powered on; no attribute is read for this.
	 */
	public boolean isPower() {
		return true;
	}

	@Override
	public void queryDeviceAttributes() {
		LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
		// The command code serves as both the key and the value, and the first argument to
		// execDeviceOperation is null.
		cmdMap.put(QUERY_ALL_ATTRIBUTE, QUERY_ALL_ATTRIBUTE);
		execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
			@Override
			public void invoke(UpStringResult result) {
				Log.logger().info(TAG, "queryDeviceAttributes result = " + result.getError() + ":" + result.getData());
			}
		});
	}

	/**
	 * Does nothing; the alarm state comes only through analysisAlarmData.
	 */
	@Override
	public void queryDeviceAlarms() {

	}

	@Override
	public void disarmCurrentAlarm() {
		LinkedHashMap<String, String> cmdMap = new LinkedHashMap<String, String>();
		cmdMap.put(ALARM_DISMISS, ALARM_DISMISS);
		execDeviceOperation(null, cmdMap, new UpOperationCallback<UpStringResult>() {
			@Override
			public void invoke(UpStringResult result) {
				Log.logger().info(TAG, "disarmTheAlarm result = " + result.getError() + ":" + result.getData());
			}
		});
	}

	@Override
	protected void analysisAlarmData(List<UpAlarm> alarmData) {
		// A null list leaves the alarm flag unchanged, and so does an empty one, because the loop
		// body never runs.
		if (alarmData != null) {
			// only the first alarm decides the alarm state
			for (UpAlarm alarm : alarmData) {
				// Any first alarm whose name differs from the no-alarm code sets the flag, so an
				// unknown alarm name also counts as an alarm.
				if (alarm.name().equals(ALARM_NO)) {
					setAlarm(false);
				} else {
					setAlarm(true);
				}
				break;
			}
		}
	}

	@Override
	protected void analysisAttributeData(List<UpAttribute> attributeData) {
		if (attributeData != null) {
			for (UpAttribute attribute : attributeData) {
				String key = attribute.name();
				String value = attribute.value();
				Log.logger().info(TAG, "analysisDeviceAttributesChangeData: name = " + key + " value = " + value);
				// A level value matching none of the four codes leaves aql as it was, which is
				// null before the first match.
				if (key.equals(KEY_PM25_LEVEL)) {
					if (value.equals(VALUE_PM25_LEVEL_PERFECT)) {
						setAql(AirBoxAqlEnum.PM25_LEVEL_PERFECT);
					} else if (value.equals(VALUE_PM25_LEVEL_GOOD)) {
						setAql(AirBoxAqlEnum.PM25_LEVEL_GOOD);
					} else if (value.equals(VALUE_PM25_LEVEL_MID)) {
						setAql(AirBoxAqlEnum.PM25_LEVEL_MID);
					} else if (value.equals(VALUE_PM25_LEVEL_BAD)) {
						setAql(AirBoxAqlEnum.PM25_LEVEL_BAD);
					}
				} else if (key.equals(KEY_PM25_VALUE)) {
					// Integer.parseInt throws NumberFormatException on non-integer text, which
					// stops processing of the remaining attributes in the list.
					setAqi(Integer.parseInt(value));
				} else if (key.equals(KEY_VOC_VALUE)) {
					setVoc(Integer.parseInt(value));
				} else if (key.equals(KEY_TEMPERATRUE)) {
					setTemperature(Integer.parseInt(value));
				} else if (key.equals(KEY_HUMIDITY)) {
					setHumidity(Integer.parseInt(value));
				}
			}
		}
	}

	private void setAlarm(boolean alarm) {
		alarmState = alarm;

	}

	public boolean isAlarm() {
		return alarmState;
	}

	@Override
	protected void analysisDeviceStatus() {
		// Any connection state other than READY reports OFFLINE, even when the alarm flag is set.
		if (getConnectionStatus() != UpDeviceConnectionStatus.READY) {
			setDeviceStatus(UpDeviceStatus.OFFLINE);
		} else {
			if (isAlarm()) {
				setDeviceStatus(UpDeviceStatus.ALARM);
			} else {
				setDeviceStatus(UpDeviceStatus.RUNNING);
			}
		}
	}

	public int calculateHumidity(int humi, int temp) {
		// Both inputs are raw readings, and (temp - 300) / 10.0 is the same term
		// calculateTemperature uses before its -4. For humi 500 and temp 500: the term is 20, the
		// exponent is 14993.23 / 263.12 / 258.62 ≈ 0.2203, the factor is ≈ 1.2465, and 50 × 1.2465
		// ≈ 62.3 rounds to 62.
		int realHumi = (int) Math.round(humi / 10.0
				* Math.exp(14993.23 / ((temp - 300) / 10.0 + 243.12) / ((temp - 300) / 10.0 - 4.5 + 243.12)));
		// The result is clamped to the range 0 to 100.
		if (realHumi > 100) {
			realHumi = 100;
		} else if (realHumi < 0) {
			realHumi = 0;
		}
		return realHumi;
	}

	public int calculateTemperature(int temperature) {
		// For a raw value of 500: (500 - 300) / 10.0 - 4 = 16.
		return (int) Math.round((temperature - 300) / 10.0 - 4);
	}

	public AirBoxAqlEnum getAql() {
		return aql;
	}

	public void setAql(AirBoxAqlEnum aql) {
		this.aql = aql;
	}

	public int getAqi() {
		return aqi;
	}

	public void setAqi(int aqi) {
		this.aqi = aqi;
	}

	public int getVoc() {
		return voc;
	}

	public void setVoc(int voc) {
		this.voc = voc;
	}

	public int getTemperature() {
		return calculateTemperature(temperature);
	}

	public void setTemperature(int temperature) {
		this.temperature = temperature;
	}

	public int getHumidity() {
		// Passes the raw stored temperature, not the converted one, because calculateHumidity
		// applies its own offset.
		return calculateHumidity(humidity, temperature);
	}

	public void setHumidity(int humidity) {
		this.humidity = humidity;
	}
}

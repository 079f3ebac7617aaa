/*
 * Serializable value for one device alarm: a required name, a string value, a timestamp and a
 * numeric id. Constructors that take no timestamp stamp it with TimeUtil.getRunTime(). Each
 * constructor that takes a name passes it through setName, which throws IllegalArgumentException
 * when the name is null or empty.
 */
package com.galdarix.uhome.control.base.api;

import android.text.TextUtils;

import com.galdarix.library.common.util.TimeUtil;

import java.io.Serializable;

public class DeviceAlarm implements Serializable {

	/**
	 * Holds the alarm name; getName and setName read and write this field, and DeviceAlarmCache
	 * keys alarms by it.
	 */
	private String uniqueId;
	private String timestamp;
	private String value;
	/**
	 * The numeric id behind getUniqueId and setUniqueId; it stays 0 unless set.
	 */
	private long uniqueId2=0;

	public DeviceAlarm() {
	}

	public DeviceAlarm(String name, String value) {
		setName(name);
		setValue(value);
		timestamp = TimeUtil.getRunTime();
	}

	/**
	 * 设备告警
	 * @param name 告警名称
	 * @param value 告警状态
	 * @param uniqueId 唯一编号
	 */
	public DeviceAlarm(String name, String value, long uniqueId) {
		setName(name);
		setValue(value);
		timestamp = TimeUtil.getRunTime();
		this.uniqueId2 = uniqueId;
	}

	public DeviceAlarm(String name, String value, String timestamp) {
		setName(name);
		setValue(value);
		this.timestamp = timestamp;
	}

	public long getUniqueId() {
		return uniqueId2;
	}

	public void setUniqueId(long uniqueId) {
		this.uniqueId2 = uniqueId;
	}

	public String getTimestamp() {
		return timestamp;
	}

	protected void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getName() {
		return uniqueId;
	}

	protected void setName(String uniqueId) {
		if (TextUtils.isEmpty(uniqueId)) throw new IllegalArgumentException("mName is empty");
		this.uniqueId = uniqueId;
	}

	public String getValue() {
		return value;
	}

	protected void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return String.format("DeviceAlarm[name=%s,value=%s,timestamp=%s,uniqueId=%s]", uniqueId,
				value, timestamp,uniqueId2);
	}
}

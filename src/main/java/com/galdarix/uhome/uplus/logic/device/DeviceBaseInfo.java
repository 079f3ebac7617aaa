/*
 * Describes one device by its id, type id and model, which are fixed, plus a device type string
 * and a connection state, which can change. The shorter constructors chain to the full one,
 * defaulting the type to "UNKNOWN" and the connection to DISCONNECTED. equals and hashCode use
 * deviceId alone, so two instances with the same id match in sets and maps even when their other
 * fields differ.
 */
package com.galdarix.uhome.uplus.logic.device;

import java.util.Objects;

/**
 * 设备基本信息。
 */
public class DeviceBaseInfo {
	private final String deviceId;
	private final String typeId;
	private final String model;
	private String deviceType;
	private DeviceConnection connection;

	public DeviceBaseInfo(String deviceId, String typeId, String model) {
		this(deviceId, typeId, model, "UNKNOWN");
	}

	public DeviceBaseInfo(String deviceId, String typeId, String model, String deviceType) {
		this(deviceId, typeId, model, deviceType, DeviceConnection.DISCONNECTED);
	}

	/**
	 * There are no null checks, so any field may be null; two instances with null ids compare
	 * equal.
	 */
	public DeviceBaseInfo(String deviceId, String typeId, String model, String deviceType, DeviceConnection connection) {
		this.deviceId = deviceId;
		this.typeId = typeId;
		this.model = model;
		this.deviceType = deviceType;
		this.connection = connection;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getTypeId() {
		return typeId;
	}

	public String getModel() {
		return model;
	}

	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * The setters do not touch the fields used by equals or hashCode, so calling them does not
	 * move an instance within a hash collection.
	 */
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public DeviceConnection getConnection() {
		return connection;
	}

	public void setConnection(DeviceConnection connection) {
		this.connection = connection;
	}

	@Override
	public String toString() {
		return "DeviceBaseInfo{" +
				"deviceId='" + deviceId + '\'' +
				", typeId='" + typeId + '\'' +
				", model='" + model + '\'' +
				", deviceType='" + deviceType + '\'' +
				", connection=" + connection +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DeviceBaseInfo that = (DeviceBaseInfo) o;
		return Objects.equals(deviceId, that.deviceId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(deviceId);
	}

}

/*
 * One entry in a device event log: an incoming connection change, attribute change or caution, or
 * an outgoing command. Each single-purpose constructor sets the type and fills only the field that
 * type uses, leaving the others null, so read type before reading a payload field.
 * LogicEngineRecorder writes these objects out as JSON.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceCaution;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
import com.galdarix.uhome.uplus.logic.device.DeviceConnection;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unused")
class LogicEngineRecord implements Serializable {

	enum Type {
		RX_CONNECTION_CHANGE,
		RX_ATTRIBUTES_CHANGE,
		RX_DEVICE_CAUTION,
		TX_EXECUTE_COMMAND
	}

	Type type;
	DeviceConnection connection;
	List<DeviceAttribute> attributes;
	List<DeviceCaution> cautions;
	DeviceCommand command;
	/**
	 * No constructor sets this; it stays false until assigned directly.
	 */
	boolean initData;

	LogicEngineRecord(DeviceConnection connection) {
		this(Type.RX_CONNECTION_CHANGE, connection, null, null, null);
	}

	/**
	 * Arrays.asList wraps the varargs array in a fixed-size list, so add or remove on it throws. A
	 * call with no arguments gives an empty list, not null.
	 */
	LogicEngineRecord(DeviceAttribute... attributes) {
		this(Type.RX_ATTRIBUTES_CHANGE, null, Arrays.asList(attributes), null, null);
	}

	LogicEngineRecord(DeviceCaution... cautions) {
		this(Type.RX_DEVICE_CAUTION, null, null, Arrays.asList(cautions), null);
	}

	/**
	 * A bare null argument does not compile, because it matches several of these constructors;
	 * cast it to pick one.
	 */
	LogicEngineRecord(DeviceCommand command) {
		this(Type.TX_EXECUTE_COMMAND, null, null, null, command);
	}

	LogicEngineRecord(Type type, DeviceConnection connection, List<DeviceAttribute> attributes, List<DeviceCaution> cautions, DeviceCommand command) {
		this.type = type;
		this.connection = connection;
		this.attributes = attributes;
		this.cautions = cautions;
		this.command = command;
	}

	@Override
	public String toString() {
		return "LogicEngineRecord{" +
				"type=" + type +
				", connection=" + connection +
				", attributes=" + attributes +
				", cautions=" + cautions +
				", command=" + command +
				", initData=" + initData +
				'}';
	}

}

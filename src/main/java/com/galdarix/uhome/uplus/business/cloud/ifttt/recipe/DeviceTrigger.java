/*
 * Describes a trigger tied to one device: a trigger type, a MAC and an array of property
 * conditions, each a DeviceTriggerProperty. fromJson builds the whole tree from one JSON object
 * and reads the nested properties itself.
 */
package com.galdarix.uhome.uplus.business.cloud.ifttt.recipe;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceTrigger {
	// 触发动作方框标识
	String triggerType;
	// 设备MAC地址
	String mac;
	// 设备状态属性描述
	DeviceTriggerProperty[] properties;

	public DeviceTrigger() {

	}

	public DeviceTrigger(String triggerType, String mac,
			DeviceTriggerProperty[] properties) {
		super();
		this.triggerType = triggerType;
		this.mac = mac;
		this.properties = properties;
	}

	public String getTriggerType() {
		return triggerType;
	}

	public void setTriggerType(String triggerType) {
		this.triggerType = triggerType;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public DeviceTriggerProperty[] getProperties() {
		return properties;
	}

	public void setProperties(DeviceTriggerProperty[] properties) {
		this.properties = properties;
	}

	/**
	 * Returns null only for a null json; missing "mac" or "triggerType" keys become empty strings
	 * through optString, not null.
	 */
	public static DeviceTrigger fromJson(JSONObject json) {
		DeviceTrigger deviceTrigger = null;
		if (json == null) {
			return deviceTrigger;
		}

		deviceTrigger = new DeviceTrigger();
		deviceTrigger.setMac(json.optString("mac"));
		deviceTrigger.setTriggerType(json.optString("triggerType"));
		JSONArray jsonArray = json.optJSONArray("properties");
		// Without a "properties" array the field stays null rather than becoming an empty array.
		if (jsonArray != null) {
			DeviceTriggerProperty[] properties = new DeviceTriggerProperty[jsonArray
					.length()];
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject tmpJson = jsonArray.optJSONObject(i);
				// An element that is not a JSON object leaves a null slot, so the array keeps the
				// JSON length and indices match the source.
				if (tmpJson != null) {
					// "value" is read with opt, so it keeps its JSON type; a number stays a number
					// here.
					properties[i] = new DeviceTriggerProperty(
							tmpJson.optString("property"),
							tmpJson.optString("lop"), tmpJson.opt("value"));
				}

			}
			deviceTrigger.setProperties(properties);
		}
		return deviceTrigger;
	}

}

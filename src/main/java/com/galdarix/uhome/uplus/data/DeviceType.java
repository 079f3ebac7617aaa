/*
 * Describes a device type by code, name, icon URLs and version. It is built either empty, to be
 * filled through setters, or from a JSON object whose values sit under a "data" key. It is
 * Serializable, so Java serialization can read instances back only while serialVersionUID stays
 * the same.
 */
package com.galdarix.uhome.uplus.data;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONObject;

public class DeviceType implements Serializable {

	private static final long serialVersionUID = -3024419452887967704L;

	private static final String TAG = DeviceType.class.getSimpleName();

	private String typecode;
	private String typename;
	private String iconurl;
	private String iconselectedurl;
	private String version;

	public DeviceType() {

	}

	/**
	 * A null argument, or a missing "data" object, only logs a message and leaves every field
	 * null. When "data" is present but a key is missing, optString returns an empty string instead
	 * of null.
	 */
	public DeviceType(JSONObject json) {
		if (json == null) {
			Log.d(TAG, "jsonObject is null, cannot get EmNoteInfo from json!");
			return;
		}

		JSONObject emData = json.optJSONObject("data");
		if (emData != null) {
			// Keys are case-sensitive: typeCode and typeName are camel case, while iconurl and
			// iconselectedurl are all lower case.
			this.typecode = emData.optString("typeCode");
			this.typename = emData.optString("typeName");
			this.iconurl = emData.optString("iconurl");
			this.iconselectedurl = emData.optString("iconselectedurl");
			this.version = emData.optString("version");
		} else {
			Log.d(TAG, "json data is null, cannot get EmNoteInfo from json!");
		}
	}
	public String getTypeCode() {
		return typecode;
	}

	public void setTypeCode(String typecode) {
		this.typecode = typecode;
	}
	public String getTypeName() {
		return typename;
	}

	public void setTypeName(String typename) {
		this.typename = typename;
	}

	public String getIconUrl() {
		return iconurl;
	}

	public void setIconUrl(String iconurl) {
		this.iconurl = iconurl ;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version ;
	}


	@Override
	public String toString() {
		// Returns fixed text and includes none of the field values.
		return "DeviceType: []";
	}

	public String getIconselectedurl() {
		return iconselectedurl;
	}

	public void setIconselectedurl(String iconselectedurl) {
		this.iconselectedurl = iconselectedurl;
	}
}

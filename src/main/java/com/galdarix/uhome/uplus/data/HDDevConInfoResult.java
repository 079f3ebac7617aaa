/*
 * Wraps a DevConInfo built from the given JSON object; the no-arg constructor leaves devInfo null
 * until setDevInfo runs.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

public class HDDevConInfoResult extends HDBaseResult {
	private DevConInfo devInfo;

	public HDDevConInfoResult() {
		
	}
	
	public HDDevConInfoResult(JSONObject aimJson) {
		this.devInfo = new DevConInfo(aimJson);
	}
	
	public DevConInfo getDevInfo() {
		return devInfo;
	}

	public void setDevInfo(DevConInfo devInfo) {
		this.devInfo = devInfo;
	}

}

/*
 * Turns the "switchs" array of a status response into SwitchStatusInfo objects, one per element in
 * array order; the list starts empty, so a missing or non-array "switchs" leaves it empty.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询设备和开关状态响应结果
 *
 */
public class HDSwitchStatusInfoResult extends HDBaseResult {
	private List<SwitchStatusInfo> switchStatusInfos = new ArrayList<SwitchStatusInfo>();

	public HDSwitchStatusInfoResult(JSONObject switchStatusInfoResultJson) {

		JSONArray switchsJsonArray = switchStatusInfoResultJson.optJSONArray("switchs");
		JSONArray devicesJsonArray = switchStatusInfoResultJson.optJSONArray("devices");

		if (switchsJsonArray != null) {
			switchStatusInfos.clear();
			for (int i = 0; i < switchsJsonArray.length(); i++) {
				// Each element goes through optJSONObject, which yields null for an element that
				// is not an object.
				switchStatusInfos.add(new SwitchStatusInfo(switchsJsonArray
						.optJSONObject(i)));
			}
		}
	}

	public List<SwitchStatusInfo> getSwitchStatusInfos() {
		return switchStatusInfos;
	}

	public void setSwitchStatusInfos(List<SwitchStatusInfo> switchStatusInfos) {
		this.switchStatusInfos = switchStatusInfos;
	}

}

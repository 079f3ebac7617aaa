/*
 * Parses a home's full details: the home record, its devices and its users, plus an unSyncCount
 * value. The JSON constructor reads "homeInfo", "unSyncCount", "devices" and "users" from the
 * given object and passes each element to the HomInfo, HomDevInfo and HomUserInfo constructors.
 * Both lists start empty, so they stay non-null unless a setter replaces them.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 家庭的详细结果，包括家庭下所有的设备、成员的信息
 */
public class HDHomComInfoResult extends HDBaseResult {
	private HomInfo homInfos;
	private List<HomDevInfo> homDevInfos = new ArrayList<HomDevInfo>();
	private List<HomUserInfo> homUserInfos = new ArrayList<HomUserInfo>();
	//扩展参数：未同步数量
	private int unSyncCount;

	public HDHomComInfoResult() {

	}

	public HDHomComInfoResult(JSONObject aimJson) {
		JSONObject homJson = aimJson.optJSONObject("homeInfo");
		if (homJson != null) {
			setHomInfos(new HomInfo(homJson));
		}
		// Defaults to 0 when the key is absent.
		unSyncCount = aimJson.optInt("unSyncCount");
		
		JSONArray devArray = aimJson.optJSONArray("devices");
		if (devArray != null) {
			int devSize = devArray.length();
			for (int i = 0; i < devSize; i++) {
				homDevInfos.add(new HomDevInfo(devArray.optJSONObject(i)));
			}
		}

		JSONArray userArray = aimJson.optJSONArray("users");
		if (userArray != null) {
			int userSize = userArray.length();
			for (int i = 0; i < userSize; i++) {
				// Each user is given the home id from homInfos, so "users" depends on "homeInfo":
				// with a non-empty users array and no homeInfo, homInfos is null here and this
				// line throws NullPointerException.
				homUserInfos.add(new HomUserInfo(userArray.optJSONObject(i), homInfos.getHomeId()));
			}
		}
	}

	public HomInfo getHomInfos() {
		return homInfos;
	}

	public void setHomInfos(HomInfo homInfos) {
		this.homInfos = homInfos;
	}

	public List<HomDevInfo> getHomDevInfos() {
		return homDevInfos;
	}

	public void setHomDevInfos(List<HomDevInfo> homDevInfos) {
		this.homDevInfos = homDevInfos;
	}

	public List<HomUserInfo> getHomUserInfos() {
		return homUserInfos;
	}

	public void setHomUserInfos(List<HomUserInfo> homUserInfos) {
		this.homUserInfos = homUserInfos;
	}

	public int getUnSyncCount() {
		return unSyncCount;
	}

	public void setUnSyncCount(int unSyncCount) {
		this.unSyncCount = unSyncCount;
	}		

	@Override
	public String toString() {
		// unSyncCount is not included in this string.
		return "HDHomComInfoResult [homInfos=" + homInfos + ", homDevInfos=" + homDevInfos + ", homUserInfos=" + homUserInfos + "]";
	}

	
}

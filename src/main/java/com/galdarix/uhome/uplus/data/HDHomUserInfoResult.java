/*
 * Wraps one HomUserInfo, built by passing the whole given JSON object to its constructor; the
 * no-argument constructor leaves it null.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 
 * @description 成员的信息
 */
public class HDHomUserInfoResult extends HDBaseResult {
	private HomUserInfo homUserInfo;

	public HDHomUserInfoResult() {

	}

	public HDHomUserInfoResult(JSONObject aimJson) {
		setHomUserInfo(new HomUserInfo(aimJson));
	}

	public HomUserInfo getHomUserInfo() {
		return homUserInfo;
	}

	public void setHomUserInfo(HomUserInfo homUserInfo) {
		this.homUserInfo = homUserInfo;
	}
}

/*
 * Holds the HomInfo built from a home create or update response, plus an int flag the caller may
 * pass in; the one-argument JSON constructor leaves flag at 0.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * @description 创建家庭、修改家庭信息成功/失败后的结果
 */
public class HDHomInfoResult extends HDBaseResult {
	private HomInfo homInfo;
	private int flag;

	public HDHomInfoResult() {

	}

	public HDHomInfoResult(JSONObject aimJson) {
		setHomInfo(new HomInfo(aimJson));
	}
	
	public HDHomInfoResult(int flag, JSONObject aimJson){
		setFlag(flag);
		setHomInfo(new HomInfo(aimJson));
	}

	public HomInfo getHomInfo() {
		return homInfo;
	}

	public void setHomInfo(HomInfo homInfo) {
		this.homInfo = homInfo;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}

/*
 * Reads a user-activation response: fields of the nested "data" object go into activated, msg,
 * timestamp and userId when that object exists, and the outer retCode and retInfo go into a new
 * SaasBaseResult.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户激活
 *
 */
public class HDUserActivation extends HDBaseResult {
	private SaasBaseResult saasBaseResult; // 保存外层的 code，和 info
	private boolean activated ; // 使用绑定的邮箱激活成功时会显示该字段 true false 用户激活状态
	private String msg;
	private long timestamp;//激活成功时会显示该字段
	private String userId;//激活成功时会显示该字段

	public HDUserActivation() {
		super();
	}

	public HDUserActivation(JSONObject jsonObject) throws JSONException {
		// optJSONObject yields null for a missing or non-object "data"; the fields then keep their
		// defaults of false, null and 0.
		JSONObject dataJson = jsonObject.optJSONObject("data");
		if(dataJson != null){
            // Inside data, a missing key gives false, an empty string or 0.
            setActivated(dataJson.optBoolean("activated"));
            setMsg(dataJson.optString("msg"));
            setTimestamp(dataJson.optLong("timestamp"));
            setUserId(dataJson.optString("userId"));
        }
		// Built even when "data" is absent, so getSaasBaseResult is non-null after this
		// constructor.
		SaasBaseResult saasBaseResult = new SaasBaseResult();
		saasBaseResult.setRetCode(jsonObject.optString("retCode"));
		saasBaseResult.setRetInfo(jsonObject.optString("retInfo"));

		setSaasBaseResult(saasBaseResult);
	}

	public SaasBaseResult getSaasBaseResult() {
		return saasBaseResult;
	}

	public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
		this.saasBaseResult = saasBaseResult;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

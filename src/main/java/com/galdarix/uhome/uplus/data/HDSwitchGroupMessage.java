/*
 * Wraps a response's retCode and retInfo in a new SaasBaseResult; the JSON constructor expects a
 * non-null object and turns missing keys into empty strings, and the no-argument one leaves the
 * field null.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 消息组切换
 *
 */
public class HDSwitchGroupMessage extends HDBaseResult {
	private SaasBaseResult saasBaseResult;

	public HDSwitchGroupMessage() {
		super();
	}

	public HDSwitchGroupMessage(JSONObject jsonObject) {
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
}

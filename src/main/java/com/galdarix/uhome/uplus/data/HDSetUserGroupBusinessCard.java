/*
 * Wraps a response's retCode and retInfo in a SaasBaseResult; the JSON constructor builds it,
 * while the no-argument constructor leaves the field null until setSaasBaseResult is called.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 修改联系人分组信息
 *
 */
public class HDSetUserGroupBusinessCard extends HDBaseResult {
	private SaasBaseResult saasBaseResult;
	public HDSetUserGroupBusinessCard() {
		super();
	}

	/**
	 * Needs a non-null object; a missing key becomes an empty string.
	 */
	public HDSetUserGroupBusinessCard(JSONObject jsonObject) {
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

/*
 * Wraps a reply response's retCode and retInfo in a SaasBaseResult; missing keys become empty
 * strings, a null argument fails at the first optString call, and the no-argument constructor
 * leaves the field null.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请用户加入组回复
 *
 */
public class HDUserReplyGroup extends HDBaseResult {
	private SaasBaseResult saasBaseResult;

	public HDUserReplyGroup() {
		super();
	}

	public HDUserReplyGroup(JSONObject data)
			throws JSONException {
		SaasBaseResult saasBaseResult = new SaasBaseResult();
		saasBaseResult.setRetCode(data.optString("retCode"));
		saasBaseResult.setRetInfo(data.optString("retInfo"));
		setSaasBaseResult(saasBaseResult);
	}

	public SaasBaseResult getSaasBaseResult() {
		return saasBaseResult;
	}

	public void setSaasBaseResult(SaasBaseResult saasBaseResult) {
		this.saasBaseResult = saasBaseResult;
	}

}

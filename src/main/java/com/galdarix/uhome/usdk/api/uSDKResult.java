/*
 * Holds an optional result and an optional error side by side; nothing checks that only one of
 * them is set.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.usdk.base.api.uSDKError;

public class uSDKResult<RESULT> {
	private RESULT result;
	private uSDKError error;

	public void setError(uSDKError error) {
		this.error = error;
	}

	public uSDKError getError() {
		return error;
	}

	public RESULT getResult() {
		return result;
	}

	public void setResult(RESULT result) {
		this.result = result;
	}
}

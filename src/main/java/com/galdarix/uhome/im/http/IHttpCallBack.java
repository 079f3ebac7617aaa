/*
 * Receives an HTTP result: status, headers, raw body bytes and, on failure, the error.
 */
package com.galdarix.uhome.im.http;

import org.apache.http.Header;

public interface IHttpCallBack {
	public void onSuccess(int statusCode, Header[] headers, byte[] getJSONObject);
	public void onFailure(int statusCode, Header[] headers, byte[] getJSONObject, Throwable throwable);
}

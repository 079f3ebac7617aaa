/*
 * Declares two ways to read a response from its status and body text: as a return code, or as a
 * map.
 */
package com.galdarix.uhome.im.http;

import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;

import java.util.Map;

public interface IHttpResponseHandler {
	
	public String getRetCode(int statusCode, String data, OperationCallback<DataResult> callback);
	public Map<String,Object> convertJSON2Map(int statusCode, String data);
	
}

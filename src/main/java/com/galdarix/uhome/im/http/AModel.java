/*
 * Base for request models that share one static AsyncHttpClient. Each constructor sets the
 * client's timeout and its JSON and app headers, then builds a response handler that passes every
 * success or failure to the model's IHttpCallBack. Subclasses implement fetch: it picks a URL and
 * an HTTP verb from a tag and sends the request through the shared client with this handler.
 */
package com.galdarix.uhome.im.http;

import android.content.Context;

import com.galdarix.uhome.im.utils.MyConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

public abstract class AModel  {
	/**
	 * Static, so the timeout and any header set by one instance, or by setHttpParameter, applies
	 * to requests from every model.
	 */
	public static AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
	public String url = "";
	
	private IHttpCallBack callBack;
	
	private AsyncHttpResponseHandler asyncHttpResponseHandler;

	
	public AModel(){
		init();
	}
	
	
	public AModel(IHttpCallBack callBack){
		this.callBack = callBack;	
		init();
	}
	
	private void init(){
		// Timeout of 10000 ms. It and the headers below are set again each time a model is
		// constructed.
		asyncHttpClient.setTimeout(10000);
		asyncHttpClient.addHeader("Content-Type", "application/json");
		asyncHttpClient.addHeader("Content-Encoding", "utf-8");
		
		asyncHttpClient.addHeader("appId", MyConfig.getConfig("appId"));
		asyncHttpClient.addHeader("appKey", MyConfig.getConfig("appKey"));
		asyncHttpClient.addHeader("appVersion", MyConfig.getConfig("appVersion"));
		
		// The anonymous handler reads the callBack field only when a response arrives, so a
		// setCallBack call after construction changes where results go.
		asyncHttpResponseHandler =  new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				callBack.onSuccess(statusCode, headers,  response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
				callBack.onFailure(statusCode, headers,  response, e);
			}
		};	
	}
	
	/**
	 * Adds the session headers to the shared client. Requests sent before this call go out without
	 * them.
	 */
	public static void setHttpParameter(String token,String clientId){
		asyncHttpClient.addHeader("clientId", clientId);
		asyncHttpClient.addHeader("accessToken", token);
	}
	
	
	/**
	 * 发起请求，由子类实现
	 * @param tag     请求类型，由子类定义
	 * @param context 网络请求上下文
	 * @param map     网络请求需要的参数
	 */
	public abstract void fetch (int tag, Context context, Map<String, String> map);

	public IHttpCallBack getCallBack() {
		return callBack;
	}


	public void setCallBack(IHttpCallBack callBack) {
		this.callBack = callBack;
	}


	public AsyncHttpResponseHandler getAsyncHttpResponseHandler() {
		return asyncHttpResponseHandler;
	}


	public void setAsyncHttpResponseHandler(
			AsyncHttpResponseHandler asyncHttpResponseHandler) {
		this.asyncHttpResponseHandler = asyncHttpResponseHandler;
	}


	public String getUrl() {
		return url;
	}


	public void setUrl(String url) {
		this.url = url;
	}
	
}

/*
 * Shares one static AsyncHttpClient across all GET, POST, PUT and DELETE helpers, with a 30-second
 * timeout applied once when the class loads. The overloads that take an AsyncHttpResponseHandler
 * pass the caller's handler straight through. The callback overloads wrap a text or binary
 * response handler that logs the URL, status, headers and body and then forwards to
 * RequestTextCallback or RequestBinaryCallback. Success and failure reach the same onResult, so
 * callers tell them apart only by status code and body. Requests are tagged with the Context
 * passed in, which is what cancelRequest uses to find them.
 */
package com.galdarix.uhome.uplus.manager;

import android.content.Context;

import com.galdarix.uhome.uplus.log.Log;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * @description Http请求管理类，封装了HTTP请求基础方法
 * 
 */
public class HttpRequestManager {
	private static final String TAG = "HttpRequestManager";
	/**
	 * 30 * 1000 = 30,000 milliseconds, the default applied to the shared client.
	 */
	private static final int DEFUALT_TIMEOUT = 30 * 1000;
	private static AsyncHttpClient client = new AsyncHttpClient();
	static {
		// Runs once when the class is loaded, before any request helper can use the client.
		client.setTimeout(DEFUALT_TIMEOUT);
	}

	/**
	 * Sets the connect socket timeout in milliseconds
	 * 
	 * @param milliseconds
	 *            int
	 */
	public void setConnectionTimeout(int milliseconds) {
		// An instance method that changes the static client, so the new connect timeout applies to
		// every later request from any caller.
		client.setConnectTimeout(milliseconds);
	}

	/**
	 * 
	 * Sets the socket timeout in milliseconds
	 * 
	 * @param milliseconds
	 *            int
	 */
	public void setSocketTimeout(int milliseconds) {
		// Like the connect timeout, this response timeout is set on the shared client and affects
		// all later requests.
		client.setResponseTimeout(milliseconds);
	}

	public static void post(Context context, String url, Header[] headers,
			HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
		// The null is the content-type argument, so no separate content type is given besides the
		// headers and entity.
		client.post(context, url, headers, entity, null, responseHandler);
	}
	public static void get(Context context, String url, Header[] headers,
			AsyncHttpResponseHandler responseHandler) {
		client.get(context, url, headers, null, responseHandler);
	}
	public static void put(Context context, String url, Header[] headers,
			HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
		client.put(context, url, headers, entity, null, responseHandler);
	}

	/**
	 * 发起get请求 并将请求结果中的String类型数据回传回来
	 * 
	 * @param context
	 *            上下文信息
	 * @param url
	 *            请求地址
	 * @param headers
	 *            请求头
	 * @param callback
	 *            请求结果回调方法
	 */
	public static void get(Context context, final String url, Header[] headers,
			final RequestTextCallback callback) {
		// A new handler per call captures url and callback so the log lines can name the request.
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.d(TAG,
						"get.TextHttpResponseHandler.onSuccess " + "url=" + url
								+ ", statusCode=" + statusCode + ", headers="
								+ headers + ", responseString="
								+ responseString);
				// A null callback is allowed: the request still runs and its result is only
				// logged.
				if (callback != null) {
					callback.onResult(statusCode, headers, responseString);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d(TAG,
						"get.TextHttpResponseHandler.onFailure " + "url=" + url
								+ ", statusCode=" + statusCode + ", headers="
								+ headers + ", responseString="
								+ responseString + ", throwable=" + throwable);
				if (callback != null) {
					// The throwable is only logged; the callback gets the same three values as on
					// success, so status code and body must show the failure.
					callback.onResult(statusCode, headers, responseString);
				}
			}
		};
		// Logged before the request is queued, so this line comes before the handler's result
		// line.
		Log.d(TAG, "3th-in get(" + " url=" + url + ")");
		client.get(context, url, headers, null, responseHandler);
	}

	/**
	 * 发起get请求 并将请求结果中的byte[]类型数据回传回来
	 * 
	 * @param context
	 *            上下文信息
	 * @param url
	 *            请求地址
	 * @param headers
	 *            请求头
	 * @param callback
	 *            请求结果回调方法
	 */
	public static void get(Context context, final String url, Header[] headers,
			final RequestBinaryCallback callback) {
		BinaryHttpResponseHandler responseHandler = new BinaryHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] response, Throwable throwable) {
				// Concatenating a byte[] logs the array's identity string, not its contents.
				Log.d(TAG,
						"get.BinaryHttpResponseHandler.onFailure " + "url="
								+ url + ", statusCode=" + statusCode
								+ ", headers=" + headers + ", response="
								+ response + ", throwable=" + throwable);
				if (callback != null) {
					// Binary failures, like text ones, reach the callback through the same
					// onResult as successes.
					callback.onResult(statusCode, headers, response);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] response) {
				Log.d(TAG,
						"get.BinaryHttpResponseHandler.onSuccess " + "url="
								+ url + ", statusCode=" + statusCode
								+ ", headers=" + headers + ", response="
								+ response);
				if (callback != null) {
					callback.onResult(statusCode, headers, response);
				}
			}
		};
		Log.d(TAG, "3th-in get(" + " url=" + url + ")");
		client.get(context, url, headers, null, responseHandler);
	}

	/**
	 * 发起post请求 并将请求结果中的String类型数据回传回来
	 * 
	 * @param context
	 *            上下文信息
	 * @param url
	 *            请求地址
	 * @param headers
	 *            请求头
	 * @param entity
	 *            请求内容
	 * @param callback
	 *            请求结果回调方法
	 */
	public static void post(Context context, final String url,
			Header[] headers, HttpEntity entity,
			final RequestTextCallback callback) {
		// Same wrapping as the text GET, but the request body comes from entity.
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.d(TAG,
						"post.TextHttpResponseHandler.onSuccess " + "url="
								+ url + ", statusCode=" + statusCode
								+ ", headers=" + headers + ", responseString="
								+ responseString);
				if (callback != null) {
					callback.onResult(statusCode, headers, responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d(TAG,
						"post.TextHttpResponseHandler.onFailure " + "url="
								+ url + ", statusCode=" + statusCode
								+ ", headers=" + headers + ", responseString="
								+ responseString + ",throwable=" + throwable);
				if (callback != null) {
					callback.onResult(statusCode, headers, responseString);
				}
			}
		};
		Log.d(TAG, "3th-in post(" + " url=" + url + ")");
		// Passes null as the content type, as the raw post overload does.
		client.post(context, url, headers, entity, null, responseHandler);
	}

	/**
	 * 发起delete请求 并将请求结果中的String类型数据回传回来
	 * 
	 * @param context
	 *            上下文信息
	 * @param url
	 *            请求地址
	 * @param headers
	 *            所携带的请求头信息
	 * @param callback
	 *            请求结果回调方法
	 */
	public static void delete(Context context, final String url,
			Header[] headers, final RequestTextCallback callback) {
		// Same wrapping as the text GET; DELETE takes no entity.
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.d(TAG, "delete.TextHttpResponseHandler.onSuccess " + "url="
						+ url + ", statusCode=" + statusCode + ", headers="
						+ headers + ", responseString=" + responseString);
				if (callback != null) {
					callback.onResult(statusCode, headers, responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d(TAG, "delete.TextHttpResponseHandler.onFailure " + "url="
						+ url + ", statusCode=" + statusCode + ", headers="
						+ headers + ", responseString=" + responseString
						+ ",throwable=" + throwable);
				if (callback != null) {
					callback.onResult(statusCode, headers, responseString);
				}
			}
		};
		Log.d(TAG, "3th-in delete(" + " url=" + url + ")");
		// The library's delete overload used here has no entity or content-type argument.
		client.delete(context, url, headers, responseHandler);
	}

	/**
	 * 发起put请求 并将请求结果中的String类型数据回传回来
	 * 
	 * @param context
	 *            上下文信息
	 * @param url
	 *            请求地址
	 * @param headers
	 *            所携带的请求头信息
	 * @param entity
	 *            所携带的请求内容
	 * @param callback
	 *            请求结果回调方法
	 */
	public static void put(Context context, final String url, Header[] headers,
			HttpEntity entity, final RequestTextCallback callback) {
		// Same wrapping as the text POST, sent as a PUT with entity as the body.
		TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.d(TAG, "put.TextHttpResponseHandler.onSuccess " + "url="
						+ url + ", statusCode=" + statusCode + ", headers="
						+ headers + ", responseString=" + responseString);
				if (callback != null) {
					callback.onResult(statusCode, headers, responseString);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d(TAG, "put.TextHttpResponseHandler.onFailure " + "url="
						+ url + ", statusCode=" + statusCode + ", headers="
						+ headers + ", responseString=" + responseString
						+ ",throwable=" + throwable);
				if (callback != null) {
					callback.onResult(statusCode, headers, responseString);
				}
			}
		};
		Log.d(TAG, "3th-in put(" + " url=" + url + ")");
		// Passes null as the content type, as the raw put overload does.
		client.put(context, url, headers, entity, null, responseHandler);
	}

	/**
	 * Http请求结果(String)返回的回调方法
	 * 
	 *
	 */
	public interface RequestTextCallback {
		/**
		 * 请求结果回调方法
		 * 
		 * @param statusCode
		 *            http请求的状态码
		 * @param headers
		 *            http请求所回传的响应头
		 * @param responseString
		 *            http请求结果数据（String形式）
		 */
		public void onResult(int statusCode, Header[] headers,
				String responseString);
	}

	/**
	 * Http请求结果(byte[])返回的回调方法
	 * 
	 *
	 */
	public interface RequestBinaryCallback {
		/**
		 * 请求结果回调方法
		 * 
		 * @param statusCode
		 *            http请求的状态码
		 * @param headers
		 *            http请求所回传的响应头
		 * @param response
		 *            http请求结果数据（byte[]形式）
		 */
		public void onResult(int statusCode, Header[] headers, byte[] response);
	}

	/**
	 * 取消http请求
	 * 
	 * @param context
	 */
	public static void cancelRequest(Context context) {
		// Cancels every request started with this Context; true allows requests already running to
		// be interrupted.
		client.cancelRequests(context, true);
	}
}

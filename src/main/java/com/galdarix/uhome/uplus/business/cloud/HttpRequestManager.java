/*
 * A static layer over shared AsyncHttpClient instances for GET, POST, PUT and DELETE calls.
 * Callers either pass their own library handler or a RequestTextCallback or RequestBinaryCallback,
 * which the class wraps. getReponseHandler builds the text wrapper: it logs the exchange, gives
 * status, headers and body to the callback, and for most verbs then passes the body to
 * HttpIntercept. Success and failure both end in the same onResult, so callers tell them apart
 * only by the status code. The timeout setters change the static client and so affect every
 * caller. postHttps uses a second client, and DELETE with a body creates a new client for each
 * call.
 */
package com.galdarix.uhome.uplus.business.cloud;

import android.content.Context;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Arrays;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求管理类
 * 
 */
public class HttpRequestManager {
    private static final String TAG = "HttpRequestManager";
    /**
     * 15 seconds in milliseconds, applied as the overall timeout of both static clients in the
     * static block below.
     */
    private static final int DEFUALT_TIMEOUT = 15 * 1000;// 时间设置

    private static AsyncHttpClient client = new AsyncHttpClient();
    private static AsyncHttpClient clientHttps = null;
    static {
    	// The library constructor takes a flag for working around missing-response exceptions
    	// (false here) and the HTTP and HTTPS ports, 80 and 443.
    	clientHttps = new AsyncHttpClient(false, 80, 443);
    	clientHttps.setTimeout(DEFUALT_TIMEOUT);
        client.setTimeout(DEFUALT_TIMEOUT);
    }

    public HttpRequestManager() {
    }

    /**
     * Although this is an instance method, it changes the static client, so every later call made
     * through client uses the new timeout. clientHttps and the per-call DELETE client are not
     * affected.
     */
    public void setConnectionTimeout(int timeout) {
        client.setConnectTimeout(timeout);
    }

    public void setSocketTimeout(int timeout) {
        client.setResponseTimeout(timeout);
    }

    /**
     * The overloads that take a raw AsyncHttpResponseHandler skip the logging and HttpIntercept
     * wrapper. The null argument is the content type, so the type must come from the headers or
     * the entity.
     */
    public static void post(Context context, String url, Header[] headers, HttpEntity entity,
            AsyncHttpResponseHandler responseHandler) {
        client.post(context, url, headers, entity, null, responseHandler); 
    }

    public static void get(Context context, String url, Header[] headers, AsyncHttpResponseHandler responseHandler) {
        client.get(context, url, headers, null, responseHandler);
    }

    public static void put(Context context, String url, Header[] headers, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        client.put(context, url, headers, entity, null, responseHandler);
    }

    /**
     * get请求，结果返回字符串类型
     * 
     * @param context
     * @param url
     * @param headers
     * @param callback
     *            结果回调
     *            
     */
    public static void get(final Context context, final String url, final Header[] headers,
            final RequestTextCallback callback) {
        // Passing true means that after the callback has run, the response body is also checked by
        // HttpIntercept.
        TextHttpResponseHandler responseHandler = getReponseHandler(context, url, headers, null, callback, true);
        client.get(context, url, headers, null, responseHandler);
    }

    /**
     * get请求，结果返回字节数组类型
     * 
     * @param context
     * @param url
     * @param headers
     * @param callback
     *            结果回调
     *            
     */
    public static void get(final Context context, final String url, final Header[] headers,
            final RequestBinaryCallback callback) {
        // Binary responses are never passed to HttpIntercept. Both outcomes are logged with the
        // bytes written by Arrays.toString, for example [1, -2, 3], and are then given to the same
        // callback method.
        BinaryHttpResponseHandler responseHandler = new BinaryHttpResponseHandler() {
            /*
             * (non-Javadoc)
             * 
             * @see com.loopj.android.http.BinaryHttpResponseHandler#
             * onFailure(int, org.apache.http.Header[], byte[], java.lang.Throwable)
             */
            @Override
            public void onFailure(int httpStatus, Header[] responseHeaders, byte[] binaryData, Throwable error) {
                log("get BinaryHttpResponse onFailure", url, headers, null, responseHeaders, httpStatus,
                        Arrays.toString(binaryData), error);
                if (callback != null) {
                    callback.onResult(httpStatus, responseHeaders, binaryData);
                }
            }

            /*
             * (non-Javadoc)
             * 
             * @see com.loopj.android.http.BinaryHttpResponseHandler#
             * onSuccess(int, org.apache.http.Header[], byte[])
             */
            @Override
            public void onSuccess(int httpStatus, Header[] responseHeaders, byte[] binaryData) {
                log("get BinaryHttpResponse onSuccess", url, headers, null, responseHeaders, httpStatus,
                        Arrays.toString(binaryData), null);
                if (callback != null) {
                    callback.onResult(httpStatus, responseHeaders, binaryData);
                }
            }
        };
        client.get(context, url, headers, null, responseHandler);
    }

    /**
     * Post请求，结果返回字符串类型
     * 
     * @param context
     * @param url
     * @param headers
     * @param entity
     * @param callback
     *            结果回调
     * 
     */
    public static void post(final Context context, final String url, final Header[] headers, final HttpEntity entity,
            final RequestTextCallback callback) {
        TextHttpResponseHandler responseHandler = getReponseHandler(context, url, headers, entity, callback, true);
        client.post(context, url, headers, entity, null, responseHandler);
    }
    
    /**
     * Post请求，结果返回字符串类型
     * 
     * @param context
     * @param url
     * @param headers
     * @param entity
     * @param callback
     *            结果回调
     * 
     */
    public static void postHttps(final Context context, final String url, final Header[] headers, final HttpEntity entity,
            final RequestTextCallback callback) {
        TextHttpResponseHandler responseHandler = getReponseHandler(context, url, headers, entity, callback, true);
        // This request goes through clientHttps, which the timeout setters do not change and
        // cancelRequest does not cancel.
        clientHttps.post(context, url, headers, entity, null, responseHandler);
    }

    /**
     * 删除请求，结果返回字符串类型
     * 
     * @param context
     * @param url
     * @param headers
     * @param callback
     *            结果回调
     * 
     */
    public static void delete(final Context context, final String url, final Header[] headers,
            final RequestTextCallback callback) {
        // DELETE requests pass false, so a relogin code in a DELETE response never triggers a
        // logout.
        TextHttpResponseHandler responseHandler = getReponseHandler(context, url, headers, null, callback, false);
        client.delete(context, url, headers, responseHandler);
    }

    /**
     * 删除请求，结果返回字符串类型
     * 
     * @param context
     * @param url
     * @param headers
     * @param entity
     * @param callback
     *            结果回调(携带httpEntity)
     * 
     */
    public static void delete(final Context context, final String url, final Header[] headers,
            final HttpEntity entity, final RequestTextCallback callback) {
    	// This local client hides the static field. The library's DELETE overload with an entity
    	// takes no header array, so the headers are added as defaults of this new client. Because
    	// the client is created for this call only, cancelRequest and the timeout setters cannot
    	// reach it.
    	AsyncHttpClient client = new AsyncHttpClient();
    	client.setTimeout(DEFUALT_TIMEOUT);
    	// Clears the new client's default headers so that only the headers passed in are sent.
    	client.removeAllHeaders();
    	if(headers!=null && headers.length > 0){
            for(Header header : headers){
            	client.addHeader(header.getName(), header.getValue());
            }
    	}
        TextHttpResponseHandler responseHandler = getReponseHandler(context, url, headers, entity, callback, false);
        client.delete(context, url, entity, null, responseHandler);
    }
    
    /**
     * put请求，结果返回字符串类型
     * 
     * @param context
     * @param url
     * @param headers
     * @param entity
     * @param callback
     *            结果回调
     * 
     */
    public static void put(final Context context, final String url, final Header[] headers, final HttpEntity entity,
            final RequestTextCallback callback) {
        TextHttpResponseHandler responseHandler = getReponseHandler(context, url, headers, entity, callback, true);
        client.put(context, url, headers, entity, null, responseHandler);
    }

    /**
     * 获取ResponseHandler
     * 
     * @param context
     * @param url
     * @param headers
     * @param entity
     * @param callback
     * @param isIntercept
     * @return
     */
    public static TextHttpResponseHandler getReponseHandler(final Context context, final String url, final Header[] headers, final HttpEntity entity,
            final RequestTextCallback callback, final boolean isIntercept) {
        // 定义请求回调
        TextHttpResponseHandler responseHandler = new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, String responseString) {
                log("post TextHttpResponse onSuccess", url, headers, entity, responseHeaders, statusCode, responseString, null);
                if (callback != null) {
                    // The caller gets the response before any interception runs, so it may already
                    // be acting on a body that then logs the user out. When no callback is given,
                    // interception is skipped as well.
                    callback.onResult(statusCode, responseHeaders, responseString);
                    if (isIntercept) {
                        HttpIntercept.isIntercept(context, responseString);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] responseHeaders, String responseString, Throwable throwable) {
                log("post TextHttpResponse onFailure", url, headers, entity, responseHeaders, statusCode, responseString, throwable);
                if (callback != null) {
                    // The failure body may be null or empty; isIntercept checks for that before
                    // parsing.
                    callback.onResult(statusCode, responseHeaders, responseString);
                    if (isIntercept) {
                        HttpIntercept.isIntercept(context, responseString);
                    }
                }
            }
        };
        return responseHandler;
    }

    /**
     * 日志打印
     * 
     * @param url
     * @param entity
     * @param statusCode
     * @param responseString
     * @param throwable
     */
    private static void log(String msg, String url, Header[] headers, HttpEntity entity, Header[] responseHeaders,
            int statusCode, String responseString, Throwable throwable) {
        // Any exception thrown while building the message is caught here, so logging cannot stop
        // the callback that follows.
        try {
            StringBuilder sb = new StringBuilder(msg);
            sb.append("url=").append(url);
            // EntityUtils.toString reads the content of the request entity to put the body in the
            // log.
            sb.append(", entity=").append(entity == null ? "null" : EntityUtils.toString(entity));
            sb.append(", statusCode=").append(statusCode);
            sb.append(", responseString=").append(responseString);
            Log.d(TAG, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String headerToString(Header[] headers) {
        StringBuilder sb = new StringBuilder();
        for (Header header : headers) {
            sb.append(" ").append(header.toString());
        }
        return sb.toString();
    }

    /**
     * 取消与context相关联的请求
     * 
     * @param context
     */
    public static void cancelRequest(Context context) {
        // Cancels only requests that were sent through the static client with this same context;
        // true lets requests that are already running be interrupted.
        client.cancelRequests(context, true);
    }

    /**
     * 请求结果回调，返回字符串类型
     * 
     */
    public interface RequestTextCallback {
        /**
         * 获得结果
         * 
         * @param httpStatus
         *            http状态码
         * @param responseHeaders
         *            消息头
         * @param responseString
         *            结果，是string类型
         * 
         */
        public void onResult(int httpStatus, Header[] responseHeaders, final String responseString);
    }

    /**
     * 请求结果回调，返回字节数组类型
     * 
     */
    public interface RequestBinaryCallback {
        /**
         * 获得结果
         * 
         * @param httpStatus
         *            http状态码
         * @param responseHeaders
         *            消息头
         * @param responseBinary
         *            结果，是btyte数组类型
         * 
         */
        public void onResult(int httpStatus, Header[] responseHeaders, final byte[] responseBinary);
    }

}

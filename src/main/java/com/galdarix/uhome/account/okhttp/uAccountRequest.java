/*
 * Sends account HTTP requests described by a ReqModel through NetworkManager and reports each
 * outcome to an IAccountListener. Every public method builds an anonymous callback, then reads
 * url, headers and any body from the model, passes the headers through delHeaderEmptyItem, and
 * sends on a client made per call with the model's timeout in seconds. httpsPost, httpsDelete and
 * httpsGet share one response pattern: transport errors become a negative retCode via onHttpError,
 * an empty body becomes -40002, and HTTP 403 or a retCode other than "00000" is re-read from raw
 * JSON into onResponseFailed. Only httpsPost stores the returned accessToken header in
 * AccountManager.
 */
package com.galdarix.uhome.account.okhttp;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import okhttp3.Response;
import com.galdarix.library.okhttp.api.BytesCallback;
import com.galdarix.library.okhttp.api.NetworkManager;
import com.galdarix.library.okhttp.api.StringCallback;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.api.interfaces.IRequest;
import com.galdarix.uhome.account.model.ReqModel;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.account.model.RespModel;
import com.galdarix.uhome.account.request.AccountManager;
import com.galdarix.uhome.account.util.AccountValidator;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class uAccountRequest implements IRequest {
    /**
     * retCode and retInfo are the keys read from the raw response JSON when building a failure
     * model; accessToken is the response header name holding a refreshed token.
     */
    public static final String KEY_RET_CODE = "retCode";
    public static final String KEY_RET_INFO = "retInfo";
    public static final String KEY_ACCESS_TOKEN = "accessToken";


    /**
     * Sends the JSON string bodys via postJson; of all the methods, this is the only one that
     * keeps the token in AccountManager, honours isNotFixResult and rewrites "B00002-22100" in
     * what the listener receives.
     */
    @Override
    public void httpsPost(ReqModel mReqModel, final IAccountListener listener) {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(okhttp3.Response response, String data) {
                handleResponse(response, data);
            }

            @Override
            public void onError(okhttp3.Response response, Exception e) {
                uSDKLogger.d("httpsPost onError: %s", e);
                RespCommonModel respCommonModel = new RespCommonModel();
                if (e != null && e instanceof SocketTimeoutException){
                    respCommonModel.setRetCode("-40004");
                    respCommonModel.setRetInfo("\u65e0\u7f51\u7edc\u8fde\u63a5\u6216\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6");
                }else if (e != null && e instanceof UnknownHostException){
                    respCommonModel.setRetCode("-40003");
                    respCommonModel.setRetInfo("\u57df\u540d\u65e0\u6cd5\u89e3\u6790");
                }else if (e != null && e instanceof ConnectException){
                    respCommonModel.setRetCode("-40004");
                    respCommonModel.setRetInfo("\u65e0\u7f51\u7edc\u8fde\u63a5\u6216\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6");
                }else {
                    respCommonModel.setRetCode("-40000");
                    // For the fallback case the HTTP status is copied when a Response object is
                    // present, e.g. a 500 gives responseCode "500"; without one it falls back to
                    // the string "-40000".
                    respCommonModel.setResponseCode(response != null ? ""+response.code():"-40000");
                    respCommonModel.setRetInfo(e != null ? e.getMessage() : "\u7f51\u7edc\u9519\u8bef");
                }
                // Each branch above ends here, so every transport error reaches onHttpError
                // exactly once.
                listener.onHttpError(respCommonModel);
            }

            // Steps run in a fixed order: empty check, parse, code remap, 403 check, token
            // capture, then success or failure by retCode; each earlier step can return before the
            // later ones run.
            public void handleResponse(Response response, String data) {
                // A null or empty body is reported as -40002 and returns before JSON.parseObject,
                // so parsing never sees empty input.
                if (TextUtils.isEmpty(data)) {
                    RespCommonModel mRespCommonModel = new RespCommonModel();
                    mRespCommonModel.setRetCode("-40002");
                    mRespCommonModel.setRetInfo("\u4e91\u5e73\u53f0\u5e94\u7b54\u6570\u636e\u5f02\u5e38");
                    listener.onResponseFailed(mRespCommonModel);
                    return;
                }
                uSDKLogger.d("httpsPost response: %s", data);
                RespModel respModel = JSON.parseObject(data, RespModel.class);
                // retCode keeps the server's original value; the remap below changes only
                // respModel, so later comparisons against retCode still see "B00002-22100".
                String retCode = respModel.getRetCode();
                if ("B00002-22100".equals(retCode))
                {
                    respModel.setRetCode("B00002-00002");
                }
                // A 403 returns before the token header is read and before isNotFixResult is
                // checked, so even a not-fix request gets onResponseFailed here.
                if (response != null && 403 == response.code()) {
                    RespCommonModel mRespCommonModel = new RespCommonModel();
                    try {
                        // org.json's getString throws JSONException when a key is missing; the
                        // empty catch swallows it, so if retCode is present but retInfo absent,
                        // the model keeps retCode with retInfo unset.
                        JSONObject jsonObject = new JSONObject(data);
                        mRespCommonModel.setRetCode(jsonObject.getString(KEY_RET_CODE));
                        mRespCommonModel.setRetInfo(jsonObject.getString(KEY_RET_INFO));
                    } catch (JSONException e) {
                    }
                    // When the server sent "B00002-22100", the reported code is taken from the
                    // remapped respModel, so the listener sees "B00002-00002".
                    if ("B00002-22100".equals(retCode)) {
                        mRespCommonModel.setRetCode(respModel.getRetCode());
                    }
                    listener.onResponseFailed(mRespCommonModel);
                    return;
                }
                //获取每次回应的最新token
                if (response != null) {
                    // Runs on every non-403 response, reading the header from the response's
                    // network headers and attaching it to respModel whether or not it is present.
                    String accessToken = response.networkResponse().header(KEY_ACCESS_TOKEN);
                    respModel.setAccessToken(accessToken);
                    // Only a value AccountValidator judges non-empty replaces the token held by
                    // the AccountManager singleton; otherwise the stored token is left as it was.
                    // The log records the token's length, not its value.
                    if(!AccountValidator.isEmpty((Object) accessToken)){
                        uSDKLogger.d("set token, length: %d", accessToken.length());
                        AccountManager.getInstance().setAccessToken(accessToken);
                    }
                }
                // isNotFixResult skips the retCode test, so the raw body goes to onResponseSuccess
                // whatever code the server returned, e.g. "A00001".
                if (mReqModel.isNotFixResult()) {
                    listener.onResponseSuccess(data);
                } else if ("00000".equals(retCode)) {
                    listener.onResponseSuccess(data);
                } else {
                    RespCommonModel mRespCommonModel = new RespCommonModel();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        mRespCommonModel.setRetCode(jsonObject.getString(KEY_RET_CODE));
                        mRespCommonModel.setRetInfo(jsonObject.getString(KEY_RET_INFO));
                    } catch (JSONException e) {
                    }
                    // Same substitution as in the 403 branch, so a non-403 "B00002-22100" is also
                    // reported as "B00002-00002".
                    if ("B00002-22100".equals(retCode)) {
                        mRespCommonModel.setRetCode(respModel.getRetCode());
                    }
                    listener.onResponseFailed(mRespCommonModel);
                }
            }
        };


        // Headers pass through delHeaderEmptyItem before both logging and sending, so the logged
        // header names match the map that is sent.
        String url = mReqModel.getUrl();
        Map<String, String> headers = mReqModel.getHeaders();
        String bodys = mReqModel.getBodys();
        Map<String, String> headers2 = delHeaderEmptyItem(headers);
        uSDKLogger.d("uAccount post url: %s", url);
        uSDKLogger.d("uAccount post headers: %s", headers2 != null ? headers2.keySet() : null);
        uSDKLogger.d("uAccount post bodys: %s", bodys);
        // getNewClient is called per request with the model's timeout read as seconds, e.g. a
        // timeout of 15 means 15 seconds.
        NetworkManager.getNewClient(mReqModel.getTimeout(), TimeUnit.SECONDS).postJson(url, headers2, bodys, callback);

    }

    /**
     * Sends bodys via deleteJson. Unlike httpsPost, errors are classified by e.getCause(), the
     * token header goes only onto the local respModel, there is no isNotFixResult bypass, and the
     * listener receives the server's raw retCode without the "B00002-22100" substitution.
     */
    @Override
    public void httpsDelete(ReqModel mReqModel, final IAccountListener listener) {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(okhttp3.Response response, String data) {
                handleResponse(response, data);
            }

            @Override
            public void onError(okhttp3.Response response, Exception e) {
                uSDKLogger.d("httpsDelete onError: %s", e);
                RespCommonModel respCommonModel = new RespCommonModel();
                // Only a SocketTimeoutException wrapped as the cause gives -40004; a
                // SocketTimeoutException thrown directly with no such cause, or any other
                // exception, falls to -40000 with its message.
                if (e != null && e.getCause() instanceof SocketTimeoutException){
                    respCommonModel.setRetCode("-40004");
                    respCommonModel.setRetInfo("\u65e0\u7f51\u7edc\u8fde\u63a5\u6216\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6");
                    listener.onHttpError(respCommonModel);
                }else{
                    respCommonModel.setRetCode("-40000");
                    // getMessage() can itself be null for an exception created without a message,
                    // so retInfo may be null here.
                    respCommonModel.setRetInfo(e != null ? e.getMessage() : "\u7f51\u7edc\u9519\u8bef");
                    listener.onHttpError(respCommonModel);
                }
            }

            public void handleResponse(Response response, String data) {
                if (TextUtils.isEmpty(data)) {
                    RespCommonModel mRespCommonModel = new RespCommonModel();
                    mRespCommonModel.setRetCode("-40002");
                    mRespCommonModel.setRetInfo("\u4e91\u5e73\u53f0\u5e94\u7b54\u6570\u636e\u5f02\u5e38");
                    listener.onResponseFailed(mRespCommonModel);
                    return;
                }
                uSDKLogger.d("response: %s", data);
                RespModel respModel = JSON.parseObject(data, RespModel.class);
                String retCode = respModel.getRetCode();
                if ("B00002-22100".equals(retCode))
                {
                    // After this remap respModel is used only to hold the token header, so what
                    // the listener receives keeps the original code.
                    respModel.setRetCode("B00002-00002");
                }
                // Same 403 handling as httpsPost, but the failure model keeps whatever retCode the
                // raw JSON holds.
                if (response != null && 403 == response.code()) {
                    RespCommonModel mRespCommonModel = new RespCommonModel();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        mRespCommonModel.setRetCode(jsonObject.getString(KEY_RET_CODE));
                        mRespCommonModel.setRetInfo(jsonObject.getString(KEY_RET_INFO));
                    } catch (JSONException e) {
                    }
                    listener.onResponseFailed(mRespCommonModel);
                    return;
                }
                //获取每次回应的最新token
                if (response != null) {
                    // The header value is set only on the local respModel; the token held by
                    // AccountManager is left unchanged.
                    String accessToken = response.networkResponse().header(KEY_ACCESS_TOKEN);
                    respModel.setAccessToken(accessToken);
                }
                // As in httpsPost, only an exact "00000" counts as success; null or any other code
                // goes to onResponseFailed with fields re-read from the raw JSON.
                if ("00000".equals(retCode)) {
                    listener.onResponseSuccess(data);
                } else {
                    RespCommonModel mRespCommonModel = new RespCommonModel();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        mRespCommonModel.setRetCode(jsonObject.getString(KEY_RET_CODE));
                        mRespCommonModel.setRetInfo(jsonObject.getString(KEY_RET_INFO));
                    } catch (JSONException e) {
                    }
                    listener.onResponseFailed(mRespCommonModel);
                }
            }
        };


        String url = mReqModel.getUrl();
        Map<String, String> headers = mReqModel.getHeaders();
        String bodys = mReqModel.getBodys();
        Map<String, String> headers2 = delHeaderEmptyItem(headers);
        uSDKLogger.d("uAccount delete url: %s", url);
        uSDKLogger.d("uAccount delete header: %s", headers2 != null ? headers2.keySet() : null);
        uSDKLogger.d("uAccount delete bodys:%s",bodys);
        NetworkManager.getNewClient(mReqModel.getTimeout(), TimeUnit.SECONDS).deleteJson(url, headers2, bodys, callback);
    }


    /**
     * Same flow as httpsDelete, but no body is read or sent: only url and headers go to
     * NetworkManager.get.
     */
    @Override
    public void httpsGet(ReqModel mReqModel, final IAccountListener listener) {
        StringCallback callback = new StringCallback() {

            @Override
            public void onResponse(okhttp3.Response response, String data) {
                handleResponse(response, data);
            }

            @Override
            public void onError(okhttp3.Response response, Exception e) {
                uSDKLogger.d("httpsGet onError:%s",e);
                RespCommonModel respCommonModel = new RespCommonModel();
                // The timeout test looks at the cause, e.g. an exception whose cause is a
                // SocketTimeoutException gives -40004.
                if (e != null && e.getCause() instanceof SocketTimeoutException){
                    respCommonModel.setRetCode("-40004");
                    respCommonModel.setRetInfo("\u65e0\u7f51\u7edc\u8fde\u63a5\u6216\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6");
                    listener.onHttpError(respCommonModel);
                }else{
                    respCommonModel.setRetCode("-40000");
                    respCommonModel.setRetInfo(e != null ? e.getMessage() : "\u7f51\u7edc\u9519\u8bef");
                    listener.onHttpError(respCommonModel);
                }
            }

            public void handleResponse(Response response, String data) {
                if (TextUtils.isEmpty(data)) {
                    RespCommonModel mRespCommonModel = new RespCommonModel();
                    mRespCommonModel.setRetCode("-40002");
                    mRespCommonModel.setRetInfo("\u4e91\u5e73\u53f0\u5e94\u7b54\u6570\u636e\u5f02\u5e38");
                    listener.onResponseFailed(mRespCommonModel);
                    return;
                }
                uSDKLogger.d("response: %s", data);
                RespModel respModel = JSON.parseObject(data, RespModel.class);
                String retCode = respModel.getRetCode();
                if ("B00002-22100".equals(retCode))
                {
                    respModel.setRetCode("B00002-00002");
                }
                if (response != null && 403 == response.code()) {
                    RespCommonModel mRespCommonModel = new RespCommonModel();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        mRespCommonModel.setRetCode(jsonObject.getString(KEY_RET_CODE));
                        mRespCommonModel.setRetInfo(jsonObject.getString(KEY_RET_INFO));
                    } catch (JSONException e) {
                    }
                    listener.onResponseFailed(mRespCommonModel);
                    return;
                }
                //获取每次回应的最新token
                if (response != null) {
                    // As in httpsDelete, the token is only attached to the local respModel.
                    String accessToken = response.networkResponse().header(KEY_ACCESS_TOKEN);
                    respModel.setAccessToken(accessToken);
                }
                // Only an exact "00000" is a success; everything else is rebuilt from the raw JSON
                // for onResponseFailed.
                if ("00000".equals(retCode)) {
                    listener.onResponseSuccess(data);
                } else {
                    RespCommonModel mRespCommonModel = new RespCommonModel();
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        mRespCommonModel.setRetCode(jsonObject.getString(KEY_RET_CODE));
                        mRespCommonModel.setRetInfo(jsonObject.getString(KEY_RET_INFO));
                    } catch (JSONException e) {
                    }
                    listener.onResponseFailed(mRespCommonModel);
                }
            }
        };


        String url = mReqModel.getUrl();
        Map<String, String> headers = mReqModel.getHeaders();
        Map<String, String> headers2 = delHeaderEmptyItem(headers);
        uSDKLogger.d("uAccount get url: %s", url);
        uSDKLogger.d("uAccount get header:%s",headers2 != null ? headers2.keySet() : null);
        NetworkManager.getNewClient(mReqModel.getTimeout(), TimeUnit.SECONDS).get(url, headers2, callback);
    }

    /**
     * Posts the JSON bodys like httpsPost but with a BytesCallback: the byte array goes straight
     * to onResponseSuccess with no empty, 403 or retCode check, no token handling, and no logging
     * on error.
     */
    @Override
    public void sendRequestPic(ReqModel mReqModel, final IAccountListener listener) {
        BytesCallback callback = new BytesCallback() {
            @Override
            public void onResponse(okhttp3.Response response, Object data) {
                // The bytes callback delivers data as Object, so it is cast to byte[] here; any
                // other runtime type would raise ClassCastException.
                handleResponse(response, (byte[])data);
            }

            @Override
            public void onError(okhttp3.Response response, Exception e) {
                RespCommonModel respCommonModel = new RespCommonModel();
                if (e != null && e.getCause() instanceof SocketTimeoutException){
                    respCommonModel.setRetCode("-40004");
                    respCommonModel.setRetInfo("\u65e0\u7f51\u7edc\u8fde\u63a5\u6216\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6");
                    listener.onHttpError(respCommonModel);
                }else{
                    respCommonModel.setRetCode("-40000");
                    respCommonModel.setRetInfo(e != null ? e.getMessage() : "\u7f51\u7edc\u9519\u8bef");
                    listener.onHttpError(respCommonModel);
                }
            }

            public void handleResponse(Response response, byte[] data) {
                // Requires data to be non-null, because its length is logged before the bytes are
                // handed on unchanged.
                uSDKLogger.d("byte length: %d", data.length);
                listener.onResponseSuccess(data);
            }

        };


        String url = mReqModel.getUrl();
        Map<String, String> headers = mReqModel.getHeaders();
        String bodys = mReqModel.getBodys();
        Map<String, String> headers2 = delHeaderEmptyItem(headers);
        uSDKLogger.d("uAccount post url: %s", url);
        uSDKLogger.d("uAccount post header: %s", headers2 != null ? headers2.keySet() : null);
        uSDKLogger.d("uAccount post bodys: %s",bodys);
        NetworkManager.getNewClient(mReqModel.getTimeout(), TimeUnit.SECONDS).postJson(url, headers2, bodys, callback);
    }

    /**
     * Posts the key-value map from getBodysMap through NetworkManager.post rather than a JSON
     * string, and its success path looks only at the HTTP status, never at retCode.
     */
    @Override
    public void httpsPostBody(ReqModel mReqModel, final IAccountListener listener) {
        StringCallback callback = new StringCallback() {
            @Override
            public void onResponse(okhttp3.Response response, String data) {
                handleResponse(response, data);
            }

            @Override
            public void onError(okhttp3.Response response, Exception e) {
                uSDKLogger.d("uAccount response : exception = %s", String.valueOf(e));
                RespCommonModel respCommonModel = new RespCommonModel();
                // Same cause-based classification as httpsDelete: only a wrapped
                // SocketTimeoutException gives -40004, everything else -40000.
                if (e != null && e.getCause() instanceof SocketTimeoutException){
                    respCommonModel.setRetCode("-40004");
                    respCommonModel.setRetInfo("\u65e0\u7f51\u7edc\u8fde\u63a5\u6216\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6");
                    listener.onHttpError(respCommonModel);
                }else{
                    respCommonModel.setRetCode("-40000");
                    respCommonModel.setRetInfo(e != null ? e.getMessage() : "\u7f51\u7edc\u9519\u8bef");
                    listener.onHttpError(respCommonModel);
                }
            }
            // Requires response to be non-null, since its code is logged first. Only status 200
            // with a non-null body reaches the listener, as the raw unparsed string; any other
            // status, e.g. 404, or a null body makes no listener call at all.
            public void handleResponse(Response response, String data) {
                uSDKLogger.d("uAccount response : response = %s, data = %s", response.code(), data);
                if(response.code() == 200 && data != null){
                    listener.onResponseSuccess(data);
                }
            }
        };


        String url = mReqModel.getUrl();
        // The body here is a Map, so the log line below prints its toString form rather than a
        // JSON string.
        Map<String, String> bodys = mReqModel.getBodysMap();
        Map<String, String> headers = mReqModel.getHeaders();
        Map<String, String> headers2 = delHeaderEmptyItem(headers);
        uSDKLogger.d("uAccount post url: %s", url);
        uSDKLogger.d("uAccount post header: %s", headers2 != null ? headers2.keySet() : null);
        uSDKLogger.d("uAccount post bodys: %s",bodys);
        NetworkManager.getNewClient(mReqModel.getTimeout(), TimeUnit.SECONDS).post(url, headers2, bodys, callback);
    }


    /**
     * Returns exactly the map it is given, so headers2 is the same instance from getHeaders, null
     * included, for both logging and sending.
     */
    private Map<String, String> delHeaderEmptyItem(Map<String, String> headers) {
        return headers;
    }

}

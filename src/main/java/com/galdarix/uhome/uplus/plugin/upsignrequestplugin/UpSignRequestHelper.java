/*
 * Static helpers for signed requests: computing the signature string, wrapping callback-based
 * calls as RxJava Observables, and small request utilities. getUpSignature chooses SHA-256 or MD5
 * from the signer's type. It joins the signer's fields in a fixed order, hashes the UTF-8 bytes,
 * and formats the digest through SignRequestManager.getSignResult. signRequest adapts
 * UpHttpPlugin.request into an Observable. It maps failed results to UpNebulaException, or to
 * HttpCodeException when the manager's return-HTTP-code mode is on. The get* map helpers fill in a
 * missing timestamp, appKey or appId only when SignRequestManager's app id equals UPLUS_APPID.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.common.CommonDataResponse;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpSignRequestPluginAction;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.HttpCodeException;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.HttpCodeResult;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.RequestParamter;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpNebulaException;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSignType;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSigner;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CheckResult")
public class UpSignRequestHelper {

    /**
     * A global gate that setHttpDnsEnable combines with the caller's flag. While it is false, that
     * method never enables the DNS client.
     */
    private static boolean dnsEnable = true;

    public static boolean isDnsEnable() {
        return dnsEnable;
    }

    public static void setDnsEnable(boolean dnsEnable) {
        UpSignRequestHelper.dnsEnable = dnsEnable;
    }

    /**
     * Compared with SignRequestManager's app id to decide whether getTimestamp, getAppKey and
     * getAppId fill in missing values.
     */
    private static final String UPLUS_APPID = "YOUR_APP_ID";

    public static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    // 当 Http 请求失败后 不回调错误信息，而是回调一个自定义的 httpCode
    public static final int DEFAULT_HTTP_CODE_WHEN_REQUEST_FAIL = 480;

    /**
     * The Observable is cold: nothing is sent until subscription, and each subscription sends the
     * request again. It emits the body once and completes, or it signals an error.
     */
    public static Observable<String> signRequest(UpSigner upSigner, RequestParamter requestParamter, UpHttpPlugin upHttpPlugin, UpSignRequestPluginAction upSignRequestPluginAction) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                upHttpPlugin.request(upSigner, requestParamter, upSignRequestPluginAction, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {

                        // 当 Http 请求失败后 不回调错误信息，而是回调一个自定义的 httpCode
                        if (UpSignRequestPluginManager.getInstance().isReturnHttpErrorCodeWhenRequestFail()) {
                            UpSignRequestHelper.onHttpResult(result, emitter);
                        } else {
                            String body = result.getExtraData();
                            if (result.isSuccessful()) {
                                emitter.onNext(body);
                                emitter.onComplete();
                            } else {
                                String retCode = result.getExtraCode();
                                String retInfo = result.getExtraInfo();
                                // The failure's code, info and body are carried in an
                                // UpNebulaException, so a subscriber can rebuild the result, as
                                // UpHttpPlugin's sign error handler does.
                                emitter.onError(new UpNebulaException(retCode, retInfo, body));
                            }
                        }
                    }
                });
            }
        });
    }

    // 按 httpCode 回调结果，成功但内容不是 JSON 时也作为错误
    private static void onHttpResult(UpBaseResult<String> upBaseResult, ObservableEmitter<String> emitter) {
        String body = upBaseResult.getExtraData();
        if (upBaseResult.isSuccessful()) {
            // Only HttpCodeResult successes are checked for JSON. For example, a body "ok" parses
            // as neither an object nor an array, so it becomes an HttpCodeException with the
            // status. Plain UpBaseResult successes are emitted without this check.
            if (upBaseResult instanceof HttpCodeResult && !isValidJson(body)) {
                String retCode = upBaseResult.getExtraCode();
                String retInfo = upBaseResult.getExtraInfo();
                int httpCode = ((HttpCodeResult<String>) upBaseResult).getHttpCode();
                Log.logger().info("onHttpResult isSuccessful !isValidJson httpCode=" + httpCode);
                emitter.onError(new HttpCodeException(httpCode, retCode, retInfo, body));
            } else {
                emitter.onNext(body);
                emitter.onComplete();
            }
        } else {
            String retCode = upBaseResult.getExtraCode();
            String retInfo = upBaseResult.getExtraInfo();
            // Failures that carry no HTTP code fall back to UpNebulaException.
            if (upBaseResult instanceof HttpCodeResult) {
                int httpCode = ((HttpCodeResult<String>) upBaseResult).getHttpCode();
                Log.logger().info("onHttpResult is not Successful httpCode=" + httpCode);
                emitter.onError(new HttpCodeException(httpCode, retCode, retInfo, body));
            } else {
            emitter.onError(new UpNebulaException(retCode, retInfo, body));
        }
    }
    }

    /**
     * Only for the matching app id is a blank timestamp replaced by the current epoch milliseconds
     * and written back, so the map and the returned value agree. For other apps the raw value is
     * returned, and it may be null.
     */
    public static String getTimestamp(Context context, Map<String, String> map) {
        String timestamp = map.get("timestamp");
        if (UPLUS_APPID.equals(SignRequestManager.getInstance().getAppId(context)) && UpBaseHelper.isBlank(timestamp)) {
            timestamp = String.valueOf(System.currentTimeMillis());
            map.put("timestamp", timestamp);
        }
        return timestamp;
    }

    /**
     * Follows the same rule as getTimestamp, with the fallback taken from AppUtils.getAppKey.
     */
    public static String getAppKey(Context context, Map<String, String> map) {
        String appKey = map.get("appKey");
        if (UPLUS_APPID.equals(SignRequestManager.getInstance().getAppId(context)) && UpBaseHelper.isBlank(appKey)) {
            appKey = AppUtils.getAppKey(context);
            map.put("appKey", appKey);
        }
        return appKey;
    }

    /**
     * Follows the same rule as getTimestamp, with the fallback being SignRequestManager's app id
     * itself.
     */
    public static String getAppId(Context context, Map<String, String> map) {
        String appId = map.get("appId");
        if (UPLUS_APPID.equals(SignRequestManager.getInstance().getAppId(context)) && UpBaseHelper.isBlank(appId)) {
            appId = SignRequestManager.getInstance().getAppId(context);
            map.put("appId", appId);
        }
        return appId;
    }

    /**
     * null params give an empty map. A key whose value cannot be read as a string is logged and
     * left out.
     */
    public static Map<String, String> convertToMap(JSONObject params) {
        Map<String, String> map = new HashMap<>();
        if (params == null) {
            return map;
        }
        Iterator<String> iterator = params.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                map.put(key, params.getString(key));
            } catch (JSONException e) {
                Log.logger().error("convertToMap:" + e.getMessage());
            }
        }
        return map;
    }

    public static String getSignUrl(String url) {
        Uri uri = Uri.parse(url);
        String authority = uri.getAuthority();
        String head = uri.getScheme() + "://" + authority;
        url = url.replace(head, "");

        return url;
    }

    /**
     * A blank timestamp becomes the current epoch milliseconds, so signing still works without
     * one, but the value changes on every call.
     */
    public static String fixTimestamp(String timestamp) {
        return UpBaseHelper.isBlank(timestamp) ? String.valueOf(System.currentTimeMillis()) : timestamp;
    }

    /**
     * Spaces, tabs, CR and LF are removed everywhere, including inside JSON strings. For example,
     * {"a": "b c"} is signed as {"a":"bc"}.
     */
    public static String removeInvalidCharacters(String body) {
        return body.replaceAll(" ", "").replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
    }

    /**
     * A blank type means SHA256. Any other text is resolved by UpSignType.fromText.
     */
    public static UpSignType getSignType(String signType) {
        return UpBaseHelper.isBlank(signType) ? UpSignType.SHA256 : UpSignType.fromText(signType);
    }

    /**
     * headers must not be null. MediaType.parse returns null for text it cannot parse.
     */
    public static MediaType getMediaType(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        contentType = UpBaseHelper.isBlank(contentType) ? UpHttpPlugin.DEFAULT_CONTENT_TYPE : contentType;
        return MediaType.parse(contentType);
    }

    //带dns开关
    public static void setHttpDnsEnable(UpHttpPlugin httpPlugin, boolean transform, Application application) {
        // The non-short-circuit & still needs both the caller's flag and dnsEnable to be true
        // before the DNS client is used.
        httpPlugin.setHttpDnsEnable(application, transform & isDnsEnable());
    }

    /**
     * Hashes the UTF-8 bytes of source and formats them through getSignResult. The callback runs
     * synchronously, and any exception, including one from a null source, becomes a failure
     * result.
     */
    public static void md5(String source, UpBaseCallback<String> upBaseCallback, UpSignRequestPluginAction upSignRequestPluginAction) {
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            String md5Str = SignRequestManager.getInstance().getSignResult(bytes);
            upSignRequestPluginAction.invokeCallback(upSignRequestPluginAction.createBaseSuccessResult(md5Str), upBaseCallback);
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
        upSignRequestPluginAction.invokeCallback(upSignRequestPluginAction.createBaseFailureResult(e.getMessage()), upBaseCallback);
        }
    }

    public static void sha256(String source, UpBaseCallback<String> upBaseCallback, UpSignRequestPluginAction upSignRequestPluginAction) {
        try {
            // MessageDigest matches algorithm names case-insensitively, so "sha-256" selects
            // SHA-256.
            byte[] bytes = MessageDigest.getInstance("sha-256").digest(source.getBytes(StandardCharsets.UTF_8));
            String sha256Str = SignRequestManager.getInstance().getSignResult(bytes);
            upSignRequestPluginAction.invokeCallback(upSignRequestPluginAction.createBaseSuccessResult(sha256Str), upBaseCallback);
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
        upSignRequestPluginAction.invokeCallback(upSignRequestPluginAction.createBaseFailureResult(e.getMessage()), upBaseCallback);
        }
    }

    /**
     * The signed text is url + body + appId + appKey + timestamp, with no separators. For example,
     * url /a, body {"k":1}, appId A, appKey K and timestamp 100 give /a{"k":1}AK100. A null url,
     * appId or appKey appends the text null.
     */
    public static void upSha256(UpSigner upSigner, UpBaseCallback<String> upBaseCallback, UpSignRequestPluginAction upSignRequestPluginAction) {
        String body = UpSignRequestHelper.removeInvalidCharacters(upSigner.getBody());
        String timestamp = UpSignRequestHelper.fixTimestamp(upSigner.getTimestamp());
        StringBuilder upSb = new StringBuilder();
        String url = upSigner.getUrl();
        String appId = upSigner.getAppId();
        String appKey = upSigner.getAppKey();

        upSb.append(url).append(body).append(appId).append(appKey).append(timestamp);
        UpSignRequestHelper.sha256(upSb.toString(), upBaseCallback, upSignRequestPluginAction);
    }

    /**
     * Same as upSha256, but without the url: body + appId + appKey + timestamp, hashed with MD5.
     */
    public static void upMd5(UpSigner upSigner, UpBaseCallback<String> upBaseCallback, UpSignRequestPluginAction upSignRequestPluginAction) {
        String body = UpSignRequestHelper.removeInvalidCharacters(upSigner.getBody());
        String timestamp = UpSignRequestHelper.fixTimestamp(upSigner.getTimestamp());
        StringBuilder upSb = new StringBuilder();
        String appId = upSigner.getAppId();
        String appKey = upSigner.getAppKey();

        upSb.append(body).append(appId).append(appKey).append(timestamp);
        UpSignRequestHelper.md5(upSb.toString(), upBaseCallback, upSignRequestPluginAction);
    }

    /**
     * Any type other than SHA256 falls through to MD5.
     */
    public static void getUpSignature(UpSigner upSigner, UpSignRequestPluginAction upSignRequestPluginAction, UpBaseCallback<String> upBaseCallback) {
        UpSignType upSignType = getSignType(upSigner.getSignType());
        if (UpSignType.SHA256 == upSignType) {
            UpSignRequestHelper.upSha256(upSigner, upBaseCallback, upSignRequestPluginAction);
        } else {
            UpSignRequestHelper.upMd5(upSigner, upBaseCallback, upSignRequestPluginAction);
        }
    }

    /**
     * Each subscription recomputes the signature. With a blank timestamp, that means a new time is
     * used each time.
     */
    public static Observable<String> getUpSignature(UpSigner upSigner, UpSignRequestPluginAction upSignRequestPluginAction) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                UpSignRequestHelper.getUpSignature(upSigner, upSignRequestPluginAction, new UpBaseCallback<String>() {
                    @Override
                    public void onResult(UpBaseResult<String> result) {
                        String body = result.getExtraData();
                        if (result.isSuccessful()) {
                            emitter.onNext(body);
                            emitter.onComplete();
                        } else {
                            String retCode = result.getExtraCode();
                            String retInfo = result.getExtraInfo();
                            emitter.onError(new UpNebulaException(retCode, retInfo, body));
                        }
                    }
                });
            }
        });
    }

    /**
     * Produces a JSON object holding retCode (the HTTP code as a string) and retInfo, going
     * through Gson and then org.json. If conversion fails, an empty JSONObject is returned. Gson
     * leaves null fields out by default.
     */
    public static JSONObject getHttpCodeResponseJSONObject(int httpCode, String retInfo) {
        CommonDataResponse commonDataResponse = new CommonDataResponse();
        commonDataResponse.setRetCode(String.valueOf(httpCode));
        commonDataResponse.setRetInfo(retInfo);
        Gson gson = new Gson();
        String json = gson.toJson(commonDataResponse);
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject;
        } catch (Exception e) {
        }
        return new JSONObject();
    }

    /**
     * Returns true for text that parses as a JSON object or array. null, empty text, or a bare
     * value such as 42 returns false.
     */
    private static boolean isValidJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            return true;
        } catch (Exception e) {
        }

        try {
            JSONArray jsonArray = new JSONArray(content);
            return true;
        } catch (Exception e) {
        }

        return false;
    }


}

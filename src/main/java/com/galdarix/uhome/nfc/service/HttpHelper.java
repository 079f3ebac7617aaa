/*
 * Builds signed JSON POST requests to the device cloud for NFC tag lookup and update, module
 * device-info lookup, device registration and unregistration, challenge-code retrieval and user
 * binding, and hands each to RetryExecutor as an HttpRetryTask. Every public call follows one
 * path: serialize the parameters to a JSON string, build headers from SDKRuntime credentials with
 * buildHeaders, which signs that exact string together with the URL path via computeSign, then
 * attach a typed response parser and listeners. Results come back through the listeners, except in
 * the blocking getDeviceInfoByIMEI overload, which returns its response object.
 */
package com.galdarix.uhome.nfc.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSON;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import com.galdarix.library.sumhttp.plugin.HttpRetryTask;
import com.galdarix.library.sumhttp.plugin.OnCompletedListener;
import com.galdarix.library.sumhttp.plugin.OnErrorListener;
import com.galdarix.library.sumhttp.plugin.OnErrorReasonListener;
import com.galdarix.library.sumhttp.plugin.RetryExecutor;
import com.galdarix.library.sumhttp.plugin.RetryTask;
import com.galdarix.library.sumhttp.plugin.resp.JsonArrayResponse;
import com.galdarix.library.sumhttp.plugin.resp.JsonResponse;
import com.galdarix.library.sumhttp.plugin.resp.JsonStringResponse;
import com.galdarix.library.sumhttp.plugin.resp.VoidResponse;
import com.galdarix.uhome.nfc.service.entity.BindingResultV6;
import com.galdarix.uhome.nfc.service.entity.ModuleDeviceInfoResultDto;
import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.nfc.service.entity.NFCInfoResp;
import com.galdarix.uhome.nfc.service.entity.ServiceDeviceRegisterResponseDto;
import com.galdarix.uhome.nfc.service.entity.UnRegisterDeviceResp;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpHelper {

    /**
     * Millisecond value passed to the retry task only by getNfc and updateNfc; the other calls
     * pass their own literals or the caller's timeout.
     */
    private static final long TIMEOUT = 4000L;

    /**
     * Evaluated once, when the class is first loaded, so SDKRuntime must already hold the cloud
     * domain by then; a later domain change does not reach these URLs.
     */
    private static final String baseUrl = "https://" + SDKRuntime.getInstance().getUwsDomain();
    /**
     * Each endpoint is absolute, but only its path, for example
     * /dcs/device-service-2c/get/device/nfc/full-info, enters the request signature.
     */
    private static final String getNfcUrl = baseUrl + "/dcs/device-service-2c/get/device/nfc/full-info";
    private static final String updateNfcUrl = baseUrl + "/dcs/device-service-2c/update/device/nfc/full-info";
    private static final String registerResultUrl = baseUrl + "/dcs/third-party-cloud/get/device/register/result";
    private static final String deleteRegisterUrl = baseUrl + "/dcs/third-party-cloud/delete/device-register";
    private static final String openWindowUrl = baseUrl + "/dcs/device-service-2c/get/cloud-device/module/device-info/open-window";
    private static final String challengeCodeUrl = baseUrl + "/dcs/device-service-2c/get/challenge-code/1";
    private static final String registerUrl = baseUrl + "/dcs/device-service-2c/device/register";
    private static final String userBindingUrl = baseUrl + "/dcs/device-service-2c/add/user/device/binding";

    /**
     * Returns the lowercase hex SHA-256 of urlPath + body + appId + appKey + timestamp after
     * normalizing appKey and body. For the body {"deviceId": "a b"} the signed body text is
     * {"deviceId":"ab"}, because spaces inside string values are removed as well.
     */
    private static String computeSign(String appId, String appKey, String enTimeStamp, String requestBody, String httpUrl) {
        try {
            URL url = new URL(httpUrl);
            String urlPath = url.getPath();

            // The key is trimmed and stripped of every double quote character, so a value stored
            // with surrounding quotes signs the same as the bare key.
            appKey = appKey.trim();
            appKey = appKey.replaceAll("\"", "");
            // A non-empty body is trimmed, then every space, tab, carriage return and line feed is
            // removed, so pretty-printed and compact JSON of the same content give the same
            // signature.
            if (requestBody != null) {
                requestBody = requestBody.trim();
                if (!requestBody.equals("")) {
                    requestBody = requestBody.replaceAll(" ", "");
                    requestBody = requestBody.replaceAll("\t", "");
                    requestBody = requestBody.replaceAll("\r", "");
                    requestBody = requestBody.replaceAll("\n", "");
                }
            }

            // The path comes first and the millisecond timestamp last; buildHeaders sends this
            // same timestamp string in the timestamp header.
            String prepareString = urlPath + requestBody + appId + appKey + enTimeStamp;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] digestResult = digest.digest(prepareString.getBytes(StandardCharsets.UTF_8));
            return toHex(digestResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first; a 32-byte SHA-256 digest
     * becomes 64 characters, and the byte 0x0A becomes 0a rather than a.
     */
    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking before shifting keeps the index in 0..15 for negative bytes: the byte -1
            // gives (0xFF & 0xF0) >> 4 = 15 and 0xFF & 0x0F = 15, so it prints ff.
            int i = (b & 0xF0) >> 4;
            sb.append("0123456789abcdef".charAt(i));
            i = b & 0x0F;
            sb.append("0123456789abcdef".charAt(i));
        }
        return sb.toString();
    }

    /**
     * Builds the common header set for one request; reqBody must be the exact string placed in the
     * request body, since the signature is computed over it.
     */
    private static Headers buildHeaders(String httpUrl, String reqBody) {
        // Captured once so the signature, the timestamp header and the sequenceId share one value;
        // a timestamp T yields the sequenceId T followed by 000110.
        String enTimeStamp = "" + System.currentTimeMillis();

        SDKRuntime runtime = SDKRuntime.getInstance();
        String appId = runtime.getAppId();
        String appKey = runtime.getAppKey();
        String appClientId = runtime.getAppClientId();
        String appVersion = runtime.getAppVersion();
        String accessToken = runtime.getToken();
        String sign = computeSign(appId, appKey, enTimeStamp, reqBody, httpUrl);

        assert sign != null;

        // Token, app id, client id and version are read from SDKRuntime on every call, so a
        // refreshed token is used by the next request.
        return new Headers.Builder()
                .add(HeaderNames.APP_ID, appId)
                .add(HeaderNames.APP_VERSION, appVersion)
                .add(HeaderNames.API_VERSION_KEY, HeaderValues.API_VERSION)
                .add(HeaderNames.CLIENT_ID, appClientId)
                .add(HeaderNames.SEQUENCE_ID, enTimeStamp + "000110")
                .add(HeaderNames.ACCESS_TOKEN, accessToken)
                .add(HeaderNames.SIGN, sign)
                .add(HeaderNames.TIMESTAMP, enTimeStamp)
                .add(HeaderNames.LANGUAGE_KEY, HeaderValues.LANGUAGE)
                .add(HeaderNames.TIME_ZONE_KEY, HeaderValues.TIME_ZONE)
                .add(HeaderNames.CONTENT_TYPE_KEY, HeaderValues.CONTENT_TYPE_JSON)
                .build();
    }

    /**
     * Posts the serialized NFCInfo and parses the reply into NFCInfoResp asynchronously;
     * completion and failure are reported only through the two listeners.
     */
    public static void getNfc(NFCInfo nfcInfo, OnCompletedListener<NFCInfoResp> listener, OnErrorListener errorListener) {
        String body = JSON.toJSONString(nfcInfo);
        RequestBody rb = RequestBody.create(MediaType.parse(HeaderValues.CONTENT_TYPE_JSON), body);
        String httpUrl = getNfcUrl;
        Headers headers = buildHeaders(httpUrl, body);

        Request request = new Request.Builder().url(httpUrl).headers(headers).post(rb).build();
        JsonResponse<NFCInfoResp> resp = new JsonResponse<>(NFCInfoResp.class);

        HttpRetryTask task = new HttpRetryTask(request, resp, listener, errorListener, TIMEOUT);

        RetryExecutor.execute(task);
    }

    /**
     * Package-private, so only classes in this package, such as NFCUtil, can call it; VoidResponse
     * leaves the reply body unparsed and only completion or error is reported.
     */
    static void updateNfc(NFCInfo nfcInfo, OnCompletedListener<Void> listener, OnErrorListener errorListener) {
        String body = JSON.toJSONString(nfcInfo);
        RequestBody rb = RequestBody.create(MediaType.parse(HeaderValues.CONTENT_TYPE_JSON), body);
        String httpUrl = updateNfcUrl;
        Headers headers = buildHeaders(httpUrl, body);

        Request request = new Request.Builder().url(httpUrl).headers(headers).post(rb).build();
        VoidResponse resp = new VoidResponse();

        HttpRetryTask task = new HttpRetryTask(request, resp, listener, errorListener, TIMEOUT);

        RetryExecutor.execute(task);
    }

    /**
     * Blocking variant with no listeners attached; after executeBlock(task, 5000) returns, it
     * returns the same response object the task was given, so the caller reads the parsed list
     * from it.
     */
    public static JsonArrayResponse<ModuleDeviceInfoResultDto> getDeviceInfoByIMEI(String imei, String imeiType) {
        Map<String, String> map = new HashMap<>();
        map.put("moduleId", imei);

        // moduleType is sent only when imeiType is non-empty, so the body has one key or two; null
        // and empty imeiType behave the same.
        if (!TextUtils.isEmpty(imeiType))
            map.put("moduleType", imeiType);

        String body = JSON.toJSONString(map);
        RequestBody rb = RequestBody.create(MediaType.parse(HeaderValues.CONTENT_TYPE_JSON), body);
        String httpUrl = openWindowUrl;
        Headers headers = buildHeaders(httpUrl, body);

        Request request = new Request.Builder().url(httpUrl).headers(headers).post(rb).build();
        JsonArrayResponse<ModuleDeviceInfoResultDto> resp = new JsonArrayResponse<>(ModuleDeviceInfoResultDto.class);

        HttpRetryTask task = new HttpRetryTask(request, resp, null, null, 5000);
        RetryExecutor.executeBlock(task, 5000);
        return resp;
    }

    /**
     * Listener-based overload of the same lookup with identical body and signing; it passes 5000
     * and 10000 to the task and 0 to executeBlock, where the blocking variant uses 5000 and 5000.
     */
    public static void getDeviceInfoByIMEI(String imei, String imeiType, OnCompletedListener<List<ModuleDeviceInfoResultDto>> listener, OnErrorListener errorListener) {
        Map<String, String> map = new HashMap<>();
        map.put("moduleId", imei);

        if (!TextUtils.isEmpty(imeiType))
            map.put("moduleType", imeiType);

        String body = JSON.toJSONString(map);
        RequestBody rb = RequestBody.create(MediaType.parse(HeaderValues.CONTENT_TYPE_JSON), body);
        String httpUrl = openWindowUrl;
        Headers headers = buildHeaders(httpUrl, body);

        Request request = new Request.Builder().url(httpUrl).headers(headers).post(rb).build();
        JsonArrayResponse<ModuleDeviceInfoResultDto> resp = new JsonArrayResponse<>(ModuleDeviceInfoResultDto.class);

        HttpRetryTask task = new HttpRetryTask(request, resp, listener, errorListener, 5000, 10000);
        RetryExecutor.executeBlock(task, 0);
    }

    /**
     * Posts the device id to the register-result endpoint with the caller's response parser, runs
     * it under the caller's timeout, and returns the task so the caller keeps a handle to it.
     */
    public static RetryTask deviceRegister(String deviceID, long timeout, JsonResponse resp, OnCompletedListener listener, OnErrorReasonListener errorListener) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", deviceID);

        String body = JSON.toJSONString(map);
        RequestBody rb = RequestBody.create(MediaType.parse(HeaderValues.CONTENT_TYPE_JSON), body);
        String httpUrl = registerResultUrl;
        Headers headers = buildHeaders(httpUrl, body);
        Request request = new Request.Builder().url(httpUrl).headers(headers).post(rb).build();
        uSDKLogger.d("body:" + body);
        uSDKLogger.d("header:" + headers.names());
        // The constructor gets null for the plain error listener; failures go to the
        // OnErrorReasonListener instead.
        RetryTask task = new HttpRetryTask(request, resp, listener, null, 5000);
        task.setOnErrorReasonListener(errorListener);
        RetryExecutor.execute(task, timeout);
        return task;
    }

    /**
     * Posts the device id to the delete-register endpoint; unlike deviceRegister, the caller's
     * timeout goes to both the task and RetryExecutor, and the reply is parsed as
     * UnRegisterDeviceResp.
     */
    public static RetryTask deviceUnRegister(String deviceID, long timeout, OnCompletedListener<UnRegisterDeviceResp> listener, OnErrorReasonListener errorListener) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceId", deviceID);

        String body = JSON.toJSONString(map);
        RequestBody rb = RequestBody.create(MediaType.parse(HeaderValues.CONTENT_TYPE_JSON), body);
        String httpUrl = deleteRegisterUrl;
        Headers headers = buildHeaders(httpUrl, body);
        Request request = new Request.Builder().url(httpUrl).headers(headers).post(rb).build();
        uSDKLogger.d("body:" + body);
        uSDKLogger.d("header:" + headers.names());
        JsonResponse<UnRegisterDeviceResp> resp = new JsonResponse<>(UnRegisterDeviceResp.class);
        RetryTask task = new HttpRetryTask(request, resp, listener, null, timeout);
        task.setOnErrorReasonListener(errorListener);
        RetryExecutor.execute(task, timeout);
        return task;
    }

    /**
     * Requests a challenge code; the reply is read as a plain string, and errors go only to the
     * OnErrorReasonListener.
     */
    public static void getChallengeCode1(long timeout, OnCompletedListener<String> listener, OnErrorReasonListener errorListener) {
        // The same empty string is passed to buildHeaders, so the signature covers exactly the
        // body that is sent.
        RequestBody rb = RequestBody.create(MediaType.parse(HeaderValues.CONTENT_TYPE_JSON), "");
        String httpUrl = challengeCodeUrl;
        Headers headers = buildHeaders(httpUrl, "");
        Request request = new Request.Builder().url(httpUrl).headers(headers).post(rb).build();
        uSDKLogger.d("timeout:" + timeout);
        uSDKLogger.d("header:" + headers.names());
        JsonStringResponse resp = new JsonStringResponse();
        RetryTask task = new HttpRetryTask(request, resp, listener, null, 5000, 1000);
        task.setOnErrorReasonListener(errorListener);
        RetryExecutor.execute(task, timeout);
    }

    /**
     * Sends the five registration fields as one flat JSON object of strings and parses the reply
     * as ServiceDeviceRegisterResponseDto; it returns nothing, so the caller gets no task handle.
     */
    public static void deviceRegisterV6(String deviceTmpId, String challengeCode1, String challengeCode2, String swShortId, String registerCiphertext, long timeout, OnCompletedListener<ServiceDeviceRegisterResponseDto> listener, OnErrorReasonListener errorReasonListener) {
        Map<String, String> map = new HashMap<>();
        map.put("deviceTmpId", deviceTmpId);
        map.put("challengeCode1", challengeCode1);
        map.put("challengeCode2", challengeCode2);
        map.put("swShortId", swShortId);
        map.put("registerCiphertext", registerCiphertext);

        String body = JSON.toJSONString(map);
        RequestBody rb = RequestBody.create(MediaType.parse(HeaderValues.CONTENT_TYPE_JSON), body);
        String httpUrl = registerUrl;
        Headers headers = buildHeaders(httpUrl, body);
        Request request = new Request.Builder().url(httpUrl).headers(headers).post(rb).build();
        uSDKLogger.d("body:" + body);
        uSDKLogger.d("header:" + headers.names());
        JsonResponse<ServiceDeviceRegisterResponseDto> resp = new JsonResponse<>(ServiceDeviceRegisterResponseDto.class);
        RetryTask task = new HttpRetryTask(request, resp, listener, null, 5000, 1000);
        task.setOnErrorReasonListener(errorReasonListener);
        RetryExecutor.execute(task, timeout);
    }

    /**
     * Binds the device to the current user: deviceName is included only when non-empty, and the
     * bind code always goes out.
     */
    public static void userBindV6(String deviceName, long bindCode, long timeout, OnCompletedListener<BindingResultV6> listener, OnErrorReasonListener errorReasonListener) {
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(deviceName))
            map.put("deviceName", deviceName);

        // Concatenation turns the long into text, so a bindCode of 42 is sent as the string "42"
        // rather than a JSON number.
        map.put("bindCode", "" + bindCode);

        String body = JSON.toJSONString(map);
        RequestBody rb = RequestBody.create(MediaType.parse(HeaderValues.CONTENT_TYPE_JSON), body);
        String httpUrl = userBindingUrl;
        Headers headers = buildHeaders(httpUrl, body);
        Request request = new Request.Builder().url(httpUrl).headers(headers).post(rb).build();
        uSDKLogger.d("body:" + body);
        uSDKLogger.d("header:" + headers.names());
        JsonResponse<BindingResultV6> resp = new JsonResponse<>(BindingResultV6.class);
        RetryTask task = new HttpRetryTask(request, resp, listener, null, 5000, 1000);
        task.setOnErrorReasonListener(errorReasonListener);
        RetryExecutor.execute(task, timeout);
    }

    /**
     * Header keys used by buildHeaders; interface fields are implicitly public static final, so
     * these are compile-time constants.
     */
    private interface HeaderNames {
        String APP_ID = "appId";
        String APP_VERSION = "appVersion";
        String API_VERSION_KEY = "apiVersion";
        String CLIENT_ID = "clientId";
        String SEQUENCE_ID = "sequenceId";
        String ACCESS_TOKEN = "accessToken";
        String SIGN = "sign";
        String TIMESTAMP = "timestamp";
        String LANGUAGE_KEY = "language";
        String TIME_ZONE_KEY = "timezone";
        String CONTENT_TYPE_KEY = "Content-Type";
    }

    /**
     * Fixed header values sent with every request; CONTENT_TYPE_JSON also supplies the media type
     * of each request body.
     */
    private interface HeaderValues {
        String API_VERSION = "v1";
        String LANGUAGE = "zh-cn";
        String TIME_ZONE = "8";
        String CONTENT_TYPE_JSON = "application/json;charset=UTF-8";
    }
}

package com.galdarix.library.sumhttp.request;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.library.okhttp.api.NetworkCallback;
import com.galdarix.library.okhttp.api.NetworkManager;
import com.galdarix.library.sumhttp.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * One request to the device center: requestType 1 is a GET, 2 a JSON POST of requestBody. The
 * caller sets the fields, signs with setHeaders and sends with execute; the answer goes to
 * callback on the main thread unless mainThread is false.
 */
public class DeviceCenterRequest {
    public static final int TYPE_GET = 1;
    public static final int TYPE_POST = 2;
    private static final int DEFAULT_TIMEOUT = 15;

    public int requestType = TYPE_POST;
    public String url;
    public String appId;
    public String appKey;
    public String requestBody;
    public NetworkCallback<?> callback;
    public boolean mainThread = true;
    /** true: the timeout is for the whole call, false: for the connection only. */
    public boolean callTimeout;
    public boolean httpDns = true;
    final Map<String, String> headers = new HashMap<>();
    private int timeout = DEFAULT_TIMEOUT;

    /**
     * Timeout in seconds.
     */
    public DeviceCenterRequest setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public DeviceCenterRequest setHeaders(String body, String path, String clientId, String accessToken, String traceId) {
        return setHeaders(body, path, clientId, accessToken, traceId, null);
    }

    /**
     * Puts the signed device center headers; the signature covers appId, appKey, the timestamp,
     * body and path, so body must be the text later sent as requestBody. extra headers come on top.
     */
    public DeviceCenterRequest setHeaders(String body, String path, String clientId, String accessToken,
                                          String traceId, Map<String, String> extra) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        headers.put("appId", nonNull(appId));
        headers.put("appVersion", nonNull(appKey));
        headers.put("clientId", nonNull(clientId));
        headers.put("sequenceId", timestamp + "000010");
        headers.put("accessToken", nonNull(accessToken));
        headers.put("timestamp", timestamp);
        headers.put("sign", SignUtil.getDeviceCenterSign(appId, appKey, timestamp, body, path));
        headers.put("Content-Type", "application/json;charset=UTF-8");
        if (!TextUtils.isEmpty(traceId)) {
            headers.put("uTraceId", traceId);
        }
        if (extra != null) {
            headers.putAll(extra);
        }
        return this;
    }

    /**
     * Signs with the path of url.
     */
    DeviceCenterRequest signWithUrlPath(String clientId, String accessToken, String traceId) {
        String path = url == null ? "" : Uri.parse(url).getPath();
        Map<String, String> extra = new HashMap<>(headers);
        return setHeaders(requestBody, path, clientId, accessToken, traceId, extra);
    }

    public void execute() {
        NetworkManager manager = NetworkManager.getNewClient(timeout, TimeUnit.SECONDS, httpDns, callTimeout, mainThread);
        if (requestType == TYPE_GET) {
            manager.get(url, headers, callback);
        } else {
            manager.postJson(url, headers, requestBody == null ? "" : requestBody, callback);
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}

/*
 * Prepares each outgoing OkHttp request in three steps: it fills in missing common headers from
 * ApiServer config, adds a sign header built from the path, body and some of those headers, and,
 * for URLs containing "v2", replaces the body with its Base64 form. Signing must follow header
 * insertion because it reads appId, appKey and timestamp back from the request. For v2 the
 * signature covers the same Base64 text the body later becomes. A synchronized counter shared
 * across requests feeds the sequenceId header.
 */
package com.galdarix.uhome.upcloud.ums;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Utils;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UmsInterceptor implements Interceptor {
    private final ApiServer apiServer;

    public UmsInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = addCommonHeaders(request);
        request = signRequest(request);
        // "v2" is matched anywhere in the full URL string, including host and query.
        if (request.url().toString().indexOf("v2") != -1) {
            request = base64Body(request);
        }
        return chain.proceed(request);
    }

    /**
     * 构造请求头名称与其取值函数的键值对
     */
    private Pair<String, Callable<String>> pair(String name, Callable<String> valueFunc) {
        return Pair.create(name, valueFunc);
    }

    private Request addCommonHeaders(Request request) {
        Request.Builder builder = request.newBuilder();
        Set<String> names = request.headers().names();
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Only headers the caller did not already set are added, and their value functions run
        // only then, so a preset sequenceId leaves the counter untouched. The sequenceId and
        // timestamp headers share one timestamp.
        Observable.fromArray(
                pair("Content-Type", () -> apiServer.getConfig("contentType")),
                pair("appId", () -> apiServer.getConfig("appId")),
                pair("proVersion", () -> apiServer.getConfig("proVersion")),
                pair("appKey", () -> apiServer.getConfig("appKey")),
                pair("clientId", () -> apiServer.getConfig("uuid")),
                pair("accessToken", () -> apiServer.getConfig("accessToken")),
                pair("sequenceId", () -> generateNextSequenceId(timestamp)),
                pair("timestamp", () -> timestamp),
                pair("language", () -> "zh-cn"))
                .filter(pair -> !names.contains(pair.first))
                .forEach(pair -> builder.addHeader(pair.first, pair.second.call()));
        return builder.build();
    }

    /**
     * Counter shared by all requests through this interceptor, changed only inside the
     * synchronized generateNextSequenceId.
     */
    private int requestSn = 0;

    private synchronized String generateNextSequenceId(String timestamp) {
        increaseRequestSn();
        // The counter is zero-padded to six digits after the timestamp, so timestamp 1000 with
        // counter 42 gives "1000000042".
        return String.format(Locale.US, "%s%06d", timestamp, requestSn);
    }

    /**
     * 请求流水自增，超过999999回归到0重新循环
     */
    private void increaseRequestSn() {
        requestSn++;
        // After 999999 the counter wraps, so the next id ends in 000000; the first id after
        // construction ends in 000001.
        if (requestSn > 999999) {
            requestSn = 0;
        }
    }

    private Request signRequest(Request request) throws IOException {
        String url = Uri.parse(request.url().toString()).getPath();
        String body = Utils.getRequestBodyAsString(request);
        final String s;
        if (TextUtils.isEmpty(body)) {
            s = "";
        } else {
            if (request.url().toString().indexOf("v2") != -1) {
                s = encodeOfBase64(body);
            } else {
                s = body;
            }
        }
        String appId = request.header("appId");
        String appKey = request.header("appKey");
        String timestamp = request.header("timestamp");
        final String sign = getSign(url, s, appId, appKey, timestamp);
        // The signing headers come from addCommonHeaders unless the caller supplied them.
        return request.newBuilder().addHeader("sign", sign).build();
    }

    private String getSign(String url, String body, String appId, String appKey, String timestamp) {
        // A bare path such as "/a/b" has no protocol, so new URL throws and the path is kept
        // unchanged.
        try {
            url = new URL(url).getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        appKey = appKey.trim().replaceAll("\"", "");
        if (body != null) {
            body = body.trim();
        }
        if (!TextUtils.isEmpty(body)) {
            body = body
                    .replaceAll("", "")
                    .replaceAll("\t", "")
                    .replaceAll("\r", "")
                    .replaceAll("\n", "");
        }
        StringBuffer sb = new StringBuffer();
        // The digest input is path, cleaned body, appId, appKey and timestamp joined with no
        // separators; an empty body contributes nothing.
        sb.append(url).append(body).append(appId).append(appKey).append(timestamp);
        byte[] bytes = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA256");
            bytes = md.digest(sb.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Utils.binaryToHexString(bytes);
    }

    private String encodeOfBase64(String body) {
        return new String(Base64.encode(body.getBytes(), Base64.NO_WRAP));
    }

    private Request base64Body(Request request) throws IOException {
        String body = Utils.getRequestBodyAsString(request);
        body = encodeOfBase64(body);
        MediaType json = MediaType.parse("application/json; charset=utf-8");
        // The Base64 text is sent as a POST body with a JSON media type.
        return request.newBuilder()
                .post(RequestBody.create(json, body))
                .build();
    }
}

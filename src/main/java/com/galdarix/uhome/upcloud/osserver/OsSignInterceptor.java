/*
 * Adds common headers to each outgoing OkHttp request and signs it with the hex of a SHA256 digest
 * over the URL path, body, appId, appKey and timestamp. intercept adds headers before signing
 * because signRequest reads appId, appKey and timestamp back from the request headers, not from
 * config. sequenceId and timestamp share one clock reading, and the sequence counter is instance
 * state shared by all requests through this interceptor.
 */
package com.galdarix.uhome.upcloud.osserver;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.CloudUtil;
import com.galdarix.uhome.upcloud.UpCloudLog;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Os 拦截器
 */
public class OsSignInterceptor implements Interceptor {

    private final ApiServer server;

    public OsSignInterceptor(ApiServer server) {
        this.server = server;
    }

    private Pair<String, Callable<String>> pairOf(String key, Callable<String> value) {
        return Pair.create(key, value);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = addCommonHeaders(request);
        request = signRequest(request);
        return chain.proceed(request);
    }

    private Request addCommonHeaders(Request original) {

        Request.Builder builder = original.newBuilder();
        Set<String> headerNames = original.headers().names();

        String currentTimeMillis = String.valueOf(System.currentTimeMillis());
        // Only headers missing from the original request are added, and their Callables run only
        // then, so caller-set values win and are the ones signRequest signs.
        Observable.fromArray(
                pairOf("Content-Type", () -> server.getConfig("contentType")),
                pairOf("appId", () -> server.getConfig("appId")),
                pairOf("appVersion", () -> server.getConfig("proVersion")),
                pairOf("accessToken", () -> server.getConfig("accessToken")),
                pairOf("appKey", () -> server.getConfig("appKey")),
                pairOf("clientId", () -> server.getConfig("uuid")),
                pairOf("sequenceId", () -> nextSequenceId(currentTimeMillis)),
                pairOf("timestamp", () -> currentTimeMillis)
        )
                .filter(entry -> !headerNames.contains(entry.first))
                .forEach(entry -> builder.addHeader(entry.first, entry.second.call()));

        return builder.build();
    }

    private Request signRequest(Request request) throws IOException {
        // Uri.getPath keeps only the path, dropping scheme, host and query, so the query string is
        // not part of the signature; a null or empty body is passed on as empty.
        String res = Uri.parse(request.url().toString()).getPath();
        String requestBody = CloudUtil.getRequestBody(request);
        String sign = computeSign(res,
                TextUtils.isEmpty(requestBody) ? "" : requestBody,
                request.header("appId"),
                request.header("appKey"),
                request.header("timestamp"));
        return request.newBuilder().addHeader("sign", sign).build();
    }

    private int sequence = 0;


    /**
     * 生成下一个 sequenceId
     *
     * @return sequenceId
     */
    private synchronized String nextSequenceId(String currentTime) {
        incrementCounter();
        // Gives the millis string followed by the counter padded to six digits, e.g. 123 and 7
        // give 123000007; the counter wraps from 999999 to 0.
        return String.format(Locale.US, "%s%06d", currentTime, sequence);
    }

    private void incrementCounter() {
        sequence += 1;
        if (sequence > 999999) {
            sequence = 0;
        }
    }

    private String computeSign(String url, String method, String appId, String appKey, String timeStamp) {
        try {
            // A bare path has no protocol, so this constructor throws, the error is logged and url
            // stays the path; a full URL would be cut to its path here.
            URL urlObj = new URL(url);
            url = urlObj.getPath();
        } catch (Exception e) {
            UpCloudLog.logger().error("url：" + url + ", e:" + e);
            // ignore
        }
        // The appKey header is trimmed and stripped of double quotes, while the body, passed as
        // method, is trimmed and has spaces, tabs, CR and LF removed.
        String str = appKey.trim();
        str = str.replaceAll("\"", "");

        if (null != method) {
            method = method.trim();
        }
        if (!TextUtils.isEmpty(method)) {
            method = method.replaceAll(" ", "");
            method = method.replaceAll("\t", "");
            method = method.replaceAll("\r", "");
            method = method.replaceAll("\n", "");
        }
        StringBuffer buf = new StringBuffer();
        // The signed order is path, body, appId, appKey, timestamp: path /a, empty body, appId i,
        // appKey k and timestamp 5 give /aik5.
        buf.append(url).append(method).append(appId).append(str).append(timeStamp);

        byte[] bytes = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            bytes = messageDigest.digest(buf.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CloudUtil.bytesToHex(bytes);
    }
}

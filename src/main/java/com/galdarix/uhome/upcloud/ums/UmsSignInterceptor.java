/*
 * Signs outgoing UMS requests inside OkHttp. Missing common headers are first filled from
 * ApiServer config. A sign header is then added, holding a SHA-256 digest over the path, the body
 * and the appId, appKey and timestamp headers. When the URL text contains "v2", the body is
 * Base64-encoded both for the hash and for the body actually sent. A synchronized per-instance
 * counter supplies the sequenceId suffix.
 */
package com.galdarix.uhome.upcloud.ums;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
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
import java.util.TimeZone;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UmsSignInterceptor implements Interceptor {

    private int sequenceNumber = 0;
    private final ApiServer apiServer;

    public UmsSignInterceptor(final ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    private Pair<String, Callable<String>> newHeaderPair(String k, Callable<String> v) {
        return Pair.create(k, v);
    }

    /**
     * The first call yields counter 1; timestamp 1000 with counter 42 gives 1000000042.
     */
    private synchronized String nextSequenceId(String timestamp) {
        incrementSequence();
        return String.format(Locale.US, "%s%06d", timestamp, sequenceNumber);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        //PARAM ENCRYPTION v2
        Request request = signRequest(addCommonHeaders(chain.request()));
        // The "v2" test matches the substring anywhere in the full URL, including host or query.
        // signRequest uses the same test, so the hash covers the Base64 form that is sent.
        return chain.proceed(request.url().toString().indexOf("v2") != -1 ? postEncodedBody(request) : request);
    }

    private Request addCommonHeaders(Request req) {
        Request.Builder builder = req.newBuilder();

        // Headers the caller already set are skipped. Values are Callables, so each is evaluated
        // only for a header that is added, and a preset sequenceId leaves the counter untouched.
        Set<String> reqHeaderNames = req.headers().names();
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Observable.fromArray(
                newHeaderPair("Content-Type", () -> apiServer.getConfig("contentType")),
                newHeaderPair("appId", () -> apiServer.getConfig("appId")),
                newHeaderPair("appVersion", () -> apiServer.getConfig("proVersion")),
                newHeaderPair("appKey", () -> apiServer.getConfig("appKey")),
                newHeaderPair("clientId", () -> apiServer.getConfig("uuid")),
                newHeaderPair("accessToken", () -> apiServer.getConfig("accessToken")),
                newHeaderPair("sequenceId", () -> nextSequenceId(timeStamp)),
                newHeaderPair("timestamp", () -> timeStamp),
                newHeaderPair("timezone", () -> getTimeZoneId()),
                newHeaderPair("language", () -> apiServer.getConfig("language"))
        ).filter(header -> !reqHeaderNames.contains(header.first))
                .forEach(header -> builder.addHeader(header.first, header.second.call()));


        return builder.build();
    }

    private void incrementSequence() {
        // Wraps from 999999 to 0 so the suffix stays six digits.
        if (++sequenceNumber > 999999) {
            sequenceNumber = 0;
        }
    }

    private Request signRequest(Request original) throws IOException {
        String path = Uri.parse(original.url().toString()).getPath();

        String body = CloudUtil.bodyToString(original);
        if (TextUtils.isEmpty(body)) {
            body = "";
        } else if (original.url().toString().indexOf("v2") != -1) {
            body = base64Encode(body);
        }

        // appId, appKey and timestamp are read from headers, so addCommonHeaders must run first,
        // and a caller-preset header value is the one that gets signed.
        String sign = computeSign(path,
                body,
                original.header("appId"),
                original.header("appKey"),
                original.header("timestamp"));

        return original.newBuilder().addHeader("sign", sign).build();
    }

    private Request postEncodedBody(Request processedReq) throws IOException {
        String encodeBody = base64Encode(CloudUtil.bodyToString(processedReq));

        // The request is rebuilt as a POST with a JSON media type, whatever the original method or
        // content type.
        MediaType type = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(type, encodeBody);
        //设置Base64编码后的请求体
        return processedReq.newBuilder().post(requestBody).build();
    }

    private String getTimeZoneId() {
        String tzName = TimeZone.getDefault().getID();
        // Etc zones use the inverted sign convention, so Etc/GMT-8 names UTC+8; other IDs pass
        // through unchanged.
        if ("GMT+8".equals(tzName)) {
            tzName = "Etc/GMT-8";
        }
        return tzName;
    }


    private String computeSign(String url, String encodeBody, String appId, String appKey, String timestamp) {
        try {
            // When url has no scheme, as a bare path does, the URL constructor throws, the error
            // is logged and url is used as given.
            URL urlPath = new URL(url);
            url = urlPath.getPath();
        } catch (Exception e) {
            UpCloudLog.logger().error("url：" + url + ", e:" + e);
        }

        appKey = appKey.trim();
        appKey = appKey.replaceAll("\"", "");

        if (encodeBody != null) {
            encodeBody = encodeBody.trim();
        }
        // Spaces, tabs, CR and LF are stripped before hashing, so {"a": 1} is hashed as {"a":1}.
        if (!TextUtils.isEmpty(encodeBody)) {
            String withoutSpaceBody = encodeBody.replaceAll(" ", "");
            encodeBody = withoutSpaceBody.replaceAll("\t", "");
            encodeBody = encodeBody.replaceAll("\r", "");
            encodeBody = encodeBody.replaceAll("\n", "");
        }
        byte[] hash = null;
        StringBuffer buffer = new StringBuffer();
        buffer.append(url).append(encodeBody).append(appId).append(appKey).append(timestamp);

        try {
            hash = MessageDigest.getInstance("SHA256").digest(buffer.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return CloudUtil.bytesToString(hash);
    }

    private String base64Encode(String str) {

        // NO_WRAP keeps the output on one line, so it passes through the whitespace stripping in
        // computeSign unchanged; getBytes uses the platform default charset.
        byte[] arr = Base64.encode(str.getBytes(), Base64.NO_WRAP);

        return new String(arr);
    }
}

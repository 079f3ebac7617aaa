/*
 * Adds a set of common client headers to each outgoing request, then adds a SHA-256 "sign" header.
 * addCommonHeader must run before signRequest because the signature reads the timestamp header
 * that the first step guarantees. Header values come from the ApiServer config when needed. The
 * sequence counter is kept per instance, so every request passing through one interceptor shares
 * it.
 */
package com.galdarix.uhome.upcloud.uws;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Utils;

import io.reactivex.Observable;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UwsInterceptor implements Interceptor {
    private final ApiServer apiServer;
    /**
     * Stays in 0..999999 and is changed only inside the synchronized generateNextSequenceId.
     */
    private int requestSn = 0;

    public UwsInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = addCommonHeader(request);
        request = signRequest(request);

        return chain.proceed(request);
    }

    private Pair<String, Callable<String>> pair(String name, Callable<String> func) {
        return Pair.create(name, func);
    }

    private Request addCommonHeader(Request request) {
        Request.Builder builder = request.newBuilder();
        // A header the caller has already set is kept, and the default for that name is not added.
        Set<String> names = request.headers().names();

        // One clock reading feeds both sequenceId and timestamp, so they agree and the signature
        // uses the same value.
        long timestamp = System.currentTimeMillis();

        // Values are Callables, so only headers that pass the filter are computed; a
        // caller-supplied sequenceId therefore leaves the counter untouched.
        Observable
                .fromArray(new Pair[]{
                        pair("Content-Type", () -> apiServer.getConfig("contentType")),
                        pair("appId", () -> apiServer.getConfig("appId")),
                        pair("appVersion", () -> apiServer.getConfig("appVersion")),
                        pair("clientId", () -> apiServer.getConfig("uuid")),
                        pair("sequenceId", () -> generateNextSequenceId(timestamp)),
                        pair("timestamp", () -> Long.toString(timestamp)),
                        pair("language", () -> apiServer.getConfig("language")),
                        pair("timezone", () -> apiServer.getConfig("timeZone")),
                        pair("accessToken", () -> apiServer.getConfig("accessToken")),
                })
                .filter(pair -> !names.contains(pair.first))
                .forEach(pair -> builder.addHeader((String) pair.first, (String) ((Callable) pair.second).call()));

        return builder.build();
    }

    /**
     * For example, timestamp 1234 with the counter moving from 41 to 42 gives "1234000042".
     */
    private synchronized String generateNextSequenceId(long timestamp) {
        increaseRequestSn();
        return String.format(Locale.US, "%s%06d", timestamp, requestSn);
    }

    private void increaseRequestSn() {
        requestSn ++;
        // Wrapping keeps %06d at six digits; the increment runs before formatting, so the first id
        // ends in 000001.
        if (requestSn > 999999) {
            requestSn = 0;
        }
    }


    private Request signRequest(Request request) throws IOException {
        String requestbodyMsg = Utils.getRequestBodyAsString(request);
        // All whitespace is stripped, including any inside body values, and a null body signs as
        // the empty string.
        String bodyKey = requestbodyMsg == null ? "" : requestbodyMsg.replaceAll("\\s+", "");

        String timestamp = request.header("timestamp");
        // The fields are concatenated with no separators: encoded path, compacted body, appId,
        // appKey, then the timestamp header.
        String string = request.url().encodedPath() + bodyKey +
                apiServer.getConfig("appId") + apiServer.getConfig("appKey") + timestamp;
        String sign = sha256(string);

        return request.newBuilder().addHeader("sign", sign).build();
    }

    private String sha256(String string) {
        StringBuffer baseStr = new StringBuffer();
        try {
            //创建加密对象 传入加密类型
            MessageDigest digest = MessageDigest.getInstance("sha-256");
            //调用加密对象的方法 加密的动作已经完成
            byte[] bytes = digest.digest(string.getBytes("utf-8"));
            //接下来我们要对加密后的数据 进行处理
            for (byte b : bytes) {
                // Masking maps negative bytes to 0..255, which avoids sign-extended hex; padding
                // single digits yields two characters per byte, 64 in total.
                int number = b & 0xff;
                String str = Integer.toHexString(number);
                if (str.length() == 1) {
                    baseStr.append("0");
                }
                baseStr.append(str);
            }
        } catch (Exception e) {
            //可以在日志中查看该异常信息
            e.printStackTrace();
        }
        // After an exception, whatever was appended so far is returned as the signature.
        return baseStr.toString();
    }

}

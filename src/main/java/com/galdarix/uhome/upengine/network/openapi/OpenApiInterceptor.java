/*
 * OkHttp interceptor that adds common headers to each outgoing request, taken from the shared
 * ServerConfig and the static Language values, and then adds an MD5 "sign" header. The sign covers
 * the whitespace-stripped body, appId, appKey and the request's timestamp header. A synchronized
 * counter shared by all requests through this instance gives each sequenceId its six-digit suffix.
 */
package com.galdarix.uhome.upengine.network.openapi;

import android.util.Pair;

import com.galdarix.uhome.upengine.network.Language;
import com.galdarix.uhome.upengine.network.Utils;
import com.galdarix.uhome.upengine.network.config.ServerConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import rx.Observable;
import rx.functions.Func0;

public class OpenApiInterceptor implements Interceptor {

    private ServerConfig config;

    public OpenApiInterceptor(ServerConfig config) {
        this.config = config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Headers must be added before signing, because signRequest reads the timestamp header
        // that addCommonHeader may have just set.
        Request request = chain.request();

        // 添加 Common Header
        request = addCommonHeader(request);

        // 添加 Signature
        request = signRequest(request);

        // 发送请求
        return chain.proceed(request);
    }

    private Pair<String, Func0<String>> pair(String key, Func0<String> value) {
        return Pair.create(key, value);
    }

    private Request addCommonHeader(Request request) {
        Request.Builder builder = request.newBuilder();

        // Names are captured from the original request, so headers the caller already set keep
        // their values and are not duplicated.
        Set<String> existing = request.headers().names();
        // One ts feeds both sequenceId and timestamp, so the two headers agree.
        final long ts = System.currentTimeMillis();
        // Values are suppliers, so only missing headers are computed, and the counter advances
        // only when sequenceId is absent.
        Observable.from(Arrays.asList(
                pair("accessToken", () -> config.getAccessToken()),
                pair("appId", () -> config.getAppId()),
                pair("appVersion", () -> config.getAppVersion()),       // 请求的应用的版本号
                pair("clientId", () -> generateClientId()),             // 配置中的 UUID
                pair("sequenceId", () -> generateNextSequenceId(ts)),   // 请求的时间戳加上6位自增序号
                pair("timestamp", () -> Long.toString(ts)),             // 请求发出的时间戳
                pair("language", () -> Language.language),
                pair("timezone", () -> Language.timezone)
        ))
        // 只添加请求中还没有的头
        .filter(pair -> !existing.contains(pair.first))
        // 添加到 builder
        .forEach(pair -> builder.addHeader(pair.first, pair.second.call()));

        return builder.build();
    }

    final String generateClientId() {
        return config.getUuid();
    }

    private int requestSn = 0;

    public synchronized String generateNextSequenceId(long ts) {
        increaseRequestSn();
        // With ts 1234 and requestSn 7 this gives "1234000007".
        return String.format(Locale.US, "%s%06d", ts, requestSn);
    }

    private void increaseRequestSn() {
        requestSn = requestSn + 1;
        // Wraps to 0 after 999999, so the suffix never exceeds six digits.
        if (requestSn > 999999) {
            requestSn = 0;
        }
    }

    private Request signRequest(Request request) throws IOException {
        String dataStr = getRequestBodyAsString(request);
        // A request without a body is signed as if its body were the empty string.
        if (dataStr == null) {
            // 防止空指针
            dataStr = "";
        } else {
            // 将 dataStr 中包括 \t 或者 空格 之类的字符都去掉
            dataStr = dataStr.replaceAll("\\s+", "");
        }

        // timestamp 取的是请求头里的那个
        String timestamp = request.header("timestamp");

        // 请求体 + appId + appKey + timestamp
        String source = dataStr + config.getAppId() + config.getAppKey() + timestamp;
        // 计算签名 sign
        String sign = Utils.md5(source);
        // 填入 sign
        return request.newBuilder().addHeader("sign", sign).build();
    }

    private String getRequestBodyAsString(Request request) throws IOException {
        RequestBody requestBody = request.body();
        if(requestBody == null) return null;

        final Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        return buffer.readUtf8();
    }

    /**
     * The suppliers read this field when the request is built, so later requests use the new
     * config.
     */
    public void setConfig(ServerConfig config) {
        this.config = config;
    }
}

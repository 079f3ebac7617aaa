/*
 * OkHttp interceptor that prepares each push-server request and collects a token from each
 * response. Under a lock on itself it stamps a fresh timestamp, adds any missing standard headers
 * from the ServerConfig, adds a sign header and replaces the body with its Base64 form sent as a
 * POST. After the call returns, any accessToken response header is written back into the config,
 * so later requests send it. The steps must run in this order: signing reads the appId and appKey
 * headers added in the first step, and it hashes the body before that body is replaced.
 */
package com.galdarix.uhome.upengine.network.pushserver;

import android.net.Uri;
import android.util.Base64;
import android.util.Pair;

import com.galdarix.uhome.upengine.network.Utils;
import com.galdarix.uhome.upengine.network.config.ServerConfig;

import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import rx.Observable;
import rx.functions.Func0;

/**
 * 推送服务拦截器。负责在请求到达服务器之前，对请求进行额外处理，和对返回的结果进行一些额外收集
 * <p>
 * <ul>
 * <li>对请求添加通用头字段</li>
 * <li>添加签名</li>
 * <li>Base64编码</li>
 * <li>收集<tt>accessToken</tt>以供后续使用</li>
 * </ul>
 */
public class PushServerInterceptor implements Interceptor {

    /**
     * Set once per intercept call and shared by the sequenceId header, the timestamp header and
     * the signature, so all three agree.
     */
    private String timestamp;
    private String currentSequenceId;
    private ServerConfig config;
    /**
     * Stays within 0..999999 so it always fits the six-digit suffix of the sequence id.
     */
    private int requestSn = 0;

    public PushServerInterceptor(ServerConfig serverConfig) {
        this.config = serverConfig;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request;
        // Holding the lock keeps another thread from replacing timestamp between building the
        // headers and signing.
        synchronized (this) {
            this.timestamp = getTimestamp();

            request = chain.request();

            // 1. 添加通用头字段
            request = addCommonHeaders(request);

            // 2. 签名
            request = signRequest(request);

            // 3. Base64编码
            request = base64Body(request);
        }

        // 4. 发送并接受回复
        Response response = chain.proceed(request);

        // 5. 收集`accessToken`
        collectToken(response);

        return response;
    }

    private Pair<String, Func0<String>> pair(String key, Func0<String> value) {
        return Pair.create(key, value);
    }

    private Request addCommonHeaders(final Request request) {
        // 给request添加必要的头字段（已存在的头字段不覆盖）
        Request.Builder builder = request.newBuilder();
        final Set<String> headerNames = request.headers().names();

        // Each value is a supplier called only for headers the request lacks, so a caller-supplied
        // sequenceId does not use up a sequence number.
        Observable.from(Arrays.asList(
                pair("Content-Type", () -> this.config.getContentType()),
                pair("appId", () -> this.config.getAppId()),
                pair("proVersion", () -> this.config.getAppVersion()),
                pair("appKey", () -> this.config.getAppKey()),
                pair("clientId", () -> this.generateClientId()),
                pair("accessToken", () -> this.config.getAccessToken()),
                pair("sequenceId", () -> this.generateNextSequenceId(this.timestamp)),
                pair("timestamp", () -> this.timestamp),
                pair("language", () -> "zh-cn")
        ))
                .filter((i) -> !headerNames.contains(i.first))
                .forEach((i) -> builder.addHeader(i.first, i.second.call()));

        return builder.build();
    }

    final String generateClientId() {
        return this.config.getUuid();
    }

    private synchronized String generateNextSequenceId(String timestamp) {
        this.increaseRequestSn();
        // With timestamp "123" and requestSn 42 this yields "123000042".
        this.currentSequenceId = String.format(Locale.US,
                "%s%06d", timestamp, this.requestSn);
        return this.currentSequenceId;
    }


    private String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }


    private void increaseRequestSn() {
        this.requestSn++;
        // After 999999 the counter goes back to 0, so that request's suffix is "000000".
        if (this.requestSn > 999999) this.requestSn = 0;
    }

    private Request signRequest(Request request) throws IOException {
        String path = Uri.parse(request.url().toString()).getPath();
        // The signature covers the Base64 of the same unquoted body string that base64Body later
        // sends.
        String body = encodeOfBase64(getRequestBodyAsString(request));
        String appId = request.header("appId");
        String appKey = request.header("appKey");

        String sign = Utils.getSign(path, body, appId, appKey, this.timestamp);

        return request.newBuilder()
                .addHeader("sign", sign)
                .build();
    }

    /**
     * 将请求体进行Base64编码，并以POST方式重新设置请求体
     *
     * @return 返回Base64编码之后的请求
     */
    private Request base64Body(final Request request) throws IOException {
        String body = getRequestBodyAsString(request);
        String base64body = encodeOfBase64(body);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The request always becomes a POST with a JSON media type, whatever its original method,
        // even though the body is Base64 text.
        RequestBody requestBody = RequestBody.create(mediaType, base64body);

        return request.newBuilder()
                .post(requestBody).build();
    }

    /**
     * 在有body请求的时候，获取其body内容
     */
    private String getRequestBodyAsString(Request request) throws IOException {
        RequestBody body = request.body();
        if (body == null) return "";

        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        String result = buffer.readUtf8();
        if (result == null) result = "";

        // A body starting with a quote is treated as a JSON string literal: its first and last
        // characters are dropped and every backslash is removed, so "{\"a\":1}" becomes {"a":1}.
        if (!"".equals(result) && result.substring(0, 1).equals("\"")) {
            result = result.substring(1, result.length() - 1);

            result = result.replace("\\", "");
        }
        return result;
    }

    private String encodeOfBase64(String val) {
        // NO_WRAP keeps the output on one line, with no newlines inside the body or the signed
        // value.
        return new String(Base64.encode(val.getBytes(), Base64.NO_WRAP));
    }


    private void collectToken(Response response) {
        final Set<String> headerNames = response.headers().names();
        // When the header is absent, the previously stored token is kept.
        if (headerNames.contains("accessToken")) {
            String accessToken = response.header("accessToken");
            this.config.setAccessToken(accessToken);
        }
    }

    /**
     * Replacing the config changes the header values and the token target for later requests.
     */
    public void setConfig(ServerConfig config) {
        this.config = config;
    }
}

/*
 * An OkHttp interceptor base for the old network layer. Each request first gets the common headers
 * from the ServerConfig, but only where the request lacks a header of that name. Its body is then
 * read with all whitespace removed and passed, with the request, to the subclass's sign, and the
 * request that sign returns is the one that proceeds. The timestamp header and the sequenceId
 * prefix come from one millisecond reading. A subclass that signs with request.header("timestamp")
 * therefore uses the same time as the sequence id, unless the caller set its own timestamp.
 */
package com.galdarix.uhome.upengine.network;

import com.galdarix.uhome.upengine.network.config.ServerConfig;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * 旧网络层各服务拦截器的共同部分：补上请求中没有的公共头（accessToken、appId、appVersion、clientId、
 * sequenceId、timestamp、language、timezone），再由子类按各自规则签名。
 */
public abstract class SignedHeaderInterceptor implements Interceptor {
    private ServerConfig config;

    /**
     * Counter behind the six-digit sequence suffix. It is shared by every request through this
     * instance and changed only inside the synchronized generateNextSequenceId.
     */
    private int requestSn = 0;

    protected SignedHeaderInterceptor(ServerConfig config) {
        this.config = config;
    }

    public void setConfig(ServerConfig config) {
        this.config = config;
    }

    protected ServerConfig getConfig() {
        return config;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = addCommonHeader(chain.request());
        return chain.proceed(sign(request, bodyWithoutBlank(request)));
    }

    protected abstract Request sign(Request request, String body);

    private Request addCommonHeader(Request request) {
        Set<String> existing = request.headers().names();
        long ts = System.currentTimeMillis();
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("accessToken", config.getAccessToken());
        headers.put("appId", config.getAppId());
        headers.put("appVersion", config.getAppVersion());
        headers.put("clientId", config.getUuid());
        headers.put("timestamp", Long.toString(ts));
        headers.put("language", Language.language);
        headers.put("timezone", Language.timezone);
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // A header the caller already set wins over the config value, and null config values
            // are skipped so addHeader never receives null.
            if (!existing.contains(header.getKey()) && header.getValue() != null) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        if (!existing.contains("sequenceId")) {
            builder.addHeader("sequenceId", generateNextSequenceId(ts));
        }
        return builder.build();
    }

    /**
     * 时间戳后接六位自增序号
     */
    public synchronized String generateNextSequenceId(long ts) {
        // Wraps from 999999 back to 0 so the suffix stays six digits; the first id after
        // construction ends in 000001.
        requestSn = requestSn >= 999999 ? 0 : requestSn + 1;
        // Example: ts 123 with counter 42 gives "123000042", the counter zero-padded to six digits
        // after the timestamp.
        return String.format(Locale.US, "%s%06d", ts, requestSn);
    }

    private static String bodyWithoutBlank(Request request) throws IOException {
        RequestBody body = request.body();
        if (body == null) {
            // A request without a body is signed over the empty string.
            return "";
        }
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        // Whitespace inside JSON string values is stripped too, so the signature covers this
        // stripped text, not the exact bytes that are sent.
        return buffer.readUtf8().replaceAll("\\s+", "");
    }
}

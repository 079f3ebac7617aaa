/*
 * OkHttp interceptor that fills in the app service's standard headers from the server's config,
 * read on each request, so token or language changes apply to the next call. It also stamps one
 * millisecond timestamp and a sequence id built from that timestamp.
 */
package com.galdarix.uhome.upcloud.appserver;

import com.galdarix.uhome.upcloud.ApiServer;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App服务的公共请求头（不签名）。请求已有的头保持不变。AppServerSignInterceptor读取这里加的
 * timestamp头，所以本拦截器要先执行。
 */
public class AppServerHeadersInterceptor implements Interceptor {
    /**
     * Config values are read through this server, so per-server values win over process-wide
     * defaults.
     */
    private final ApiServer server;

    /**
     * A single counter is shared by every request through this interceptor instance and is changed
     * only inside the synchronized nextSequenceId.
     */
    private int sequence = 0;

    public AppServerHeadersInterceptor(ApiServer server) {
        this.server = server;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(addCommonHeaders(chain.request()));
    }

    private Request addCommonHeaders(Request original) {
        Set<String> headerNames = original.headers().names();
        // One timestamp is taken per request and used for both the timestamp header and the
        // sequence id, so the two always agree.
        String timestamp = Long.toString(System.currentTimeMillis());
        // LinkedHashMap keeps the insertion order, so headers are added in the order written here.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", server.getConfig("contentType"));
        headers.put("appId", server.getConfig("appId"));
        headers.put("appVersion", server.getConfig("appVersion"));
        headers.put("clientId", server.getConfig("uuid"));
        headers.put("accessToken", server.getConfig("accessToken"));
        headers.put("accountToken", server.getConfig("userCenterUserAccessToken"));
        headers.put("language", server.getConfig("language"));
        headers.put("timezone", server.getConfig("timeZone"));
        headers.put("timestamp", timestamp);
        Request.Builder builder = original.newBuilder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // A header the caller already set is left alone, and a config value that is null is
            // skipped instead of sent empty.
            if (!headerNames.contains(header.getKey()) && header.getValue() != null) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        // A caller-supplied sequenceId is kept, and the counter does not advance for it.
        if (!headerNames.contains("sequenceId")) {
            builder.addHeader("sequenceId", nextSequenceId(timestamp));
        }
        return builder.build();
    }

    /**
     * 毫秒时间戳后接六位循环计数
     */
    private synchronized String nextSequenceId(String timestamp) {
        // The counter runs 1 through 999999 and then wraps to 0, so the first id of a new instance
        // ends in 000001. For example, timestamp 123 with the counter moving from 41 to 42 gives
        // 123000042.
        sequence = sequence >= 999999 ? 0 : sequence + 1;
        return String.format(Locale.US, "%s%06d", timestamp, sequence);
    }
}

/*
 * Adds common headers to each outgoing OkHttp request, then signs it. intercept runs
 * addCommonHeaders before signRequest because the signature reads the timestamp header that the
 * first step writes. Values come from the ApiServer config, except sequenceId and timestamp, which
 * share one clock reading per request. The sequence counter is instance state shared by all
 * requests through this interceptor.
 */
package com.galdarix.uhome.upcloud.openapi;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.CloudUtil;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Open api 拦截器
 */
public class OpenApiHeadersInterceptor implements Interceptor {

    private final ApiServer server;

    public OpenApiHeadersInterceptor(ApiServer server) {
        this.server = server;
    }

    private int sequence = 0;

    private Request addCommonHeaders(Request original) {

        Request.Builder builder = original.newBuilder();
        Set<String> headerNames = original.headers().names();

        long currentTimeMillis = System.currentTimeMillis();
        // Values are Callables, computed only when the filter passes their header. A header the
        // caller already set is kept and its config lookup skipped, and a preset sequenceId leaves
        // the counter untouched.
        Observable.fromArray(
                pairOf("accessToken", () -> server.getConfig("accessToken")),
                pairOf("appId", () -> server.getConfig("appId")),
                pairOf("appVersion", () -> server.getConfig("appVersion")),
                pairOf("appKey", () -> server.getConfig("appKey")),
                pairOf("clientId", () -> server.getConfig("uuid")),
                pairOf("sequenceId", () -> nextSequenceId(currentTimeMillis)),
                pairOf("timestamp", () -> Long.toString(currentTimeMillis)),
                pairOf("language", () -> server.getConfig("language")),
                pairOf("timezone", () -> server.getConfig("timeZone"))
        )
                .filter(entry -> !headerNames.contains(entry.first))
                .forEach(entry -> builder.addHeader(entry.first, entry.second.call()));
        return builder.build();
    }

    private Pair<String, Callable<String>> pairOf(String key, Callable<String> value) {
        return Pair.create(key, value);
    }

    /**
     * 生成下一个 sequenceId
     *
     * @return sequenceId
     */
    public synchronized String nextSequenceId(long currentTime) {
        incrementCounter();
        // Gives the millis followed by the counter zero-padded to six digits: time 123 with
        // sequence 42 gives 123000042.
        return String.format(Locale.US, "%s%06d", currentTime, sequence);
    }

    private void incrementCounter() {
        sequence += 1;
        // Wraps to 0 after 999999, so the suffix stays six digits.
        if (sequence > 999999) {
            sequence = 0;
        }
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = addCommonHeaders(request);
        request = signRequest(request);
        return chain.proceed(request);
    }

    private Request signRequest(final Request request) throws IOException {
        String requestBody = CloudUtil.getRequestBody(request);
        if (requestBody != null) {
            requestBody = requestBody.replaceAll(" ", "");
            requestBody = requestBody.replaceAll("\t", "");
            requestBody = requestBody.replaceAll("\r", "");
            requestBody = requestBody.replaceAll("\n", "");
        } else {
            requestBody = "";
        }
        // The signed string is the whitespace-stripped body (empty when there is none), then
        // config appId and appKey, then the request's timestamp header, so a caller-supplied
        // timestamp is the one signed.
        String signStr = requestBody + server.getConfig("appId")
                + server.getConfig("appKey") + request.header("timestamp");

        String sign = CloudUtil.openApiSign(signStr);
        return request.newBuilder().addHeader("sign", sign).build();
    }
}

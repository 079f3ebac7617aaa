/*
 * OkHttp interceptor that fills in any missing common client headers from the ApiServer config and
 * then adds an md5 sign header. A per-instance serial counter, shared by every request through
 * this interceptor, builds the sequenceId header. Signing reads that header, so headers must be
 * added before signing.
 */
package com.galdarix.uhome.upcloud.openapi.intl;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Utils;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class IntlOpenApiInterceptor implements Interceptor {
    private final ApiServer apiServer;
    IntlOpenApiInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    /**
     * Changed only inside the synchronized generateNextSequenceId and kept between 0 and 999999.
     */
    private int requestSn = 0;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        request = addCommonHeader(request);

        // Must follow addCommonHeader, because the sign is built from the sequenceId header that
        // step may have just added.
        request = signRequest(request);

        return chain.proceed(request);
    }

    private Request addCommonHeader(Request request) {
        Request.Builder builder = request.newBuilder();

        final Set<String> headerNames = request.headers().names();
        // Read once so timestamp and sequenceId share the same milliseconds; values are computed
        // only for absent headers, so the counter advances only when sequenceId is added here.
        final long dateTime = System.currentTimeMillis();

        // Headers already present on the request are left untouched.
        Observable
                .fromArray(
                        pair("accessToken", () -> apiServer.getConfig("accessToken")),
                        pair("appId",       () -> apiServer.getConfig("appId")),
                        pair("appVersion",  () -> apiServer.getConfig("appVersion")),
                        pair("appKey",      () -> apiServer.getConfig("appKey")),
                        pair("clientId",    () -> apiServer.getConfig("uuid")),
                        pair("sequenceId",  () -> generateNextSequenceId(dateTime)),
                        pair("timestamp",   () -> Long.toString(dateTime)),
                        pair("language",    () -> apiServer.getConfig("language")),
                        pair("timezone",    () -> apiServer.getConfig("timeZone")))
                .filter(it -> !headerNames.contains(it.first))
                .forEach(it -> builder.addHeader(it.first, it.second.call()));

        return builder.build();
    }

    private Pair<String, Callable<String>> pair(String name, Callable<String> func0) {
        return Pair.create(name, func0);
    }

    private synchronized String generateNextSequenceId(long dateTime) {
        increaseRequestSerialNumber();
        // Appends the counter zero-padded to six digits: time 1234567890123 with counter 7 gives
        // 1234567890123000007.
        return String.format(Locale.US, "%s%06d", dateTime, requestSn);
    }

    private void increaseRequestSerialNumber() {
        requestSn += 1;
        // Wraps back to 0 so the suffix stays six digits.
        if (requestSn > 999999)
            requestSn = 0;
    }

    // The sign is the md5 of the whitespace-free body, app id, app key and the first 14 chars of the sequence id.
    private Request signRequest(Request request) throws IOException {
        String reqBody = Utils.getRequestBodyAsString(request);

        // A missing body signs as empty; otherwise all whitespace is removed, so body formatting
        // does not change the sign.
        if (reqBody == null) {
            reqBody = "";
        } else {
            reqBody = reqBody.replaceAll("\\s+", "");
        }

        // For sequenceId 1234567890123000007 the 14-character prefix is 12345678901230, which is
        // the milliseconds plus the counter's first digit.
        String signSource = reqBody
                + apiServer.getConfig("appId")
                + apiServer.getConfig("appKey")
                + request.header("sequenceId").substring(0, 14);

        String sign = Utils.md5(signSource);

        return request
                .newBuilder()
                .addHeader("sign", sign)
                .build();
    }
}

/*
 * Signs outgoing UWS requests inside OkHttp. Missing common headers are first filled from
 * ApiServer config. A sign header is then added, holding the lowercase hex SHA-256 of the encoded
 * path, the whitespace-stripped body, appId and appKey from config, and the timestamp header. A
 * synchronized per-instance counter supplies the sequenceId suffix.
 */
package com.galdarix.uhome.upcloud.uws;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.CloudUtil;

import io.reactivex.Observable;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UwsSignInterceptor implements Interceptor {

    private int sequenceNumber = 0;

    private final ApiServer apiServer;

    public UwsSignInterceptor(final ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    private Pair<String, Callable<String>> newHeaderPair(String k, Callable<String> v) {
        return Pair.create(k, v);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(signRequest(addCommonHeaders(chain.request())));
    }

    private Request addCommonHeaders(Request req) {
        Request.Builder builder = req.newBuilder();

        Set<String> reqHeaderNames = req.headers().names();
        long timestamp = System.currentTimeMillis();
        // language and timezone appear twice. distinct keeps the first pair for each header name,
        // so each header is added at most once, only for names the request lacks, with its value
        // evaluated only then.
        Observable.fromArray(
                newHeaderPair("Content-Type", () -> apiServer.getConfig("contentType")),
                newHeaderPair("appId", () -> apiServer.getConfig("appId")),
                newHeaderPair("appVersion", () -> apiServer.getConfig("appVersion")),
                newHeaderPair("clientId", () -> apiServer.getConfig("uuid")),
                newHeaderPair("sequenceId", () -> nextSequenceId(timestamp)),
                newHeaderPair("timestamp", () -> Long.toString(timestamp)),
                newHeaderPair("language", () -> apiServer.getConfig("language")),
                newHeaderPair("timezone", () -> apiServer.getConfig("timeZone")),

                newHeaderPair("accessToken", () -> apiServer.getConfig("accessToken")),
                newHeaderPair("language", () -> apiServer.getConfig("language")),
                newHeaderPair("timezone", () -> apiServer.getConfig("timeZone"))
        ).doOnError((e) -> e.printStackTrace())
                .filter(header -> !reqHeaderNames.contains(header.first))
                .distinct(header -> header.first)
                .forEach(header -> builder.addHeader(header.first, header.second.call()));

        return builder.build();
    }

    private Request signRequest(Request original) throws IOException {
        String body = CloudUtil.bodyToString(original);

        // Whitespace is stripped only for hashing, so {"a": 1} is signed as {"a":1} while the body
        // sent keeps its original form; a null body hashes as empty.
        if (body != null) {
            String withoutSpaceBody = body.replaceAll(" ", "");
            body = withoutSpaceBody.replaceAll("\t", "");
            body = body.replaceAll("\r", "");
            body = body.replaceAll("\n", "");
        } else {
            body = "";
        }

        // The timestamp is read from the header, so addCommonHeaders must run first. Unlike appId
        // and appKey, a caller-preset timestamp is the value that gets signed.
        String timestamp = original.header("timestamp");

        StringBuilder sb = new StringBuilder();
        sb.append(original.url().encodedPath())//以uri形式返回的路径
                .append(body)
                .append(apiServer.getConfig("appId"))
                .append(apiServer.getConfig("appKey"))
                .append(timestamp);
        final String sign = sha256Hex(sb.toString());
        return original.newBuilder().addHeader("sign", sign).build();
    }

    private synchronized String nextSequenceId(long timestamp) {
        incrementSequence();
        // Six zero-padded digits follow the timestamp: timestamp 1000 and counter 7 give
        // 1000000007.
        return String.format(Locale.US, "%s%06d", timestamp, sequenceNumber);
    }

    private void incrementSequence() {
        // Wraps from 999999 to 0 so the suffix never exceeds six digits.
        if (++sequenceNumber > 999999) {
            sequenceNumber = 0;
        }
    }

    private String sha256Hex(String data) {
        byte[] hash = null;
        StringBuffer buffer = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("sha-256");
            hash = md.digest(data.getBytes("utf-8"));

            for (int i = 0; i < hash.length; i++) {
                String hex = Integer.toHexString(hash[i] & 0xFF);
                // Single-digit values get a leading zero so each byte yields two characters: byte
                // 0x0A becomes "0a", giving 64 characters in all.
                if (hex.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(hex);
            }
        } catch (Exception e) {
            // If the digest or encoding lookup fails, an empty string is returned instead of an
            // exception.
            e.printStackTrace();
        }

        return buffer.toString();
    }

}

/*
 * Adds common headers to each outgoing OkHttp request without signing it. Signing is left to
 * AppServerSignInterceptor, which reads the timestamp header set here and so sees it only if it
 * runs after this interceptor in the chain. Most values come from the ApiServer config, zone and
 * language come from local storage, and sequenceId and timestamp share one clock reading per
 * request.
 */
package com.galdarix.uhome.upcloud.seasia;

import android.util.Pair;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Callable;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppServerHeadersInterceptor implements Interceptor {

    private ApiServer server;

    public AppServerHeadersInterceptor(ApiServer server) {
        this.server = server;
    }

    /**
     * Counter for sequenceId suffixes, shared by all requests through this instance and changed
     * only inside the synchronized nextSequenceId.
     */
    private int sequence = 0;

    private Request addCommonHeaders(Request original) {

        Request.Builder builder = original.newBuilder();
        Set<String> headerNames = original.headers().names();

        String currentTimeMillis = Long.toString(System.currentTimeMillis());
        // Callables run only for headers the original request lacks, so caller-set headers are
        // kept unchanged and a preset sequenceId does not advance the counter.
        Observable.fromArray(
                pairOf("Content-Type", () -> server.getConfig("contentType")),
                pairOf("appId", () -> server.getConfig("appId")),
                pairOf("appVersion", () -> stripUnderscoreSuffix(server.getConfig("appVersion"))),
                pairOf("clientId", () -> server.getConfig("uuid")),
                pairOf("accessToken", () -> server.getConfig("accessToken")),
                pairOf("sequenceId", () -> nextSequenceId(currentTimeMillis)),
                pairOf("accountToken", () -> server.getConfig("userCenterUserAccessToken")),
                pairOf("serviceModel", () -> server.getConfig("serviceModel")),
                pairOf("zoneInfo", () -> getCountryCode()),
                pairOf("langCode", () -> getLanguage()),
                pairOf("timestamp", () -> currentTimeMillis)
        )
                .filter(entry -> !headerNames.contains(entry.first))
                .forEach(entry -> builder.addHeader(entry.first, entry.second.call()));
        return builder.build();
    }

    private Pair<String, Callable<String>> pairOf(String key, Callable<String> value) {
        return Pair.create(key, value);
    }

    /**
     * Cuts the version at its first underscore, so 1.2.3_beta becomes 1.2.3. A leading underscore
     * (index 0), no underscore, null or empty input is returned unchanged.
     */
    private static String stripUnderscoreSuffix(String originVersion) {
        if (originVersion != null && originVersion.length() > 0) {
            int index;
            if ((index = originVersion.indexOf('_')) > 0) {
                return originVersion.substring(0, index);
            }
        }
        return originVersion;
    }

    private String getCountryCode() {
        // A missing key yields an empty string, so the zoneInfo header is then sent empty.
        String countryCode = UpStorageInjection.INSTANCE.getStorage().getStringValue("sea_country_code", "");
        return countryCode;
    }

    private String getLanguage() {
        String language = UpStorageInjection.INSTANCE.getStorage().getStringValue("app_current_lan_key", "");
        return language;
    }

    private void incrementCounter() {
        sequence += 1;
        if (sequence > 999999) {
            sequence = 0;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = addCommonHeaders(request);
        return chain.proceed(request);
    }

    /**
     * 生成下一个 sequenceId
     *
     * @return sequenceId
     */
    private synchronized String nextSequenceId(String currentTime) {
        incrementCounter();
        // Time 123 with sequence 42 gives 123000042; the counter wraps from 999999 to 0, keeping
        // six digits.
        return String.format(Locale.US, "%s%06d", currentTime, sequence);
    }
}

/*
 * Signs App server requests by adding a sign header. Its value is Utils.getSign over the encoded
 * URL path, the whitespace-stripped body, appId, appKey and the timestamp header that the base
 * class set.
 */
package com.galdarix.uhome.upengine.network.appserver;

import com.galdarix.uhome.upengine.network.SignedHeaderInterceptor;
import com.galdarix.uhome.upengine.network.Utils;
import com.galdarix.uhome.upengine.network.config.ServerConfig;

import okhttp3.Request;

/**
 * App服务：公共头，签名为路径、请求体、appId、appKey、timestamp的SHA-256。
 */
public class AppServerInterceptor extends SignedHeaderInterceptor {
    public AppServerInterceptor(ServerConfig config) {
        super(config);
    }

    @Override
    protected Request sign(Request request, String body) {
        ServerConfig config = getConfig();
        // encodedPath keeps percent escapes and excludes the query string, so query parameters are
        // not part of the signature.
        String sign = Utils.getSign(request.url().encodedPath(), body, config.getAppId(), config.getAppKey(), request.header("timestamp"));
        return request.newBuilder().addHeader("sign", sign).build();
    }
}

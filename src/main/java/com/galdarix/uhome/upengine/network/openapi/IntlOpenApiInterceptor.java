/*
 * Signs international open platform requests. The sign header is the MD5 hex of the stripped body,
 * appId, appKey and the timestamp header, joined with no separators.
 */
package com.galdarix.uhome.upengine.network.openapi;

import com.galdarix.uhome.upengine.network.SignedHeaderInterceptor;
import com.galdarix.uhome.upengine.network.Utils;
import com.galdarix.uhome.upengine.network.config.ServerConfig;

import okhttp3.Request;

/**
 * 海外开放平台：公共头，签名为请求体、appId、appKey、timestamp的MD5（同OpenApiInterceptor）。
 */
public class IntlOpenApiInterceptor extends SignedHeaderInterceptor {
    public IntlOpenApiInterceptor(ServerConfig config) {
        super(config);
    }

    @Override
    protected Request sign(Request request, String body) {
        ServerConfig config = getConfig();
        // Plain string concatenation turns a missing timestamp header into the text "null",
        // whereas getSign uses an empty string.
        String sign = Utils.md5(body + config.getAppId() + config.getAppKey() + request.header("timestamp"));
        return request.newBuilder().addHeader("sign", sign).build();
    }
}

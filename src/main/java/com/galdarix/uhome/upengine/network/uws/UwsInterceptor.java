/*
 * Signs Web service requests by adding a sign header. Its value is Utils.getSign over the encoded
 * path, the stripped body, appId, appKey and the timestamp header.
 */
package com.galdarix.uhome.upengine.network.uws;

import com.galdarix.uhome.upengine.network.SignedHeaderInterceptor;
import com.galdarix.uhome.upengine.network.Utils;
import com.galdarix.uhome.upengine.network.config.ServerConfig;

import okhttp3.Request;

/**
 * Web服务：公共头，签名为路径、请求体、appId、appKey、timestamp的SHA-256。
 */
public class UwsInterceptor extends SignedHeaderInterceptor {
    public UwsInterceptor(ServerConfig config) {
        super(config);
    }

    @Override
    protected Request sign(Request request, String body) {
        ServerConfig config = getConfig();
        // Uses the same inputs in the same order as the App server rule, so with the same config a
        // request signs identically through either interceptor.
        String sign = Utils.getSign(request.url().encodedPath(), body, config.getAppId(), config.getAppKey(), request.header("timestamp"));
        return request.newBuilder().addHeader("sign", sign).build();
    }
}

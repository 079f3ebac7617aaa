/*
 * OkHttp interceptor that computes a SHA-256 signature over the request and the server's appId and
 * appKey config, and sets it as the sign header. It depends on the timestamp header being present
 * when it runs.
 */
package com.galdarix.uhome.upcloud.appserver;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.CloudUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App服务请求签名：路径、去掉空白的请求体、appId、appKey、timestamp头依次相连后的SHA-256，
 * 放在sign头中。
 */
public class AppServerSignInterceptor implements Interceptor {
    private final ApiServer server;

    public AppServerSignInterceptor(ApiServer server) {
        this.server = server;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(signRequest(chain.request()));
    }

    private Request signRequest(Request request) {
        // Every space, tab, CR and LF is removed, including those inside JSON string values. For
        // example, {"a": "b c"} signs as {"a":"bc"}.
        String body = CloudUtil.getRequestBody(request).replaceAll("[ \t\r\n]", "");
        // The encoded path is used, so percent-escapes are signed as sent. A missing config value
        // or a missing timestamp header is appended as the text null.
        String signSource = request.url().encodedPath() + body + server.getConfig("appId")
                + server.getConfig("appKey") + request.header("timestamp");
        // header() replaces any sign header already on the request instead of adding a second one.
        return request.newBuilder().header("sign", CloudUtil.openApiSign(signSource)).build();
    }
}

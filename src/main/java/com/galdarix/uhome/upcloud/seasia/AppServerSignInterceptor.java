/*
 * Adds a sign header to each outgoing OkHttp request, computed by CloudUtil.seasiaSign over the
 * URL without scheme and host, the whitespace-stripped body, config appId and appKey, and the
 * request's timestamp header.
 */
package com.galdarix.uhome.upcloud.seasia;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.CloudUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppServerSignInterceptor implements Interceptor {

    private ApiServer server;

    public AppServerSignInterceptor(ApiServer server) {
        this.server = server;
    }

    private Request signRequest(final Request request) throws IOException {
        // 移除https://....
        String url = request.url().url().toString();
        if (!TextUtils.isEmpty(url)) {
            // Removes only the scheme and authority, so the path and any query string stay in the
            // signed text.
            url = url.replaceAll("^(http://|https://)[^/]*", "");
        }
        // 计算Body Sign
        String requestBody = CloudUtil.getRequestBody(request);
        if (requestBody != null) {
            requestBody = requestBody.replaceAll(" ", "");
            requestBody = requestBody.replaceAll("\t", "");
            requestBody = requestBody.replaceAll("\r", "");
            requestBody = requestBody.replaceAll("\n", "");
        } else {
            requestBody = "";
        }
        // If no timestamp header is present yet, Java string concatenation inserts the text null
        // in its place.
        String signStr = url + requestBody + server.getConfig("appId") +
                server.getConfig("appKey") + request.header("timestamp");

        String sign = CloudUtil.seasiaSign(signStr);
        return request.newBuilder().addHeader("sign", sign).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = signRequest(request);
        return chain.proceed(request);
    }
}

/*
 * Signs each outgoing request. It hashes the URL path, the body with whitespace removed, the
 * server's appId and appKey, and a sequence prefix with SHA-256, then adds the hex result as a
 * sign header before passing the request on.
 */
package com.galdarix.uhome.upcloud.appserver.intl;

import android.net.Uri;
import android.text.TextUtils;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Utils;

import java.io.IOException;
import java.security.MessageDigest;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class IntlAppServerSignInterceptor implements Interceptor {
    private ApiServer apiServer;

    public IntlAppServerSignInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request = signRequest(request);
        return chain.proceed(request);
    }

    private Request signRequest(Request request) throws IOException {
        String url = request.url().toString();
        String requestBodyString = Utils.getRequestBodyAsString(request);
        // A request without a body is signed as empty text.
        if (null == requestBodyString) {
            requestBodyString = "";
        } else {
            // All whitespace is removed, including inside JSON string values, so the body {"a": "b
            // c"} is signed as {"a":"bc"} while the body sent stays as it was.
            requestBodyString = requestBodyString.replaceAll("\\s+", "");
        }
        // The request must carry a sequenceId header of at least 14 characters, and only its first
        // 14 characters go into the hash.
        String sign = getSign(url, requestBodyString, apiServer.getConfig("appId"), apiServer.getConfig("appKey"), request.header("sequenceId").substring(0, 14));

        // addHeader appends, so a request that already has a sign header goes out with both
        // values.
        Request.Builder requestBuilder = request.newBuilder().addHeader("sign", sign);

        request = requestBuilder.build();
        return request;
    }

    private String getSign(String url, String requestBodyString, String appId, String appKey, String sequenceId) {

        String host = Uri.parse(url).getPath();

        // Surrounding whitespace and every double quote are stripped from appKey before hashing.
        appKey = appKey.trim().replaceAll("\"", "");

        if (requestBodyString != null) {
            requestBodyString = requestBodyString.trim();
        }

        /*
         * remove tabs, carriage returns and line feeds from the body
         */
        String originData = null;
        if (!TextUtils.isEmpty(requestBodyString)) {
            originData = requestBodyString
                    .replaceAll("", "")
                    .replaceAll("\t", "")
                    .replaceAll("\r", "")
                    .replaceAll("\n", "");
        } else {
            originData = requestBodyString;
        }

        StringBuffer sb = new StringBuffer();
        // Example: path /v1/x, an empty body, appId A, appKey K and sequence prefix S give the
        // input /v1/xAKS, which is hashed as UTF-8 bytes.
        sb.append(host).append(originData).append(appId).append(appKey).append(sequenceId);
        byte[] sha256Byte = null;
        try {
            MessageDigest mSHA256 = MessageDigest.getInstance("SHA256");
            sha256Byte = mSHA256.digest(sb.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Utils.binaryToHexString(sha256Byte);
    }
}

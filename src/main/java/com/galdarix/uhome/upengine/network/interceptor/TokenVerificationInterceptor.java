/*
 * Inspects each response after the request proceeds. It peeks up to 64 KiB of the body, reads
 * retCode, and compares it with the comma-separated invalid_token_list from the UpCloud config. On
 * a match it clears the token through ServerConfig and then calls the listener. The response
 * itself is returned unchanged.
 */
package com.galdarix.uhome.upengine.network.interceptor;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upengine.network.config.ServerConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 应答的retCode在UpCloud配置invalid_token_list中时，清空配置中的accessToken并通知监听者。
 */
public class TokenVerificationInterceptor implements Interceptor {
    private final ServerConfig config;

    /**
     * volatile so a listener set on another thread is seen by network threads. It is read once
     * into a local so the null check and the call use the same listener.
     */
    private volatile OnTokenVerificationListener listener;

    public TokenVerificationInterceptor(ServerConfig config) {
        this.config = config;
    }

    public void setOnTokenVerificationListener(OnTokenVerificationListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String retCode;
        try {
            // peekBody leaves the body readable for later stages; a body that is not JSON or is
            // cut short throws, and the response is returned without any check.
            retCode = new JSONObject(response.peekBody(64 * 1024).string()).optString("retCode", null);
        } catch (Exception e) {
            return response;
        }
        String list = ApiServer.getDefaultConfig("invalid_token_list");
        // Example: the list "401, 402" splits on commas with surrounding spaces into 401 and 402,
        // so a retCode of 402 matches.
        if (retCode != null && list != null && Arrays.asList(list.split("\\s*,\\s*")).contains(retCode)) {
            config.setAccessToken("");
            OnTokenVerificationListener current = listener;
            if (current != null) {
                current.onTokenInvalid(retCode);
            }
        }
        return response;
    }
}

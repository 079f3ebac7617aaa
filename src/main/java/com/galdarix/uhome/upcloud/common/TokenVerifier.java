/*
 * Checks each response from an OkHttp client for a retCode that this service's invalid_token_list
 * config marks as an invalid token. intercept sends the request first and then peeks the body for
 * the code. On a match it clears accessToken, either the shared default or this ApiServer's own
 * copy, and broadcasts ACTION_INVALID_TOKEN. The response is always returned unchanged, so the
 * caller can still read its whole body.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 检查应答的retCode：在配置invalid_token_list（逗号分隔）中时说明令牌已失效，清空accessToken
 * （isUpdateDefaultTokenConfig为true时清空所有服务共用的默认值，否则只清本服务的）并广播INVALID_TOKEN。
 */
public class TokenVerifier implements Interceptor {
    /**
     * Action of the in-app broadcast sent after accessToken has been cleared.
     */
    public static final String ACTION_INVALID_TOKEN = "com.galdarix.uhome.upcloud.common.TokenVerifier.INVALID_TOKEN";

    /**
     * Limit on how much of the body is copied for parsing; a longer JSON body is cut off, fails to
     * parse and yields no retCode.
     */
    private static final long MAX_PEEK_BYTES = 64 * 1024;

    private final ApiServer apiServer;

    private final boolean isUpdateDefaultTokenConfig;

    private final Context context;

    public TokenVerifier(ApiServer apiServer, boolean isUpdateDefaultTokenConfig, Context context) {
        this.apiServer = apiServer;
        this.isUpdateDefaultTokenConfig = isUpdateDefaultTokenConfig;
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String retCode = readRetCode(response);
        if (retCode != null && invalidTokenList().contains(retCode)) {
            Log.logger().warn("TokenVerifier: invalid token, retCode = {}, url = {}", retCode, chain.request().url());
            if (isUpdateDefaultTokenConfig) {
                ApiServer.setDefaultConfig("accessToken", "");
            } else {
                apiServer.setConfig("accessToken", "");
            }
            if (context != null) {
                Intent intent = new Intent(ACTION_INVALID_TOKEN);
                // Restricts delivery to receivers inside this app's own package.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
        return response;
    }

    private List<String> invalidTokenList() {
        String list = apiServer.getConfig("invalid_token_list");
        // Whitespace around commas is dropped, so "A1, B2 ,C3" gives A1, B2 and C3; with no config
        // the list is empty and nothing matches.
        return list == null ? Arrays.asList() : Arrays.asList(list.split("\\s*,\\s*"));
    }

    private static String readRetCode(Response response) {
        try {
            // peekBody copies the bytes without consuming the body, which is why the same response
            // can still be returned and read.
            String body = response.peekBody(MAX_PEEK_BYTES).string();
            return new JSONObject(body).optString("retCode", null);
        } catch (Exception e) {
            return null;
        }
    }
}

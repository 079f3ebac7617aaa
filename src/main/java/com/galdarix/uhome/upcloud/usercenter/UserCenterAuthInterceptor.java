/*
 * Rewrites placeholder Authorization values into real bearer tokens before a request goes out. A
 * request carrying APP_ACCESS_TOKEN, USER_ACCESS_TOKEN or USER_REFRESH_TOKEN gets that header
 * replaced by "Bearer " plus the matching user-center token from ApiServer config. Requests
 * without the header, or with any other value, proceed unchanged.
 */
package com.galdarix.uhome.upcloud.usercenter;

import com.galdarix.uhome.upcloud.ApiServer;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserCenterAuthInterceptor implements Interceptor {

    private ApiServer apiServer;

    public UserCenterAuthInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    private Request injectAuthHeader(Request request) {
        /*
         *  如果没有指定Authorization，直接返回原请求
         */
        String headerToken = request.headers().get("Authorization");
        if (headerToken == null) {
            return request;
        }

        Request.Builder builder = request.newBuilder();
        // Matching is exact and case-sensitive.
        switch (headerToken) {
            case "APP_ACCESS_TOKEN":
                // The placeholder is removed before the new value is added, so only one
                // Authorization header is sent.
                return builder.removeHeader("Authorization").addHeader("Authorization", "Bearer "
                        + apiServer.getConfig("userCenterAppAccessToken"))
                        .build();
            case "USER_ACCESS_TOKEN":
                return builder.removeHeader("Authorization").addHeader("Authorization", "Bearer "
                        + apiServer.getConfig("userCenterUserAccessToken"))
                        .build();
            case "USER_REFRESH_TOKEN":
                return builder.removeHeader("Authorization").addHeader("Authorization", "Bearer "
                        + apiServer.getConfig("userCenterUserRefreshToken"))
                        .build();
            default:
                return request;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(injectAuthHeader(chain.request()));
    }
}

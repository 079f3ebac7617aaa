/*
 * Swaps a token-type marker in the Authorization header for a real bearer token read from the
 * ApiServer config. Each request passes through fillAuthToken before the chain proceeds, and a
 * request with no marker or an unrecognised one goes on unchanged.
 */
package com.galdarix.uhome.upcloud.usercenter;

import com.galdarix.uhome.upcloud.ApiServer;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserCenterInterceptor implements Interceptor {
    private ApiServer apiServer;

    public UserCenterInterceptor(ApiServer apiServer) {
        this.apiServer = apiServer;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(fillAuthToken(chain.request()));
    }

    private Request fillAuthToken(Request request) {
        // The header holds a marker naming which configured token to send, not the credential
        // itself.
        String tokenType = request.headers().get("Authorization");

        if (tokenType != null) {
            String tokenName;
            switch (tokenType) {
                case "APP_ACCESS_TOKEN":
                    tokenName = "userCenterAppAccessToken";
                    break;
                case "USER_ACCESS_TOKEN":
                    tokenName = "userCenterUserAccessToken";
                    break;
                case "USER_REFRESH_TOKEN":
                    tokenName = "userCenterUserRefreshToken";
                    break;
                // Values other than the three markers, such as a ready-made "Bearer …" value, are
                // kept as they are.
                default:
                    return request;
            }

            // The marker is removed first so that it is not sent alongside the real token, since
            // addHeader would otherwise leave both values.
            return request.newBuilder()
                    .removeHeader("Authorization")
                    .addHeader("Authorization", "Bearer " + apiServer.getConfig(tokenName))
                    .build();
        }

        return request;
    }
}

/*
 * Adds a TokenVerifier interceptor to an OkHttp builder, creating the builder when null. It passes
 * on the server, the Android context and a flag that stays false unless the second constructor
 * sets it.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.OkHttpIniter;

import okhttp3.OkHttpClient;

public class TokenVerifierIniter implements OkHttpIniter {
    /**
     * 是否更新ApiServer的默认Token Config
     */
    private boolean isUpdateDefaultTokenConfig = false;

    public TokenVerifierIniter() {
    }

    public TokenVerifierIniter(boolean isUpdateDefaultTokenConfig) {
        this.isUpdateDefaultTokenConfig = isUpdateDefaultTokenConfig;
    }

    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().debug("TokenVerifierIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (null == builder) {
            builder = new OkHttpClient.Builder();
        }

        /*
         * Token Interceptor
         */
        return builder
                .addInterceptor(new TokenVerifier(apiServer, isUpdateDefaultTokenConfig, context));
    }

}

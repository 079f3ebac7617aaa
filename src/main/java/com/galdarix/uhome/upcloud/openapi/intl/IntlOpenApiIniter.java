/*
 * Adds the international open API interceptor to an OkHttp client builder so that requests sent
 * through the built client get the common headers and a sign.
 */
package com.galdarix.uhome.upcloud.openapi.intl;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.OkHttpIniter;

import okhttp3.OkHttpClient;

public class IntlOpenApiIniter implements OkHttpIniter {
    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder,
                                           ApiServer apiServer,
                                           Context appContext) {
        Log.logger().info("IntlOpenApiIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, appContext);

        // A null builder is replaced by a fresh one, so callers always get back a builder carrying
        // the interceptor.
        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }
        return builder.addInterceptor(new IntlOpenApiInterceptor(apiServer));
    }
}

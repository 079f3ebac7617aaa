/*
 * Adds this server's request-signing interceptor to an OkHttp builder, and creates a new builder
 * when none is passed in.
 */
package com.galdarix.uhome.upcloud.appserver.intl;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.OkHttpIniter;

import okhttp3.OkHttpClient;

public class IntlAppServerSignIniter implements OkHttpIniter {
    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().info("IntlAppServerSignIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (null == builder) {
            builder = new OkHttpClient.Builder();
        }
        // The interceptor keeps the server reference and reads appId and appKey from it on each
        // request, not once here.
        return builder.addInterceptor(new IntlAppServerSignInterceptor(apiServer));
    }
}

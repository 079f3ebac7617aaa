/*
 * Installs OsSignInterceptor on an OkHttp builder for the given ApiServer, after logging the
 * arguments.
 */
package com.galdarix.uhome.upcloud.osserver;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class OsIniter implements OkHttpIniter {
    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().info("OsIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        // Falls back to a new builder when none is given; otherwise the caller's builder is
        // changed and returned.
        OkHttpClient.Builder okHttpBuilder = builder == null ? new OkHttpClient.Builder() : builder;
        return okHttpBuilder.addInterceptor(new OsSignInterceptor(apiServer));
    }
}

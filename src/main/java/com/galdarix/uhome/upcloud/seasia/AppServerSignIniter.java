/*
 * Installs AppServerSignInterceptor on an OkHttp builder for the given ApiServer, after logging
 * the arguments.
 */
package com.galdarix.uhome.upcloud.seasia;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class AppServerSignIniter implements OkHttpIniter {
    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().info("AppServerSignIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);
        // A null builder is replaced by a new one; the builder returned is the one carrying the
        // interceptor.
        return (builder == null ? new OkHttpClient.Builder() : builder)
                .addInterceptor(new AppServerSignInterceptor(apiServer));
    }
}

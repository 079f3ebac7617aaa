/*
 * Installs AppServerHeadersInterceptor on an OkHttp builder for the given ApiServer, logging the
 * arguments first.
 */
package com.galdarix.uhome.upcloud.seasia;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class AppServerHeadersIniter implements OkHttpIniter {
    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().info("AppServerHeadersIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]",
                builder, apiServer, context);
        // Uses a new builder when given null, so callers must use the returned builder rather than
        // assume theirs was changed.
        return (builder == null ? new OkHttpClient.Builder() : builder)
                .addInterceptor(new AppServerHeadersInterceptor(apiServer));
    }
}

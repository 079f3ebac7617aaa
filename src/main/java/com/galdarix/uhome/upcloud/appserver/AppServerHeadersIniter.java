/*
 * Adds header handling to an OkHttp client being built. initialize logs its arguments, creates a
 * builder if none was passed, and attaches an AppServerHeadersInterceptor tied to the given
 * ApiServer.
 */
package com.galdarix.uhome.upcloud.appserver;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.OkHttpIniter;

import okhttp3.OkHttpClient;

public class AppServerHeadersIniter implements OkHttpIniter {

    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().info("AppServerHeadersIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        // The context argument is only logged here. The returned builder is the caller's own when
        // one was passed.
        if (builder == null) builder = new OkHttpClient.Builder();

        return builder
                .addInterceptor(new AppServerHeadersInterceptor(apiServer));
    }
}

/*
 * Adds request signing to an OkHttp client being built. initialize creates a builder when given
 * null and attaches an AppServerSignInterceptor bound to the given ApiServer.
 */
package com.galdarix.uhome.upcloud.appserver;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.OkHttpIniter;

import okhttp3.OkHttpClient;

public class AppServerSignIniter implements OkHttpIniter {

    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().info("AppServerSignIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (builder == null) builder = new OkHttpClient.Builder();

        // OkHttp runs application interceptors in the order they were added, so the order in which
        // initers are applied to one builder decides whether signing comes before other
        // interceptors.
        return builder
                .addInterceptor(new AppServerSignInterceptor(apiServer));
    }
}

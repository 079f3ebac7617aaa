/*
 * Hooks UMS signing into an OkHttp client: the given builder, or a new one when null is passed,
 * gets a UmsSignInterceptor bound to the supplied ApiServer and is returned for further chaining.
 */
package com.galdarix.uhome.upcloud.ums;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class UmsIniter implements OkHttpIniter {

    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().info("UmsIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }

        builder.addInterceptor(new UmsSignInterceptor(apiServer));

        return builder;
    }
}

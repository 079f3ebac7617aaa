/*
 * Attaches a UserCenterAuthInterceptor bound to the given ApiServer to an OkHttp builder, creating
 * a new builder when null is passed, and returns it so further initializers can keep configuring
 * the same client.
 */
package com.galdarix.uhome.upcloud.usercenter;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.OkHttpIniter;
import com.galdarix.uhome.upcloud.UpCloudLog;

import okhttp3.OkHttpClient;

public class UserCenterIniter implements OkHttpIniter {

    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        UpCloudLog.logger().info("UserCenterIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (builder == null) {
            builder = new OkHttpClient.Builder();
        }

        builder.addInterceptor(new UserCenterAuthInterceptor(apiServer));

        return builder;
    }
}

/*
 * Applies one timeout to the connect, read and write phases of an OkHttp client: 15 seconds by
 * default, or a given amount and unit.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.OkHttpIniter;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class TimeoutIniter implements OkHttpIniter {
    private long timeout;

    private TimeUnit timeUnit;

    public TimeoutIniter() {
        this.timeout = 15;
        this.timeUnit = TimeUnit.SECONDS;
    }

    public TimeoutIniter(long timeout, TimeUnit timeUnit) {
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().debug("TimeoutIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (null == builder) {
            builder = new OkHttpClient.Builder();
        }
        // The same value goes to all three setters. OkHttp treats zero as no timeout and rejects
        // negative values.
        return builder
                .connectTimeout(timeout, timeUnit)
                .readTimeout(timeout, timeUnit)
                .writeTimeout(timeout, timeUnit);
    }
}

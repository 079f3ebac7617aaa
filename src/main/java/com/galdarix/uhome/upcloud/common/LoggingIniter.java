/*
 * Adds an OkHttp logging interceptor. Its level defaults to NONE or is set through the
 * constructor, and it is raised to BODY whenever the library's debug flag is on.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.OkHttpIniter;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingIniter implements OkHttpIniter {
    private HttpLoggingInterceptor.Level level;

    public LoggingIniter() {
        this(HttpLoggingInterceptor.Level.NONE);
    }

    public LoggingIniter(HttpLoggingInterceptor.Level level) {
        this.level = level;
    }

    @Override
    public OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().debug("LoggingIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (null == builder) {
            builder = new OkHttpClient.Builder();
        }

        /*
         * Logging Interceptor
         */
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        if (Log.isDebug()) {
            // This overwrites the field itself, so after one call made in debug the initer keeps
            // BODY for later calls, even once debug is off.
            level = HttpLoggingInterceptor.Level.BODY; /* allow to print log out if in DEBUG */
        }
        loggingInterceptor.setLevel(level);

        builder.addInterceptor(loggingInterceptor);
        return builder;
    }
}

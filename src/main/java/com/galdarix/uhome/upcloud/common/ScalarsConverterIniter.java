/*
 * Adds a scalars converter factory to a Retrofit builder, creating the builder when null, so
 * String, primitive and boxed primitive bodies are sent and read as plain text. Retrofit asks
 * factories in the order they were added, so this factory's place relative to Gson decides which
 * one handles String.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.RetrofitIniter;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ScalarsConverterIniter implements RetrofitIniter {
    public ScalarsConverterIniter() {
    }

    @Override
    public Retrofit.Builder initialize(Retrofit.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().debug("ScalarsConverterIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (null == builder) {
            builder = new Retrofit.Builder();
        }
        return builder
                .addConverterFactory(ScalarsConverterFactory.create());
    }
}

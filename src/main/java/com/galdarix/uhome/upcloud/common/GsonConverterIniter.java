/*
 * Adds a Gson converter factory to a Retrofit builder, creating the builder when null, so JSON
 * bodies map to and from Java types. Each call builds a new factory with a default Gson instance.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.RetrofitIniter;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GsonConverterIniter implements RetrofitIniter {
    public GsonConverterIniter() {
    }

    @Override
    public Retrofit.Builder initialize(Retrofit.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().debug("GsonConverterIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (null == builder) {
            builder = new Retrofit.Builder();
        }
        return builder
                .addConverterFactory(GsonConverterFactory.create());
    }
}

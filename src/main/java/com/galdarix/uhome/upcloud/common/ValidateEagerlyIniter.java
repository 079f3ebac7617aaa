/*
 * Turns on eager validation on a Retrofit builder, creating the builder when null. Retrofit then
 * checks every method of a service interface when create() is called, not on each method's first
 * call, so badly declared methods fail early.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.RetrofitIniter;

import retrofit2.Retrofit;

public class ValidateEagerlyIniter implements RetrofitIniter {
    @Override
    public Retrofit.Builder initialize(Retrofit.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().debug("ValidateEagerlyIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (null == builder) {
            builder = new Retrofit.Builder();
        }
        return builder
                .validateEagerly(true);
    }
}

/*
 * Adds an RxJava 2 call adapter factory to a Retrofit builder, creating the builder when null, so
 * service methods can return RxJava types such as Observable or Single. A factory from create()
 * runs calls on the subscribing thread.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;

import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.Log;
import com.galdarix.uhome.upcloud.RetrofitIniter;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RxJava2CallAdapterIniter implements RetrofitIniter {
    @Override
    public Retrofit.Builder initialize(Retrofit.Builder builder, ApiServer apiServer, Context context) {
        Log.logger().debug("RxJava2CallAdapterIniter.initialize() called with: builder = [{}], apiServer = [{}], context = [{}]", builder, apiServer, context);

        if (null == builder) {
            builder = new Retrofit.Builder();
        }
        return builder
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
    }
}

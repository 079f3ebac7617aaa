/*
 * Contract for a step in ApiServer's Retrofit setup: it gets the previous step's builder, or null
 * for the first, and returns the builder to pass on.
 */
package com.galdarix.uhome.upcloud;

import android.content.Context;

import retrofit2.Retrofit;

/**
 * 参与构建ApiServer的Retrofit；builder为null时由初始化器新建。
 */
public interface RetrofitIniter extends Initer {
    Retrofit.Builder initialize(Retrofit.Builder builder, ApiServer apiServer, Context context);
}

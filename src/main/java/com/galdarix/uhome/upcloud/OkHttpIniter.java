/*
 * Contract for a step in ApiServer's OkHttp setup: it gets the previous step's builder, or null
 * for the first, and returns the builder to pass on.
 */
package com.galdarix.uhome.upcloud;

import android.content.Context;

import okhttp3.OkHttpClient;

/**
 * 参与构建ApiServer的OkHttpClient；builder为null时由初始化器新建。
 */
public interface OkHttpIniter extends Initer {
    OkHttpClient.Builder initialize(OkHttpClient.Builder builder, ApiServer apiServer, Context context);
}

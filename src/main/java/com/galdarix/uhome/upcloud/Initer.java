package com.galdarix.uhome.upcloud;

/**
 * ApiServer的初始化器：OkHttpIniter构建OkHttpClient，RetrofitIniter构建Retrofit。
 */
public interface Initer {
}

/*
 * Delegating OkHttp interceptor whose target and filter can be swapped at any time through
 * volatile fields. The client can be built once while the interceptor it actually runs changes
 * later.
 */
package com.galdarix.uhome.upcloud.common;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 装在每个OkHttpClient中的转发拦截器：把过滤器接受的请求交给当前设置的拦截器（如trace、统计），
 * 其余请求直接放行。拦截器和过滤器可在客户端建好之后更换。
 */
public class RequestRepeater implements Interceptor {

    /**
     * 可替换的拦截器
     */
    public static class InterceptorHolder {
        private volatile Interceptor interceptor;

        public Interceptor getInterceptor() {
            return interceptor;
        }

        public void setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
        }
    }

    /**
     * The holder is final and handed out by getInterceptorHolder, so callers swap the delegate
     * through it instead of replacing this repeater.
     */
    private final InterceptorHolder interceptorHolder = new InterceptorHolder();

    private volatile RequestFilter requestFilter;

    public InterceptorHolder getInterceptorHolder() {
        return interceptorHolder;
    }

    /**
     * null表示接受所有请求
     */
    public void setRequestFilter(RequestFilter requestFilter) {
        this.requestFilter = requestFilter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The delegate and the filter are each read once into locals, so one request sees a
        // consistent pair even if either is changed mid-call.
        Interceptor interceptor = interceptorHolder.getInterceptor();
        Request request = chain.request();
        RequestFilter filter = requestFilter;
        // With no delegate every request passes straight through, whatever the filter. With a
        // delegate, a null filter means every request goes to it.
        if (interceptor == null || (filter != null && !filter.accept(request))) {
            return chain.proceed(request);
        }
        // The delegate receives the whole chain and must call proceed itself; its response is
        // returned unchanged.
        return interceptor.intercept(chain);
    }
}

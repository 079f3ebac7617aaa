/*
 * Predicate that RequestRepeater asks for each request. False sends the request on without the
 * repeater's interceptor.
 */
package com.galdarix.uhome.upcloud.common;

import okhttp3.Request;

/**
 * 决定一个请求是否交给RequestRepeater中的拦截器处理
 */
public interface RequestFilter {
    boolean accept(Request request);
}

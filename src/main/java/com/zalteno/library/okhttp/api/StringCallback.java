/*
 * Supplies NetworkCallback with a parser that reads the entire response body as one String.
 */
package com.zalteno.library.okhttp.api;

import java.io.IOException;

import okhttp3.Response;

/**
 * 将返回的信息转换成为字符串形式的回调
 */
public abstract class StringCallback extends NetworkCallback {

    @Override
    public Object parseResponse(Response response) throws IOException {
        return readString(response);
    }

    /**
     * Buffers the whole body in memory before decoding it.
     */
    public String readString(Response response) throws IOException {
        return response.body().string();
    }
}

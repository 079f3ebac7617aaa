/*
 * Supplies NetworkCallback with a parser that reads the entire response body into one byte array.
 */
package com.zalteno.library.okhttp.api;

import java.io.IOException;

import okhttp3.Response;

/**
 * 将返回的信息转换成为字节形式的回调
 */
public abstract class BytesCallback extends NetworkCallback<byte[]> {

    @Override
    public Object parseResponse(Response response) throws IOException {
        return readBytes(response);
    }

    /**
     * Buffers the whole body in memory at once.
     */
    public byte[] readBytes(Response response) throws IOException {
        return response.body().bytes();
    }
}

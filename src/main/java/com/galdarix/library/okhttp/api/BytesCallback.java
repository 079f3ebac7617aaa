package com.galdarix.library.okhttp.api;

import okhttp3.Response;

import java.io.IOException;

/**
 * Hands the response body on as raw bytes (a byte[] in onResponse's data), for pictures and
 * other binary answers.
 */
public abstract class BytesCallback extends NetworkCallback<Object> {

    @Override
    public Object parseNetworkResponse(Response response) throws IOException {
        return response.body().bytes();
    }
}

/*
 * Callback whose parse step reads the whole body as a string, leaving subclasses only onResponse
 * and onError.
 */
package com.galdarix.library.okhttp.api;

import okhttp3.Response;

import java.io.IOException;

public abstract class StringCallback extends NetworkCallback<String> {

    @Override
    public String parseNetworkResponse(Response response) throws IOException {
        return response.body().string();
    }
}

package com.zalteno.library.okhttp.api;

import java.io.IOException;

import okhttp3.Response;

/**
 * Base of this copy's typed callbacks: parseResponse turns the response into the result.
 */
public abstract class NetworkCallback<T> {

    public abstract Object parseResponse(Response response) throws IOException;
}

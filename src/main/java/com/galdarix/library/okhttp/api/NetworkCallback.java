/*
 * Contract for NetworkManager requests: parseNetworkResponse turns the response into T, then
 * onResponse receives the result or onError the failure.
 */
package com.galdarix.library.okhttp.api;

import okhttp3.Response;

public abstract class NetworkCallback<T> {

    public abstract void onError(Response response, Exception e);

    public abstract void onResponse(Response response, T result);

    public abstract T parseNetworkResponse(Response response) throws Exception;

}

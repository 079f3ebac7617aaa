/*
 * Wraps a NetworkManager client built with a millisecond timeout, and runs requests either
 * blocking or queued. Blocking runs never let an IOException escape; they record it on the given
 * Response. Queued runs parse the body in the client callback, then post the value or the error to
 * the listeners through the manager's handler.
 */
package com.galdarix.library.sumhttp.plugin;

import com.galdarix.library.common.logger.uSDKLogger;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import com.galdarix.library.okhttp.api.NetworkManager;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class NetworkProxy {

    private static final long DEFAULT_TIMEOUT = 10 * 1000L ;

    private final NetworkManager mManager ;

    public static NetworkProxy get(){
        return new NetworkProxy (DEFAULT_TIMEOUT) ;
    }

    public static NetworkProxy get(long timeout){
        return new NetworkProxy(timeout) ;
    }

    public NetworkProxy(long timeout){
        // The timeout is read as milliseconds, so 10000 means ten seconds; get(long) builds a
        // fresh proxy, and so asks for a new client, on every call.
        this.mManager = NetworkManager.getNewClient(timeout, TimeUnit.MILLISECONDS) ;
    }

    public Call newCall(Request req){
        return mManager.getClient().newCall(req) ;
    }

    public <T> void execute(Call call, Response<T> response){
        try {
            // try-with-resources closes the HTTP response once this block ends, so parseResponse
            // must read the body before it returns.
            try (okhttp3.Response httpResponse = call.execute()) {
                uSDKLogger.d(httpResponse.toString());
                response.parseResponse(httpResponse);
            }
        } catch (IOException e) {
            uSDKLogger.d("http response with:" + e.getMessage());
            // A transport failure becomes CODE_ERROR_LOOP (10003). RetryTask retries it because it
            // is neither CODE_OK nor CODE_ERROR.
            response.setError(Response.CODE_ERROR_LOOP, e.getMessage());
        }
    }


    public <T> void execute(Request req, Response<T> response){
        try {
            uSDKLogger.d(req.toString());
            try (okhttp3.Response httpResponse = mManager.getClient().newCall(req).execute()) {
                uSDKLogger.d(httpResponse.toString());
                response.parseResponse(httpResponse);
            }
        } catch (IOException e) {
            uSDKLogger.d("http response with:" + e.getMessage());
            response.setError(Response.CODE_ERROR_LOOP, e.getMessage());
        }
    }


    public <T> void enqueue(Request req, Response<T> response,
                             OnCompletedListener<T> completedListener, OnErrorListener errorListener){
        mManager.getClient().newCall(req).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed queued call is always reported as CODE_TIMEOUT (10001), whatever the
                // IOException was.
                setError(errorListener, Response.CODE_TIMEOUT, e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response resp) {
                T obj = response.parseResponse(resp) ;
                // parseResponse has already consumed the body, so the response is closed here. The
                // status check then uses the code parseResponse left behind, so a 200 whose body
                // fails to parse reaches the error listener as CODE_ERROR.
                resp.close();
                int code = response.getCode() ;
                if (Response.CODE_OK == code) {
                    setSuccess (completedListener, obj);
                    return ;
                }

                setError(errorListener, code, response.getMessage()) ;
            }
        }) ;
    }


    public <T> void setSuccess(final OnCompletedListener<T> listener, final T obj) {
        if (null == listener) {
            return;
        }

        mManager.getHandler().post(() -> listener.completed(obj));
    }


    public void setError(final OnErrorListener listener, final int code, final String message) {
        if (null == listener) {
            return;
        }

        mManager.getHandler().post(() -> listener.error(code, message));
    }

}

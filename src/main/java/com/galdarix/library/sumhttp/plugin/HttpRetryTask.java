/*
 * A retry task whose every attempt runs one blocking HTTP call and fills the same Response object.
 * The base-class loop then reads that object's code to complete, fail or retry.
 */
package com.galdarix.library.sumhttp.plugin;

import okhttp3.Request;

public class HttpRetryTask extends RetryTask {

    /**
     * Per-call client timeout in milliseconds (10000), used when no timeout is passed.
     */
    private static final long DEFAULT_TIMEOUT = 10 * 1000L ;

    private final Request mReq;
    private final Response mResp;
    private final long mTimeout ;


    public HttpRetryTask(Request req, Response resp,
                         OnCompletedListener completed, OnErrorListener error) {
        this (req, resp, completed, error, DEFAULT_TIMEOUT) ;
    }

    public HttpRetryTask(Request req            , Response response,
                         OnCompletedListener completed, OnErrorListener error,
                         long timeout) {
        super(completed, error) ;
        this.mReq = req;
        this.mResp = response;
        this.mTimeout = timeout ;
    }


    public HttpRetryTask(Request req            , Response response,
                         OnCompletedListener completed, OnErrorListener error,
                         long timeout, long retryTime) {
        super(completed, error, retryTime) ;
        this.mReq = req;
        this.mResp = response;
        this.mTimeout = timeout ;
    }

    public Response getResponse(){
        return this.mResp ;
    }

    @Override
    protected Response doWorking() {
        // A new proxy, and so a new client, is obtained on each attempt. execute records failure
        // inside mResp instead of throwing, so the same instance is returned and its code drives
        // the retry decision.
        NetworkProxy.get(mTimeout).execute(mReq, mResp);
        return mResp ;
    }
}

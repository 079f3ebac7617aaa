package com.galdarix.uhome.uphybrid.plugin.cache.util;

/**
 * The outcome of a background step (success flag, the object it worked on, a message), handed to a
 * {@link ResultListener} on the main thread.
 */
public class Result<T> {

    protected boolean isSuccess;
    protected T result;
    protected String message;

    public Result(boolean isSuccess, T result) {
        this(isSuccess, result, null);
    }

    public Result(boolean isSuccess, T result, String message) {
        this.isSuccess = isSuccess;
        this.result = result;
        this.message = message;
    }

    public void notifyResultListener(ResultListener<T> resultListener) {
        Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");
        resultListener.onResult(isSuccess, result, message);
    }
}

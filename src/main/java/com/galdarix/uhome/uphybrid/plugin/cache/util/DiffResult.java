/*
 * Result that also carries the original input, so a listener receives input and output together.
 */
package com.galdarix.uhome.uphybrid.plugin.cache.util;

public class DiffResult<T> extends Result<T> {

    private T origin;

    public DiffResult(boolean isSuccess, T origin, T result) {
        super(isSuccess, result);
        this.origin = origin;
    }

    public DiffResult(boolean isSuccess, T origin, T result, String message) {
        super(isSuccess, result, message);
        this.origin = origin;
    }

    public void notifyResultListener(DiffResultListener<T> resultListener) {
        // A null listener fails fast with NullPointerException.
        Utils.checkNotNull(resultListener, "ERROR! Null resultListener !");
        resultListener.onResult(isSuccess, origin, result, message);
    }

}

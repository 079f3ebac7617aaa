package com.galdarix.uhome.uphybrid.plugin.cache.util;

/**
 * Single-result callback. Both result and msg may be null.
 */
public interface ResultListener<T> {

    /**
     * operation result call back.
     * @param isSuccess true for success, false otherwise
     * @param result result object of method return, NULLable
     * @param msg msg when fail, NULLable
     */
    void onResult(boolean isSuccess, T result, String msg);
}

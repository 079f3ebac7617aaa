package com.galdarix.uhome.uphybrid.plugin.cache.util;

/**
 * Callback for operations that report their input object along with the outcome.
 */
public interface DiffResultListener<T> {

    /**
     * operation result call back.
     * @param isSuccess true for success, false otherwise
     * @param origin origin object of method param
     * @param result result object of method return, NULLable
     * @param message msg when fail, NULLable
     */
    void onResult(boolean isSuccess, T origin, T result, String message);
}

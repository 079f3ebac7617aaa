package com.galdarix.uhome.uphybrid.plugin.cache.util;

import java.util.Map;

/**
 * Batch form of DiffResultListener. onFinish delivers successes and failures as separate maps.
 */
public interface MultiDiffResultListener<T> extends DiffResultListener<T> {

    /**
     * type [T] : type of map key and value.
     * @param successResult result map of success operation
     * @param failedResult result map of failed operation
     */
    void onFinish(Map<T, T> successResult, Map<T, T> failedResult);
}

package com.galdarix.uhome.uphybrid.plugin.cache.util;

import java.util.List;

/**
 * Batch form of ResultListener. onFinish delivers successes and failures as separate lists.
 */
public interface MultiResultListener<T> extends ResultListener<T> {

    /**
     * type [T] : type of list element.
     * @param successResult result list of success operation
     * @param failedResult result list of failed operation
     */
    void onFinish(List<T> successResult, List<T> failedResult);
}

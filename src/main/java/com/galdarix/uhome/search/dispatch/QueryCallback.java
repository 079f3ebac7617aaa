/*
 * Result callback for device-info lookups; onFailed by default only debug-logs the code and
 * message.
 */
package com.galdarix.uhome.search.dispatch;

import com.galdarix.library.common.logger.uSDKLogger;

public interface QueryCallback<T> {
    default void onFailed(String retCode, String retInfo) {
        uSDKLogger.d("code = %s, message = %s", retCode, retInfo);
    }

    void onCompleted(T result);
}

/*
 * A callback for a result code and state, which accepts every id unless shouldAccept is
 * overridden.
 */
package com.galdarix.uhome.control.cloud.handler;

public interface StatusCallback {
    default boolean shouldAccept(String id) {
        return true;
    }

    void onResult(int resCode, int state);
}

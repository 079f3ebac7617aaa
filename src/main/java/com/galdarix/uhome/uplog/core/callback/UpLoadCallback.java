package com.galdarix.uhome.uplog.core.callback;

/**
 * Told how an upload of log files ended.
 */
public interface UpLoadCallback {

    void onResult(boolean success, String message);
}

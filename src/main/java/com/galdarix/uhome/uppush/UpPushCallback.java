package com.galdarix.uhome.uppush;

/**
 * Result of a call to the push server: whether it succeeded, and its message.
 */
public interface UpPushCallback {
    void onResult(boolean success, String message);
}

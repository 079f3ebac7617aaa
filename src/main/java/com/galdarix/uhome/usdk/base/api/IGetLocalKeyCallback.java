/*
 * Callback reporting the outcome status together with a device local key string.
 */
package com.galdarix.uhome.usdk.base.api;

public interface IGetLocalKeyCallback {
    void onDeviceLocalKeyGet(ErrorConst error, String localKey);
}

/*
 * Generic doorbell callback that gives typed data on success, or an error code and message on
 * failure.
 */
package com.galdarix.uhome.cam.interfaces;

public interface HDoorbellCallback<T> {
     void onSuccess(T data);
     void onFailure(String errorCode, String errorMsg);
}

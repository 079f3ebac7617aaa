/*
 * A single-method callback that receives a typed UpResourceResult when an asynchronous operation
 * ends.
 */
package com.galdarix.uhome.uplus.resource;

/**
 * 通用结果回调。
 */
public interface UpResourceResultCallback<T> {
    void onResult(UpResourceResult<T> result);
}

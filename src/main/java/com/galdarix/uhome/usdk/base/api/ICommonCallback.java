/*
 * Single-method callback that receives success and failure together inside one CommonResult.
 */
package com.galdarix.uhome.usdk.base.api;

public interface ICommonCallback<T> {
    void onCallback(CommonResult<T> result);
}

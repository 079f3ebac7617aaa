/*
 * Generic result callback: onSuccess carries the typed result, onFailure an error delegate.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * SDK回调接口
 *
 */
public interface ICallbackDelegate<R> {

    void onSuccess(R result);

    void onFailure(UsdkErrorDelegate error);
}

/*
 * Quick-connect callback with three outcomes: a typed success, a connect or authorize timeout, or
 * an error.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 快连回调接口
 *
 */
public interface IQcConnectCallbackDelegate<R>{

    void onSuccess(R result);

    void onTimeout(QCConnectDeviceTimeoutType timeoutType);

    void onFailure(UsdkErrorDelegate error);
}

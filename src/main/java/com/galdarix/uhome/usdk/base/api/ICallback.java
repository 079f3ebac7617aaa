/*
 * Two-outcome callback that delivers either a typed result or a uSDKError.
 */
package com.galdarix.uhome.usdk.base.api;

/**
 * 此接口定义基本的回调接口方法
 */
public interface ICallback<R> {
    void onSuccess(R result); // 回调成功

    void onFailure(uSDKError error);  // 回调失败
}

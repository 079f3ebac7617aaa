/*
 * Two-outcome callback whose failure side reports an ErrorConst value.
 */
package com.galdarix.uhome.usdk.base.api;

/**
 * 此接口定义基本的回调接口方法
 */
public interface IResultCallback<RESULT> {
    void onSuccess(RESULT result); // 回调成功

    void onFail(ErrorConst error);  // 回调失败
}

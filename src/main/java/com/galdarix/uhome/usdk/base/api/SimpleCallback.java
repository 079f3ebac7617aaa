package com.galdarix.uhome.usdk.base.api;

/**
 * 操作结果回调接口。
 */
public interface SimpleCallback {

    /**
     * 操作结果回调方法。
     *
     * @param error 操作结果
     */
    void onCallback(uSDKError error);
}

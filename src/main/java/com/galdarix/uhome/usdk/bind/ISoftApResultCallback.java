package com.galdarix.uhome.usdk.bind;

/**
 * 回调接口
 */

public interface ISoftApResultCallback<R> extends IBindResultCallback<R> {
    /**
     * 需要设备切换到目标网络
     */
    void switchNetworkNotify();
}

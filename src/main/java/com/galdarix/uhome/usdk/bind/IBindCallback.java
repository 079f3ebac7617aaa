/*
 * Redeclares switchNetworkNotify from ISoftApResultCallback without adding any method.
 */
package com.galdarix.uhome.usdk.bind;

/**
 * 连续绑定对外回调接口
 */

public interface IBindCallback<R> extends ISoftApResultCallback<R> {
    @Override
    void switchNetworkNotify();
}

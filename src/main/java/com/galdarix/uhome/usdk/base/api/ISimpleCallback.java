/*
 * Result-less callback that reports only an ErrorConst status.
 */
package com.galdarix.uhome.usdk.base.api;

/**
 * 此接口定义基本的回调接口方法
 */
public interface ISimpleCallback {

    void onCallback(ErrorConst error);
}

package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 底层管理器相关通知
 *
 */
public interface IuSdkManagerListenerDelegate {

    /**
     * 底层会话异常通知
     *
     * @param exception 异常错误码
     */
    void onSessionException(String exception);

    /**
     * 业务消息通知
     *
     * @param message 业务消息
     */
    void onBusinessMessage(String message);
}

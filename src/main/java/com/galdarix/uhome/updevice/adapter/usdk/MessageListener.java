package com.galdarix.uhome.updevice.adapter.usdk;

/**
 * uSDK消息监听器
 * <p>
 * 处理uSDK消息类
 */
public interface MessageListener {

    /**
     * 执行业务报文
     */
    void onBusinessMessage(String message);

    /**
     * 会话异常
     */
    void onSessionException(String message);

}

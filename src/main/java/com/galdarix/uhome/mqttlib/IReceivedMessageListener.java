/*
 * Callback invoked with each message arriving on a topic it registered for.
 */
package com.galdarix.uhome.mqttlib;

/**
 * mqtt消息接收回调接口
 */
public interface IReceivedMessageListener {
    void onMessageReceived(ReceivedMessage message);
}

package com.galdarix.uhome.usdk.library.mq.core;

import com.galdarix.uhome.usdk.library.mq.OnMsgCallback;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;

/**
 * 消息队列服务.
 */
public interface UHomeMq {

    /**
     * 获取实例
     *
     * @return 实例对象
     */
    static UHomeMq instance() {
        // Every caller shares the single instance held by UHomeMqImpl.
        return UHomeMqImpl.getInstance();
    }

    /**
     * 消息体构建
     *
     * @param topic topic
     * @return 消息构造对象
     */
    static Message.Builder obtainTopic(String topic) {
        // A topic message with zero delay.
        return obtainDelayTopic(0, topic);
    }

    /**
     * 消息体构建
     *
     * @param delay 延时时间
     * @return 消息构造对象
     */
    static Message.Builder obtainDelayTopic(long delay, String topic) {
        return new Message.Builder()
                .delay(delay)
                .topic(topic);
    }

    /**
     * 消息体构建
     *
     * @param callback 回调
     * @return 消息构造对象
     */
    static Message.Builder obtain(OnMsgCallback callback) {
        // Same as obtainDelay with a delay of 0.
        return obtainDelay(0, callback);
    }

    /**
     * 消息体构建
     *
     * @param delay    延时时间
     * @param callback 回调
     * @return 消息构造对象
     */
    static Message.Builder obtainDelay(long delay, OnMsgCallback callback) {
        return new Message.Builder()
                .delay(delay)
                .callback(callback);
    }

    /**
     * 消息体构建
     *
     * @param no       消息序号
     * @param delay    延时时间
     * @param callback 回调
     * @return 消息构造对象
     */
    static Message.Builder obtainDelayWithNO(int no, long delay, OnMsgCallback callback) {
        // Each call returns a new builder, so builders are never shared between messages. The
        // number is set before the delay and the callback.
        return new Message.Builder()
                .no(no)
                .delay(delay)
                .callback(callback);
    }

    /**
     * 订阅消息
     *
     * @param topic 订阅主题
     */
    void subscribeTopic(String topic, OnTopicListener listener);

    /**
     * 订阅消息
     *
     * @param topic 订阅主题
     * @param sub   订阅子主题
     */
    void subscribeTopic(String topic, String sub, OnTopicListener listener);

    /**
     * 取消订阅
     *
     * @param topic 订阅主题
     */
    void unsubscribeTopic(String topic, OnTopicListener listener);

    /**
     * 取消订阅
     *
     * @param topic 订阅主题
     * @param sub   订阅子主题
     */
    void unsubscribeTopic(String topic, String sub, OnTopicListener listener);

    /**
     * 初始化MQ,只需要初始化一次
     */
    void initialize(Settings settings);

    /**
     * 释放MQ
     */
    void release();

    /**
     * 是否初始化
     *
     * @return 是否初始化
     */
    boolean isRunning();

    /**
     * 移除消息channel
     *
     * @param topic channel 唯一id
     */
    void remove(String topic);
}

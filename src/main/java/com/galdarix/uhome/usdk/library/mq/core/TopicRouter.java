/*
 * Keeps a concurrent map from topic to TopicChannel and delivers a message to the listeners that
 * the channel returns for the message's subTopic. Subscribing creates a channel the first time a
 * topic is used. Unsubscribing and routing only look channels up, so unknown topics are skipped
 * and a channel stays in the map once made. Each listener receives its own copy of the message.
 */
package com.galdarix.uhome.usdk.library.mq.core;

import android.text.TextUtils;

import com.galdarix.uhome.usdk.library.mq.OnTopicListener;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TopicRouter {
    /**
     * 消息到分发路由表
     */
    private final ConcurrentHashMap<String, TopicChannel> mTopicCache;

    public TopicRouter() {
        mTopicCache = new ConcurrentHashMap<>();
    }

    /**
     * 监听主题及子主题
     *
     * @param topic    topic主题
     * @param subTopic 子topic
     * @param listener topic监听器
     */
    void subscribeTopic(String topic, String subTopic, OnTopicListener listener) {
        // The get-then-putIfAbsent pair means that if two threads add the same new topic at once,
        // the loser adopts the winner's channel, so both listeners end up on one channel.
        TopicChannel channel = mTopicCache.get(topic);
        if (channel == null) {
            channel = new TopicChannel(topic);
            TopicChannel existing = mTopicCache.putIfAbsent(topic, channel);
            if (existing != null) {
                channel = existing;
            }
        }
        channel.subscribe(subTopic, listener);
    }

    void unsubscribeTopic(String topic, String subTopic, OnTopicListener listener) {
        TopicChannel channel = mTopicCache.get(topic);
        if (channel == null) {
            return;
        }
        channel.unsubscribe(subTopic, listener);
    }

    /**
     * 根据信息里的topic 路由分发
     *
     * @param msg 信息
     */
    void router(Message msg) {
        String topic = msg.topic;
        if (TextUtils.isEmpty(topic)) {
            return;
        }

        TopicChannel channel = mTopicCache.get(topic);
        if (channel == null) {
            return;
        }

        List<OnTopicListener> groups = channel.router(msg.subTopic);
        if (groups == null || groups.size() <= 0) {
            return;
        }

        // A null clone means that listener gets nothing, while the others still receive theirs.
        for (OnTopicListener listener : groups) {
            Message clone = msg.cloneMsg(listener);
            if (clone != null) {
                clone.send();
            }
        }
    }
}

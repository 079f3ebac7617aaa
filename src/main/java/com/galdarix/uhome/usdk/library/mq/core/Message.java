/*
 * A message with an optional callback, topic, payload, key, number and security value, built
 * through Builder and bound to the shared UHomeMqImpl. Its due time is fixed at construction as
 * the current time plus the delay. compareTo orders messages by that time, so a priority queue
 * yields the earliest-due message first. execute runs the callback first; then, if a topic is set,
 * it calls a clone's own listener or asks the queue to publish the topic.
 */
package com.galdarix.uhome.usdk.library.mq.core;

import android.text.TextUtils;

import com.galdarix.uhome.usdk.library.mq.OnMsgCallback;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;

public class Message implements Cloneable, Comparable<Message> {

    public static final int MODE_SECURITY = 0;

    final long delay;
    final long eventTimeAt;
    final int  no;

    final String topic;
    final String subTopic;

    public final Object obj;
    public final String key;

    final OnMsgCallback callback;
    private OnTopicListener onTopicListener;

    private final UHomeMqImpl mMq;

    public final int security;

    Message(Builder builder, UHomeMqImpl mq) {
        this.delay                  = builder.delay;
        this.callback               = builder.callback;
        this.topic                  = builder.topic;
        this.subTopic               = builder.subTopic;

        this.obj                    = builder.obj;
        this.mMq                    = mq;
        this.key                    = builder.key;
        this.no                     = builder.no;
        this.security               = builder.security;

        // Timing starts at build, not at send. A message built with delay 1000 and sent 300 ms
        // later becomes due 700 ms after sending.
        this.eventTimeAt            = System.currentTimeMillis() + this.delay;
    }

    public int getNo() {
        return no;
    }

    public long getEventTimeAt() {
        return eventTimeAt;
    }

    public long getDelay() {
        return delay;
    }

    public boolean send() {
        if (null == mMq) {
            return false;
        }
        return mMq.send(this);
    }

    void execute() {
        if (null != callback) {
            callback.onMessage(this);
        }
        // Topic delivery needs both a non-empty topic and a queue. A clone carrying its own
        // listener goes only to that listener; a plain message is handed to publishTopic.
        if (!TextUtils.isEmpty(topic) && null != mMq) {
            if (null != onTopicListener) {
                onTopicListener.onTopic(topic, this);
            } else {
                mMq.publishTopic(this);
            }
        }
    }

    /**
     * Shallow copy that shares every field except the topic listener. It returns null on
     * CloneNotSupportedException, which Object.clone throws only for classes that are not
     * Cloneable.
     */
    protected Message cloneMsg(OnTopicListener topicListener) {
        try {
            Message msg = (Message) clone();
            msg.onTopicListener = topicListener;
            return msg;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int compareTo(Message msg) {
        // Different messages with equal due times compare as 0, so ties have no fixed order in a
        // priority queue.
        if (eventTimeAt == msg.eventTimeAt) {
            return 0;
        }

        return eventTimeAt > msg.eventTimeAt ? 1 : -1;
    }

    public static class Builder {
        private long delay;
        private OnMsgCallback callback;
        /**
         * subTopic defaults to TopicChannel's match-all key.
         */
        private String topic, subTopic = TopicChannel.SUB_TOPIC_ALL;
        private int no, security;
        private Object obj;
        private String key;

        Builder() {}

        public Builder delay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder callback(OnMsgCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder topic(String topic) {
            this.topic = topic;
            return this;
        }

        public Builder subTopic(String subTopic) {
            this.subTopic = subTopic;
            return this;
        }

        public Builder obj(Object obj) {
            this.obj = obj;
            return this;
        }

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder no(int no) {
            this.no = no;
            return this;
        }

        public Builder security(int security) {
            this.security = security;
            return this;
        }

        public Message build() {
            // Each build takes a fresh timestamp, so building twice gives two messages with
            // different due times.
            return new Message(this, UHomeMqImpl.getInstance());
        }

        public boolean send() {
            return build().send();
        }
    }

}

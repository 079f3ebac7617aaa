/*
 * Holds listener lists for one topic, keyed by subtopic. A list for the match-all key "*" is
 * created up front for listeners of every subtopic. subscribe and unsubscribe treat an empty
 * subtopic as "*". router returns either the global list alone or the global list followed by the
 * given subtopic's list.
 */
package com.galdarix.uhome.usdk.library.mq.core;

import android.text.TextUtils;

import com.galdarix.uhome.usdk.library.mq.OnTopicListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TopicChannel {

    static final String SUB_TOPIC_ALL = "*";

    private final String topic;
    private final Map<String, List<OnTopicListener>> mTopicCache;

    TopicChannel(String topic) {
        this.topic      = topic;
        this.mTopicCache= new ConcurrentHashMap<>();

        this.mTopicCache.put(SUB_TOPIC_ALL, new CopyOnWriteArrayList<>());
    }

    public String getTopic() {
        return topic;
    }

    void subscribe(String subTopic, OnTopicListener listener) {
        if (null == listener) return;
        if (TextUtils.isEmpty(subTopic)) {
            subTopic = SUB_TOPIC_ALL;
        }
        List<OnTopicListener> listeners;
        // The lock makes get-then-put atomic, so the first two subscribers to a subtopic share one
        // list. The add runs outside the lock because CopyOnWriteArrayList supports concurrent
        // adds.
        synchronized (mTopicCache) {
            listeners = mTopicCache.get(subTopic);
            if (null == listeners) {
                listeners = new CopyOnWriteArrayList<>();
                mTopicCache.put(subTopic, listeners);
            }
        }
        // A listener subscribed twice is stored twice.
        listeners.add(listener);
    }

    void unsubscribe(String subTopic, OnTopicListener listener) {
        if (null == listener) return;
        if (TextUtils.isEmpty(subTopic)) {
            subTopic = SUB_TOPIC_ALL;
        }
        List<OnTopicListener> listeners = mTopicCache.get(subTopic);
        if (null != listeners) {
            listeners.remove(listener);
        }
    }

    List<OnTopicListener> router(String subTopic) {
        List<OnTopicListener> globalListeners = mTopicCache.get(SUB_TOPIC_ALL);
        if (TextUtils.isEmpty(subTopic) || SUB_TOPIC_ALL.equals(subTopic)) {
            return globalListeners;
        }
        List<OnTopicListener> subListeners = mTopicCache.get(subTopic);
        if (null == globalListeners) {
            return subListeners;
        }
        if (null == subListeners) {
            return globalListeners;
        }
        // A fresh list is built so callers cannot change either stored list. A listener in both
        // lists appears twice in the result.
        List<OnTopicListener> result = new ArrayList<>(globalListeners);
        result.addAll(subListeners);
        return result;
    }

}

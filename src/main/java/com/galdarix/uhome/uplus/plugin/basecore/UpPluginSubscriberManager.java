package com.galdarix.uhome.uplus.plugin.basecore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The subscriptions of one container page: each key holds the subscribers added under it, in the
 * order added. Released with the page.
 */
public class UpPluginSubscriberManager {

    private final Map<String, List<Object>> subscribers = new HashMap<>();

    /**
     * Adds the subscriber under the key. False when the key is empty, the subscriber null, or the
     * same subscriber is already there.
     */
    public synchronized boolean subscribeEvent(String key, Object subscriber) {
        if (key == null || key.isEmpty() || subscriber == null) {
            return false;
        }
        List<Object> list = subscribers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(key, list);
        }
        if (list.contains(subscriber)) {
            return false;
        }
        list.add(subscriber);
        return true;
    }

    /**
     * Removes and returns the subscriber added first under the key, or null when there is none.
     */
    public synchronized Object unsubscribeEvent(String key) {
        List<Object> list = subscribers.get(key);
        if (list == null || list.isEmpty()) {
            return null;
        }
        Object subscriber = list.remove(0);
        if (list.isEmpty()) {
            subscribers.remove(key);
        }
        return subscriber;
    }

    public synchronized int getSubscriberCountByKey(String key) {
        List<Object> list = subscribers.get(key);
        return list == null ? 0 : list.size();
    }

    /**
     * Drops every subscription; subscribed actions are released, so they send nothing more to the
     * page.
     */
    public void release() {
        List<Object> all = new ArrayList<>();
        synchronized (this) {
            for (List<Object> list : subscribers.values()) {
                all.addAll(list);
            }
            subscribers.clear();
        }
        for (Object subscriber : all) {
            if (subscriber instanceof UpPluginAction) {
                ((UpPluginAction) subscriber).release();
            }
        }
    }
}

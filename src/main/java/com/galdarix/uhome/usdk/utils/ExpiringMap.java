/*
 * A map whose entries are removed after a per-entry Timeout and then reported to onExpired, which
 * subclasses supply. Each value is stored in a ConcurrentHashMap together with its Timeout. Every
 * put schedules a PeriodicTask on the main thread that checks the entry every 500 ms and removes
 * it once its timeout reports expiry; onExpired then runs on the UI poster. Reads return the
 * stored value without checking expiry, so an expired entry stays visible until the next poll
 * removes it.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.uhome.usdk.api.callback.MainThreadPoster;
import com.galdarix.uhome.usdk.timeout.FixedTimeout;
import com.galdarix.uhome.usdk.timeout.Timeout;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated
abstract class ExpiringMap<K, V> implements Map<K, V> {

    private static final long DEFAULT_TIMEOUT_MS = 60000L;
    private static final long CHECK_INTERVAL_MS = 500L;

    private ConcurrentHashMap<K, TimedValue> entries;

    public ExpiringMap() {
        this.entries = new ConcurrentHashMap<>();
    }

    public ExpiringMap(int initialCapacity) {
        this.entries = new ConcurrentHashMap<>(initialCapacity);
    }

    @Override
    public int size() {
        return this.entries.size();
    }

    @Override
    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return this.entries.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        for (TimedValue timedValue : this.entries.values()) {
            if (timedValue.value.equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public V get(Object key) {
        TimedValue timedValue = this.entries.get(key);

        return timedValue == null ? null : timedValue.value;
    }

    @Override
    public V put(K key, V value) {
        // A plain put uses a fixed 60 second timeout.
        return putWithTimeout(key, value, new FixedTimeout(DEFAULT_TIMEOUT_MS));
    }

    public V putWithTimeout(K key, V value, Timeout timeout) {
        // Null keys and values are rejected explicitly, which matches ConcurrentHashMap's own
        // rule.
        if (key == null || value == null) {
            throw new NullPointerException();
        }

        // Replacing a key swaps in the new TimedValue and schedules a second poller. Both pollers
        // read the current entry by key on the main thread and check the new value's timeout. The
        // first to see it expired removes it and reports it once, and the other then finds nothing
        // and stops.
        TimedValue timedValue = this.entries.put(key, new TimedValue(value, timeout));
        // Polls until the entry has expired or is gone.
        new PeriodicTask() {
            @Override
            public boolean shouldContinue() {
                TimedValue current = entries.get(key);

                // A key that was removed ends the poll without a callback; only expiry leads to
                // onExpired.
                if (current != null) {
                    if (current.timeout.isTimeout()) {
                        entries.remove(key);
                        if (current.value != null) {
                            dispatchExpired(key, current.value);
                        }
                        return false;
                    }

                    return true;
                }

                return false;
            }
        }.schedule();

        return timedValue != null ? timedValue.value : null;
    }

    final void dispatchExpired(K key, V value) {
        UIPoster.getInstance().post(() -> onExpired(key, value));
    }

    /**
     * Removing an entry stops its poller at the next check and never calls onExpired.
     */
    @Override
    public V remove(Object key) {
        TimedValue timedValue = this.entries.remove(key);
        return timedValue == null ? null : timedValue.value;
    }

    @Override
    public void putAll(Map map) {
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            put((K) e.getKey(), (V) e.getValue());
        }
    }

    @Override
    public void clear() {
        entries.clear();
    }

    @Override
    public Set<K> keySet() {
        // Returns a view of the backing map's keys, so removing a key through this set removes the
        // entry.
        return ((AbstractMap<K, TimedValue>) this.entries).keySet();
    }

    @Override
    public Collection values() {
        List<V> result = new ArrayList<>();
        for (TimedValue timedValue : this.entries.values()) {
            result.add(timedValue.value);
        }
        return result;
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        uSDKLogger.e("not support");
        return null;
    }

    public abstract void onExpired(K key, V value);

    public abstract class PeriodicTask implements Runnable {

        public abstract boolean shouldContinue();

        /**
         * Runs once per check and reposts itself after CHECK_INTERVAL_MS while shouldContinue
         * returns true. A false answer ends the chain with a warning log.
         */
        @Override
        public void run() {
            if (shouldContinue()) {
                MainThreadPoster.getInstance().postDelayed(this, CHECK_INTERVAL_MS);
            } else {
                uSDKLogger.w("negative regular do!!");
            }
        }

        public void schedule() {
            MainThreadPoster.getInstance().post(this);
        }
    }

    class TimedValue {

        V value;
        Timeout timeout;

        TimedValue(V value, Timeout timeout) {
            this.value = value;
            this.timeout = timeout;
        }
    }
}

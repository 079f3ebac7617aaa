/*
 * Keeps key-value entries that expire on their own. Each put stamps an entry with an expiry time
 * and an earlier warning time. A single scheduled loop wakes at the earliest warning time not yet
 * handled. When it fires, tryWarn warns that head entry through warnTimeout and schedules
 * tryTimeout for its expiry; tryTimeout removes the entry and calls the subclass's onTimeout,
 * provided the key still holds a warned entry. trySendMessage then schedules the loop again for
 * the next unwarned entry. Scheduling state (mFuture and the warned flags) changes under the
 * instance lock, while get, size and similar reads go straight to the ConcurrentHashMap.
 */
package com.galdarix.library.common.util;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.DeduplicationTask;
import com.galdarix.library.common.thread.uSDKAsyncTask;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class AutoExpirationMap<K, V> implements Map<K, V> {

    /**
     * Shared by all instances; each constructor overwrites it with a prefix taken from the
     * creating caller, used in every log line.
     */
    private static String TAG = "AutoExpirationMap ";

    /**
     * One minute in milliseconds, used by put(key, value).
     */
    private static final long DEFAULT_TIMEOUT = 1 * 60 * 1000;
    /**
     * 默认移除提前10秒提示应用层移除任务
     */
    private static final long DEFAULT_WARN_RETENTION_TIME = 10 * 1000;

    /**
     * Each value is wrapped with its timing state, and every put replaces the wrapper for that
     * key.
     */
    private ConcurrentHashMap<K, ValueEntry> map;

    /**
     * The pending loop task and the warning time it targets; null when no loop is pending, and the
     * task clears it itself when it starts.
     */
    FutureHolder mFuture;

    /**
     * Per-key record. tryWarn sets warned once; from then on firstKey skips the entry so the loop
     * moves on, and tryTimeout is allowed to remove it.
     */
    final class ValueEntry {
        /**
         * 任务完全结束时间戳值
         */
        long expireTime;
        /**
         * 早于{@link #expireTime}的警示时间戳值
         */
        long warnTime;
        /**
         * 是否已警示过应用层
         */
        boolean warned;

        V value;
    }

    /**
     * scheduledTime is the warning timestamp the future targets; trySendMessage compares it with
     * the head's time to decide whether an earlier wake-up is needed.
     */
    final class FutureHolder {
        ScheduledFuture future;
        long scheduledTime;
    }

    private static String getLastStack() {
        Throwable ta = new Throwable();
        StackTraceElement[] stack = ta.getStackTrace();
        if (stack == null || stack.length <= 0) {
            return "";
        }

        int index = 0;
        for (int i = 0; i < stack.length; i++) {
            if (stack[i].getFileName() == null) {
                return "";
            }
            //上升到非本类的栈位置
            if (!stack[i].getFileName().contains("AutoExpirationMap")) {
                index = i;
                break;
            }
        }

        StringBuilder sb = new StringBuilder();
        for (int i = index; i < index + 1 && i < stack.length; ++i) {
            String tag = stack[i].getFileName();
            if (tag != null && tag.length() > 2) {
                tag = String.format("%s-%s", tag.substring(0, 1), tag.substring(1));
            }

            sb.append(String.format("[%s:%s]", tag, stack[i].getLineNumber()));
        }
        return sb.toString();
    }

    DeduplicationTask deduplicationTask;

    public AutoExpirationMap() {
        map = new ConcurrentHashMap<K, ValueEntry>();
        // Every put goes through this task, which is built around trySendMessage, so scheduling
        // starts from here rather than from put directly.
        deduplicationTask = new DeduplicationTask(this::trySendMessage);

        String lastStack = getLastStack();
        if (TextUtils.isEmpty(lastStack)) {
            TAG = "AutoExpirationMap:";
        } else {
            TAG = lastStack + ":";
        }
    }


    /**
     * Returns the key of the unwarned entry with the smallest warnTime; on equal times the one
     * iterated first wins. Returns null when the map is empty or every entry is warned, which is
     * what lets the loop stop.
     */
    private K firstKey() {
        //得到第一个移除时间 用于轮询检测调度
        if (map.isEmpty()) {
            return null;
        }

        K firstKey = null;
        Map.Entry<K, ValueEntry> firstValueEntry = null;
        Iterator<Map.Entry<K, ValueEntry>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, ValueEntry> next = iterator.next();
            if (next.getValue().warned) {
                continue;
            }
            try {
                if (firstValueEntry != null && firstValueEntry.getValue().warnTime <= next.getValue().warnTime) {
                    continue;
                }

                firstKey = next.getKey();
                firstValueEntry = next;
            } catch (Exception e) {
                //正常流程不会出现exception
                e.printStackTrace();
            }
        }

        return firstKey;
    }


    /**
     * 到达警示时间时警示应用层队头任务，
     * 并安排超时检查，超时后回调{@link #onTimeout(Object, Object)}
     */
    private synchronized void tryWarn() {
        long nowTime = System.currentTimeMillis();

        //队头元素
        K warnKey = firstKey();
        if (warnKey == null) {
            return;
        }

        //队头元素
        ValueEntry warnValueEntry = map.get(warnKey);
        if (warnValueEntry == null) {
            return;
        }

        // Only the head is checked: if it is not due, no other unwarned entry is, since the head
        // has the smallest warnTime.
        if (warnValueEntry.warnTime > nowTime) {//队头元素未达到警示时间，返回
            return;
        }
        if (warnValueEntry.warned) {//已警示过，直接返回
            return;
        }
        // Set before the callback; from here on firstKey skips this entry and tryTimeout may
        // remove it.
        warnValueEntry.warned = true;
        //达到警示时间，警示事件
        callWarnTimeout(warnKey, warnValueEntry.value);

        //检查超时事件，应用层未能及时移除该任务
        long timeout = warnValueEntry.expireTime - nowTime;
        if (timeout < 0) {
            timeout = 0;
        }

        // At most one entry is warned per run; other due entries wait for the next run, which
        // trySendMessage schedules within about 10 ms because their warnTime has passed.
        uSDKAsyncTask.execute(() -> tryTimeout(warnKey), timeout, TimeUnit.MILLISECONDS);
    }


    /**
     * 根据提供的键移除已警示的任务，
     * 并回调{@link #onTimeout(Object, Object)}
     */
    private synchronized void tryTimeout(K key) {
        ValueEntry valueEntry = map.get(key);
        // The entry was removed or cleared by the user, so nothing is reported.
        if (valueEntry == null) {
            return;
        }
        //首先检测是否警示应用层，如没警示，即后续流程不会被执行，（没有任务则流程不会被调度）
        if (!valueEntry.warned) {
            uSDKLogger.d(TAG + "%s timeout but warned no so return", key);
        } else {
            map.remove(key);
            callTimeout(key, valueEntry.value);
        }
    }


    /**
     * 轮询<br>
     * 尝试根据任务执行时间调度
     */
    private synchronized void trySendMessage() {
        long nowTime = System.currentTimeMillis();

        //得到第一个移除时间 用于轮询检测调度
        K firstKey = firstKey();

        if (firstKey == null) {
            uSDKLogger.d(TAG + "no first key so return");
            return;
        }

        ValueEntry firstValue = map.get(firstKey);
        if (firstValue == null) {
            uSDKLogger.w(TAG + "first key<%s> no value so return", firstKey);
            return;
        }
        // The loop wakes at the warning time, not the expiry; expiry is handled by the tryTimeout
        // task that tryWarn schedules.
        final long newTime = firstValue.warnTime;//取得调度时间


        FutureHolder futureHolder = mFuture;
        if (futureHolder == null || futureHolder.future == null) {
            futureHolder = new FutureHolder();
        } else {
            uSDKLogger.d(TAG + "run loop try new time %d, old time %d", newTime, futureHolder.scheduledTime);
            // A pending run at or before this time will call trySendMessage again when it
            // finishes, so returning loses no deadline.
            if (futureHolder.scheduledTime <= newTime) {
                //已经安排了不晚于该时刻的任务，直接返回
                return;
            } else {
                //未执行或正在执行
                futureHolder.future.cancel(false);

            }
        }


        futureHolder.scheduledTime = newTime;


        // Example: warnTime 50000 at now 20000 gives 30010 ms. If warnTime is more than 10 ms in
        // the past the result is negative, and 5 ms is used instead.
        long leftTime = newTime - nowTime + 10;//留出10MS防止两次执行时间紧凑
        if (leftTime < 0) leftTime = 5;//突然系统时间被调整

        // leftTime / 1000 is whole seconds, so any wait under a second logs as 0.
        uSDKLogger.d(TAG + "run loop after %dS first key %s",
                leftTime / 1000, firstKey);

        ScheduledFuture future = uSDKAsyncTask.execute(() -> {
            // Cleared first, under the lock, so the trySendMessage call below builds a fresh
            // holder instead of comparing against this finished run.
            synchronized (AutoExpirationMap.this) {
                mFuture = null;
            }
            uSDKLogger.d(TAG + "run loop Now!");

            tryWarn();//警示应用层，超时将移除任务
            trySendMessage();//执行完成后 继续轮询任务调度
        }, leftTime, TimeUnit.MILLISECONDS);

        futureHolder.future = future;//记录当前正在执行的Task

        // The whole method holds the instance lock, so the task's synchronized block cannot clear
        // mFuture before this assignment lands.
        mFuture = futureHolder;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        for (ValueEntry valueEntry : map.values()) {
            // put refuses null values, so valueEntry.value is never null here; a null argument
            // just never matches.
            if (valueEntry != null && valueEntry.value.equals(value)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public V get(Object key) {
        ValueEntry valueEntry = map.get(key);
        return valueEntry == null ? null : valueEntry.value;
    }

    @Override
    public V put(K key, V value) {
        return put(key, value, DEFAULT_TIMEOUT);
    }

    public V put(K key, V value, long timeout) {
        return put(key, value, timeout, DEFAULT_WARN_RETENTION_TIME);
    }

    /**
     * warnRetention 提前提示retention时间
     */
    public V put(K key, V value, long timeout, long warnRetention) {
        // The explicit check throws before any timing state is built.
        if (key == null || value == null) {
            throw new NullPointerException();
        }

        ValueEntry valueEntry = new ValueEntry();
        // Times are wall-clock. With timeout 60000 and warnRetention 10000 at time T, the warning
        // falls at T+50000 and expiry at T+60000. A warnRetention larger than timeout puts
        // warnTime in the past, so the warning comes on the next loop run.
        valueEntry.expireTime = System.currentTimeMillis() + timeout;
        valueEntry.warnTime = valueEntry.expireTime - warnRetention;
        valueEntry.warned = false;
        valueEntry.value = value;

        ValueEntry oldValue = null;
        synchronized (this) {
            // Replacing a key installs a fresh unwarned entry, which restarts its cycle.
            oldValue = map.put(key, valueEntry);
        }

        uSDKLogger.d(TAG + "put key =  " + key + " timeout = " + timeout + " warn = " + warnRetention);
        // Lets trySendMessage pull the loop forward when the new entry's warning time is earlier
        // than the pending one.
        deduplicationTask.execute();

        return oldValue == null ? null : oldValue.value;
    }

    @Override
    public synchronized V remove(Object key) {
        ValueEntry value = null;

        // No scheduled task is cancelled; a pending tryTimeout finds no entry and returns, and a
        // pending loop run finds nothing due.
        value = map.remove(key);

        uSDKLogger.d(TAG + "user remove key = " + key);

        return value == null ? null : value.value;
    }

    @Override
    public synchronized void putAll(Map map) {
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            // Each copied entry gets the default timeout and warning time.
            put((K) e.getKey(), (V) e.getValue());
        }

    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public Set<K> keySet() {
        // A live view of the internal keys; removing through it does not go through remove.
        return map.keySet();
    }

    @Override
    public Collection<V> values() {
        Collection<ValueEntry> values = map.values();
        // A snapshot copy; later changes to the map do not show in it.
        Collection<V> ret = new ArrayList<>();
        for (ValueEntry valueEntry : values) {
            if (valueEntry != null) {
                ret.add(valueEntry.value);
            }
        }

        return ret;
    }

    @Override
    @Deprecated
    public Set<Entry<K, V>> entrySet() {
        // Builds a separate HashMap, so setValue on the returned entries does not reach this map.
        Map<K, V> ret = new HashMap<>(map.size());

        Iterator<Entry<K, ValueEntry>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Entry<K, ValueEntry> next = iterator.next();
            ret.put(next.getKey(), next.getValue().value);
        }

        return ret.entrySet();
    }

    /**
     * Both hooks run while the instance lock is held, so a put from another thread blocks until
     * they return.
     */
    private synchronized void callTimeout(K key, V value) {
        uSDKLogger.d(TAG + "callTimeout  " + key);
        onTimeout(key, value);
    }

    private synchronized void callWarnTimeout(K key, V value) {
        uSDKLogger.d(TAG + "callWarnTimeout  " + key);
        warnTimeout(key, value);
    }

    /**
     * Default only logs; a subclass can override it to act before the entry reaches expireTime.
     */
    public void warnTimeout(K key, V value) {
        uSDKLogger.d(TAG + "<%s> warnTimeout key<%s>", String.valueOf(this), String.valueOf(key));
    }

    public abstract void onTimeout(K key, V value);

}

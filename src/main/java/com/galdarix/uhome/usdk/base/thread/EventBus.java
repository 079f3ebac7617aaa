/*
 * Delivers events on one background HandlerThread to objects that register methods marked with
 * Subscribe. register scans the target's class and its superclasses for annotated methods that
 * take one argument, and files them under that parameter type. sendEvent wraps an object in a
 * Message on the handler, or posts a Runnable directly. handleMessage later looks up subscribers
 * by the event's exact class, sorts them by priority and calls them by reflection. The subscriber
 * sets are shared between the registering threads and the event thread through concurrent
 * collections.
 */
package com.galdarix.uhome.usdk.base.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.BeanUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public final class EventBus implements Handler.Callback {

    /**
     * The what code used for object events; cancel relies on it so that it removes only object
     * messages.
     */
    private static final int MSG_EVENT = 1024;

    /**
     * Keyed by the exact parameter class, so an event of a subclass does not reach methods
     * declared for its supertype.
     */
    private final ConcurrentHashMap<Class<?>, CopyOnWriteArraySet<Subscriber>> subscribers;

    private final Handler eventHandler;

    private EventBus() {
        this.subscribers = new ConcurrentHashMap<>();

        HandlerThread thread = new HandlerThread("uSDK_EventBus");
        thread.start();
        this.eventHandler = new Handler(thread.getLooper(), this);
    }

    public static EventBus getInstance() {
        return EventBusHolder.instance;
    }

    /**
     * Synchronized with unregister so their read-modify-write of the per-type sets cannot
     * interleave. putIfAbsent together with firstNonNull keeps whichever set actually ended up in
     * the map. Registering the same object twice adds nothing, because Subscriber equality covers
     * method, target and priority.
     */
    public final synchronized void register(Object target) {
        if (target == null) {
            uSDKLogger.w("EventBus: target object is null when register!");
            return;
        }
        Map<Class<?>, List<Subscriber>> subscribers = findAllSubscribers(target);
        for (Map.Entry<Class<?>, List<Subscriber>> entry : subscribers.entrySet()) {
            Class<?> key = entry.getKey();
            Collection<Subscriber> value = entry.getValue();
            CopyOnWriteArraySet<Subscriber> subscribersForType = this.subscribers.get(key);
            if (subscribersForType == null) {
                CopyOnWriteArraySet<Subscriber> subscribersNew = new CopyOnWriteArraySet<>();
                subscribersForType = BeanUtil.firstNonNull(this.subscribers.putIfAbsent(key, subscribersNew), subscribersNew);
            }
            subscribersForType.addAll(value);
        }
    }

    public final synchronized void unregister(Object target) {
        if (target == null) {
            uSDKLogger.w("EventBus: target object is null when unregister!");
            return;
        }
        Map<Class<?>, List<Subscriber>> subscribers = findAllSubscribers(target);
        for (Map.Entry<Class<?>, List<Subscriber>> entry : subscribers.entrySet()) {
            Class<?> key = entry.getKey();
            Collection<Subscriber> value = entry.getValue();
            CopyOnWriteArraySet<Subscriber> currentSubscribers = this.subscribers.get(key);
            // removeAll returns false when none of this target's subscribers were present, for
            // example when the object was never registered. A set that becomes empty is dropped,
            // so dispatch sees no stale key.
            if (currentSubscribers == null || !currentSubscribers.removeAll(value)) {
                uSDKLogger.w("EventBus: missing event subscriber for an annotated method. Is %s registered?", target);
            } else if (currentSubscribers.isEmpty()) {
                this.subscribers.remove(key);
            }
        }
    }

    /**
     * Groups the target's annotated methods by their single parameter type. Methods with zero
     * parameters or more than one are skipped with a warning.
     */
    private Map<Class<?>, List<Subscriber>> findAllSubscribers(Object target) {
        final Map<Class<?>, List<Subscriber>> methodInListMap = new HashMap<>(8);
        List<Method> methods = getAnnotatedMethods(target);
        for (Method method : methods) {
            Class<?>[] parameterTypes = method.getParameterTypes();
            if (parameterTypes.length != 1) {
                uSDKLogger.w("EventBus: parameter types length not support!");
                continue;
            }
            Class<?> parameterType = parameterTypes[0];

            List<Subscriber> methodInList = methodInListMap.get(parameterType);
            if (methodInList == null) {
                methodInList = new ArrayList<>();
                methodInListMap.put(parameterType, methodInList);
            }

            Subscribe annotation = method.getAnnotation(Subscribe.class);
            Subscriber subscriber = new Subscriber(method, target, annotation.priority());
            methodInList.add(subscriber);
        }
        return methodInListMap;
    }

    /**
     * Runnables skip subscriber lookup: the handler runs them directly on the event thread once
     * the delay has passed.
     */
    public final void sendEvent(Runnable event) {
        this.sendEvent(event, 0);
    }

    public final void sendEvent(Runnable event, long delay) {
        this.sendEvent(event, delay, TimeUnit.MILLISECONDS);
    }

    public final void sendEvent(Runnable event, long delay, TimeUnit unit) {
        this.eventHandler.postDelayed(event, unit.toMillis(delay));
    }

    public final void sendEvent(Object event) {
        this.sendEvent(event, 0);
    }

    public final void sendEvent(Object event, long delay) {
        this.sendEvent(event, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * The delay is converted to milliseconds before scheduling; for example, a delay of 2 with
     * TimeUnit.SECONDS waits 2000 ms. The message carries the event object, which handleMessage
     * passes to dispatchMessage.
     */
    public final void sendEvent(Object event, long delay, TimeUnit unit) {
        Message message = eventHandler.obtainMessage();
        message.obj = event;
        message.what = MSG_EVENT;
        this.eventHandler.sendMessageDelayed(message, unit.toMillis(delay));
    }

    /**
     * A Runnable is removed as a callback; any other object is removed as pending MSG_EVENT
     * messages that carry it. An event whose dispatch has already started is not affected.
     */
    public final void cancel(Object event) {
        if (event == null) {
            uSDKLogger.w("EventBus: origin event is null!");
            return;
        }
        if (event instanceof Runnable) {
            this.eventHandler.removeCallbacks((Runnable) event);
            return;
        }
        this.eventHandler.removeMessages(MSG_EVENT, event);
    }

    /**
     * Collects declared methods of any visibility that carry Subscribe, from the class and each
     * superclass, and skips synthetic methods. Any reflection exception ends the scan, and the
     * method returns whatever it has collected so far.
     */
    private List<Method> getAnnotatedMethods(Object target) {
        List<Method> subscriberMethods = new ArrayList<>();
        try {
            for (Class<?> foundRawType : findRawTypes(target)) {
                Method[] methods = foundRawType.getDeclaredMethods();
                for (Method method : methods) {
                    if (method.isAnnotationPresent(Subscribe.class)
                            && !method.isSynthetic()) {
                        subscriberMethods.add(method);
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return subscriberMethods;
    }

    /**
     * Only the superclass chain is walked, not interfaces. The set ends with java.lang.Object.
     */
    private Set<Class<?>> findRawTypes(Object target) {
        Set<Class<?>> foundRawTypes = new HashSet<>();
        Class<?> targetType = target.getClass();
        foundRawTypes.add(targetType);
        findSuperRawType(foundRawTypes, targetType.getSuperclass());
        return foundRawTypes;
    }

    private void findSuperRawType(Set<Class<?>> foundRawTypes, Class<?> type) {
        while (type != null) {
            foundRawTypes.add(type);
            type = type.getSuperclass();
        }
    }

    /**
     * Returning false lets the Handler go on to its own handleMessage after this dispatch has run.
     */
    @Override
    public final boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_EVENT: {
                dispatchMessage(msg.obj);
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * Runs on the event thread.
     */
    private void dispatchMessage(Object event) {
        if(this.subscribers.isEmpty()) {
            uSDKLogger.w("EventBus: target list empty!");
            return;
        }
        Class<?> eventClass = event.getClass();
        Set<Subscriber> currentSubscribers = this.subscribers.get(eventClass);
        if (currentSubscribers == null || currentSubscribers.size() == 0) {
            uSDKLogger.w("EventBus: target object not register!");
            return;
        }
        // Sorting a copy leaves the shared set untouched; compareTo puts the highest priority
        // first.
        List<Subscriber> sortedSubscribers = new ArrayList<>(currentSubscribers);
        Collections.sort(sortedSubscribers);
        for (Subscriber subscriber : sortedSubscribers) {
            Object[] args = new Object[]{event};
            // Each subscriber is called inside its own try, so a subscriber that throws is logged
            // and the rest still get the event. setAccessible allows private annotated methods to
            // be called.
            try {
                if (!subscriber.method.isAccessible()) {
                    subscriber.method.setAccessible(true);
                }
                subscriber.method.invoke(subscriber.target, args);
            } catch (Exception ex) {
                uSDKLogger.e("EventBus: target = %s method = %s args = %s invoked error %s",
                        subscriber.target, subscriber.method.getName(), args, StringUtil.exception2String(ex));
            }
        }
    }

    static final class EventBusHolder {
        static final EventBus instance = new EventBus();
    }

    /**
     * One annotated method, bound to the instance that registered it.
     */
    static final class Subscriber implements Comparable<Subscriber> {

        final Method method;
        final Object target;
        private final Integer priority;

        /**
         * Reverses the usual order so that higher priorities sort first: priorities 1, 5 and 3 are
         * dispatched as 5, 3, 1. Equal priorities compare as 0 and keep their relative order,
         * because Collections.sort is stable.
         */
        @Override
        public final int compareTo(Subscriber subscriber) {
            return Integer.compare(subscriber.priority, this.priority);
        }

        Subscriber(Method method, Object target, int priority) {
            this.method = method;
            this.target = target;
            this.priority = priority;
        }

        /**
         * Because equality includes the target instance, two objects of the same class can
         * register the same method separately. It also lets unregister remove exactly the entries
         * that findAllSubscribers builds again.
         */
        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Subscriber that = (Subscriber) obj;
            return Objects.equals(this.method, that.method)
                    && Objects.equals(this.target, that.target)
                    && Objects.equals(this.priority, that.priority);
        }

        @Override
        public final int hashCode() {
            return Objects.hash(this.method, this.target, this.priority);
        }
    }
}

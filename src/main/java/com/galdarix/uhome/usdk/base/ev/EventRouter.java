/*
 * Publish/subscribe hub. A process-wide default router is kept, plus one router per non-empty tag,
 * created on first request and kept for later calls. Subscribers register on a router, and post()
 * hands each event to every subscriber registered at that moment on the thread chosen by
 * ThreadMode.
 */
package com.galdarix.uhome.usdk.base.ev;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventRouter {

    private static EventRouter defaultRouter = new EventRouter();

    /**
     * Holds routers by tag. Entries are never removed, and all access goes through the lock in
     * get().
     */
    private static final Map<String, EventRouter> routerMap = new HashMap<>();

    /**
     * Copy-on-write list: a dispatch loop iterates a snapshot, so register/unregister during
     * delivery affects only later posts.
     */
    private List<ISubscriber> subscriberList = new CopyOnWriteArrayList<>();

    public static EventRouter getDefault() {
        return defaultRouter;
    }

    /**
     * A null or empty tag maps to the default router, which is never stored in routerMap.
     */
    public static EventRouter get(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return getDefault();
        }

        // Lookup and insert under one lock, so concurrent callers with the same tag receive the
        // same router.
        synchronized (routerMap) {
            EventRouter eventRouter = routerMap.get(tag);
            if (eventRouter != null) {
                return eventRouter;
            }

            eventRouter = new EventRouter();
            routerMap.put(tag, eventRouter);
            return eventRouter;
        }
    }

    private EventRouter() {

    }

    public void register(ISubscriber subscriber) {
        if (subscriber == null) {
            uSDKLogger.w("register subscriber with null");
            return;
        }
        // Duplicates are not checked: a subscriber added twice gets each event twice, and one
        // unregister removes only one entry.
        subscriberList.add(subscriber);
    }

    public void unregister(ISubscriber subscriber) {
        if (subscriber == null) {
            uSDKLogger.w("unregister subscriber with null");
            return;
        }
        subscriberList.remove(subscriber);
    }

    private void postInternal(Event event) {
        Iterator<ISubscriber> iterator = subscriberList.iterator();
        while (iterator.hasNext()) {
            ISubscriber subscriber = iterator.next();
            // No exception handling here: if a subscriber throws, the loop ends and the
            // subscribers after it do not receive this event.
            subscriber.onEvent(event);
        }
    }

    public void post(Event event) {
        post(event, ThreadMode.POOL);
    }

    /**
     * A null mode falls back to POOL. CURRENT delivers synchronously before post returns; POOL and
     * MAIN return at once and deliver later.
     */
    public void post(Event event, ThreadMode postToThread) {
        if (event == null) {
            uSDKLogger.w("post event with null");
            return;
        }
        if (postToThread == null) {
            postToThread = ThreadMode.POOL;
        }
        switch (postToThread) {
            case POOL:
                uSDKAsyncTask.execute(() -> {
                    postInternal(event);
                });
                break;
            case MAIN:
                UIPoster.getInstance().post(() -> {
                    postInternal(event);
                });
                break;
            case CURRENT:
                postInternal(event);
                break;
        }
    }

}

/*
 * Routes each sent event by Event.isNotify. Non-notify events go synchronously to the operation
 * handler on the caller's thread. Notify events are recorded in a shared set and delivered to the
 * domain's listeners on the main thread. The set is reset by logout and token-failure events, so
 * isNotified answers for the span since the last of those.
 */
package com.galdarix.uhome.uplus.foundation.event;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * 用户领域的事件分发: NOTIFY_* 事件在主线程按 action 通知给用户领域的全部监听者, 并记下已通知过;
 * 其余事件(OPERATE_*, ON_START)交给 operationHandler 执行.
 */
public class EventHandlerManager {

    /**
     * 执行领域内部操作的处理者, 由用户领域实现.
     */
    public interface OperationHandler {
        void onOperation(Event event);
    }

    private final UpUserDomain userDomain;
    private final OperationHandler operationHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The enum set is wrapped for synchronization because sendEvent and isNotified may be called
     * from any thread.
     */
    private final Set<Event> notified = Collections.synchronizedSet(EnumSet.noneOf(Event.class));

    public EventHandlerManager(UpUserDomain userDomain, OperationHandler operationHandler) {
        this.userDomain = userDomain;
        this.operationHandler = operationHandler;
    }

    public void sendEvent(final Event event) {
        if (event == null) {
            return;
        }
        UpUserDomainLog.logger().debug("sendEvent: {}", event);
        if (!event.isNotify()) {
            if (operationHandler != null) {
                operationHandler.onOperation(event);
            }
            return;
        }
        // Logout and token failures start a fresh span: earlier records are dropped before this
        // event is added, so it is the only recorded one afterwards.
        if (event == Event.NOTIFY_LOG_OUT || event == Event.NOTIFY_TOKEN_INVALID
                || event == Event.NOTIFY_TOKEN_MISMATCH_DEVICE) {
            notified.clear();
        }
        // Recorded before delivery, so when the runnable is posted, isNotified can already return
        // true before any listener has received the event.
        notified.add(event);
        Runnable notify = new Runnable() {
            @Override
            public void run() {
                for (UpUserDomainListener listener : userDomain.cloneUserDomainListeners()) {
                    listener.onReceived(event.getAction(), userDomain);
                }
            }
        };
        // Runs inline on the main thread; from any other thread it is posted to the main looper
        // and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mainHandler.post(notify);
        }
    }

    /**
     * @return 该通知在本次登录期间是否已发出过
     */
    public boolean isNotified(Event event) {
        return notified.contains(event);
    }
}

/*
 * Routes runnables either to the main thread or to an executor supplied by the app, through one
 * shared instance. post uses the executor only when toAppExecutor is true and an executor is set,
 * and otherwise falls back to the main-looper handler; post2UI always uses the handler.
 */
package com.galdarix.library.common.thread;

import android.os.Handler;
import android.os.Looper;

import com.galdarix.library.common.logger.uSDKLogger;

import java.util.concurrent.Executor;

public class UIPoster {
    private Executor mExecutor;
    private short postCounter = 0;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private UIPoster() {
    }

    public static UIPoster getInstance() {
        return InstanceHolder.instance;
    }

    public void post(Runnable runnable) {
        post(runnable, true);
    }

    public void post(Runnable runnable, boolean toAppExecutor) {
        if (runnable == null) {
            return;
        }
        // Reading the field once keeps the null check and the execute call on the same executor if
        // setToAppExecutor runs concurrently.
        Executor executor = mExecutor;
        if (!toAppExecutor || executor == null) {
            mHandler.post(runnable);
            return;
        }

        if ((postCounter++ & 0x1F) == 0) {
            postCounter = 0;
            uSDKLogger.d("post runnable toAppExecutor");
        }
        executor.execute(runnable);
    }

    public void post2UI(Runnable runnable){
        if (runnable == null) {
            return;
        }
        mHandler.post(runnable);
    }

    public void destroy() {
        // A null token removes every pending callback and message on this handler; work already
        // passed to the executor is not affected.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setToAppExecutor(Executor executor) {
        uSDKLogger.w("setToAppExecutor executor<%s>", executor == null ? "null" : executor.getClass().getName());
        this.mExecutor = executor;
    }

    static final class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized, which the JVM does once, on the first
         * getInstance call.
         */
        private static UIPoster instance = new UIPoster();
    }
}

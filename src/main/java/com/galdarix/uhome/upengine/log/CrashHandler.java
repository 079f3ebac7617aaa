/*
 * Process-wide uncaught-exception handler. initialize installs the single instance as the default
 * handler and remembers the handler it replaced. On a crash it logs the stack trace, runs the host
 * hook if one is set, then passes the exception to the remembered handler. A catch around the hook
 * means a failing hook cannot block that hand-off.
 */
package com.galdarix.uhome.upengine.log;

import android.content.Context;

/**
 * 未捕获异常处理：记录异常，调用宿主设置的Hook，再交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    /**
     * 崩溃时宿主要做的清理
     */
    public interface Hook {
        void uncaughtException(Thread thread, Throwable ex);
    }

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private volatile Hook hook;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void initialize(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skips reinstalling, so a second call does not record this instance as its own
        // predecessor, which would make uncaughtException call itself without end.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setHandlerHook(Hook hook) {
        this.hook = hook;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName() + ": " + android.util.Log.getStackTraceString(ex));
        // Read once into a local, so a concurrent setHandlerHook cannot change it between the null
        // check and the call.
        Hook current = hook;
        if (current != null) {
            try {
                current.uncaughtException(thread, ex);
            } catch (Throwable t) {
                Log.e(TAG, "crash hook failed: " + t);
            }
        }
        // Null when no handler existed before initialize, or when initialize never ran; in that
        // case the exception stops here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}

package com.galdarix.uhome.analytics.trace;

import android.content.Context;

/**
 * Exception capture: when enabled, an uncaught exception is recorded as an exception event before
 * the handler that was in place takes it; when disabled, that handler is put back.
 */
public final class BLEMeshBatchBinder {

    private static Thread.UncaughtExceptionHandler previous;
    private static Thread.UncaughtExceptionHandler installed;

    private BLEMeshBatchBinder() {
    }

    public static synchronized void setExceptionCatch(Context context, boolean enabled) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (enabled) {
            if (installed != null && current == installed) {
                return;
            }
            previous = current;
            installed = (thread, throwable) -> {
                BindWithoutWifiBinder.postException(context, throwable);
                if (current != null) {
                    current.uncaughtException(thread, throwable);
                }
            };
            Thread.setDefaultUncaughtExceptionHandler(installed);
        } else if (installed != null) {
            if (current == installed) {
                Thread.setDefaultUncaughtExceptionHandler(previous);
            }
            installed = null;
            previous = null;
        }
    }
}

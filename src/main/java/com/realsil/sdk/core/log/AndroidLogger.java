/*
 * Dispatches each Logger call by its numeric level, either to an AndroidLoggerHook method or
 * straight to the platform log.
 */
package com.realsil.sdk.core.log;

import android.util.Log;

import com.realsil.sdk.core.logger.Logger;

public final class AndroidLogger implements Logger {

    // Levels 1..5 (verbose..error) go through the log hook, 6 is logged as an assertion.
    @Override
    public final void log(int level, String tag, String msg) {
        switch (level) {
            case 1:
                AndroidLoggerHook.traceHook(tag, msg);
                break;
            case 2:
                AndroidLoggerHook.debugHook(tag, msg);
                break;
            case 3:
                AndroidLoggerHook.infoHook(tag, msg);
                break;
            case 4:
                AndroidLoggerHook.warnHook(tag, msg);
                break;
            case 5:
                AndroidLoggerHook.errorHook(tag, msg);
                break;
            case 6:
                // Level 6 skips the hook, so assertions are never redirected to the upload logger.
                Log.wtf(tag, msg);
                break;
            // Any level outside 1 to 6, such as 0 or 7, is dropped with no output and no error.
            default:
                break;
        }
    }
}

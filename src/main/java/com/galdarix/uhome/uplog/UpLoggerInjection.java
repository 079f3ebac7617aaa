package com.galdarix.uhome.uplog;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;

import java.util.Map;

/**
 * Entry point of the log library for the app: sets it up, and holds the switches that the debug
 * page and the privacy consent turn.
 */
public class UpLoggerInjection {

    private static final String TAG = "UpLog";
    private static final String PREFS = "up_logger";
    private static final String KEY_FULL_LOGS = "full_logs";

    private static volatile Context appContext;

    /**
     * Sets up the manager with the upload delegate and the names of the loggers whose lines are
     * written while full logs are off (the keys of {@code loggerNames}). Full logs stay as last set.
     */
    public static void initialize(Context context, UploadFileDelegate delegate, Map<String, String> loggerNames) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        UpLoggerManager manager = provideManager();
        manager.setUploadFileDelegate(delegate);
        manager.setLoggerNames(loggerNames == null ? null : loggerNames.keySet());
        manager.setFullLogs(getFullLogsStatus());
    }

    public static UpLoggerManager provideManager() {
        return UpLoggerManager.getInstance();
    }

    /** Nothing is written to file until the user agreed to the privacy terms. */
    public static void setPrivacyAgree(boolean agree) {
        provideManager().setPrivacyAgree(agree);
    }

    public static void enableConsoleLog(boolean enable) {
        provideManager().setConsoleEnabled(enable);
    }

    /** Writes the lines of every logger, kept across starts. */
    public static void enableFullLogs(boolean enable) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putBoolean(KEY_FULL_LOGS, enable).apply();
        }
        provideManager().setFullLogs(enable);
    }

    public static boolean getFullLogsStatus() {
        SharedPreferences prefs = prefs();
        return prefs == null ? provideManager().isFullLogs() : prefs.getBoolean(KEY_FULL_LOGS, false);
    }

    public static void checkExceptionForUpload() {
        provideManager().checkExceptionForUpload();
    }

    /** Uploads the log files now (the debug page's button). */
    public static void uploadLogFile(Context context) {
        provideManager().uploadLogFiles(new UpLoadCallback() {
            @Override
            public void onResult(boolean success, String message) {
                Log.i(TAG, "uploadLogFile success=" + success + ", " + message);
            }
        });
    }

    private static SharedPreferences prefs() {
        Context context = appContext;
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}

/*
 * Static holder for the process-wide Context and Application. Each is set by its own init method
 * and stays null until then; a null argument is logged with a stack trace and ignored.
 */
package com.galdarix.uhome.upbase;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * 用于获取Application Context
 */
public class AppContext {

    private static Context sContext;

    private static Application sApplication;

    public static void initContext(final Context context) {
        if (context == null) {
            Log.w("AppContext", "context is null", new Throwable());
            return;
        }
        // Stores the application context rather than the context passed in, so holding it does not
        // keep an Activity alive.
        sContext = context.getApplicationContext();
    }

    public static void initApplication(final Application app) {
        if (app == null) {
            Log.w("AppContext", "application is null", new Throwable());
            return;
        }
        sApplication = app;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Application getApplication() {
        return sApplication;
    }

    /**
     * Throws when initContext has not stored a context; the Application slot is not checked.
     */
    public static void assertContextNull() throws RuntimeException {
        if (sContext == null) {
            throw new RuntimeException("You must call AppContext.initContext first.");
        }
    }

}

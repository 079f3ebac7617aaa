package com.galdarix.uhome.upshadow.foundation.runtime;

import android.content.Context;

/**
 * Holds the application context Shadow works with; ShadowManager sets it on init.
 */
public class ContextHolder {

    private static final ContextHolder INSTANCE = new ContextHolder();

    public Context context;

    private ContextHolder() {
    }

    public static ContextHolder getInstance() {
        return INSTANCE;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public Context getContext() {
        return context;
    }
}

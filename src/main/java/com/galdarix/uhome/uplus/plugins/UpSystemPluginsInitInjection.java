package com.galdarix.uhome.uplus.plugins;

import android.content.Context;

import com.galdarix.uhome.uplus.plugins.system.business.CreateShortCutDelegate;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds what the pages' system plugin needs from the app: the application context and the delegate that
 * creates home-screen shortcuts.
 */
public class UpSystemPluginsInitInjection {

    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    private Context context;
    private CreateShortCutDelegate delegate;

    private UpSystemPluginsInitInjection() {
    }

    public static UpSystemPluginsInitInjection getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * Only the first call keeps its context.
     */
    public static void initialize(Context context) {
        if (initialized.compareAndSet(false, true)) {
            getInstance().context = context;
        }
    }

    public Context getContext() {
        return context;
    }

    public CreateShortCutDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(CreateShortCutDelegate delegate) {
        this.delegate = delegate;
    }

    private static class Singleton {
        static final UpSystemPluginsInitInjection INSTANCE = new UpSystemPluginsInitInjection();
    }
}

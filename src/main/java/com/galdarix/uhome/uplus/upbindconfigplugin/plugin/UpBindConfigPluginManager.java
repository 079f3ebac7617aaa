/*
 * Process-wide entry point of the bind-config plugin: it holds the active BindConfigProvider and
 * performs one-time setup. Init, guarded by an AtomicBoolean, initializes BindConfigManager,
 * registers the action-name table, and then installs the default provider if none was set. The
 * action classes read the provider on every execute, so init (or a direct setBindConfigProvider)
 * must come before any action runs.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.plugin;

import com.galdarix.uhome.uplus.upbindconfigplugin.BindConfigManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpBindConfigPluginManager {

    /**
     * Never reset, so after the first init every later call does nothing.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private BindConfigProvider bindConfigProvider;
    private UpBindConfigPluginManager(){};

    public BindConfigProvider getBindConfigProvider() {
        return bindConfigProvider;
    }

    /**
     * Calling this before init keeps a custom provider, because init only fills a null slot;
     * calling it after init replaces the default.
     */
    public void setBindConfigProvider(BindConfigProvider bindConfigProvider) {
        this.bindConfigProvider = bindConfigProvider;
    }

    /**
     * Holder class: the JVM creates INSTANCE on the first getInstance call and guarantees it is
     * built exactly once across threads.
     */
    private static final class Singleton {
        private static final UpBindConfigPluginManager INSTANCE = new UpBindConfigPluginManager();
    }

    public static UpBindConfigPluginManager getInstance() {
        return Singleton.INSTANCE;
    }

    public void init () {
        // compareAndSet lets only one caller through, even when several threads call init at the
        // same time.
        if (isInit.compareAndSet(false, true)) {
            BindConfigManager.getInstance().init();
            UpBindConfigPluginRegister.registerAction();
            // Until this runs, getBindConfigProvider returns null unless a provider was set
            // directly. The default provider is installed only when none has been set.
            if (bindConfigProvider == null) {
                setBindConfigProvider(new BindConfigProviderImpl());
            }
        }
    }
}

/*
 * Process-wide holder for the LogicEngineProvider the plugin reads. The nested holder class
 * creates the single instance lazily and thread-safely on the first instance() call. The
 * AtomicReference makes a provider set on one thread visible to readers on other threads.
 */
package com.galdarix.uhome.uplus.plugin.logic.engine;

import java.util.concurrent.atomic.AtomicReference;

public class LogicEnginePluginConfig {

    private final AtomicReference<LogicEngineProvider> engineProviderReference = new AtomicReference<>();

    private LogicEnginePluginConfig() {}

    public static LogicEnginePluginConfig instance() {
        return Singleton.INSTANCE;
    }

    public LogicEngineProvider getLogicEngineProvider() {
        return engineProviderReference.get();
    }

    public void setLogicEngineProvider(LogicEngineProvider deviceProxy) {
        engineProviderReference.set(deviceProxy);
    }

    private static class Singleton {
        private static final LogicEnginePluginConfig INSTANCE = new LogicEnginePluginConfig();
    }
}

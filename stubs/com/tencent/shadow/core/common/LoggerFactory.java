// Stand-in for Tencent Shadow's com.tencent.shadow.core.common.LoggerFactory (not served): holds
// the one logger factory the host installs; installing a second one throws, as the host expects.
package com.tencent.shadow.core.common;

public final class LoggerFactory {

    private static volatile ILoggerFactory sFactory;

    private LoggerFactory() {
    }

    public static synchronized void setILoggerFactory(ILoggerFactory factory) {
        if (sFactory != null) {
            throw new RuntimeException("ILoggerFactory is already set");
        }
        sFactory = factory;
    }

    public static Logger getLogger(Class<?> clazz) {
        ILoggerFactory factory = sFactory;
        if (factory == null) {
            throw new RuntimeException("ILoggerFactory is not set");
        }
        return factory.getLogger(clazz.getName());
    }
}

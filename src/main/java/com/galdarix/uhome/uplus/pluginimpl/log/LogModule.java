/*
 * Creates plugin-facing loggers by asking the uplog manager for an SLF4J logger under the given
 * name and wrapping it in a LoggerModule.
 */
package com.galdarix.uhome.uplus.pluginimpl.log;

import com.galdarix.uhome.uplog.core.UpLoggerManager;
import com.galdarix.uhome.uplus.pluginapi.log.LogPlugin;
import com.galdarix.uhome.uplus.pluginapi.log.entity.Logger;

public class LogModule implements LogPlugin {

    @Override
    public Logger createLogger(String loggerName) {
        org.slf4j.Logger logger = UpLoggerManager.getInstance().createLogger(loggerName);
        LoggerModule loggerModule = new LoggerModule(logger);
        return loggerModule;
    }

}

/*
 * Adapts an SLF4J logger to the plugin Logger interface. Every debug, info, warn and error
 * overload forwards its arguments unchanged to the same-level SLF4J method. Each call checks the
 * wrapped logger first, so a LoggerModule built around null is valid and quietly discards all
 * output.
 */
package com.galdarix.uhome.uplus.pluginimpl.log;

import com.galdarix.uhome.uplus.pluginapi.log.entity.Logger;

public class LoggerModule implements Logger {

    /**
     * Set once in the constructor and never reassigned. It may be null, and every method below
     * tolerates that.
     */
    private org.slf4j.Logger logger;

    /**
     * Stores the logger as given, with no validation. LogModule passes in the logger returned by
     * the uplog manager.
     */
    public LoggerModule(org.slf4j.Logger logger) {
        this.logger = logger;
    }

    @Override
    public void debug(String s) {
        if (logger != null) {
            logger.debug(s);
        }
    }

    @Override
    public void debug(String s, Object o) {
        if (logger != null) {
            logger.debug(s, o);
        }
    }

    /**
     * Kept separate from the varargs form so the call binds to the fixed two-argument SLF4J
     * overload instead of building an array.
     */
    @Override
    public void debug(String s, Object o, Object o1) {
        if (logger != null) {
            logger.debug(s, o, o1);
        }
    }

    /**
     * SLF4J fills the placeholders in s from objects, in order; the array is passed through as
     * received.
     */
    @Override
    public void debug(String s, Object... objects) {
        if (logger != null) {
            logger.debug(s, objects);
        }
    }

    /**
     * With a Throwable as the second argument, SLF4J logs it together with its stack trace instead
     * of using it as a placeholder value.
     */
    @Override
    public void debug(String s, Throwable throwable) {
        if (logger != null) {
            logger.debug(s, throwable);
        }
    }

    @Override
    public void info(String s) {
        if (logger != null) {
            logger.info(s);
        }
    }

    @Override
    public void info(String s, Object o) {
        if (logger != null) {
            logger.info(s, o);
        }
    }

    @Override
    public void info(String s, Object o, Object o1) {
        if (logger != null) {
            logger.info(s, o, o1);
        }
    }

    @Override
    public void info(String s, Object... objects) {
        if (logger != null) {
            logger.info(s, objects);
        }
    }

    @Override
    public void info(String s, Throwable throwable) {
        if (logger != null) {
            logger.info(s, throwable);
        }
    }

    /**
     * Uses the same null-guarded forwarding as the debug overloads, at warn level.
     */
    @Override
    public void warn(String s) {
        if (logger != null) {
            logger.warn(s);
        }
    }

    @Override
    public void warn(String s, Object o) {
        if (logger != null) {
            logger.warn(s, o);
        }
    }

    @Override
    public void warn(String s, Object o, Object o1) {
        if (logger != null) {
            logger.warn(s, o, o1);
        }
    }

    @Override
    public void warn(String s, Object... objects) {
        if (logger != null) {
            logger.warn(s, objects);
        }
    }

    @Override
    public void warn(String s, Throwable throwable) {
        if (logger != null) {
            logger.warn(s, throwable);
        }
    }

    /**
     * The error-level overloads mirror the others, and nothing is thrown when logger is null.
     */
    @Override
    public void error(String s) {
        if (logger != null) {
            logger.error(s);
        }
    }

    @Override
    public void error(String s, Object o) {
        if (logger != null) {
            logger.error(s, o);
        }
    }

    @Override
    public void error(String s, Object o, Object o1) {
        if (logger != null) {
            logger.error(s, o, o1);
        }
    }

    @Override
    public void error(String s, Object... objects) {
        if (logger != null) {
            logger.error(s, objects);
        }
    }

    @Override
    public void error(String s, Throwable throwable) {
        if (logger != null) {
            logger.error(s, throwable);
        }
    }
}

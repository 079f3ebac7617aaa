package com.galdarix.uhome.uplog.core;

/**
 * Log levels, lowest first: a logger writes the lines at its level and above.
 */
public enum UpLogLevel {
    TRACE,
    DEBUG,
    INFO,
    WARN,
    ERROR
}

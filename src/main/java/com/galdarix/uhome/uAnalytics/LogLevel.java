package com.galdarix.uhome.uAnalytics;

/**
 * How much the analytics library logs, lowest first.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}

/*
 * Injectable source of the current time in milliseconds.
 */
package com.galdarix.uhome.uplus.resource.delegate.system;

/**
 * 时间来源。
 */
public interface TimeDelegate {
    long currentTimeMillis();
}

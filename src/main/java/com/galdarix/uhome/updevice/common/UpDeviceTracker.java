/*
 * Single-method sink for trace messages, each paired with a tag.
 */
package com.galdarix.uhome.updevice.common;

public interface UpDeviceTracker {
    void trace(String message, String tag);
}

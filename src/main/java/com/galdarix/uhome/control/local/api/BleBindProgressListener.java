/*
 * Callback contract for reporting bind progress, keyed by device id.
 */
package com.galdarix.uhome.control.local.api;

public interface BleBindProgressListener {
    void bindProgress(String deviceId, int size);
}

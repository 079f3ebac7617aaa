/*
 * Deprecated callback for scan devices that are found or lost.
 */
package com.galdarix.uhome.search.api;

@Deprecated
public interface SearchResultListener {
    void onDeviceFound(ScanDevice device);
    void onDeviceLost(ScanDevice device);
}

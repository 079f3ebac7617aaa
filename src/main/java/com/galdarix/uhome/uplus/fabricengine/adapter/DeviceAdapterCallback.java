/*
 * Declares a single no-argument onComplete callback for signalling that an operation has finished.
 */
package com.galdarix.uhome.uplus.fabricengine.adapter;

public interface DeviceAdapterCallback {
    void onComplete();
}

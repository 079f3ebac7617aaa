/*
 * Lets UI code receive an operation's start notice and its UIOperationResult.
 */
package com.galdarix.uhome.uplus.device.devices.wifi;

public interface UIOperationResultCallback {
        void onResult(UIOperationResult result);
        void onStart();
}

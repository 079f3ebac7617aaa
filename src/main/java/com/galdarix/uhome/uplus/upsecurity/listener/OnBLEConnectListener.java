/*
 * Callback for a BLE connection outcome: a failure with a message, or success.
 */
package com.galdarix.uhome.uplus.upsecurity.listener;

public interface OnBLEConnectListener {
    void onConnectFailed(String messsage);
    void onConnecSuccess();
}

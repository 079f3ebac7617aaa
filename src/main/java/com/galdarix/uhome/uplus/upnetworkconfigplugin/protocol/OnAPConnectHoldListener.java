/*
 * Callback signalling that the connection to a device access point is being held.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

public interface OnAPConnectHoldListener {
    void onAPConnectHold();
}

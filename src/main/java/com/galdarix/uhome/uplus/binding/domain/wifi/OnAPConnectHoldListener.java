/*
 * Called by APConnectHolder on each poll where the current SSID differs from the target.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

public interface OnAPConnectHoldListener {
    void onAPConnectHold();
}

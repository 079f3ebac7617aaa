/*
 * Called once when an APConnectHolder loop ends, with the stopped result or false.
 */
package com.galdarix.uhome.uplus.binding.domain.wifi;

public interface OnAPConnectTimeoutListener {
    void onAPConnectTimeout(boolean result);
}

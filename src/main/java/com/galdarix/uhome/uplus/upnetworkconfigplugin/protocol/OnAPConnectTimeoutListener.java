/*
 * Callback reporting whether connecting to a device access point timed out.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

public interface OnAPConnectTimeoutListener {
    void onAPConnectTimeout(boolean isTimeOut);
}

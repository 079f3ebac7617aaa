/*
 * Listener called on each connectivity broadcast with the connected flag and link info, which is
 * null when nothing is connected.
 */
package com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol;

import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.NetworkBaseInfo;

public interface OnNetworkConnectChangeListener {
    void onNetworkStatusChange(boolean isConnected, NetworkBaseInfo networkBaseInfo);
}

package com.galdarix.library.common.net;

import android.content.Context;

/**
 * How the network is watched: observers are added and removed, and the changes seen are handed
 * on to them.
 */
public interface NetworkObservingPolicy {

    void observing(Context applicationContext, IConnectStatusObserver observer);

    void stopObserving(Context applicationContext, IConnectStatusObserver observer);

    void onNetworkStateChange(ConnectStatus connectStatus);

    void onWifiStateChange(WifiState wifiState);

    /** The last status seen; null before the first change. */
    ConnectStatus getConnectStatus();
}

/*
 * Callback contract for being told of connectivity gained, with its type, or lost.
 */
package com.qiniu.droid.camplayer.network;

public interface NetworkChangedObserver {

    public void onNetworkConnected(NetworkType type);

    public void onNetworkDisconnected();

}

package com.galdarix.library.common.util;

/**
 * Told when the phone's network changes.
 */
public interface INetWorkStateListener {

    void onNetWorkDisConnect();

    void onConnectToWifi();

    void onConnectToETHERNET();

    void onConnectToMONET();

    void onSwitchWifi();

    void onNetWorkApEnable();
}

/*
 * Gives empty bodies for the network-state callbacks, so a subclass overrides only the events it
 * needs.
 */
package com.galdarix.library.common.util;

/**
 * 网络状态直接调用者的事件处理
 */

public class AbsNetWorkStateListener implements INetWorkStateListener {
    @Override
    public void onNetWorkDisConnect() {
        // 无网络
    }

    @Override
    public void onConnectToWifi() {
        // 连接任意wifi
    }

    @Override
    public void onConnectToETHERNET() {
        // 连接有线
    }

    @Override
    public void onConnectToMONET() {
        // 连接移动网络
    }

    @Override
    public void onSwitchWifi() {
        // 切换wifi
    }

    @Override
    public void onNetWorkApEnable() {
        // ap 状态打开
    }
}

/*
 * Two-valued real online state passed to onDeviceRealOnlineStatusChange.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * 设备在线状态
 */
public enum  UpuSDKDeviceOnlineState {
    uSDKDeviceOnlineStateOnline,  //在线
    uSDKDeviceOnlineStateOffline; //离线
}

/*
 * Integer-result callback that also receives progress updates while a LAN device's SSID is
 * updated.
 */
package com.galdarix.uhome.usdk.api.interfaces;

import com.galdarix.uhome.control.local.api.UpdateProgress;
import com.galdarix.uhome.usdk.base.api.ICallback;

/**
 * 局域网设备SSID相关回调
 */
public interface IuSDKUpdateRouterSSIDCallBack extends ICallback<Integer> {
    void updateSSIDProgress(UpdateProgress progress);
}

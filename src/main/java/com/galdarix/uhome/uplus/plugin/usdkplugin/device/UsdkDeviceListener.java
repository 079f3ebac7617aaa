/*
 * Adapts the uSDK DeviceListener callbacks to IUsdkDeviceStateListener and forwards only mesh
 * pairing state changes, logging each one first. The other device events are accepted and ignored.
 * The target listener can be swapped after construction. With a null target, a pairing update only
 * produces the log line.
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin.device;

import com.galdarix.uhome.uplus.plugin.usdkplugin.util.UsdkPluginLog;
import com.galdarix.uhome.usdk.api.DeviceListener;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceAlarm;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;

import java.util.ArrayList;
import java.util.List;

public class UsdkDeviceListener extends DeviceListener {
    /**
     * Package-private and mutable. It may be null, and then pairing updates are only logged.
     */
    IUsdkDeviceStateListener stateListener;

    public UsdkDeviceListener(IUsdkDeviceStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public IUsdkDeviceStateListener getStateListener() {
        return stateListener;
    }

    public void setStateListener(IUsdkDeviceStateListener stateListener) {
        this.stateListener = stateListener;
    }

    @Override
    public void onUpdateUMeshPairState(uSDKDevice usdkDevice, int state) {
        // Logged before the null check, so every update is recorded even when no target listener
        // is set.
        UsdkPluginLog.logger().info("onUpdateUMeshPairState device is {}， state is {}", usdkDevice, state);
        if (stateListener != null) {
            stateListener.onMeshPairStateChange(usdkDevice, state);
        }
    }

    /**
     * This adapter does nothing with online status, sub-device list, attribute, alarm or base-info
     * events.
     */
    @Override
    public void onDeviceOnlineStatusChange(uSDKDevice usdkDevice, uSDKDeviceStatusConst uSDKDeviceStatusConst, int i) {

    }

    @Override
    public void onSubDeviceListChange(uSDKDevice usdkDevice, ArrayList<uSDKDevice> arrayList) {

    }

    @Override
    public void onDeviceAttributeChange(uSDKDevice usdkDevice, List<uSDKDeviceAttribute> list) {

    }

    @Override
    public void onDeviceAlarm(uSDKDevice usdkDevice, List<uSDKDeviceAlarm> list) {

    }

    @Override
    public void onDeviceBaseInfoChange(uSDKDevice usdkDevice) {

    }
}

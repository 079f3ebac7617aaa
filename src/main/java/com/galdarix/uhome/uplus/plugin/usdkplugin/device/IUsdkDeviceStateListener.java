/*
 * Callback contract through which a uSDK device's mesh pairing state updates are passed on to
 * plugin code.
 */
package com.galdarix.uhome.uplus.plugin.usdkplugin.device;

import com.galdarix.uhome.usdk.api.uSDKDevice;

public interface IUsdkDeviceStateListener {
    void onMeshPairStateChange(uSDKDevice usdkDevice, int state);
}

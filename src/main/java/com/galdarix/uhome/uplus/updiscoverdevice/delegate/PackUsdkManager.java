/*
 * Implements UsdkManagerDelegate by passing startSDK, with its options and callback unchanged, and
 * the state query to the uSDKManager singleton.
 */
package com.galdarix.uhome.uplus.updiscoverdevice.delegate;

import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKStartOptions;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.usdk.base.api.ICallback;

/**
 * UsdkManager委托实现类
 */
public class PackUsdkManager implements UsdkManagerDelegate {
    @Override
    public void startSDK(uSDKStartOptions options, ICallback<Void> iCallback) {
        uSDKManager.getSingleInstance().startSDK(options, iCallback);
    }

    @Override
    public uSDKState getSDKState() {
        return uSDKManager.getSingleInstance().getSDKState();
    }
}

/*
 * Declares SDK-wide calls: init with an Android Context, start with options and a callback, stop,
 * state and version queries, client id lookup, a manager listener, and turning an area or feature
 * option into an int value.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

import android.content.Context;

import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKAreaOptions;
import com.galdarix.uhome.updevice.toolkit.usdk.entity.UPDeviceuSDKFeatureOptions;

public interface UsdkManagerDelegate {
    void init(Context context);
    UpuSDKState getSDKState();
    String getuSDKVersion();
    String getClientId(Context context);
    void setManagerListener(IuSdkManagerListenerDelegate delegate);
    void startSDK(UpuSDKStartOptions options, ICallbackDelegate<Void> delegate);
    void stopSDK(IuSdkCallbackDelegate delegate);
    int getValueByAreaOption(UPDeviceuSDKAreaOptions option);
    int getValueByFeatureOption(UPDeviceuSDKFeatureOptions option);
}

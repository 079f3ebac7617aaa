/*
 * Bind result callback that also reports each bind stage with the SSID and device ID.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

/**
 * SDK绑定回调接口
 */

public interface BindResultCallbackDelegate<R> extends ICallbackDelegate<R>{
    void progressNotify(UpBindProgress bindProgress, String currentNetworkSsID, String deviceId );
}

/*
 * Declares device-list operations over the uSDK: listeners, BLE search, list refresh, lookup by
 * id, user info, router info, binding by random code and trace nodes.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.delegate;

import java.util.ArrayList;

public interface UsdkDeviceManagerDelegate {
    void setDeviceManagerListener(IuSdkDeviceManagerListenerDelegate listener);
    void startBleSearch(ICallbackDelegate<Void> callback);
    void addDeviceScannerListener(UpDeviceScannerListener listener);
    void refreshDeviceList(ICallbackDelegate<Void> callback);
    ArrayList<UsdkDeviceDelegate> getDeviceList();
    UsdkDeviceDelegate getDevice(String deviceId);
    /**
     * Unlike the callback-based methods here, this returns its outcome directly as a
     * UsdkErrorDelegate.
     */
    UsdkErrorDelegate setUserInfo(UpuSDKUserInfo userInfo);
    void getConfigRouterInfo(int routerNetType, ICallbackDelegate<UpConfigRouterInfo> callback);
    void bindDeviceWithoutWifi(String randomCode, BindResultCallbackDelegate<UsdkDeviceDelegate> delegate);
    void addDITraceNode(UpDeviceDITraceNode uuidTraceNode);
}

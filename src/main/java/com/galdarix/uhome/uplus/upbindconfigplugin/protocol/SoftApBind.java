/*
 * Binds a device through its own hotspot. startBind joins the device's open hotspot, then
 * bindSoftApDevice sends the router details in wiFiInfo through the SDK delegate. The SDK's
 * replies go to the inherited success, failure, progress and retry hooks. If joining the hotspot
 * fails, the object registers itself as a network listener and waits for a network whose name
 * starts with the hotspot name; it then unregisters and runs the same bind. When the SDK asks for
 * a network switch, the route hold is released and the phone is reconnected to the router in
 * wiFiInfo.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.util.APRouteHolder;
import com.galdarix.uhome.uplus.upbindconfigplugin.util.BindUtils;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.NetworkConfigManager;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.NetworkBaseInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.Security;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.protocol.OnNetworkConnectChangeListener;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.ISoftApResultCallback;
import com.galdarix.uhome.usdk.bind.SoftApBindInfo;

public class SoftApBind extends BaseBind implements OnNetworkConnectChangeListener {

    /**
     * Router network the device should join; it goes into the bind info and is the target of
     * switchRouter.
     */
    private WiFiInfo wiFiInfo;
    /**
     * Supplies the hotspot name and the device id; the hotspot name is read again by
     * onNetworkStatusChange after a failed connect.
     */
    private DiscoverDevInfo discoverDevInfo;
    protected NFCInfo nfcInfo;

    /**
     * Only stores its arguments, partly in inherited fields; no connection work starts until
     * startBind.
     */
    public SoftApBind(UsdkManagerDelegate mUsdkManager, WiFiInfo wiFiInfo,
                      DiscoverDevInfo discoverDevInfo, NFCInfo nfcInfo, int timeoutInterval, BindCallback bindCallback) {
        this.mUsdkManager = mUsdkManager;
        this.discoverDevInfo = discoverDevInfo;
        this.wiFiInfo = wiFiInfo;
        this.nfcInfo = nfcInfo;
        this.timeoutInterval = timeoutInterval;
        this.bindCallback = bindCallback;
    }

    @Override
    public void startBind() {
        super.startBind();
        Log.logger().debug("UPBindConfigPlugin SoftApBind START");
        String hotSpotName = discoverDevInfo.getHotSpotName();
        // A blank hotspot name leaves no network to join, so the bind fails at once with fixed
        // code 900003 before any connection attempt.
        if (StringUtil.isBlank(hotSpotName)) {
            Log.logger().debug("UPBindConfigPlugin SoftApBind startBind hotSpotName is blank");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900003");
            bindFailure.setRetInfo("\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            bindCallback.onFailure(bindFailure);
            return;
        }

        WiFiInfo apWifiInfo = new WiFiInfo();
        apWifiInfo.setName(hotSpotName);
        // The BSSID is derived from the device id by BindUtils, so the connection request names
        // both the hotspot's SSID and a specific BSSID.
        apWifiInfo.setMac(BindUtils.transMacToBssid(discoverDevInfo.getDeviceId()));
        // The hotspot is joined as an open network: empty password with Security.NONE.
        apWifiInfo.setPassword("");
        apWifiInfo.setSecurity(Security.NONE);
        Log.logger().debug("UPBindConfigPlugin SoftApBind connectAp parameter={},{}", apWifiInfo.getName(), apWifiInfo.getMac());
        mUsdkManager.connectByWiFiInfo(apWifiInfo, result -> {
            // Only extra code 000000 counts as connected; any other result falls back to waiting
            // for a network change.
            if ("000000".equals(result.getExtraCode())) {
                if (bindCallback != null) {
                    bindCallback.onEvent("BindEventConnectApSuccess");
                }
                bindSoftApDevice(hotSpotName);
            } else {
                // Registering here lets onNetworkStatusChange resume the bind once the phone does
                // reach the hotspot.
                NetworkConfigManager.getInstance().addNetworkConnectChangeListener(this);
                if (bindCallback != null) {
                    bindCallback.onEvent("BindEventConnectApFailure");
                }
            }
        });
    }

    /**
     * Reached either from a successful hotspot connect or from onNetworkStatusChange, so it may
     * run after startBind has already returned.
     */
    private void bindSoftApDevice(String hotSpotName) {
        SoftApBindInfo softApBindInfo = this.buildSoftApBindInfo(wiFiInfo, hotSpotName,
                nfcInfo, timeoutInterval);

        // A null bind info ends the attempt with fixed code 900000, and the SDK bind is never
        // started.
        if (softApBindInfo == null) {
            Log.logger().debug("UPBindConfigPlugin SoftApBind softApBindInfo == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("\u64cd\u4f5c\u5931\u8d25");
            bindCallback.onFailure(bindFailure);
            return;
        }

        mUsdkManager.bindDeviceBySoftAp(softApBindInfo, new ISoftApResultCallback<uSDKDevice>() {

            @Override
            public void onSuccess(uSDKDevice result) {
                if (result != null) {
                    Log.logger().debug("UPBindConfigPlugin SoftApBind result={},{}", result.getDeviceId(), result.getUplusId());
                }
                SoftApBind.this.successCallBack(result);
            }

            @Override
            public void onFailure(uSDKError error) {
                // Only the SDK's timeout-needs-retry error triggers retryBind; a null error or any
                // other code goes to failureCallBack.
                if (error != null && error.getCode() ==
                        uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()) {
                    SoftApBind.this.retryBind();
                } else {
                    SoftApBind.this.failureCallBack(error);
                }
            }

            @Override
            public void notifyProgress(BindProgress bindProgress, String tag, String tips) {
                if (bindProgress != null) {
                    Log.logger().debug("UPBindConfigPlugin SoftApBind bindProgress={}", bindProgress.getStateDescription());
                }
                // The route hold is released when the SDK reports the BIND_DEVICE stage, and
                // progress is forwarded after that.
                if (BindProgress.BIND_DEVICE == bindProgress) {
                    APRouteHolder.getInstance(AppContext.getContext()).relieveHold();
                }
                SoftApBind.this.progressCallBack(bindProgress);
            }

            @Override
            public void switchNetworkNotify() {
                // The hold is released before switchRouter so that the reconnect to the router
                // network is not held back by it.
                APRouteHolder.getInstance(AppContext.getContext()).relieveHold();
                switchRouter();
            }
        });
    }

    @Override
    public void retryBind() {
        // Adds only a log line after the inherited retry.
        super.retryBind();
        Log.logger().debug("UPBindConfigPlugin SoftApBind RETRY");
    }

    private void switchRouter() {
        Log.logger().debug("UPBindConfigPlugin SoftApBind connect wifi parameter={},{}", wiFiInfo.getName(), wiFiInfo.getMac());
        // The result becomes an event only; neither success nor failure of the bind is decided
        // here, that still comes from the SDK callbacks.
        mUsdkManager.connectRouterInfo(wiFiInfo, result -> {
            if (bindCallback != null) {
                if ("000000".equals(result.getExtraCode())) {
                    bindCallback.onEvent("BindEventConnectRouterSuccess");
                } else {
                    bindCallback.onEvent("BindEventConnectRouterFailure");
                }
            }
        });
    }

    /**
     * Thin public wrapper over the delegate; bindSoftApDevice passes the hotspot name in the
     * deviceIp position.
     */
    public SoftApBindInfo buildSoftApBindInfo(WiFiInfo wifiInfo, String deviceIp, NFCInfo nfcInfo, int timeInterval) {
        return mUsdkManager.buildSoftApBindInfo(wifiInfo, deviceIp, nfcInfo, timeInterval);
    }

    @Override
    public void onNetworkStatusChange(boolean isConnected, NetworkBaseInfo networkBaseInfo) {
        Log.logger().debug("UPBindConfigPlugin onNetworkStatusChange  isConnected={},networkBaseInfo name{}", isConnected, networkBaseInfo.getName());
        // Matches by prefix, so for hotspot "Dev-AP" a network named "Dev-AP_2" also triggers the
        // bind.
        if (isConnected && null != discoverDevInfo && networkBaseInfo.getName().startsWith(discoverDevInfo.getHotSpotName())) {
            // The listener is removed before binding, so a later matching event cannot start a
            // second bind.
            NetworkConfigManager.getInstance().removeNetworkConnectChangeListener(this);
            bindSoftApDevice(discoverDevInfo.getHotSpotName());
        }
    }
}

/*
 * Sends new router Wi-Fi settings to one device and passes update progress on to a listener
 * supplied by the caller. When subscribed, execute reads the device id, an UpRouterInfo and a
 * progress listener from the params, and fails with MissingParamsException if any of them is
 * absent. It then sets a timeout interval of 30 on the router info and calls updateRouterSsId.
 * Progress callbacks are logged and forwarded to the listener as they arrive. Success emits one
 * SUCCESS result whose message is the returned integer as a string, and failure ends the stream
 * with an exception parsed from the uSDK error.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpUpdateProgress;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpUpdateRouterSsIdCallBack;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.UpdateRouterSsIdProgressListener;

import io.reactivex.Observable;

import java.util.Map;

public class UpdateRouteSsId extends WifiDeviceAction {

    public static final String NAME = "updateRouteSsId";
    public static final String DEVICE_ROUTER_INFO = "device_router_info";
    public static final String UPDATE_SSID_LISTENER = "update-ssid-listener";
    /**
     * Set to the listener from the latest execute. The callbacks use the local final copy instead,
     * so a later execute on the same instance does not redirect an earlier call's progress.
     */
    UpdateRouterSsIdProgressListener updateSsIdListener = null;
    public UpdateRouteSsId(UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, manager, deviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(
            Map<String, ?> params) {
        // Nothing runs until subscription, and RxJava passes an exception thrown in this body,
        // such as MissingParamsException, to the subscriber as onError.
        return Observable.create(emitter -> {
            String deviceId = null;
            UpRouterInfo routerInfo = null;
            UpdateRouterSsIdProgressListener ssIdListener = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                routerInfo =getParam(params, DEVICE_ROUTER_INFO, UpRouterInfo.class);
                ssIdListener = getParam(params, UPDATE_SSID_LISTENER, UpdateRouterSsIdProgressListener.class);
                updateSsIdListener = ssIdListener;
            }

            WifiDeviceToolkitLog.logger().info("UpdateRouteSsId.execute start, deviceId = {}", deviceId);
            // All three values are required, and one exception names all three keys whichever is
            // missing.
            if (UpDeviceHelper.isBlank(deviceId) || routerInfo == null || ssIdListener == null) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", DEVICE_ROUTER_INFO,UPDATE_SSID_LISTENER);
            }

            // The anonymous callback can capture only an effectively final variable. ssIdListener
            // is reassigned above, so it is copied here first.
            final UpdateRouterSsIdProgressListener progressListener = ssIdListener;
            // Any interval already in routerInfo is overwritten with 30, and that value is both
            // logged and passed to the device.
            routerInfo.setTimeoutInterval(30);
            UsdkDeviceDelegate device = getDevice(deviceId);
            // the Wi-Fi password is masked so it never reaches the log
            WifiDeviceToolkitLog.logger()
                    .info("UpdateRouteSsId.execute, deviceId = {}, ssid = {}, bssid = {}, password = {}, timeoutInterval = {}",
                            deviceId, routerInfo.getSsId(), routerInfo.getBssId(), "******",
                            routerInfo.getTimeoutInterval());

            // Progress updates may arrive any number of times before the single onSuccess or
            // onFailure that ends the stream.
            device.updateRouterSsId(routerInfo, new UpUpdateRouterSsIdCallBack() {
                @Override
                public void updateSsIdProgress(UpUpdateProgress upUpdateProgress) {
                    WifiDeviceToolkitLog.logger().info("UpdateRouteSsId.execute updateSsIdProgress, stateDescription = {}", upUpdateProgress.getStateDescription());
                    // Each update reaches the caller's listener directly and is not emitted on the
                    // Observable.
                    progressListener.updateSsIdProgress(upUpdateProgress);
                }

                @Override
                public void onSuccess(Integer integer) {
                    WifiDeviceToolkitLog.logger().info("UpdateRouteSsId.execute onSuccess, success ");
                    // A null integer gives an empty message; a returned 0, for example, gives "0".
                    UpDeviceResult success = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, integer == null ? "" : String.valueOf(integer));
                    emitter.onNext(success);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().info("UpdateRouteSsId.execute onFailure. error info:{}. ", error.toString());
                    // The error is converted by WifiDeviceHelper.parseUsdkError, and no further
                    // progress is forwarded once the stream has ended.
                    emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                }
            });
        });
    }
}

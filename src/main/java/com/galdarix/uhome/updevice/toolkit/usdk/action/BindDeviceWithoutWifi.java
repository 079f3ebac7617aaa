/*
 * Binds a device through the device manager's bindDeviceWithoutWifi call and relays its progress.
 * execute builds a lazy Observable that requires a device id and a progress listener from the
 * argument map, starts the bind, and forwards every progress notification to the listener. The
 * stream ends with one success result or with an error built from the SDK error.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.BindResultCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpBindProgress;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.outinterface.BindDeviceWithoutWifiProgressListener;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 激活设备（免连接热点）
 */

public class BindDeviceWithoutWifi extends WifiDeviceAction {

    public BindDeviceWithoutWifi(UsdkManagerDelegate usdkManagerDelegate,UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    public static final String NAME = "bindDeviceWithoutWifi";

    /**
     * Argument-map key for the BindDeviceWithoutWifiProgressListener that receives progress
     * updates; it is required.
     */
    public static final String BIND_WITHOUT_WIFI_LISTENER = "bind-without-wifi-listener";
    /**
     * This is a field so the anonymous callback can reach it. Each execute replaces it, and
     * callbacks use the listener passed to their own execute.
     */
    BindDeviceWithoutWifiProgressListener  listener = null;

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> args)
    {
        return Observable.create(emitter -> {


            String deviceId = null;
            BindDeviceWithoutWifiProgressListener argListener = null;
            if (args != null) {
                deviceId = getParam(args, "usdk-device-id", String.class);
                argListener = getParam(args, BIND_WITHOUT_WIFI_LISTENER, BindDeviceWithoutWifiProgressListener.class);
                // Stored before validation, so the field is updated even when the device id turns
                // out to be blank.
                listener = argListener;
            }
            final BindDeviceWithoutWifiProgressListener progressListener = argListener;
            WifiDeviceToolkitLog.logger().info("BindDeviceWithoutWifi.execute start, deviceId = {}", deviceId);

            // A blank id or a missing listener fails the stream with MissingParamsException naming
            // both keys, and the bind is never started.
            if (UpDeviceHelper.isBlank(deviceId) || progressListener == null) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id", BIND_WITHOUT_WIFI_LISTENER);
            }
            getDeviceManager().bindDeviceWithoutWifi(deviceId, new BindResultCallbackDelegate<UsdkDeviceDelegate>() {
                @Override
                public void progressNotify(UpBindProgress progress, String devId, String s2) {
                    WifiDeviceToolkitLog.logger().info("BindDeviceWithoutWifi.execute progressNotify, stateDescription = {}  devId = {}", progress.getStateDescription(), devId);
                    // Progress goes straight from the SDK callback to the listener, on whatever
                    // thread the callback uses, and never through the Observable.
                    progressListener.progressNotify(progress,devId);
                }

                @Override
                public void onSuccess(UsdkDeviceDelegate device) {
                    WifiDeviceToolkitLog.logger().info("BindDeviceWithoutWifi.execute onSuccess, success ");
                    // The bound device handed to onSuccess is not used; subscribers get only a
                    // SUCCESS code with a fixed message.
                    UpDeviceResult success = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS,"BindDeviceWithoutWifi.execute onSuccess, success ");
                    emitter.onNext(success);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate usdkErrorDelegate) {
                    WifiDeviceToolkitLog.logger().info("BindDeviceWithoutWifi.execute onFailure. error info:{}. ", usdkErrorDelegate.toString());
                    // Failure ends the stream through onError, with the error converted by
                    // WifiDeviceHelper.parseUsdkError.
                    emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(usdkErrorDelegate)));
                }
            });
        });
    }
}

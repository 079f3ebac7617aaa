/*
 * Starts a board firmware update on one device and exposes it as a single-result Observable. When
 * subscribed, execute requires a non-blank "usdk-device-id", resolves the device delegate and
 * calls startBoardFota. Success emits one SUCCESS result with a fixed message and completes.
 * Failure ends the stream with an exception built from the uSDK error by
 * WifiDeviceHelper.parseUsdkError. No state is kept between calls.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class StartBoardFota extends WifiDeviceAction {

    public static final String NAME = "startBoardFota";

    public StartBoardFota(UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, manager, deviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {
        // The body runs only on subscription, and RxJava turns any exception thrown here into
        // onError for the subscriber.
        return Observable.create(emitter -> {
            String deviceId = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
            }

            WifiDeviceToolkitLog.logger().info("StartBoardFota.execute start, deviceId = {} ", deviceId);
            // Null params leave deviceId null, so they fail here just like a blank id.
            if (UpDeviceHelper.isBlank(deviceId) ) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate device = getDevice(deviceId);
            device.startBoardFota(new ICallbackDelegate<Void>() {
                @Override
                public void onSuccess(Void data) {
                    WifiDeviceToolkitLog.logger().info("StartBoardFota.execute/device.startBoardFota, success ");
                    // The message is constant; the Void data from the callback is not put into the
                    // result.
                    UpDeviceResult upDeviceResult = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS,"StartBoardFota.execute/device.startBoardFota, success ");
                    emitter.onNext(upDeviceResult);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().info("StartBoardFota.execute/device.startBoardFota, error = {}", error.toString());
                    // The whole error object goes through parseUsdkError, rather than being
                    // assembled by hand from its code and description.
                    emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                }
            });
        });
    }
}

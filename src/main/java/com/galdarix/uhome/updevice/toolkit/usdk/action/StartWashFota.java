/*
 * Starts a firmware update on one device named by "usdk-device-id", passing a trace id and a
 * firmware id from the params, and exposes the result as a single-result Observable. Only the
 * device id is checked. The trace id and firmware id may be null and are passed to startFoTa as
 * they are. Success emits one SUCCESS result with a fixed message and completes. Failure ends the
 * stream with an exception parsed from the uSDK error.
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

public class StartWashFota extends WifiDeviceAction {

    public static final String NAME = "StartWashFota";
    /**
     * Params key whose String value is passed to startFoTa as the firmware id.
     */
    public static final String KEY_FIRM_WARE_ID = "firm-ware-id";
    /**
     * Params key whose String value is passed to startFoTa as the trace id.
     */
    public static final String KEY_TRACE_ID = "trace-id";

    public StartWashFota(UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, manager, deviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {
        return Observable.create(emitter -> {
            String deviceId = null;
            String firmWareId = null;
            String traceId = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                // A missing key leaves the value null, and no check below rejects it.
                traceId =getParam(params, KEY_TRACE_ID, String.class);
                firmWareId = getParam(params, KEY_FIRM_WARE_ID, String.class);
            }

            WifiDeviceToolkitLog.logger().info("StartBoardFota.execute start, deviceId = {} ", deviceId);
            // Only the device id is required; null params fail here because deviceId stays null.
            if (UpDeviceHelper.isBlank(deviceId) ) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate device = getDevice(deviceId);
            // The trace id is passed first and the firmware id second, the reverse of the order in
            // which they are read above.
            device.startFoTa(traceId,firmWareId,new ICallbackDelegate<Void>() {
                @Override
                public void onSuccess(Void data) {
                    WifiDeviceToolkitLog.logger().info("StartBoardFota.execute/device.startBoardFota, success ");
                    // The message is constant and ignores the callback data.
                    UpDeviceResult upDeviceResult = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS,"StartBoardFota.execute/device.startBoardFota, success ");
                    emitter.onNext(upDeviceResult);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().info("StartBoardFota.execute/device.startBoardFota, error = {}", error.toString());
                    // The error is converted by WifiDeviceHelper.parseUsdkError before it ends the
                    // stream.
                    emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                }
            });
        });
    }
}

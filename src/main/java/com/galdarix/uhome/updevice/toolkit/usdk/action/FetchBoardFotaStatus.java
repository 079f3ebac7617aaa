/*
 * Reads a device's board firmware upgrade status through the SDK and converts it into a
 * DeviceFotaStatusInfo. The device id comes from params and is required. The SDK callback then
 * either builds the info from the upgrade status and its error-info object, emits it as a SUCCESS
 * result and completes, or ends the stream with an UpDeviceException built from the SDK error.
 * Validation failures thrown in the lambda also reach the subscriber as onError.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaStatusInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.FotaStatusInfoDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class FetchBoardFotaStatus extends WifiDeviceAction {

    public static final String NAME = "FetchBoardFotaStatus";

    public FetchBoardFotaStatus(UsdkManagerDelegate mgrDelegate, UsdkDeviceManagerDelegate devMgrDelegate) {
        super(NAME, mgrDelegate, devMgrDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {

        return Observable.create(emitter -> {

            String deviceId = null;
            // Null params leave the id null, which the check below rejects before any SDK call.
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
            }
            WifiDeviceToolkitLog.logger().info("FetchBoardFotaStatus.execute start, deviceId = {} ", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate dev = getDevice(deviceId);

            dev.fetchBoardFotaStatus(new ICallbackDelegate<FotaStatusInfoDelegate>() {
                @Override
                public void onSuccess(FotaStatusInfoDelegate result) {
                    String logInfo = "fetchBoardFotaStatus.execute/device.fetchBoardFotaStatus success, \n result = " + result.toString();
                    WifiDeviceToolkitLog.logger().info(logInfo);
                    // The result is built from the status code, the error info's string form as
                    // the message and the error info's numeric code. An upgrade error therefore
                    // still travels inside a SUCCESS result, because SUCCESS here only means that
                    // reading the status worked.
                    int status = result.getUpgradeStatus();
                    // Both this line and the constructor call below dereference
                    // getUpgradeErrorInfo(), so a reply without error info would throw inside the
                    // callback.
                    String msg = result.getUpgradeErrorInfo().toString();
                    DeviceFotaStatusInfo deviceBaseInfo = new DeviceFotaStatusInfo(status, msg, result.getUpgradeErrorInfo().getCode());
                    UpDeviceResult<DeviceFotaStatusInfo> deviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceBaseInfo);
                    // This is an unchecked cast: the payload is DeviceFotaStatusInfo regardless of
                    // ExtraData.
                    emitter.onNext((UpDeviceResult<ExtraData>)deviceResult);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().info("fetchBoardFotaStatus.execute/device.fetchBoardFotaStatus fail , error = {}", error.toString());
                    // A failed read ends the stream with onError, unlike an upgrade failure
                    // reported inside a successful status.
                    emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                }
            });

        });
    }

}

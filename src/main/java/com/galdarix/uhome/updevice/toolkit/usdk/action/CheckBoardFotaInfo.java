/*
 * Queries a device's board for firmware-over-the-air update information. execute returns a lazy
 * Observable that validates the device id, calls checkBoardFotaInfo on the device, and on success
 * copies the SDK's answer into a DeviceFotaInfo carried by a SUCCESS result. Failures end the
 * stream with an UpDeviceException built directly from the SDK error code and description.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.FotaInfoDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 主控板fota信息查询
 */

public class CheckBoardFotaInfo extends WifiDeviceAction {

    public static final String NAME = "CheckBoardFotaInfo";

    public CheckBoardFotaInfo(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);

    }


    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> args) {
        return Observable.create(emitter -> {
            String deviceId = null;
            if (args != null) {
                deviceId = getParam(args, "usdk-device-id", String.class);
            }
            WifiDeviceToolkitLog.logger().info("CheckBoardFotaInfo.execute start, deviceId = {} ", deviceId);

            // A blank or absent id makes the stream fail with MissingParamsException before the
            // device is looked up.
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }
            getDevice(deviceId).checkBoardFotaInfo(new ICallbackDelegate<FotaInfoDelegate>() {
                @Override
                public void onSuccess(FotaInfoDelegate fotaInfoDelegate) {
                    // The whole SDK object's toString is logged before its fields are read.
                    String result = "CheckBoardFotaInfo.execute/device.CheckBoardFotaInfo success, \n result = " + fotaInfoDelegate.toString();
                    WifiDeviceToolkitLog.logger().info(result);
                    boolean isNeedFota = fotaInfoDelegate.isNeedFota();
                    String currentVersion = fotaInfoDelegate.getCurrentVersion();
                    String newVersion = fotaInfoDelegate.getNewVersion();
                    String newVersionDescription = fotaInfoDelegate.getNewVersionDescription();
                    String model = fotaInfoDelegate.getModel();
                    int timeoutInterval = fotaInfoDelegate.getTimeoutInterval();
                    // Six fields are copied one by one into DeviceFotaInfo, so the emitted result
                    // does not hold the SDK delegate itself; any new delegate field must be added
                    // here to reach subscribers.
                    DeviceFotaInfo deviceFotaInfo = new DeviceFotaInfo(isNeedFota, currentVersion, newVersion, newVersionDescription, model, timeoutInterval);
                    UpDeviceResult upDeviceResult = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, deviceFotaInfo);
                    emitter.onNext(upDeviceResult);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    // Unlike the other actions here, the error does not go through
                    // WifiDeviceHelper.parseUsdkError. The exception instead gets FAILURE, the
                    // numeric SDK code as a string, and the description, so a code of 5 becomes
                    // "5".
                    UpDeviceException upDeviceException = new UpDeviceException(UpDeviceResult.ErrorCode.FAILURE, String.valueOf(error.getCode()), error.getDescription());
                    WifiDeviceToolkitLog.logger().info("CheckBoardFotaInfo.execute/device.CheckBoardFotaInfo fail, upDeviceException = {}", upDeviceException.toString());
                    emitter.onError(upDeviceException);
                }
            });
        });
    }
}

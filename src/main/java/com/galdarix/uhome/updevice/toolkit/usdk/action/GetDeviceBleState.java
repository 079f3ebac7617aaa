/*
 * Reports the BLE state of one device as an UpDeviceConnection. execute checks the id from the
 * parameter map, resolves the device through getDevice, reads getBleState and emits it once with
 * SUCCESS, then completes. All of this work happens synchronously within the subscribe call.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

public class GetDeviceBleState extends WifiDeviceAction {

    /**
     * Passed to the base class as this action's name.
     */
    public static final String NAME = "getDeviceBleState";

    public GetDeviceBleState(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> paramMap) {
        return Observable.create(e -> {
            // Stays null when the map is null, which makes the blank check below throw the
            // missing-params exception.
            String deviceId = null;
            if (paramMap != null) {
                deviceId = getParam(paramMap, "usdk-device-id", String.class);
            }
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate usdkDeviceDelegate = getDevice(deviceId);
            // Whatever this returns, null included, is wrapped unchecked under SUCCESS; only a
            // blank id or an exception from getDevice produces an error.
            UpDeviceConnection deviceConnection = usdkDeviceDelegate.getBleState();

            UpDeviceResult upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceConnection);
            WifiDeviceToolkitLog.logger().info("GetDeviceBleState.execute end, deviceId = {}, result = {}", deviceId, upDeviceResult.toString());

            e.onNext(upDeviceResult);
            e.onComplete();
        });
    }
}

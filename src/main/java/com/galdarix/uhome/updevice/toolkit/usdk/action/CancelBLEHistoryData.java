/*
 * Asks one device to stop fetching its Bluetooth LE history data. execute returns a lazy
 * Observable that reads the device id from the argument map and fails with MissingParamsException
 * when it is blank. It then calls cancelFetchBLEHistoryData on the device and emits a single
 * SUCCESS result, or ends with onError built from the SDK error.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.Map;

/**
 * 取消获取BLE历史数据
 */

public class CancelBLEHistoryData extends WifiDeviceAction {

    public static final String NAME = "CancelBLEHistoryData";

    public CancelBLEHistoryData(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> args) {
        return Observable.create(emitter -> {
            String deviceId = null;
            // With a null map the id stays null and the blank check below rejects it.
            if (args != null) {
                deviceId = getParam(args, "usdk-device-id", String.class);
            }
            WifiDeviceToolkitLog.logger().info("取消获取蓝牙历史数据 CancelBLEHistoryData.execute start, deviceId = {} ", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }
            // The device is looked up only after validation, so a blank id never reaches
            // getDevice.
            getDevice(deviceId).cancelFetchBLEHistoryData(new ICallbackDelegate<Void>() {
                @Override
                public void onSuccess(Void result) {
                    WifiDeviceToolkitLog.logger().info("取消获取蓝牙历史数据成功：CancelBLEHistoryData.execute/device.CancelBLEHistoryData ");
                    UpDeviceResult successResult = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, "取消获取蓝牙历史数据成功：CancelBLEHistoryData.execute/device.CancelBLEHistoryData ");
                    // onNext is followed by onComplete, so subscribers see exactly one value on
                    // success.
                    emitter.onNext(successResult);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().error("取消获取蓝牙历史数据失败：CancelBLEHistoryData.execute/device.CancelBLEHistoryData fail, error = {}", error.toString());
                    // Logged at error level, unlike the info-level success log, then converted by
                    // WifiDeviceHelper.parseUsdkError into the exception that ends the stream.
                    emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                }
            });
        });
    }
}

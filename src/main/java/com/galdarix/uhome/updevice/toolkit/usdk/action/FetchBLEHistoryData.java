/*
 * Asks one device to fetch its Bluetooth history data and turns the outcome into a stream. The
 * device id is the only parameter read. On success the stream emits a single SUCCESS result whose
 * payload is a fixed message string, then completes. On failure it ends with an UpDeviceException
 * built from the SDK error. The SDK's success value is Void, so no history data travels through
 * this result.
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

public class FetchBLEHistoryData extends WifiDeviceAction {

    public static final String NAME = "FetchBLEHistoryData";

    public FetchBLEHistoryData(UsdkManagerDelegate mgrDelegate, UsdkDeviceManagerDelegate devMgrDelegate) {
        super(NAME, mgrDelegate, devMgrDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {

        return Observable.create(emitter -> {

            String deviceId = null;
            // A null params map leaves the id null, which the blank check below turns into
            // MissingParamsException delivered through onError.
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
            }
            WifiDeviceToolkitLog.logger().info("获取蓝牙历史数据 FetchBLEHistoryData.execute start, deviceId = {} ", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }

            UsdkDeviceDelegate dev = getDevice(deviceId);

            // The stream stays open until the SDK calls one of these two methods; neither is given
            // a timeout here.
            dev.fetchBLEHistoryData(new ICallbackDelegate<Void>() {
                @Override
                public void onSuccess(Void result) {
                    WifiDeviceToolkitLog.logger().info("获取蓝牙历史数据成功：FetchBLEHistoryData.execute/device.fetchBLEHistoryData ");
                    UpDeviceResult<String> deviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, "获取蓝牙历史数据成功：FetchBLEHistoryData.execute/device.fetchBLEHistoryData ");
                    // The payload is a String whatever ExtraData the caller declared, because the
                    // cast is unchecked.
                    emitter.onNext( (UpDeviceResult<ExtraData>)deviceResult);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    WifiDeviceToolkitLog.logger().error("获取蓝牙历史数据失败：FetchBLEHistoryData.execute/device.fetchBLEHistoryData fail, error = {}", error.toString());
                    // Unlike the command actions, a failure here ends the stream with onError, so
                    // subscribers never get a result value for it.
                    emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                }
            });
        });
    }

}

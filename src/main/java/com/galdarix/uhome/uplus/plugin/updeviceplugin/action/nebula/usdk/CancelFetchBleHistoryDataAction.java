/*
 * Plugin action "cancelFetchBleHistoryDataForDevice" that asks a uSDK device to stop fetching BLE
 * history data. The base class resolves the device from "deviceId", subscribes to the Observable
 * built here and unwraps its result. A successful callback reports no payload; a device error
 * becomes a failure exception built from the parsed uSDK error.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelFetchBleHistoryDataAction extends CallUsdkDeviceAction<String> {

    public static final String ACTION = "cancelFetchBleHistoryDataForDevice";

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.CancelFetchBleHistoryDataAction";

    @Override
    public String getAction() {
        return ACTION;
    }

    public CancelFetchBleHistoryDataAction(PluginPlatform platform) {
        super(platform);
        // call is declared below, but field initializers run right after super(platform) returns
        // and before this line, so it is already assigned.
        setCallInterface(call);
    }

    private CallInterface<String> call = new CallInterface<String>() {

        @Override
        public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate uSDKDevice, JSONObject params) {
            // create only registers the SDK callback; the Observable emits, and the base chain
            // continues, only when the device calls back.
            return Observable.create(emitter -> {
                Log.logger().info("cancelFetchBLEHistoryData.execute start, {}", uSDKDevice.getDeviceId());

                uSDKDevice.cancelFetchBLEHistoryData(new ICallbackDelegate<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        UpDeviceResult<String> upDeviceResult =
                                new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, "null");
                        emitter.onNext(upDeviceResult);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate usdkErrorDelegate) {
                        Log.logger().error("取消获取蓝牙历史数据失败：CancelBLEHistoryData.execute/device.CancelBLEHistoryData fail, error = {}", usdkErrorDelegate.toString());
                        // The SDK error is parsed and fed to the same failure-exception builder
                        // the base class uses for unsuccessful results, so both paths report
                        // errors alike.
                        emitter.onError(getFailureException(WifiDeviceHelper.parseUsdkError(usdkErrorDelegate)));
                    }
                });
            });
        }

        @Override
        public void handleResult(String data) throws JSONException {
            // data is null here after the base class's sentinel conversion, so the success
            // response carries no payload.
            invokeSuccessResult(data);
        }
    };
}

/*
 * Plugin action "fetchBleHistoryDataForDevice" that tells a uSDK device to start fetching its BLE
 * history data. The base class resolves the device and subscribes to the Observable built here.
 * Success reports only completion, with no payload, and a device error is turned into a failure
 * exception from the parsed uSDK error.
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

public class FetchBleHistoryDataAction extends CallUsdkDeviceAction<String> {

    public static final String ACTION = "fetchBleHistoryDataForDevice";

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.FetchBleHistoryDataAction";

    /**
     * Initialized before the constructor body runs, so setCallInterface receives this instance
     * rather than null.
     */
    private CallInterface<String> call = new CallInterface<String>() {

        @Override
        public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate uSDKDevice, JSONObject params) {
            // The emitter is completed from the SDK callback, not from this block, so the chain
            // waits for the device to answer.
            return Observable.create(emitter -> {
                Log.logger().info("fetchBLEHistoryData.execute start, {}", uSDKDevice.getDeviceId());

                uSDKDevice.fetchBLEHistoryData(new ICallbackDelegate<Void>() {
                    @Override
                    public void onSuccess(Void v) {
                        UpDeviceResult<String> upDeviceResult =
                                new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, "null");
                        emitter.onNext(upDeviceResult);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate usdkErrorDelegate) {
                        Log.logger().error("获取蓝牙历史数据失败：FetchBLEHistoryData.execute/device.fetchBLEHistoryData fail, error = {}", usdkErrorDelegate.toString());
                        // Errors go through parseUsdkError and getFailureException, which the base
                        // class also uses for unsuccessful results.
                        emitter.onError(getFailureException(WifiDeviceHelper.parseUsdkError(usdkErrorDelegate)));
                    }
                });
            });
        }

        @Override
        public void handleResult(String data) throws JSONException {
            // Receives null on success, so the response has no data.
            invokeSuccessResult(data);
        }
    };

    @Override
    public String getAction() {
        return ACTION;
    }

    public FetchBleHistoryDataAction(PluginPlatform platform) {
        super(platform);
        setCallInterface(call);
    }
}

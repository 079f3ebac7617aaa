/*
 * Plugin action "getDeviceNetworkQualityForDevice" that asks a resolved uSDK device for its
 * network quality through the asynchronous V2 call and returns the fields as a flat JSON object.
 * The base class resolves the device from "deviceId" and subscribes to the Observable built here.
 * The SDK callback completes that Observable: a null quality or a device error ends it with an
 * error, and a non-null quality is wrapped as a successful result. handleResult then copies each
 * quality field into the response on the UI scheduler.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkNetworkQualityInfoV2Delegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceNetworkQualityAction extends CallUsdkDeviceAction<UsdkNetworkQualityInfoV2Delegate> {

    public static final String ACTION = "getDeviceNetworkQualityForDevice";

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetDeviceNetworkQualityAction";

    private CallInterface<UsdkNetworkQualityInfoV2Delegate> call = new CallInterface<UsdkNetworkQualityInfoV2Delegate>() {
        @Override
        public Observable<UpDeviceResult<UsdkNetworkQualityInfoV2Delegate>> call(UsdkDeviceDelegate uSDKDevice, JSONObject params) {
            return Observable.create(emitter -> {
                // Captured once so the callback's log lines and the null-quality message name the
                // device.
                String finalDeviceId = uSDKDevice.getDeviceId();

                uSDKDevice.getNetworkQualityV2(new ICallbackDelegate<UsdkNetworkQualityInfoV2Delegate>() {
                    @Override
                    public void onSuccess(UsdkNetworkQualityInfoV2Delegate qualityV2) {
                        Log.logger().info("GetNetWorkQuality.execute end, {} qualityV2:{}", finalDeviceId, qualityV2);

                        // A null quality is rejected here with a NullPointerException carrying the
                        // device id, because handleResult dereferences data and the base class's
                        // map cannot pass null.
                        if (qualityV2 == null) {
                            emitter.onError(new NullPointerException(String.format("GetNetWorkQuality.execute end, quality is null, %s", finalDeviceId)));
                            // Returning keeps a null quality from also emitting a success result
                            // after the error.
                            return;
                        }

                        UpDeviceResult<UsdkNetworkQualityInfoV2Delegate> result =
                                new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, qualityV2);

                        Log.logger().info("GetNetWorkQuality.execute end, {} qualityResult:{}", finalDeviceId, result);

                        emitter.onNext(result);
                        emitter.onComplete();
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate usdkErrorDelegate) {
                        Log.logger().error("GetNetWorkQuality.execute failure, error = {}", usdkErrorDelegate.toString());
                        // Device errors are parsed into a failure exception the same way the base
                        // class handles unsuccessful results.
                        emitter.onError(getFailureException(WifiDeviceHelper.parseUsdkError(usdkErrorDelegate)));
                    }
                });
            });
        }

        @Override
        public void handleResult(UsdkNetworkQualityInfoV2Delegate data) throws JSONException {

            // The keys are the field names the caller reads; on Android, put with a null value
            // removes the key, so a null ssid, lanIP or moduleVersion is absent from the object
            // rather than set to null.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("deviceConnectStatus", data.getDeviceConnectStatus());
            jsonObject.put("machineId", data.getMachineId());
            jsonObject.put("isOnLine", data.isOnLine());
            jsonObject.put("statusLastChangeTime", data.getStatusLastChangeTime());
            jsonObject.put("netType", data.getNetType());
            jsonObject.put("ssid", data.getSsid());
            jsonObject.put("rssi", data.getRssi());
            jsonObject.put("prssi", data.getPrssi());
            jsonObject.put("signalLevel", data.getSignalLevel());
            jsonObject.put("ilostRatio", data.getIlostRatio());
            jsonObject.put("its", data.getIts());
            jsonObject.put("lanIP", data.getLanIP());
            jsonObject.put("moduleVersion", data.getModuleVersion());

            invokeSuccessResult(jsonObject);
        }
    };

    @Override
    public String getAction() {
        return ACTION;
    }

    public GetDeviceNetworkQualityAction(PluginPlatform platform) {
        super(platform);
        setCallInterface(call);
    }
}

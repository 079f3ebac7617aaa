/*
 * Plugin action "getNetTypeForDevice" that reads a resolved uSDK device's network type
 * synchronously and returns the type's numeric value as a string. The base class supplies the
 * device lookup, the scheduling and the error routing.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceNetType;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDeviceNetType extends CallUsdkDeviceAction<UpDeviceNetType> {

    public static final String ACTION = "getNetTypeForDevice";

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetDeviceNetType";

    private CallInterface<UpDeviceNetType> call = new CallInterface<UpDeviceNetType>() {
        @Override
        public Observable<UpDeviceResult<UpDeviceNetType>> call(UsdkDeviceDelegate uSDKDevice, JSONObject params) {
            // The read is synchronous and runs on the IO scheduler, since the base chain
            // subscribes there.
            return Observable.create(emitter -> {
                String deviceId = uSDKDevice.getDeviceId();
                Log.logger().info("GetNetType.execute start, {}", deviceId);

                // A null net type is wrapped as is; the base class's map then cannot return it, so
                // it fails with a NullPointerException instead of reaching handleResult.
                UpDeviceResult<UpDeviceNetType> netTypeResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, uSDKDevice.getNetType());
                Log.logger().info("GetNetType.execute end, {} netTypeResult:{}", deviceId, netTypeResult);
                emitter.onNext(netTypeResult);
                emitter.onComplete();
            });
        }

        @Override
        public void handleResult(UpDeviceNetType data) throws JSONException {
            // The response is the value as text, e.g. a value of 1 becomes "1".
            String string = String.valueOf(data.getValue());
            invokeSuccessResult(string);
        }
    };

    @Override
    public String getAction() {
        return ACTION;
    }

    public GetDeviceNetType(PluginPlatform platform) {
        super(platform);
        setCallInterface(call);
    }
}

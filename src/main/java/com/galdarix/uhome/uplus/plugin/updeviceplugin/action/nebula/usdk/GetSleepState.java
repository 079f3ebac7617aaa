/*
 * Plugin action "getSleepStateForDevice" that reads a resolved uSDK device's sleep state and
 * returns it as the code string produced by DeviceHelper.getSleepStateCode. The base class
 * resolves the device and subscribes on the IO scheduler. A null state ends the Observable with a
 * FAILURE error instead of a result.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSleepState extends CallUsdkDeviceAction<String> {

    public static final String ACTION = "getSleepStateForDevice";

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.GetSleepState";

    private CallInterface<String> call = new CallInterface<String>() {
        @Override
        public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate device, JSONObject params) throws UpException {

            // Runs inside the base class's flatMap, so a NullPointerException thrown here reaches
            // throwableConsumer like any other error.
            Objects.requireNonNull(JsonUtil.optString(params, "deviceId"), "miss params, deviceId is null");

            return Observable.create(new ObservableOnSubscribe<UpDeviceResult<String>>() {
                @Override
                public void subscribe(ObservableEmitter<UpDeviceResult<String>> emitter) throws Exception {

                    // Read synchronously when the Observable is subscribed, not when call builds
                    // it.
                    UpDeviceSleepState state = device.getSleepState();
                    Log.logger().info("GetSleepState, state:[{}])", state);

                    if (state != null) {
                        // The state enum is converted to the code string the caller receives; that
                        // string is what handleResult forwards.
                        String sleepStateName = DeviceHelper.getSleepStateCode(state);
                        Log.logger().info("GetSleepState, sleepStateName:[{}])", sleepStateName);
                        emitter.onNext(new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, sleepStateName));
                        emitter.onComplete();
                    } else {
                        // A missing state is reported as ErrorCode.FAILURE with no message or
                        // details, which the base chain passes to throwableConsumer.
                        emitter.onError(new UpDeviceException(UpDeviceResult.ErrorCode.FAILURE, null, null, null));
                    }
                }
            });
        }

        @Override
        public void handleResult(String data) throws JSONException {
            // The sleep-state code string is sent unchanged as the success result.
            invokeSuccessResult(data);
        }
    };

    @Override
    public String getAction() {
        return ACTION;
    }

    public GetSleepState(PluginPlatform platform) {
        super(platform);
        setCallInterface(call);
    }
}

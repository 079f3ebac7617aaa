/*
 * Wakes a device through its UsdkDeviceDelegate and reports the outcome as a plugin action result.
 * The constructor registers a CallInterface whose call first checks that the params carry a
 * deviceId. It then wraps the delegate's asynchronous wakeUpDevice callback in an Observable:
 * success emits one SUCCESS result and completes, and failure signals an UpDeviceException.
 * handleResult forwards the emitted string to invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import java.util.Objects;

import org.json.JSONObject;

public class WakeUpForDevice extends CallUsdkDeviceAction<String>{

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.WakeUpForDevice";

    public static final String ACTION = "wakeUpForDevice";

    public WakeUpForDevice(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        setCallInterface(call);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    private CallInterface<String> call = new CallInterface<String>() {
        @Override
        public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate usdkDeviceDelegate, JSONObject param) {
            String deviceId = JsonUtil.optString(param, "deviceId");
            // If deviceId comes back null, this throws NullPointerException from call itself,
            // before any Observable exists. Otherwise the id appears only in log lines, since the
            // wake acts on the delegate.
            Objects.requireNonNull(deviceId, "miss params, deviceId is null");
            return Observable.create(emitter -> usdkDeviceDelegate.wakeUpDevice(new ICallbackDelegate<Void>() {
                @Override
                public void onSuccess(Void data) {
                    Log.logger().info("WakeUpForDevice onSuccess devId:{}", deviceId);
                    // The payload is a single space, so on success the caller receives " " through
                    // handleResult.
                    UpDeviceResult<String> OuterLinkResult = new UpDeviceResult<String>(
                            UpDeviceResult.ErrorCode.SUCCESS,
                            " ");

                    emitter.onNext(OuterLinkResult);
                    emitter.onComplete();
                }

                @Override
                public void onFailure(UsdkErrorDelegate error) {
                    Log.logger().info("WakeUpForDevice onFailure. devId:{}, error:{}. "
                            , deviceId, error);
                    // WifiDeviceHelper.parseUsdkError converts the uSDK error into an
                    // UpDeviceException, which is delivered through onError rather than as a
                    // FAILURE result.
                    emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                }
            }));
        }

        @Override
        public void handleResult(String data) {
            WakeUpForDevice.this.invokeSuccessResult(data);
        }
    };

}

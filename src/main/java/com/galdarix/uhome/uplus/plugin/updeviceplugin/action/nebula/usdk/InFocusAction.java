/*
 * Plugin action "inFocusForDevice" that reads, synchronously, whether a resolved uSDK device is in
 * focus and returns the boolean as the success result. Device lookup, scheduling and error routing
 * come from the base class.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询设备是否处于焦点状态
 */
public class InFocusAction extends CallUsdkDeviceAction<Boolean> {

    public static final String ACTION = "inFocusForDevice";

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.InFocusAction";

    public InFocusAction(PluginPlatform platform) {
        super(platform);
        // call is declared below, yet its initializer has already run when this line executes, so
        // the registered interface is not null.
        setCallInterface(call);
    }

    private CallInterface<Boolean> call = new CallInterface<Boolean>() {

        @Override
        public Observable<UpDeviceResult<Boolean>> call(UsdkDeviceDelegate uSDKDevice, JSONObject params) {
            return Observable.create(emitter -> {
                Log.logger().info("inFocus.execute start, {}", uSDKDevice.getDeviceId());

                // The primitive boolean is boxed into a Boolean that is never null, so the base
                // class's map always has a value to return.
                boolean b = uSDKDevice.inFocus();

                UpDeviceResult<Boolean> inFocusResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, b);
                Log.logger().info("InFocus uSDKDevice.inFocus() = {}, inFocusResult = {}", b, inFocusResult);

                emitter.onNext(inFocusResult);
                emitter.onComplete();
            });
        }

        @Override
        public void handleResult(Boolean data) throws JSONException {
            // The Boolean is passed as is; it is never the "null" sentinel, so the base conversion
            // leaves it untouched.
            invokeSuccessResult(data);
        }
    };

    @Override
    public String getAction() {
        return ACTION;
    }
}

/*
 * Asks a device to leave focus and reports the delegate's boolean answer. The constructor
 * registers a CallInterface whose call runs outFocus on the UsdkDeviceDelegate when subscribed,
 * emits the answer in a SUCCESS UpDeviceResult and completes. Its handleResult forwards the
 * boolean to invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class OutFocusAction extends CallUsdkDeviceAction<Boolean> {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.OutFocusAction";

    public static final String ACTION = "outFocusForDevice";

    public OutFocusAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        // Instance field initializers run after super() and before this line, so call is already
        // set when it is registered.
        setCallInterface(call);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    private CallInterface<Boolean> call = new CallInterface<Boolean>() {
        @Override
        public Observable<UpDeviceResult<Boolean>> call(UsdkDeviceDelegate usdkDeviceDelegate, JSONObject param) {
            return Observable.create(emitter -> {
                Log.logger().info("outFocus.execute start, {}", usdkDeviceDelegate.getDeviceId());
                // The returned boolean is passed on as data rather than mapped to an error code,
                // so a false answer still goes out as a success.
                boolean isOutFocus = usdkDeviceDelegate.outFocus();
                UpDeviceResult<Boolean> outFocusResult = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, isOutFocus);
                Log.logger().info("outFocus uSDKDevice.outFocus() = {}, outFocusResult = {}"
                        , isOutFocus, outFocusResult);
                emitter.onNext(outFocusResult);
                emitter.onComplete();
            });
        }

        @Override
        public void handleResult(Boolean data) throws JSONException {
            OutFocusAction.this.invokeSuccessResult(data);
        }
    };
}

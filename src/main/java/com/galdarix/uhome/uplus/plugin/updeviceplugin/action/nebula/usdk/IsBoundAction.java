/*
 * Exposes a device's bound state as a plugin action. The constructor registers an anonymous
 * CallInterface. Its call queries the given UsdkDeviceDelegate once the Observable is subscribed
 * and wraps the boolean in a SUCCESS UpDeviceResult, and its handleResult hands that boolean to
 * invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class IsBoundAction extends CallUsdkDeviceAction<Boolean> {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.IsBoundAction";

    public static final String ACTION = "isBoundForDevice";

    public IsBoundAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        // Java runs the call field's initializer right after super() returns, so by this line the
        // interface being registered is already non-null.
        setCallInterface(call);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    private CallInterface<Boolean> call = new CallInterface<Boolean>() {
        @Override
        public Observable<UpDeviceResult<Boolean>> call(UsdkDeviceDelegate usdkDeviceDelegate, JSONObject param) {
            // isBound is read only when the Observable is subscribed, not when call returns;
            // exactly one result is emitted, followed by completion.
            return Observable.create(emitter -> {
                Log.logger().info("inFocus.execute start, {}", usdkDeviceDelegate.getDeviceId());
                boolean isBound = usdkDeviceDelegate.isBound();
                UpDeviceResult<Boolean> inFocusResult = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, isBound);
                Log.logger().info("InFocus uSDKDevice.inFocus() = {}, inFocusResult = {}"
                        , isBound, inFocusResult);
                emitter.onNext(inFocusResult);
                emitter.onComplete();
            });
        }

        @Override
        public void handleResult(Boolean data) throws JSONException {
            IsBoundAction.this.invokeSuccessResult(data);
        }
    };
}

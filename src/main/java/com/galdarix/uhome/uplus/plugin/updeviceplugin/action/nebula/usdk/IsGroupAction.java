/*
 * Reports whether a device is a group through the plugin action pipeline. An anonymous
 * CallInterface, registered in the constructor, reads isGroup from the UsdkDeviceDelegate on
 * subscription and wraps it as a SUCCESS UpDeviceResult. Its handleResult then passes the plain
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

public class IsGroupAction extends CallUsdkDeviceAction<Boolean> {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.IsGroupAction";

    public static final String ACTION = "isGroupForDevice";

    public IsGroupAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        // Under Java's initialization order the call field is assigned once super() returns, so
        // this passes the initialized anonymous instance rather than null.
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
                Log.logger().info("isGroup.execute start, {}", usdkDeviceDelegate.getDeviceId());
                // The result code is SUCCESS whether isGroup returns true or false; false here
                // means "not a group", not an error.
                boolean isGroup = usdkDeviceDelegate.isGroup();
                UpDeviceResult<Boolean> isGroupResult = new UpDeviceResult<>(
                        UpDeviceResult.ErrorCode.SUCCESS, isGroup);
                Log.logger().info("IsGroup uSDKDevice.IsGroup() = {}, isGroupResult = {}"
                        , isGroup, isGroupResult);
                emitter.onNext(isGroupResult);
                emitter.onComplete();
            });
        }

        @Override
        public void handleResult(Boolean data) throws JSONException {
            IsGroupAction.this.invokeSuccessResult(data);
        }
    };
}

/*
 * Dissolves the group held by the device the action runs on and reports a plain string result. The
 * uSDK delete callback is bridged into an Observable: success emits one SUCCESS result and
 * completes, and failure becomes a stream error. handleResult forwards the string unchanged to
 * invokeSuccessResult.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup;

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

public class DeleteGroupAction extends AbstractDeviceGroupAction<String> {

    public static final String NAME = DeleteGroupAction.class.getName();
    public static final String ACTION = "deleteDeviceGroupForDevice";

    @Override
    public String getAction() {
        return ACTION;
    }

    public DeleteGroupAction(PluginPlatform platform) {
        super(platform);
        setCallInterface(call);
    }

    private CallInterface<String> call = new CallInterface<String>() {
        @Override
        public Observable<UpDeviceResult<String>> call(UsdkDeviceDelegate device, JSONObject params) {
            return Observable.create(e -> {
                // The id is read once before the async call so the success log can name the
                // device.
                final String finalDeviceId = device.getDeviceId();
                device.deleteGroup(new ICallbackDelegate<Void>() {
                    @Override
                    public void onSuccess(Void voidResult) {
                        // The payload is the four-letter string "null", not a null reference, so
                        // handleResult always has a non-null string to pass on. The extra info
                        // holds a fixed success message.
                        UpDeviceResult devResult = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, "null");
                        devResult.setExtraInfo("删除组成功：DeleteGroup.execute ");
                        Log.logger().info("DeleteGroup.execute end, {} devResult:{}", finalDeviceId, devResult);
                        e.onNext(devResult);
                        e.onComplete();
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate usdkError) {
                        Log.logger().error("DeleteGroup.execute failure, error = {}", usdkError.toString());
                        // Errors are mapped the same way as in the other group actions:
                        // parseUsdkError first, then getFailureException. The stream ends here
                        // without emitting any item.
                        e.onError(getFailureException(WifiDeviceHelper.parseUsdkError(usdkError)));
                    }
                });
            });
        }

        @Override
        public void handleResult(String result) throws JSONException {
            invokeSuccessResult(result);
        }
    };

}

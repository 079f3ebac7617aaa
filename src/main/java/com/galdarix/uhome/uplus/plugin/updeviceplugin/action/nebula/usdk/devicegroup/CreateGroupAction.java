/*
 * Asks the uSDK to create a device group from the device the action runs on and returns the new
 * group device's base info. The uSDK callback is wrapped in an Observable that either emits one
 * SUCCESS result and completes, or signals an error. handleResult passes the info to the shared
 * single-object JSON helper.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.ICallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupAction extends AbstractDeviceGroupAction<UpDeviceBaseInfo> {

    public static final String NAME = CreateGroupAction.class.getName();
    public static final String ACTION = "createDeviceGroupForDevice";

    @Override
    public String getAction() {
        return ACTION;
    }

    public CreateGroupAction(PluginPlatform platform) {
        super(platform);
        setCallInterface(call);
    }

    private CallInterface<UpDeviceBaseInfo> call = new CallInterface<UpDeviceBaseInfo>() {
        @Override
        public Observable<UpDeviceResult<UpDeviceBaseInfo>> call(UsdkDeviceDelegate device, JSONObject params) {
            // The uSDK request starts only when the Observable is subscribed, because it runs
            // inside create.
            return Observable.create(e -> {
                device.createGroup(90, new ICallbackDelegate<UsdkDeviceDelegate>() {
                    @Override
                    public void onSuccess(UsdkDeviceDelegate usdkDevice) {
                        // A null group device is treated as an error and passed to the emitter,
                        // naming the device that asked for the group.
                        if (usdkDevice == null) {
                            e.onError(new NullPointerException(String.format("CreateGroup.execute end, devices is null, %s", device.getDeviceId())));
                            return;
                        }
                        // The returned group device is converted with the shared helper, so its
                        // fields follow the same mapping as in the other group actions.
                        DeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(usdkDevice);
                        // A raw UpDeviceResult carries the info as its payload without a type
                        // check. The stream then delivers exactly one item before completing.
                        UpDeviceResult devResult = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, baseInfo);
                        Log.logger().info("CreateGroup.execute end, {} devResult:{}", usdkDevice.getDeviceId(), devResult);
                        e.onNext(devResult);
                        e.onComplete();
                    }

                    @Override
                    public void onFailure(UsdkErrorDelegate usdkError) {
                        Log.logger().error("CreateGroup.execute failure, error = {}", usdkError.toString());
                        // The uSDK error is mapped by parseUsdkError and wrapped by
                        // getFailureException. The failure therefore reaches the caller as a
                        // stream error, not as a result item.
                        e.onError(getFailureException(WifiDeviceHelper.parseUsdkError(usdkError)));
                    }
                });
            });
        }

        @Override
        public void handleResult(UpDeviceBaseInfo info) throws JSONException{
            handleDeviceBaseInfoResult(info);
        }
    };

}

/*
 * Adds devices, given by id in the params, to the group of the device the action runs on, and
 * reports which ones joined and which did not. The call turns the ids into uSDK device handles,
 * starts the group add, and sorts each device into a success or failure list as per-device
 * progress callbacks arrive. When the uSDK signals completion without an error, both lists are
 * wrapped in a DeviceListOperateResult and emitted. handleResult then turns that result into a
 * JSON object with success and failure arrays.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.DeviceListOperateResult;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IProgressCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDevicesToGroupAction extends AbstractDeviceGroupAction<DeviceListOperateResult> {

    public static final String NAME = AddDevicesToGroupAction.class.getName();
    public static final String ACTION = "addDevicesToGroupForDevice";
    @Override
    public String getAction() {
        return ACTION;
    }

    public AddDevicesToGroupAction(PluginPlatform platform) {
        super(platform);
        setCallInterface(call);
    }

    private CallInterface<DeviceListOperateResult> call = new CallInterface<DeviceListOperateResult>() {
        @Override
        public Observable<UpDeviceResult<DeviceListOperateResult>> call(UsdkDeviceDelegate device, JSONObject params) {
            return Observable.create(e -> {
                // Stays null when the key is missing or the array can't be read, and either case
                // falls into the failure branch below.
                String[] deviceIds = null;
                if (params.has(AbstractDeviceGroupAction.GROUP_DEVICE_IDS)) {
                    try {
                        deviceIds = JsonHelper.convertToStringArray(params.getJSONArray(AbstractDeviceGroupAction.GROUP_DEVICE_IDS));
                    } catch (JSONException exc) {
                        exc.printStackTrace();
                    }
                }
                // A missing, unreadable or empty id list is reported straight away as FAILURE
                // through invokeFailureResult. The method then returns before any uSDK call, so
                // the Observable emits nothing.
                if (deviceIds == null || deviceIds.length == 0) {
                    invokeFailureResult(UpDeviceResult.ErrorCode.FAILURE);
                    return;
                }
                List<UsdkDeviceDelegate> usdkDevices = new ArrayList<>();
                for (String id : deviceIds) {
                    usdkDevices.add(DeviceHelper.getUsdkDevice(id));
                }
                // Filled by onProgress and read by onComplete. They are final so the anonymous
                // callback can capture them, and each subscription gets its own pair.
                final List<UpDeviceBaseInfo> successList = new ArrayList<UpDeviceBaseInfo>();
                final List<UpDeviceBaseInfo> failureList = new ArrayList<UpDeviceBaseInfo>();
                device.addDevicesToGroup(usdkDevices, 90, new IProgressCallbackDelegate<UsdkDeviceDelegate, Void>() {
                    @Override
                    public void onProgress(UsdkDeviceDelegate usdkDevice, UsdkErrorDelegate usdkError) {
                        DeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(usdkDevice);
                        // Error code 0 marks a device that joined, and any other code puts it in
                        // the failure list. For ids A and B, where A reports 0 and B reports an
                        // error, the result is success [A] and failure [B].
                        if (usdkError.getCode() == 0) {
                            Log.logger().info("AddDevicesToGroup success, deviceId = {}", baseInfo.deviceId());
                            successList.add(baseInfo);
                        } else {
                            Log.logger().info("AddDevicesToGroup failure, deviceId = {} error = {}", baseInfo.deviceId(), usdkError.toString());
                            failureList.add(baseInfo);
                        }
                    }

                    @Override
                    public void onComplete(Void aVoid, UsdkErrorDelegate usdkError) {
                        // A null error also counts as success. The overall result is SUCCESS even
                        // if every device landed in the failure list; only a nonzero completion
                        // error turns the stream into an error through getFailureException.
                        if (usdkError == null || usdkError.getCode() == 0) {
                            DeviceListOperateResult deviceResult = new DeviceListOperateResult();
                            deviceResult.setSuccessList(successList);
                            deviceResult.setFailureList(failureList);
                            UpDeviceResult<DeviceListOperateResult> upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, deviceResult);
                            e.onNext(upDeviceResult);
                            e.onComplete();
                        } else {
                            Log.logger().error("AddDevicesToGroup onComplete failure, error = {}", usdkError.toString());
                            e.onError(getFailureException(WifiDeviceHelper.parseUsdkError(usdkError)));
                        }
                    }
                });
            });
        }

        @Override
        public void handleResult(DeviceListOperateResult result) throws JSONException {
            handleDeviceListOperateResult(result);
        }
    };

}

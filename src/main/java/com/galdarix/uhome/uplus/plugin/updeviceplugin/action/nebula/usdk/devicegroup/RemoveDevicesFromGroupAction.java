/*
 * Removes a batch of devices from a device group through the uSDK layer and reports which ones
 * succeeded and which failed. The call object reads the id array from the params, resolves each id
 * to a device delegate, and hands the list to the group delegate's removeDevicesFromGroup.
 * Per-device progress callbacks sort each reported device into a success list or a failure list.
 * The completion callback packs both lists into one DeviceListOperateResult, which handleResult
 * passes on to handleDeviceListOperateResult. The constructor registers the call object, so every
 * instance is wired when it is built.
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
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.CallUsdkDeviceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 从设备组上批量移除设备
 * */
public class RemoveDevicesFromGroupAction extends AbstractDeviceGroupAction<DeviceListOperateResult> {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup.RemoveDevicesFromGroupAction";

    public static final String ACTION = "removeDevicesFromGroupForDevice";

    private CallUsdkDeviceAction.CallInterface<DeviceListOperateResult> call = new CallUsdkDeviceAction.CallInterface<DeviceListOperateResult>() {
        @Override
        public Observable<UpDeviceResult<DeviceListOperateResult>> call(UsdkDeviceDelegate delegate, JSONObject params) {
            return Observable.create(emitter -> {

				// Stays null when the key is absent or the array can't be read; a JSONException is
				// only printed, so both cases fall through to the empty check below.
				String[] deviceIds = null;
				if (params.has("deviceIds")) {
					try {
						deviceIds = JsonHelper.convertToStringArray(params.getJSONArray("deviceIds"));
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
				// A missing, unreadable or empty id list ends the call with a FAILURE result
				// before any device is looked up.
				if (deviceIds == null || deviceIds.length == 0) {
					invokeFailureResult(UpDeviceResult.ErrorCode.FAILURE);
					return;
				}

            	List<UsdkDeviceDelegate> devices = new ArrayList<>();
            	for (String id : deviceIds) {
            		//根据设备id获取UsdkDevice
					devices.add(DeviceHelper.getUsdkDevice(id));
				}
				// The callbacks below capture both lists and fill them as progress arrives; they
				// become the final result only in onComplete.
				List<UpDeviceBaseInfo> successList = new ArrayList<>();
				List<UpDeviceBaseInfo> failureList = new ArrayList<>();

				delegate.removeDevicesFromGroup(devices, 90, new IProgressCallbackDelegate<UsdkDeviceDelegate, Void>() {

                    @Override
                    public void onProgress(UsdkDeviceDelegate device, UsdkErrorDelegate e) {
                    	DeviceBaseInfo deviceBaseInfo = WifiDeviceHelper.createDeviceBaseInfo(device);
                        // Error code 0 counts as success, and any other code puts the device on
                        // the failure list. For two devices where one reports code 0 and one a
                        // nonzero code, each list ends with one entry.
                        if (e.getCode() == 0) {
                            Log.logger().error("RemoveDevicesFromGroup.execute success, deviceId = {}", deviceBaseInfo.deviceId());
                            successList.add(deviceBaseInfo);

                        } else {
                            Log.logger().error("RemoveDevicesFromGroup.execute failure, deviceId = {} error = {}", deviceBaseInfo.deviceId(), e.toString());
                            failureList.add(deviceBaseInfo);
                        }
                    }

                    @Override
                    public void onComplete(Void aVoid, UsdkErrorDelegate e) {
                        // A null error or code 0 means the whole call succeeded, and the result is
                        // SUCCESS even when failureList holds devices. Any other error becomes an
                        // onError carrying the parsed SDK error.
                        if (e == null || e.getCode() == 0) {
                            DeviceListOperateResult result = new DeviceListOperateResult();
                            result.setSuccessList(successList);
                            result.setFailureList(failureList);

                            UpDeviceResult<DeviceListOperateResult> upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, result);
                            emitter.onNext(upDeviceResult);
                            emitter.onComplete();
                        } else {
                            Log.logger().error("RemoveDevicesFromGroup.execute onComplete failure, error = {}", e.toString());
                            emitter.onError(getFailureException(WifiDeviceHelper.parseUsdkError(e)));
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

    public RemoveDevicesFromGroupAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        setCallInterface(call);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}

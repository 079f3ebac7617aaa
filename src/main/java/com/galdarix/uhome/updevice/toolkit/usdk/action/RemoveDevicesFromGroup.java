/*
 * Removes a list of devices from a group led by one device and reports the outcome for each
 * device. On subscription, execute reads the group device id and an array of member ids, resolves
 * each to a device delegate and calls removeDevicesFromGroup. Each onProgress call sorts one
 * device into a success list or a failure list by its error code. onComplete then either emits a
 * DeviceListOperateResult holding copies of both lists and completes, or ends the stream with an
 * exception parsed from the overall error. Both lists are created per subscription, so separate
 * executions do not share them.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.exception.UpDeviceException;
import com.galdarix.uhome.updevice.toolkit.DeviceListOperateResult;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.IProgressCallbackDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkErrorDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RemoveDevicesFromGroup extends WifiDeviceAction {

    public static final String NAME = "RemoveDevicesFromGroup";

    public RemoveDevicesFromGroup(UsdkManagerDelegate manager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, manager, deviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {
        return Observable.create(emitter -> {
            String deviceId = null;
            String[] deviceIds = null;
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                deviceIds = getParam(params, "usdk-device-id-list", String[].class);
            }

            WifiDeviceToolkitLog.logger()
                    .info("RemoveDevicesFromGroup.execute start, deviceId = {} deviceIds = {}", deviceId, Arrays.toString(deviceIds));
            // The checks run in order, so when both the id and the list are missing, only
            // "usdk-device-id" is reported.
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }
            // An empty array passes this check and produces an empty device list.
            if (deviceIds == null) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id-list");
            }

            UsdkDeviceDelegate device = getDevice(deviceId);
            List<UsdkDeviceDelegate> deviceList = new ArrayList<>();
            int length = deviceIds.length;
            // deviceList keeps the same order as deviceIds, with one getDevice lookup per entry.
            for (int i = 0; i < length; i++) {
                deviceList.add(getDevice(deviceIds[i]));
            }

            // These lists are filled by onProgress and read in onComplete, so they must exist
            // before the call starts.
            List<DeviceBaseInfo> successList = new ArrayList<>();
            List<DeviceBaseInfo> failureList = new ArrayList<>();
            device.removeDevicesFromGroup(deviceList, 90,new IProgressCallbackDelegate<UsdkDeviceDelegate, Void>() {
                @Override
                public void onProgress(UsdkDeviceDelegate usdkDeviceDelegate, UsdkErrorDelegate error) {
                    DeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(usdkDeviceDelegate);
                    // Code 0 counts as success for that device; any other code puts the device in
                    // failureList.
                    if (error.getCode() == 0) {
                        WifiDeviceToolkitLog.logger().error("RemoveDevicesFromGroup.execute success, deviceId = {}", baseInfo.deviceId());
                        successList.add(baseInfo);
                    } else {
                        WifiDeviceToolkitLog.logger().error("RemoveDevicesFromGroup.execute failure, deviceId = {} error = {}", baseInfo.deviceId(), error.toString());
                        failureList.add(baseInfo);
                    }
                }

                @Override
                public void onComplete(Void data, UsdkErrorDelegate error) {
                    // A null overall error is treated the same as code 0. The result then holds
                    // only the devices reported through onProgress, so a device never reported
                    // appears in neither list.
                    if (error == null || error.getCode() == 0) {
                        DeviceListOperateResult result = new DeviceListOperateResult();
                        // The result gets copies, so later additions to the working lists do not
                        // change what was emitted.
                        result.setSuccessList(new ArrayList<>(successList));
                        result.setFailureList(new ArrayList<>(failureList));
                        UpDeviceResult success = new UpDeviceResult(UpDeviceResult.ErrorCode.SUCCESS, result);
                        emitter.onNext(success);
                        emitter.onComplete();
                    } else {
                        WifiDeviceToolkitLog.logger().error("RemoveDevicesFromGroup.execute onComplete failure, error = {}", error.toString());
                        // An overall failure discards the per-device lists and sends only the
                        // parsed error.
                        emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                    }
                }
            });
        });
    }

}

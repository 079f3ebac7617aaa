/*
 * Adds a list of devices to a group through a gateway device and reports which members succeeded
 * and which failed. The work runs inside an RxJava Observable: parameters are read and checked,
 * every id is resolved to a device delegate, and the gateway's addDevicesToGroup is started with a
 * progress callback. Progress events for each device sort members into two lists that the callback
 * captures. The completion event then either turns an error into onError, or emits one
 * DeviceListOperateResult built from those lists and calls onComplete.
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

public class AddDevicesToGroup extends WifiDeviceAction {

    public static final String NAME = "AddDevicesToGroup";

    public AddDevicesToGroup(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate uSDKDeviceManager) {
        super(NAME, uSDKManager, uSDKDeviceManager);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> params) {
        return Observable.create(emitter -> {
            String deviceId = null;
            String[] deviceIds = null;
            // params may be null; both values then stay null and the checks below reject the call.
            if (params != null) {
                deviceId = getParam(params, "usdk-device-id", String.class);
                deviceIds = getParam(params, "usdk-device-id-list", String[].class);
            }
            WifiDeviceToolkitLog.logger().info("AddDevicesToGroup.execute start, deviceId = {} deviceIds = {}", deviceId, Arrays.toString(deviceIds));
            // Exceptions thrown inside the Observable.create body reach the subscriber as onError,
            // so missing parameters fail the stream instead of escaping to the caller. The id list
            // is only checked for null, so an empty array passes and an empty member list goes to
            // the gateway.
            if (UpDeviceHelper.isBlank(deviceId)) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id");
            }
            if (deviceIds == null) {
                throw new UpDeviceException.MissingParamsException("usdk-device-id-list");
            }
            // The single id names the gateway that does the grouping; each id in the list is
            // resolved separately, in order, into the members handed to it.
            UsdkDeviceDelegate gatewayDevice = getDevice(deviceId);
            List<UsdkDeviceDelegate> deviceList = new ArrayList<>();
            for (String member: deviceIds) {
                deviceList.add(getDevice(member));
            }
            // These final lists are the only state shared between onProgress and onComplete; the
            // anonymous callback can add to them because they are captured finals.
            final List<DeviceBaseInfo> successList = new ArrayList<>();
            final List<DeviceBaseInfo> failureList = new ArrayList<>();
            gatewayDevice.addDevicesToGroup(
                    deviceList,
                    180,
                    new IProgressCallbackDelegate<UsdkDeviceDelegate, Void>() {
                        @Override
                        public void onProgress(UsdkDeviceDelegate usdkDevice, UsdkErrorDelegate error) {
                            DeviceBaseInfo deviceInfo = WifiDeviceHelper.createDeviceBaseInfo(usdkDevice);
                            // A zero code marks this member as added; any other code puts it in
                            // the failure list, and both lists keep the order in which progress
                            // events arrive.
                            if (error.getCode() == 0) {
                                WifiDeviceToolkitLog.logger().error("AddDevicesToGroup.execute success, deviceId = {}", deviceInfo.deviceId());
                                successList.add(deviceInfo);
                            } else {
                                WifiDeviceToolkitLog.logger().error("AddDevicesToGroup.execute failure, deviceId = {} error = {}", deviceInfo.deviceId(), error.toString());
                                failureList.add(deviceInfo);
                            }
                        }

                        @Override
                        public void onComplete(Void aVoid, UsdkErrorDelegate error) {
                            // A null error and code 0 both count as overall success; any other
                            // code fails the whole call through onError, and the per-device lists
                            // are not emitted.
                            if (error != null && error.getCode() != 0) {
                                WifiDeviceToolkitLog.logger().error("AddDevicesToGroup.execute onComplete failure, error = {}", error.toString());
                                emitter.onError(new UpDeviceException(WifiDeviceHelper.parseUsdkError(error)));
                            } else {
                                DeviceListOperateResult result = new DeviceListOperateResult();
                                // Copies are handed out so the result does not share its lists
                                // with the callback that filled them.
                                result.setSuccessList(new ArrayList<>(successList));
                                result.setFailureList(new ArrayList<>(failureList));
                                // The unchecked cast lets the DeviceListOperateResult travel as
                                // whatever ExtraData type the caller asked for.
                                UpDeviceResult<ExtraData> ret_1 = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, (ExtraData) result);
                                emitter.onNext(ret_1);
                                emitter.onComplete();
                            }
                        }
                    });
        });
    }

}

/*
 * Looks up one device by its id, climbs to that device's parent, and emits the parent's sub-device
 * list converted to DeviceBaseInfo entries. The list therefore holds the parent's sub-devices, not
 * just the given one. Each path shown emits exactly one result and then completes. A blank id, an
 * unknown device and a device without a parent all produce a FAILURE result carrying an empty
 * list, not an onError signal. Only a found parent produces SUCCESS.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.galdarix.uhome.updevice.common.UpDeviceResult.ErrorCode.FAILURE;
import static com.galdarix.uhome.updevice.common.UpDeviceResult.ErrorCode.SUCCESS;

/**
 * 获取设备的子机列表.
 */

public class GetSubDevListBySubDev extends WifiDeviceAction {

    /**
     * Name handed to the base action through the constructor.
     */
    final public static String NAME = "GetSubDevListBySubDev";

    public GetSubDevListBySubDev(UsdkManagerDelegate uSDKManager, UsdkDeviceManagerDelegate deviceManager) {
        super(NAME, uSDKManager, deviceManager);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> inData) {
        // Nothing runs until subscription, and each new subscription repeats the whole lookup.
        return Observable.create(emitter -> {
            // A null inData map gives a null id, which the blank check below turns into a FAILURE
            // result.
            final String deviceId = inData != null ? getParam(inData, "usdk-device-id", String.class) : null;

            // Created before any check so that every failure result carries an empty, non-null
            // list instead of null.
            List<DeviceBaseInfo> baseInfoList = new ArrayList<>();

            WifiDeviceToolkitLog.logger().info("GetSubDevListBySubDev.execute start, deviceId = {}", deviceId);

            if (UpDeviceHelper.isBlank(deviceId)) {
                UpDeviceResult<List<DeviceBaseInfo>> result = new UpDeviceResult<>(FAILURE, baseInfoList);

                WifiDeviceToolkitLog.logger().error("deviceId = null, GetSubDevListBySubDev.execute fail, result = {}", result.toString());
                // ExtraData is chosen by the caller, so this cast is unchecked; subscribers must
                // expect a List<DeviceBaseInfo> payload.
                emitter.onNext((UpDeviceResult<ExtraData>) result);
                emitter.onComplete();
                // Returning here keeps the later steps from emitting after onComplete; the same
                // applies to the other early exits.
                return;
            }

            UsdkDeviceDelegate uSDKDevice = getDevice(deviceId);

            if (uSDKDevice == null) {
                UpDeviceResult<List<DeviceBaseInfo>> result = new UpDeviceResult<>(FAILURE, baseInfoList);

                WifiDeviceToolkitLog.logger().error("deviceId = {}, subDevice is null, GetSubDevListBySubDev.execute fail, 无法获取主机, result = {}", deviceId, result.toString());
                emitter.onNext((UpDeviceResult<ExtraData>) result);
                emitter.onComplete();
                return;
            }

            // The list is read through the parent, so passing a device that has no parent fails
            // here even when the device itself was found.
            UsdkDeviceDelegate parentDev = uSDKDevice.getParentDevice();
            if (parentDev == null) {
                UpDeviceResult<List<DeviceBaseInfo>> result = new UpDeviceResult<List<DeviceBaseInfo>>(FAILURE, baseInfoList);

                WifiDeviceToolkitLog.logger().error("deviceId = {}, subDevice`parentDev is null, GetSubDevListBySubDev.execute fail, 该设备的主机为空, 无法获取子机列表, result = {}", deviceId, result.toString());
                emitter.onNext((UpDeviceResult<ExtraData>) result);
                emitter.onComplete();
                return;
            }

            ArrayList<UsdkDeviceDelegate> usdkSubDevs = parentDev.getSubDeviceList();
            // A null list is treated like an empty one, which still ends in SUCCESS with no
            // entries.
            if (usdkSubDevs != null) {
                for (UsdkDeviceDelegate uSDKDev : usdkSubDevs) {
                    DeviceBaseInfo baseInfo = WifiDeviceHelper.createDeviceBaseInfo(uSDKDev);
                    // Devices the helper cannot convert are skipped. For example, three
                    // sub-devices with one unconvertible give a list of two.
                    if (baseInfo == null) continue;
                    baseInfoList.add(baseInfo);
                }
            }

            // SUCCESS depends only on reaching this point, so an empty list is still a successful
            // result.
            UpDeviceResult<List<DeviceBaseInfo>> result = new UpDeviceResult<>(SUCCESS, baseInfoList);

            WifiDeviceToolkitLog.logger().info("GetSubDevListBySubDev.execute end, baseInfoList.size() = {}, result = {} ", baseInfoList.size(), result.toString());

            emitter.onNext((UpDeviceResult<ExtraData>) result);
            emitter.onComplete();
        });
    }
}

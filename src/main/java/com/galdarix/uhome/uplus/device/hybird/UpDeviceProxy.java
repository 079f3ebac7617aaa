/*
 * Bridges the hybrid plugin's device-proxy calls to the cached device store reached through
 * DeviceInjection. Each implemented call runs a cached-list or cached-info use case by MAC,
 * subscribes to it, and answers through the caller's proxy callback. Success paths wrap the cached
 * UpLegacyDevice, or the outcome of an operation on it, in a proxy result. Error paths log the
 * throwable and report UNKNOWN for the list or DEVICE_NOT_EXIST for single-device lookups.
 * onActivityDestroy uses the same list lookup to detach a manager's change callback from all
 * cached devices.
 */
package com.galdarix.uhome.uplus.device.hybird;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.uphybrid.plugin.updevice.IUpDeviceListChangeCallback;
import com.galdarix.uhome.uphybrid.plugin.updevice.IUpDeviceProxy;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDevicePlugin;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyCallback;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.updevice.impl.ConfigInfoProxyResult;
import com.galdarix.uhome.uphybrid.plugin.updevice.impl.DeviceInfoProxyResult;
import com.galdarix.uhome.uphybrid.plugin.updevice.impl.DeviceListProxyResult;
import com.galdarix.uhome.uphybrid.plugin.updevice.impl.OperationProxyResult;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds no fields, so every call starts a fresh use-case execution and keeps nothing between
 * calls.
 */
public class UpDeviceProxy implements IUpDeviceProxy {

    @Override
    public void getDeviceConfigInfo(UpDeviceProxyCallback<ConfigInfoProxyResult> upDeviceProxyCallback) {
    }

    @Override
    public void configDeviceBySoftAP(UpDeviceProxyCallback<OperationProxyResult> upDeviceProxyCallback, String productId, String modelId) {
    }

    @Override
    public void configDeviceBySmartLink(UpDeviceProxyCallback<OperationProxyResult> upDeviceProxyCallback, String productId, String modelId) {
    }

    @Override
    public void getDeviceList(UpDeviceProxyCallback<DeviceListProxyResult> upDeviceProxyCallback) {
        // Called only for its effect before the static provider is used; the returned instance is
        // discarded, here and in the other methods.
        DeviceInjection.getInstance();
        // The always-true predicate keeps every cached entry, so the whole cached list is
        // reported.
        DeviceInjection.provideGetCachedDeviceList().executeUseCase(item -> true)
                .subscribe(itemList -> {
                    // The array matches the list size and keeps its order, so a list of three
                    // entries fills slots 0, 1 and 2. An entry whose getDevice() is null leaves
                    // null in its slot.
                    UpLegacyDevice[] devices = new UpLegacyDevice[itemList.size()];
                    for (int i = 0; i < devices.length; ++i) {
                        devices[i] = itemList.get(i).getDevice();
                    }
                    DeviceListProxyResult deviceListProxyResult =
                            new DeviceListProxyResult(UpDeviceProxyError.OK, devices);
                    upDeviceProxyCallback.reportProxyResult(deviceListProxyResult);
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                    // This failure result carries only the error code and no device array.
                    upDeviceProxyCallback.reportProxyResult(new DeviceListProxyResult(UpDeviceProxyError.UNKNOWN));
                });
    }

    @Override
    public void subscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> upDeviceProxyCallback, IUpDeviceListChangeCallback iUpDeviceListChangeCallback, UpDeviceType upSdkDeviceTypeConst) {
    }

    @Override
    public void unsubscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> upDeviceProxyCallback, IUpDeviceListChangeCallback iUpDeviceListChangeCallback) {
    }

    @Override
    public void getDeviceInfo(UpDeviceProxyCallback<DeviceInfoProxyResult> upDeviceProxyCallback, String deviceMac) {
        DeviceInjection.getInstance();
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceMac)
                .subscribe(infoItem -> {
                    UpLegacyDevice upDevice = infoItem.getDevice();
                    // A cached entry without a device reports DEVICE_NOT_EXIST and still passes
                    // the null device along. A lookup that fails also reports DEVICE_NOT_EXIST, on
                    // the error path below, so the caller sees the same code in both cases.
                    DeviceInfoProxyResult deviceInfoProxyResult = new DeviceInfoProxyResult(
                            upDevice == null ? UpDeviceProxyError.DEVICE_NOT_EXIST : UpDeviceProxyError.OK,
                            upDevice
                    );
                    upDeviceProxyCallback.reportProxyResult(deviceInfoProxyResult);
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                    upDeviceProxyCallback.reportProxyResult(new DeviceInfoProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
                });
    }

    @Override
    public void execDeviceOperation(UpDeviceProxyCallback<OperationProxyResult> upDeviceProxyCallback, LinkedHashMap<String, String> commands, String groupCmdName, String deviceMac) {
        // The proxy callback is answered from the device's operation result, not from the lookup.
        // Whatever UpStringResult the device delivers is wrapped unchanged in an
        // OperationProxyResult.
        UpOperationCallback<UpStringResult> webCallBack = new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upDeviceResult) {
                upDeviceProxyCallback.reportProxyResult(new OperationProxyResult(upDeviceResult));
            }
        };

        DeviceInjection.getInstance();
        // On success nothing is reported here; the answer arrives only when the device invokes
        // webCallBack. groupCmdName and the ordered command map are passed to the device exactly
        // as received.
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceMac)
                .subscribe(infoItem -> infoItem.getDevice().execDeviceOperation(groupCmdName, commands, webCallBack),
                        throwable -> {
                            Log.logger().error(throwable.getMessage(), throwable);
                            // A failed lookup never reaches the device, so this is the only report
                            // made for that request.
                            upDeviceProxyCallback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
                        });
    }

    @Override
    public void subscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> upDeviceProxyCallback, UpDeviceChangeCallback upDeviceChangeNotificationCallBack, String deviceMac) {
        DeviceInjection.getInstance();
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceMac)
                .subscribe(infoItem -> {
                    UpLegacyDevice upDevice = infoItem.getDevice();
                    // The caller's change callback is registered on the device before OK is
                    // reported. The OK therefore means only that the registration call returned.
                    upDevice.subscribeDeviceChange(upDeviceChangeNotificationCallBack);
                    upDeviceProxyCallback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.OK));
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                    upDeviceProxyCallback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
                });
    }

    @Override
    public void unsubscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> upDeviceProxyCallback, UpDeviceChangeCallback upDeviceChangeNotificationCallBack, String deviceMac) {
        DeviceInjection.getInstance();
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceMac)
                .subscribe(infoItem -> {
                    UpLegacyDevice upDevice = infoItem.getDevice();
                    // Removal uses the callback object the caller passes in, so it has to be the
                    // one the caller registered earlier through subscribeDeviceChange.
                    upDevice.unsubscribeDeviceChange(upDeviceChangeNotificationCallBack);
                    upDeviceProxyCallback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.OK));
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                    // A lookup failure reports DEVICE_NOT_EXIST, and no unsubscribe is attempted.
                    upDeviceProxyCallback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
                });
    }

    @Override
    public void connectToGateway(UpDeviceProxyCallback<OperationProxyResult> upDeviceProxyCallback, String deviceMac, List<UpRemoteDevice> upRemoteDeviceList) {
    }

    @Override
    public void disconnectFromGateway(UpDeviceProxyCallback<OperationProxyResult> upDeviceProxyCallback) {
    }

    @Override
    public void onActivityDestroy(UpDevicePlugin.Manager manager) {
        DeviceInjection.getInstance();
        // Every cached entry is visited, as in getDeviceList, because the manager's callback may
        // have been attached to any device.
        DeviceInjection.provideGetCachedDeviceList().executeUseCase(item -> true)
                .subscribe(itemList -> {
                    for (DeviceInfo item : itemList) {
                        // Each cached entry that holds a device drops the manager's change callback. Errors are only
                        // logged, because this method has no proxy callback to report them to.
                        UpLegacyDevice upDevice = item.getDevice();
                        // Entries whose device is null are skipped, so no unsubscribe is attempted
                        // on them.
                        if (upDevice != null) {
                            // The manager's callback is fetched anew on each pass of the loop and
                            // removed from each device that has one.
                            upDevice.unsubscribeDeviceChange(manager.getDeviceChangeCallback());
                        }
                    }
                }, throwable -> Log.logger().error(throwable.getMessage(), throwable));
    }
}

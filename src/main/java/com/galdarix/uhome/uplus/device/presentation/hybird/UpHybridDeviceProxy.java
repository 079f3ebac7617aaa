/*
 * Connects the hybrid web plugin's device interface to the app's cached devices. Each query or
 * subscription runs a DeviceInjection cache use case, subscribes to its result, and answers
 * through the caller's UpDeviceProxyCallback with a proxy result object, on success and on failure
 * alike. The class keeps no fields; all state lives in the cache and in the UpLegacyDevice objects
 * it returns. Change callbacks are registered on those devices one at a time, and onActivityStop
 * removes a holder's callbacks from every cached device at once.
 */
package com.galdarix.uhome.uplus.device.presentation.hybird;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.api.UpSubDevChangeCallback;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceCallbackHolder;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceListChangeCallback;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxy;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyCallback;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.device.impl.ConfigInfoProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.impl.DeviceInfoProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.impl.DeviceListProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.impl.OperationProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.impl.SubDevInfoProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.impl.SubDevListProxyResult;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;

import java.util.LinkedHashMap;
import java.util.List;

public class UpHybridDeviceProxy implements UpDeviceProxy {

    public UpHybridDeviceProxy() {
    }

    @Override
    public void onWebViewReset() {
    }

    @Override
    public void onActivityStart(UpDeviceCallbackHolder callbackHolder) {
    }

    /**
     * Removes the holder's sub-device and device change callbacks from each cached device that has
     * one. Only the callback objects the holder returns at this moment are removed.
     */
    @Override
    public void onActivityStop(UpDeviceCallbackHolder callbackHolder) {
        // The predicate accepts every entry, so the whole cached list is walked rather than a
        // filtered part.
        DeviceInjection.provideGetCachedDeviceList().executeUseCase(deviceInfo -> true).subscribe(deviceList -> {
            Log.logger().error("UpHybridDeviceProxy.onActivityStop: unsubscribe");
            for (DeviceInfo info : deviceList) {
                UpLegacyDevice device = info.getDevice();
                // Entries without a device are skipped, so a partly filled cache does not stop the
                // loop early.
                if (device != null) {
                    device.unsubscribeSubDevChange(callbackHolder.getSubDevChangeCallback());
                    device.unsubscribeDeviceChange(callbackHolder.getDeviceChangeCallback());
                }
            }
        }, throwable -> {
            // On failure nothing is reported to a caller; the error is only logged, since this
            // hook has no result callback.
            Log.logger().error("UpHybridDeviceProxy.onActivityStop: unsubscribe failed, " + throwable.getMessage(), throwable);
        });
    }

    @Override
    public void getDeviceConfigInfo(UpDeviceProxyCallback<ConfigInfoProxyResult> callback) {
    }

    @Override
    public void configDeviceBySoftAP(UpDeviceProxyCallback<OperationProxyResult> callback, String ssid, String password) {
    }

    @Override
    public void configDeviceBySmartLink(UpDeviceProxyCallback<OperationProxyResult> callback, String ssid, String password) {
    }

    @Override
    public void getDeviceList(UpDeviceProxyCallback<DeviceListProxyResult> callback) {
        // Copies the cached list into an array in the same order, so index i of the result is
        // entry i of the cache.
        DeviceInjection.provideGetCachedDeviceList().executeUseCase(deviceInfo -> true).subscribe(deviceList -> {
            UpLegacyDevice[] devices = new UpLegacyDevice[deviceList.size()];
            for (int i = 0; i < devices.length; ++i) {
                // getDevice is copied as returned, so a null device from the cache becomes a null
                // slot in the array.
                devices[i] = deviceList.get(i).getDevice();
            }
            DeviceListProxyResult result = new DeviceListProxyResult(UpDeviceProxyError.SUCCESS, devices);
            callback.reportProxyResult(result);
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
            // A cache failure is reported as UNKNOWN and carries no device array.
            callback.reportProxyResult(new DeviceListProxyResult(UpDeviceProxyError.UNKNOWN));
        });

    }

    @Override
    public void subscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceListChangeCallback deviceListChangeCallback, UpDeviceType deviceType) {
    }

    @Override
    public void unsubscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceListChangeCallback deviceListChangeCallback) {
    }

    @Override
    public void getDeviceInfo(UpDeviceProxyCallback<DeviceInfoProxyResult> callback, String deviceId) {
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceId).subscribe(infoItem -> {
            UpLegacyDevice upDevice = infoItem.getDevice();
            // A cache entry whose device is null yields DEVICE_NOT_EXIST with that null device;
            // otherwise SUCCESS with the device.
            DeviceInfoProxyResult deviceInfoProxyResult = new DeviceInfoProxyResult(
                    (upDevice == null) ? (UpDeviceProxyError.DEVICE_NOT_EXIST) : (UpDeviceProxyError.SUCCESS), upDevice);
            callback.reportProxyResult(deviceInfoProxyResult);
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
            // A failed lookup gives the same DEVICE_NOT_EXIST code as a missing device, so callers
            // cannot tell the two apart.
            callback.reportProxyResult(new DeviceInfoProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        });
    }

    @Override
    public void execDeviceOperation(UpDeviceProxyCallback<OperationProxyResult> callback, LinkedHashMap<String, String> commands, String groupName,
                                    String deviceId) {
        // The cache is keyed by the parent, so a sub-device id is cut back to the text before its
        // first hyphen. For example "ABC-2" becomes "ABC", "ABC" and null stay as they are, and
        // "-2" becomes an empty string.
        String parentId = deviceId;
        if (deviceId != null && deviceId.contains("-")) {
            parentId = deviceId.substring(0, deviceId.indexOf('-'));
        }
        // Only the parent is looked up, but the full deviceId is passed on, so the parent device
        // carries out commands meant for its sub-device.
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(parentId).subscribe(deviceInfo -> {
            // The result is reported from the device's own completion callback, so the proxy
            // callback fires only after the operation finishes, not when the lookup succeeds.
            deviceInfo.getDevice().execDeviceOperation(deviceId, 15, groupName, commands, null, result -> {
                // The generic result is cast to UpStringResult before it is wrapped; any other
                // result type would throw a ClassCastException here.
                callback.reportProxyResult(new OperationProxyResult((UpStringResult) result));
            });
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
            // A failed parent lookup is reported as DEVICE_NOT_EXIST and the operation is never
            // sent.
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        });
    }

    @Override
    public void subscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceChangeCallback upDeviceChangeCallback, String deviceId) {
        // Unlike execDeviceOperation, the id is used as given, with no hyphen stripping.
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceId).subscribe(infoItem -> {
            UpLegacyDevice upDevice = infoItem.getDevice();
            upDevice.subscribeDeviceChange(upDeviceChangeCallback);
            // SUCCESS is reported as soon as the callback is registered; nothing is returned from
            // the subscription itself.
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.SUCCESS));
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
            // A lookup failure means no callback was registered.
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        });
    }

    @Override
    public void unsubscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceChangeCallback upDeviceChangeCallback, String deviceId) {
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceId).subscribe(infoItem -> {
            UpLegacyDevice upDevice = infoItem.getDevice();
            // Removes the given callback object from the looked-up device, mirroring
            // subscribeDeviceChange.
            upDevice.unsubscribeDeviceChange(upDeviceChangeCallback);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.SUCCESS));
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        });
    }

    @Override
    public void getSubDevList(UpDeviceProxyCallback<SubDevListProxyResult> callback, String parentId) {
        // The parent device is fetched from the cache, and its own sub-device list is handed back
        // as it is.
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(parentId).subscribe(infoItem -> {
            UpLegacyDevice upDevice = infoItem.getDevice();
            List<UpSubDev> subDevList = upDevice.getSubDevList();
            SubDevListProxyResult result = new SubDevListProxyResult(UpDeviceProxyError.SUCCESS, subDevList);
            callback.reportProxyResult(result);
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
            // Only a parent lookup failure reaches this branch, and it is reported without a list.
            SubDevListProxyResult result = new SubDevListProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST);
            callback.reportProxyResult(result);
        });
    }

    @Override
    public void getSubDevInfo(UpDeviceProxyCallback<SubDevInfoProxyResult> callback, String parentId,
                              String deviceId) {
        // Two-step lookup: the parent comes from the cache, then the child comes from the parent
        // by deviceId.
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(parentId).subscribe(infoItem -> {
            UpLegacyDevice upDevice = infoItem.getDevice();
            UpSubDev upSubDev = upDevice.getSubDev(deviceId);
            // SUBDEV_NOT_EXIST is reported when getSubDev returns null for this deviceId.
            callback.reportProxyResult(new SubDevInfoProxyResult(
                    (upSubDev == null) ? (UpDeviceProxyError.SUBDEV_NOT_EXIST) : (UpDeviceProxyError.SUCCESS), upSubDev));
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
            // A missing parent gives DEVICE_NOT_EXIST, while a missing child under a found parent
            // gives SUBDEV_NOT_EXIST, so callers can tell which level failed.
            SubDevInfoProxyResult result = new SubDevInfoProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST);
            callback.reportProxyResult(result);
        });
    }


    @Override
    public void subscribeSubDevChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpSubDevChangeCallback upSubDevChangeCallback, String deviceId) {
        // The callback is attached to the device named by deviceId, so it hears about changes
        // among that device's sub-devices.
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceId).subscribe(infoItem -> {
            UpLegacyDevice upDevice = infoItem.getDevice();
            upDevice.subscribeSubDevChange(upSubDevChangeCallback);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.SUCCESS));
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
            // A lookup failure leaves the sub-device callback unregistered and reports
            // DEVICE_NOT_EXIST.
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        });

    }

    @Override
    public void unsubscribeSubDevChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpSubDevChangeCallback upSubDevChangeCallback, String deviceId) {
        DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceId).subscribe(infoItem -> {
            UpLegacyDevice upDevice = infoItem.getDevice();
            // Removes the given sub-device callback from the looked-up device, mirroring
            // subscribeSubDevChange.
            upDevice.unsubscribeSubDevChange(upSubDevChangeCallback);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.SUCCESS));
        }, throwable -> {
            Log.logger().error(throwable.getMessage(), throwable);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        });

    }

    @Override
    public void connectToGateway(UpDeviceProxyCallback<OperationProxyResult> callback, String accessToken,
                                 List<UpRemoteDevice> remoteList) {
    }

    @Override
    public void disconnectFromGateway(UpDeviceProxyCallback<OperationProxyResult> callback) {
    }
}

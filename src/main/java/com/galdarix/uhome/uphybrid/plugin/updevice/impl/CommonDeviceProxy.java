/*
 * Serves the hybrid plugin's device requests by forwarding each one to a CommonDeviceManager and
 * wrapping the outcome in a proxy result handed to the caller's UpDeviceProxyCallback.
 * Configuration, device operation and gateway calls answer from inside the manager's asynchronous
 * callbacks, turning its UpStringResult into an OperationProxyResult. List, lookup and
 * subscription calls report on the calling thread before returning. Calls aimed at one device
 * first resolve it by MAC through the manager and report DEVICE_NOT_EXIST when none matches, and
 * several calls run the manager's checkManagerState before acting.
 */
package com.galdarix.uhome.uphybrid.plugin.updevice.impl;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPoint;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.uphybrid.plugin.updevice.IUpDeviceListChangeCallback;
import com.galdarix.uhome.uphybrid.plugin.updevice.IUpDeviceProxy;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDevicePlugin;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyCallback;
import com.galdarix.uhome.uphybrid.plugin.updevice.UpDeviceProxyError;

import java.util.LinkedHashMap;
import java.util.List;

public class CommonDeviceProxy implements IUpDeviceProxy {

    /**
     * Set once by the constructor, which rejects null, so every method dereferences it without a
     * further check.
     */
    private CommonDeviceManager deviceManager = null;

    public CommonDeviceProxy(CommonDeviceManager deviceManager) {
        // Failing here keeps a proxy from being built in a state where every later call would
        // throw on first use of the manager.
        if (deviceManager == null) {
            throw new NullPointerException("The deviceManager must not be NULL.");
        }
        this.deviceManager = deviceManager;
    }

    @Override
    public void getDeviceConfigInfo(UpDeviceProxyCallback<ConfigInfoProxyResult> callback) {
        // The result data is handed on as SoftAccessPointConfigInfo. A null payload is
        // reported as NONE_WIFI_LIST.
        deviceManager.asyncGetDeviceConfigInfo(upStringResult -> onReportDeviceConfigInfo(callback,upStringResult.getData()));
    }

    /**
     * Called from the lambda in getDeviceConfigInfo; a present payload gives OK with the data, a
     * missing one gives NONE_WIFI_LIST with no data, and the callback is answered exactly once
     * either way.
     */
    void onReportDeviceConfigInfo(UpDeviceProxyCallback<ConfigInfoProxyResult> callback, final SoftAccessPointConfigInfo deviceConfigInfo) {
        ConfigInfoProxyResult result;
        if (deviceConfigInfo != null) {
            result = new ConfigInfoProxyResult(UpDeviceProxyError.OK, deviceConfigInfo);
        } else {
            result = new ConfigInfoProxyResult(UpDeviceProxyError.NONE_WIFI_LIST);
        }
        callback.reportProxyResult(result);
    }

    @Override
    public void configDeviceBySoftAP(UpDeviceProxyCallback<OperationProxyResult> callback, String wifiName, String password) {
        // Differs from configDeviceBySmartLink only in passing true as the third argument; the
        // caller hears back only when the manager invokes the lambda, with the error mapped by
        // OperationProxyResult.
        deviceManager.asyncConfigDevice(wifiName, password, true,
                upStringResult -> callback.reportProxyResult(new OperationProxyResult(upStringResult)));
    }

    @Override
    public void configDeviceBySmartLink(UpDeviceProxyCallback<OperationProxyResult> callback, String wifiName, String password) {
        deviceManager.asyncConfigDevice(wifiName, password, false,
                upStringResult -> callback.reportProxyResult(new OperationProxyResult(upStringResult)));
    }

    @Override
    public void getDeviceList(UpDeviceProxyCallback<DeviceListProxyResult> callback) {
        // Always reports OK whatever the array holds; turning the devices into JSON is left to
        // DeviceListProxyResult when its return data is read.
        UpLegacyDevice[] devices = deviceManager.getDeviceList();
        DeviceListProxyResult deviceListProxyResult= new DeviceListProxyResult(UpDeviceProxyError.OK,devices);
        callback.reportProxyResult(deviceListProxyResult);
    }

    @Override
    public void subscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> callback, IUpDeviceListChangeCallback deviceListChangeCallback, UpDeviceType deviceType) {
        // Arguments are checked before the manager state, so a missing listener or type gives
        // ILLEGAL_ARGUMENT without touching the manager.
        if (deviceListChangeCallback == null || deviceType == null) {
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.ILLEGAL_ARGUMENT));
            return;
        }
        deviceManager.checkManagerState();
        deviceManager.subscribeDeviceListChange(deviceListChangeCallback, deviceType);
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.OK));
    }

    @Override
    public void unsubscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> callback, IUpDeviceListChangeCallback deviceListChangeCallback) {
        deviceManager.checkManagerState();
        deviceManager.unsubscribeDeviceListChange();
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.OK));
    }

    @Override
    public void getDeviceInfo(UpDeviceProxyCallback<DeviceInfoProxyResult> callback, String mac) {
        // A MAC with no matching device gives DEVICE_NOT_EXIST with no data instead of OK.
        UpLegacyDevice device = deviceManager.getDeviceByMac(mac);
        DeviceInfoProxyResult result;
        if (device != null) {
            result = new DeviceInfoProxyResult(UpDeviceProxyError.OK, device);
        } else {
            result = new DeviceInfoProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST);
        }
        callback.reportProxyResult(result);
    }

    @Override
    public void execDeviceOperation(UpDeviceProxyCallback<OperationProxyResult> callback, LinkedHashMap<String, String> commands, String groupCmdName, String mac) {
        deviceManager.checkManagerState();
        // The callback is answered once: immediately with DEVICE_NOT_EXIST, or later when the
        // device finishes the command group and calls back with its UpStringResult.
        UpLegacyDevice device = deviceManager.getDeviceByMac(mac);
        if (device == null) {
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        } else {
            device.execDeviceOperation(groupCmdName, commands, upStringResult -> callback.reportProxyResult(new OperationProxyResult(upStringResult)));
        }
    }

    @Override
    public void subscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceChangeCallback deviceChangeCallBack, String mac) {
        deviceManager.checkManagerState();
        // The listener is registered before OK is reported, so it is already attached by the time
        // the caller hears success.
        UpLegacyDevice device = deviceManager.getDeviceByMac(mac);
        if (device == null) {
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        } else {
            device.subscribeDeviceChange(deviceChangeCallBack);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.OK));
        }
    }

    @Override
    public void unsubscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceChangeCallback deviceChangeCallBack, String mac) {
        deviceManager.checkManagerState();
        UpLegacyDevice device = deviceManager.getDeviceByMac(mac);
        if (device == null) {
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        } else {
            device.unsubscribeDeviceChange(deviceChangeCallBack);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.OK));
        }
    }

    @Override
    public void connectToGateway(UpDeviceProxyCallback<OperationProxyResult> callback, String accessToken, List<UpRemoteDevice> remoteDeviceList) {
        // The outcome comes back asynchronously and is mapped through OperationProxyResult, so a
        // null UpStringResult from the manager ends as UNKNOWN.
        deviceManager.connectToGateway(accessToken, remoteDeviceList, upStringResult -> callback.reportProxyResult(new OperationProxyResult(upStringResult)));
    }

    @Override
    public void disconnectFromGateway(UpDeviceProxyCallback<OperationProxyResult> callback) {
        deviceManager.disconnectFromGateway(upStringResult -> callback.reportProxyResult(new OperationProxyResult(upStringResult)));
    }

    @Override
    public void onActivityDestroy(UpDevicePlugin.Manager devicePluginManager) {
        // Removes the plugin manager's shared change listener from each device the manager lists
        // at this moment, then drops the list-change subscription; devices no longer in the list
        // keep whatever listener they had.
        UpDeviceChangeCallback deviceChangeCallback = devicePluginManager.getDeviceChangeCallback();
        for (UpLegacyDevice device : deviceManager.getDeviceList()) {
            device.unsubscribeDeviceChange(deviceChangeCallback);
        }
        deviceManager.unsubscribeDeviceListChange();
    }

}

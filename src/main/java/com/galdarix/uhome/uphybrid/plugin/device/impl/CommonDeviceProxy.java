/*
 * Adapts the device-center singleton to the plugin's proxy interface. Each call looks devices up
 * by id, hands the work to the center or to the device, and wraps the outcome in a proxy result
 * passed to the caller's callback. The constructor initializes the center, and onWebViewReset
 * starts the SDK when it is not ready. onActivityStart and onActivityStop register and unregister
 * one shared list-change listener, which filters devices by the type stored through
 * subscribeDeviceListChange and forwards them to the one stored callback. Most operations first
 * call checkState, so they throw before doing any work while the center is not ready.
 */
package com.galdarix.uhome.uphybrid.plugin.device.impl;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPoint;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.UpSubDev;
import com.galdarix.uhome.updevice.device.api.UpLegacyConfigDeviceCallback;
import com.galdarix.uhome.updevice.device.api.UpConfigInfoCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.api.UpSubDevChangeCallback;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceCallbackHolder;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceListChangeCallback;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxy;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyCallback;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyError;
import com.galdarix.uhome.uphybrid.plugin.device.UpDeviceProxyException;
import com.galdarix.uhome.uphybrid.plugin.device.util.CharUtils;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CommonDeviceProxy implements UpDeviceProxy {

    /**
     * Holds only one subscriber: a later subscribeDeviceListChange replaces it, and
     * unsubscribeDeviceListChange sets it to null. While it is null, the listener still builds its
     * list but reports nothing.
     */
    private UpDeviceListChangeCallback deviceListChangeCallback;

    /**
     * Type filter read by the listener. ALL_TYPE passes every device, and subscribing with a null
     * type stores ALL_TYPE.
     */
    private UpDeviceType subscribedDeviceType;

    /**
     * Builds a fresh list from each center update, so the center's list is never changed here.
     * Example: of three devices, one with a null type, one whose type name parses to the
     * subscribed type and one of another type, only the second is reported, unless the filter is
     * ALL_TYPE, in which case all three are.
     */
    private UpDeviceCenter.DeviceListChangeListener deviceListChangeListener = (List<UpLegacyDevice> devices) -> {
        List<UpLegacyDevice> reportList = new ArrayList<>();
        for(UpLegacyDevice upDevice: devices) {
            // The null check on getDeviceType comes before getTypeName. Without it, a device with
            // no type would throw inside the listener whenever a specific type is subscribed.
            if (subscribedDeviceType == UpDeviceType.ALL_TYPE || (upDevice.getDeviceType() != null && subscribedDeviceType == UpDeviceType.parseType(upDevice.getDeviceType().getTypeName()))) {
                reportList.add(upDevice);
            }
        }
        // The listener stays registered from onActivityStart to onActivityStop, independent of
        // subscriptions, so updates can arrive when no subscriber is stored.
        if (deviceListChangeCallback != null) {
            deviceListChangeCallback.onDeviceListChange(reportList);
        }
    };

    /**
     * Only initializes the center with the context. Readiness comes later through startSDK in
     * onWebViewReset, and checkState depends on it.
     */
    public CommonDeviceProxy(Context context) {
        UpDeviceCenter.initialize(context);
    }

    /**
     * Throws synchronously, before any callback runs, so a caller of a guarded method gets an
     * exception instead of a proxy result.
     */
    private void checkState() {
        if (!UpDeviceCenter.getInstance().isReady()) {
            throw new UpDeviceProxyException(UpDeviceProxyError.USDK_NOT_READY);
        }
    }

    @Override
    public void onActivityStart(UpDeviceCallbackHolder holder) {
        UpDeviceCenter upDeviceCenter = UpDeviceCenter.getInstance();
        // Registers the field instance, not a new lambda, so onActivityStop can remove the same
        // listener by reference.
        upDeviceCenter.registerDeviceListChangeListener(deviceListChangeListener);
    }

    @Override
    public void onWebViewReset() {
        UpDeviceCenter upDeviceCenter = UpDeviceCenter.getInstance();
        // Starts the SDK only when the center is not ready. The start result is only logged and
        // reaches no proxy callback.
        if (!upDeviceCenter.isReady()) {
            upDeviceCenter.startSDK((result) -> {
                UpHybridLog.logger().info("CommonDeviceProxy.startSDK:" + result);
            });
        }
    }

    @Override
    public void onActivityStop(UpDeviceCallbackHolder holder) {
        UpDeviceCenter upDeviceCenter = UpDeviceCenter.getInstance();
        upDeviceCenter.unregisterDeviceListChangeListener(deviceListChangeListener);
        // Removes the holder's sub-device and device change callbacks from every device in the
        // center's current list. Devices no longer in that list are not touched.
        for (UpLegacyDevice device: upDeviceCenter.getDeviceList()) {
            device.unsubscribeSubDevChange(holder.getSubDevChangeCallback());
            device.unsubscribeDeviceChange(holder.getDeviceChangeCallback());
        }
    }

    @Override
    public void getDeviceConfigInfo(final UpDeviceProxyCallback<ConfigInfoProxyResult> callback) {
        checkState();
        // Reads getData from the center's result. A null payload is reported as NONE_WIFI_LIST
        // rather than as an exception.
        UpDeviceCenter.getInstance().getSoftApConfigInfo(result -> {
            SoftAccessPointConfigInfo deviceConfigInfo = result.getData();
            ConfigInfoProxyResult proxyResult;
            if (deviceConfigInfo != null) {
                proxyResult = new ConfigInfoProxyResult(UpDeviceProxyError.SUCCESS, deviceConfigInfo);
            } else {
                proxyResult = new ConfigInfoProxyResult(UpDeviceProxyError.NONE_WIFI_LIST);
            }
            callback.reportProxyResult(proxyResult);
        });
    }

    /**
     * Passes the bounds 1 to 31 for the SSID and 0 to 31 for the passphrase. A failure throws
     * EXEC_INVALID with a message naming the failing field, before any configuration request is
     * made.
     */
    private void checkWifiInfo(String wifiSSID, String wifiPassphrase) {
        if (!CharUtils.validateVisibleCharacters(wifiSSID, 1, 31)) {
            throw new UpDeviceProxyException(UpDeviceProxyError.EXEC_INVALID, "WiFi名称校验失败");
        }
        if (!CharUtils.validateVisibleCharacters(wifiPassphrase, 0, 31)) {
            throw new UpDeviceProxyException(UpDeviceProxyError.EXEC_INVALID, "WiFi密码校验失败");
        }
    }

    @Override
    public void configDeviceBySoftAP(final UpDeviceProxyCallback<OperationProxyResult> callback,
                                        String wifiSSID, String wifiPassphrase) {
        // Readiness is checked first, then the Wi-Fi values. Both throw before the asynchronous
        // lookup starts.
        checkState();

        checkWifiInfo(wifiSSID, wifiPassphrase);

        UpDeviceCenter upDeviceCenter = UpDeviceCenter.getInstance();
        // The soft-AP path first fetches configuration info, then requires the given SSID to
        // appear in its access-point list before configuring.
        upDeviceCenter.getSoftApConfigInfo(result -> {
            SoftAccessPointConfigInfo deviceConfigInfo = result.getExtraData();
            // Missing info or a missing list ends the attempt with a FAILURE string result
            // carrying the NONE_WIFI_LIST text, and no configuration is started.
            if (deviceConfigInfo == null || deviceConfigInfo.getAccessPointList() == null) {
                if (callback != null) {
                    callback.reportProxyResult(new OperationProxyResult(new UpStringResult(UpDeviceError.FAILURE, UpDeviceProxyError.NONE_WIFI_LIST.getInfo())));
                }
                return;
            }
            List<SoftAccessPoint> accessPointList = deviceConfigInfo.getAccessPointList();
            SoftAccessPoint accessPoint = null;
            // Keeps the first access point whose name equals the SSID exactly. TextUtils.equals is
            // null-safe and case-sensitive, so an SSID "Home" does not match a point named "home".
            for (SoftAccessPoint apInfo : accessPointList) {
                if (TextUtils.equals(wifiSSID, apInfo.getName())) {
                    accessPoint = apInfo;
                    break;
                }
            }
            // No matching name reports FAILURE with the NO_WIFI_FOUND text and stops before
            // configuring.
            if (accessPoint == null) {
                if (callback != null) {
                    callback.reportProxyResult(new OperationProxyResult(new UpStringResult(UpDeviceError.FAILURE, UpDeviceProxyError.NO_WIFI_FOUND.getInfo())));
                }
                return;
            }
            // Writes the SSID and passphrase into the same info object returned by the center,
            // then hands that object back for configuration.
            deviceConfigInfo.setWifiName(wifiSSID);
            deviceConfigInfo.setPassword(wifiPassphrase);
            // Both hooks report to the same callback. onFound reports SUCCESS with the device id
            // and returns true only for a non-null device, and returns false without reporting for
            // null. invoke wraps the center's result unchanged.
            upDeviceCenter.configDeviceBySoftAP(deviceConfigInfo, 60, new UpLegacyConfigDeviceCallback() {
                @Override
                public boolean onFound(UpLegacyDevice upDevice) {
                    boolean found = false;
                    if (upDevice != null) {
                        callback.reportProxyResult(new OperationProxyResult(new UpStringResult(UpDeviceError.SUCCESS, upDevice.deviceId())));
                        found = true;
                    }
                    return found;
                }

                @Override
                public void invoke(UpStringResult result) {
                    callback.reportProxyResult(new OperationProxyResult(result));
                }
            });
        });
    }

    @Override
    public void configDeviceBySmartLink(final UpDeviceProxyCallback<OperationProxyResult> callback,
                                        String wifiSSID, String wifiPassphrase) {
        checkState();

        checkWifiInfo(wifiSSID, wifiPassphrase);

        UpDeviceCenter upDeviceCenter = UpDeviceCenter.getInstance();
        // Unlike the soft-AP path, this skips the access-point lookup and passes the SSID and
        // passphrase straight to the center. The hooks follow the same rules.
        upDeviceCenter.configDeviceBySmartLink(wifiSSID, wifiPassphrase, 60, new UpLegacyConfigDeviceCallback() {
            @Override
            public boolean onFound(UpLegacyDevice upDevice) {
                boolean found = false;
                if (upDevice != null) {
                    callback.reportProxyResult(new OperationProxyResult(new UpStringResult(UpDeviceError.SUCCESS, upDevice.deviceId())));
                    found = true;
                }
                return found;
            }

            @Override
            public void invoke(UpStringResult result) {
                callback.reportProxyResult(new OperationProxyResult(result));
            }
        });
    }

    @Override
    public void getDeviceList(final UpDeviceProxyCallback<DeviceListProxyResult> callback) {
        // Has no readiness check and always reports SUCCESS. An empty device list yields a
        // zero-length array.
        List<UpLegacyDevice> devices = UpDeviceCenter.getInstance().getDeviceList();
        UpLegacyDevice[] devArray = devices.toArray(new UpLegacyDevice[devices.size()]);
        DeviceListProxyResult proxyResult = new DeviceListProxyResult(UpDeviceProxyError.SUCCESS, devArray);
        callback.reportProxyResult(proxyResult);
    }

    @Override
    public void subscribeDeviceListChange(final UpDeviceProxyCallback<OperationProxyResult> callback,
                                            UpDeviceListChangeCallback deviceListChangeCallback, UpDeviceType deviceType) {
        // A null subscriber is rejected with ILLEGAL_ARGUMENT, and the earlier subscriber and
        // filter are left unchanged.
        if (deviceListChangeCallback == null) {
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.ILLEGAL_ARGUMENT));
        } else {
            this.deviceListChangeCallback = deviceListChangeCallback;
            if (deviceType == null) {
                subscribedDeviceType = UpDeviceType.ALL_TYPE;
            } else {
                subscribedDeviceType = deviceType;
            }
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.SUCCESS));
        }
    }

    @Override
    public void unsubscribeDeviceListChange(final UpDeviceProxyCallback<OperationProxyResult> callback,
                                                UpDeviceListChangeCallback deviceListChangeCallback) {
        // The passed callback is not compared with the stored one, so this call ends whichever
        // subscription is stored. The listener itself stays registered with the center until
        // onActivityStop.
        this.deviceListChangeCallback = null;
        this.subscribedDeviceType = null;
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.SUCCESS));
    }

    @Override
    public void getDeviceInfo(final UpDeviceProxyCallback<DeviceInfoProxyResult> callback, String deviceId) {
        checkState();
        // An unknown id gives DEVICE_NOT_EXIST in the result, not an exception.
        UpLegacyDevice result = UpDeviceCenter.getInstance().getDeviceById(deviceId);
        DeviceInfoProxyResult proxyResult;
        if (result != null) {
            proxyResult = new DeviceInfoProxyResult(UpDeviceProxyError.SUCCESS, result);
        } else {
            proxyResult = new DeviceInfoProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST);
        }
        callback.reportProxyResult(proxyResult);
    }

    @Override
    public void execDeviceOperation(final UpDeviceProxyCallback<OperationProxyResult> callback,
                                    LinkedHashMap<String, String> commands, String protocolType, String deviceId) {
        checkState();
        // Ids with a '-' address a sub-device; the part before the first '-' is the parent device id.
        if (deviceId != null && deviceId.contains("-")) {
            // Example: "A1-3" yields parent id "A1". A null id skips this branch and is looked up
            // directly below.
            String parentId = deviceId.substring(0, deviceId.indexOf('-'));
            UpLegacyDevice upDevice = UpDeviceCenter.getInstance().getDeviceById(parentId);
            if (upDevice == null) {
                callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
            } else {
                // Passes the full sub-device id, not the parent id, along with 15 and null to the
                // parent's operation overload. The center's result is forwarded unchanged.
                upDevice.execDeviceOperation(deviceId, 15, protocolType, commands, null, result -> {
                    callback.reportProxyResult(new OperationProxyResult(result));
                });
            }
        } else {
            // An id without a '-' is treated as a plain device and uses the overload that takes no
            // id.
            UpLegacyDevice upDevice = UpDeviceCenter.getInstance().getDeviceById(deviceId);
            if (upDevice == null) {
                callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
            } else {
                upDevice.execDeviceOperation(protocolType, commands, (UpStringResult result) -> {
                    callback.reportProxyResult(new OperationProxyResult(result));
                });
            }
        }
    }

    @Override
    public void subscribeDeviceChange(final UpDeviceProxyCallback<OperationProxyResult> callback,
                                        UpDeviceChangeCallback deviceChangeCallback, String deviceId) {
        checkState();
        // The subscription is kept on the device object. It is removed by unsubscribeDeviceChange,
        // or by onActivityStop when the callback is the holder's device change callback.
        UpLegacyDevice upDevice = UpDeviceCenter.getInstance().getDeviceById(deviceId);
        if (upDevice == null) {
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        } else {
            upDevice.subscribeDeviceChange(deviceChangeCallback);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.SUCCESS));
        }
    }

    @Override
    public void unsubscribeDeviceChange(final UpDeviceProxyCallback<OperationProxyResult> callback,
                                        UpDeviceChangeCallback deviceChangeCallback, String deviceId) {
        checkState();
        // A missing device reports DEVICE_NOT_EXIST, and no callback is removed.
        UpLegacyDevice upDevice = UpDeviceCenter.getInstance().getDeviceById(deviceId);
        if (upDevice == null) {
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        } else {
            upDevice.unsubscribeDeviceChange(deviceChangeCallback);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.SUCCESS));
        }
    }

    @Override
    public void getSubDevList(final UpDeviceProxyCallback<SubDevListProxyResult> callback, String deviceId) {
        checkState();

        UpLegacyDevice upDevice = UpDeviceCenter.getInstance().getDeviceById(deviceId);
        if (upDevice == null) {
            callback.reportProxyResult(new SubDevListProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        } else {
            // The device's sub-device list is passed into the result as returned; no copy is made
            // here.
            List<UpSubDev> upSubDevList = upDevice.getSubDevList();
            callback.reportProxyResult(new SubDevListProxyResult(UpDeviceProxyError.SUCCESS, upSubDevList));
        }
    }

    @Override
    public void getSubDevInfo(final UpDeviceProxyCallback<SubDevInfoProxyResult> callback,
                                String deviceId, String subDeviceId) {
        checkState();
        // Two-level lookup: a missing parent reports DEVICE_NOT_EXIST, and a missing child reports
        // SUBDEV_NOT_EXIST.
        UpLegacyDevice upDevice = UpDeviceCenter.getInstance().getDeviceById(deviceId);
        if (upDevice == null) {
            callback.reportProxyResult(new SubDevInfoProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        } else {
            UpSubDev upSubDev = upDevice.getSubDev(subDeviceId);
            if (upSubDev == null) {
                callback.reportProxyResult(new SubDevInfoProxyResult(UpDeviceProxyError.SUBDEV_NOT_EXIST));
            } else {
                callback.reportProxyResult(new SubDevInfoProxyResult(UpDeviceProxyError.SUCCESS, upSubDev));
            }
        }
    }

    @Override
    public void subscribeSubDevChange(final UpDeviceProxyCallback<OperationProxyResult> callback,
                                        UpSubDevChangeCallback subDevChangeCallback, String deviceId) {
        checkState();
        // Mirrors subscribeDeviceChange for sub-device events. onActivityStop removes the holder's
        // sub-device callback from every listed device.
        UpLegacyDevice upDevice = UpDeviceCenter.getInstance().getDeviceById(deviceId);
        if (upDevice == null) {
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        } else {
            upDevice.subscribeSubDevChange(subDevChangeCallback);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.SUCCESS));
        }
    }

    @Override
    public void unsubscribeSubDevChange(final UpDeviceProxyCallback<OperationProxyResult> callback,
                                        UpSubDevChangeCallback subDevChangeCallback, String deviceId) {
        checkState();
        // A missing device reports DEVICE_NOT_EXIST, and nothing is unsubscribed.
        UpLegacyDevice upDevice = UpDeviceCenter.getInstance().getDeviceById(deviceId);
        if (upDevice == null) {
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
        } else {
            upDevice.unsubscribeSubDevChange(subDevChangeCallback);
            callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.SUCCESS));
        }
    }

    @Override
    public void connectToGateway(final UpDeviceProxyCallback<OperationProxyResult> callback,
                                    String token, List<UpRemoteDevice> remoteDeviceList) {
        checkState();
        // Passes the token and remote device list through unchanged. The center's asynchronous
        // result is wrapped as an operation result.
        UpDeviceCenter.getInstance().connectToGateway(token, remoteDeviceList, (UpStringResult result) -> {
            callback.reportProxyResult(new OperationProxyResult(result));
        });
    }

    @Override
    public void disconnectFromGateway(final UpDeviceProxyCallback<OperationProxyResult> callback) {
        checkState();
        // Needs a ready center like the connect call. The center's result is forwarded unchanged.
        UpDeviceCenter.getInstance().disconnectFromGateway(result -> {
            callback.reportProxyResult(new OperationProxyResult(result));
        });
    }
}

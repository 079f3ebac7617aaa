/*
 * Contract the host app implements to do the plugin's device work. Every operation method takes an
 * UpDeviceProxyCallback as its first parameter and reports its outcome through it, typed by the
 * result class it produces, while the three lifecycle hooks pass on activity and WebView events.
 * The listener parameters receive the plugin itself, so events come back through its callback
 * methods.
 */
package com.galdarix.uhome.uphybrid.plugin.device;

import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.api.UpSubDevChangeCallback;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.uphybrid.plugin.device.impl.ConfigInfoProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.impl.DeviceInfoProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.impl.DeviceListProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.impl.OperationProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.impl.SubDevInfoProxyResult;
import com.galdarix.uhome.uphybrid.plugin.device.impl.SubDevListProxyResult;

import java.util.LinkedHashMap;
import java.util.List;

public interface UpDeviceProxy {

    /**
     * 通知UpDeviceProxy当前Activity已经开始
     *
     * @param aHolder 持有对UpDeviceChangeCallback等回调接口的引用的Object
     */
    void onActivityStart(UpDeviceCallbackHolder aHolder);

    /**
     * 通知UpDeviceProxy当前Activity即将结束
     *
     * @param callbackHolder 持有对UpDeviceChangeCallback等回调接口的引用的Object
     */
    void onActivityStop(UpDeviceCallbackHolder callbackHolder);

    /**
     * 通知UpDeviceProxy当前WebView已重置
     */
    void onWebViewReset();


    // device config
    void getDeviceConfigInfo(UpDeviceProxyCallback<ConfigInfoProxyResult> callback);

    /**
     * The plugin passes its args[0] and args[1] as deviceName and config.
     */
    void configDeviceBySoftAP(UpDeviceProxyCallback<OperationProxyResult> callback, String deviceName, String config);

    void configDeviceBySmartLink(UpDeviceProxyCallback<OperationProxyResult> callback, String ssid, String config);


    // device
    void getDeviceInfo(UpDeviceProxyCallback<DeviceInfoProxyResult> callback, String sdid);

    /**
     * Parameter order differs from the JavaScript argument order: the plugin passes the request
     * object from args[1], the operation from args[2] or "" when absent, and sdid from args[0];
     * LinkedHashMap keeps the request entries in insertion order.
     */
    void execDeviceOperation(UpDeviceProxyCallback<OperationProxyResult> callback, LinkedHashMap<String, String> request, String operation, String sdid);

    /**
     * For every subscribe and unsubscribe method here, the plugin passes itself as the listener.
     */
    void subscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceChangeCallback deviceCallback, String sdid);

    void unsubscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceChangeCallback deviceCallback, String sdid);

    void getSubDevList(UpDeviceProxyCallback<SubDevListProxyResult> callback, String sdid);

    /**
     * The plugin fills sdid and subscribeId from args[0] and args[1].
     */
    void getSubDevInfo(UpDeviceProxyCallback<SubDevInfoProxyResult> callback, String sdid, String subscribeId);

    void subscribeSubDevChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpSubDevChangeCallback subDevCallback, String sdid);

    void unsubscribeSubDevChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpSubDevChangeCallback subDevCallback, String sdid);


    // device list
    void getDeviceList(UpDeviceProxyCallback<DeviceListProxyResult> callback);

    /**
     * upDeviceType comes from the page's first argument, or ALL_TYPE when it is absent.
     */
    void subscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceListChangeCallback listCallback, UpDeviceType upDeviceType);

    void unsubscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceListChangeCallback listCallback);

    /**
     * remoteDevices is converted from the optional second argument, so its content when that
     * argument is absent depends on JsonUtils.
     */
    void connectToGateway(UpDeviceProxyCallback<OperationProxyResult> callback, String accessToken, List<UpRemoteDevice> remoteDevices);

    void disconnectFromGateway(UpDeviceProxyCallback<OperationProxyResult> callback);
}

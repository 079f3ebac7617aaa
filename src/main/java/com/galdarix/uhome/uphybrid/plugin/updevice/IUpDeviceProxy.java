package com.galdarix.uhome.uphybrid.plugin.updevice;

import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceType;
import com.galdarix.uhome.updevice.device.model.UpRemoteDevice;
import com.galdarix.uhome.uphybrid.plugin.updevice.impl.ConfigInfoProxyResult;
import com.galdarix.uhome.uphybrid.plugin.updevice.impl.DeviceInfoProxyResult;
import com.galdarix.uhome.uphybrid.plugin.updevice.impl.DeviceListProxyResult;
import com.galdarix.uhome.uphybrid.plugin.updevice.impl.OperationProxyResult;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * The {@link UpDevicePlugin}'s request proxy, means that this interface will help the {@link UpDevicePlugin} to perform the job in detail. You can consider this as the
 * strategy pattern.<p>
 */
public interface IUpDeviceProxy {

    /**
     * The lifecycle method, called when the host Activity is destroyed.<p>
     *
     * @param manager The manager instance of {@link UpDevicePlugin}<p>
     */
    void onActivityDestroy(UpDevicePlugin.Manager manager);

    /**
     * Get the list of devices.<p>
     *
     * @param callback The callback for notify the result<p>
     */
    void getDeviceList(UpDeviceProxyCallback<DeviceListProxyResult> callback);

    /**
     * Subscribe the device list change event. The list change info will be notified via the {@link IUpDeviceListChangeCallback}.<p>
     *
     * @param callback   The callback for notify the result<p>
     * @param listener   The listener for notify the device list change event<p>
     * @param deviceType The device type to be watched<p>
     */
    void subscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> callback, IUpDeviceListChangeCallback listener, UpDeviceType deviceType);

    /**
     * Unsubscribe the device list change event.<p>
     *
     * @param callback The callback for notify the result<p>
     * @param listener The listener for notify the device list change event<p>
     */
    void unsubscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> callback, IUpDeviceListChangeCallback listener);

    /**
     * Get the information of device by the given device identifier (MAC address).<p>
     *
     * @param callback  The callback for notify the result<p>
     * @param deviceMac The device identifier (MAC address)<p>
     */
    void getDeviceInfo(UpDeviceProxyCallback<DeviceInfoProxyResult> callback, String deviceMac);

    /**
     * Subscribe the change of the device specified by the given device identifier (MAC address). The change info will be notified via the
     * {@link UpDeviceChangeCallback}.<p>
     *
     * @param callback  The callback for notify the result<p>
     * @param listener  The listener for notify the device change event<p>
     * @param deviceMac The device identifier (MAC address)<p>
     */
    void subscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceChangeCallback listener, String deviceMac);

    /**
     * Unsubscribe the change of the device specified by the given device identifier (MAC address).<p>
     *
     * @param callback  The callback for notify the result<p>
     * @param listener  The listener for notify the device change event<p>
     * @param deviceMac The device identifier (MAC address)<p>
     */
    void unsubscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceChangeCallback listener, String deviceMac);

    /**
     * Config the device with SoftAP way. Of course the WiFi ssid and password should also be provided.<p>
     *
     * @param callback The callback for notify the result<p>
     * @param ssid     The external WiFi ssid<p>
     * @param password The external WiFi password<p>
     */
    void configDeviceBySoftAP(UpDeviceProxyCallback<OperationProxyResult> callback, String ssid, String password);

    /**
     * Config the device with SmartLink way. Of course the WiFi ssid and password should also be provided.<p>
     *
     * @param callback The callback for notify the result<p>
     * @param ssid     The external WiFi ssid<p>
     * @param password The external WiFi password<p>
     */
    void configDeviceBySmartLink(UpDeviceProxyCallback<OperationProxyResult> callback, String ssid, String password);

    /**
     * Get the result of last device configuration.<p>
     *
     * @param callback The callback for notify the result<p>
     */
    void getDeviceConfigInfo(UpDeviceProxyCallback<ConfigInfoProxyResult> callback);

    /**
     * Execute the specific operation to the device specified by the given device identifier (MAC address). Of course we need the parameters.<p>
     *
     * @param callback  The callback for notify the result<p>
     * @param params    The operation parameters<p>
     * @param deviceMac The device identifier (MAC address)<p>
     * @param ctlSub    The control sub<p>
     */
    void execDeviceOperation(UpDeviceProxyCallback<OperationProxyResult> callback, LinkedHashMap<String, String> params, String deviceMac, String ctlSub);

    /**
     * Connect to the gateway specified by the given gateway identifier (MAC address).<p>
     *
     * @param callback   The callback for notify the result<p>
     * @param gatewayMac The gateway identifier (MAC address)<p>
     * @param devices    The gateway UpRemoteDevice instances<p>
     */
    void connectToGateway(UpDeviceProxyCallback<OperationProxyResult> callback, String gatewayMac, List<UpRemoteDevice> devices);

    /**
     * Disconnect from the connecting gateway.<p>
     *
     * @param callback The callback for notify the result<p>
     */
    void disconnectFromGateway(UpDeviceProxyCallback<OperationProxyResult> callback);

}

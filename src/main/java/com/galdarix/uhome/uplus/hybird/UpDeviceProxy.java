/*
 * Connects the hybrid plugin's device interface to the app's DeviceManager singleton and sends
 * answers back through UpDeviceProxyCallback. Each per-device request looks up the device by mac
 * in DeviceManager. When none is found, getDeviceInfo and execDeviceOperation report
 * DEVICE_NOT_EXIST, while the subscribe and unsubscribe calls just return. Device operations
 * finish later through an UpOperationCallback that wraps each UpStringResult. onActivityDestroy
 * removes the plugin manager's change callback from each device in the current list.
 */
package com.galdarix.uhome.uplus.hybird;

import android.util.Log;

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
import com.galdarix.uhome.uplus.business.device.DeviceManager;

import java.util.LinkedHashMap;
import java.util.List;

public class UpDeviceProxy implements IUpDeviceProxy {

    @Override
    public void getDeviceConfigInfo(UpDeviceProxyCallback<ConfigInfoProxyResult> upAsyncCallback) {
    }

    /**
     * 使用softap的方式配置设备入网
     *
     * @param upAsyncCallback
     * @param ssid
     * @param password
     */
    @Override
    public void configDeviceBySoftAP(UpDeviceProxyCallback<OperationProxyResult> upAsyncCallback, String ssid, String password) {
    }

    /**
     * 使用SmartLink的方式配置设备入网
     *
     * @param upAsyncCallback
     * @param ssid
     * @param password
     */
    @Override
    public void configDeviceBySmartLink(UpDeviceProxyCallback<OperationProxyResult> upAsyncCallback, String ssid, String password) {
    }

    /**
     * 得到设备列表，直接从当前设备列表中取出。
     * @param upAsyncCallback
     */
    @Override
    public void getDeviceList(UpDeviceProxyCallback<DeviceListProxyResult> upAsyncCallback) {
        DeviceManager deviceManager = DeviceManager.getInstance();
        // Copies the current device list into an UpLegacyDevice array and always reports OK, so an
        // empty list gives OK with an empty array.
        DeviceListProxyResult webResult  = new DeviceListProxyResult(UpDeviceProxyError.OK,deviceManager.getDeviceList().toArray(new UpLegacyDevice[deviceManager.getDeviceList().size()]));

        // The result is reported on the calling thread before this method returns.
        upAsyncCallback.reportProxyResult(webResult);
    }

    /**
     * @param upAsyncCallback
     * @param changeCallback
     * @param type
     */
    @Override
    public void subscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> upAsyncCallback, IUpDeviceListChangeCallback changeCallback, UpDeviceType type) {
    }


    /**
     * 描述：解除某次订阅<br>
     *
     * @param upAsyncCallback
     * @param changeCallback
     */
    @Override
    public void unsubscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> upAsyncCallback, IUpDeviceListChangeCallback changeCallback) {

    }

    /**
     * 描述：根据mac取得设备信息，设备不存在时返回DEVICE_NOT_EXIST。
     *
     * @param upAsyncCallback
     * @param mac             唯一标识内容
     */
    @Override
    public void getDeviceInfo(UpDeviceProxyCallback<DeviceInfoProxyResult> upAsyncCallback, String mac) {

        UpLegacyDevice upDevice = DeviceManager.getInstance().getDeviceByMac(mac);
        // upDevice is logged as null when no device matches the mac.
        Log.d("UpHybridProxy", "getDeviceInfo() called with: upAsyncCallback = [" + upAsyncCallback + "], mac = [" + mac + "], upDevice = [" + upDevice + "]");
        // A missing device gives DEVICE_NOT_EXIST with a null device. Otherwise the result is OK
        // with the device found.
        DeviceInfoProxyResult webResult = new DeviceInfoProxyResult(upDevice == null ? UpDeviceProxyError.DEVICE_NOT_EXIST : UpDeviceProxyError.OK, upDevice);

        upAsyncCallback.reportProxyResult(webResult);
    }

    /**
     * 描述：执行设备操作
     *
     * @param upAsyncCallback
     * @param batchCommandList
     * @param batchCmdName     批次命令名词
     * @param mac              操作所针对的设备的唯一标识
     */
    @Override
    public void execDeviceOperation(UpDeviceProxyCallback<OperationProxyResult> upAsyncCallback, LinkedHashMap<String, String> batchCommandList, String batchCmdName, String mac) {


        // Wraps whatever UpStringResult the device layer passes back, so the reported status comes
        // from the device call and not from this proxy. It is only used when a device is found.
        UpOperationCallback<UpStringResult> webCallBack = new UpOperationCallback<UpStringResult>() {
            @Override
            public void invoke(UpStringResult upDeviceResult) {
                upAsyncCallback.reportProxyResult(new OperationProxyResult(upDeviceResult));
            }
        };
        UpLegacyDevice upDevice = DeviceManager.getInstance().getDeviceByMac(mac);
        // With no device for this mac, DEVICE_NOT_EXIST is reported at once and no command is
        // sent.
        if (upDevice == null) {
            upAsyncCallback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.DEVICE_NOT_EXIST));
            return;
        }
        // The device call takes the name before the command map. Because the map is a
        // LinkedHashMap, commands keep their insertion order. The result reaches upAsyncCallback
        // later, when webCallBack is invoked.
        upDevice.execDeviceOperation(batchCmdName, batchCommandList, webCallBack);
    }


    /**
     * 描述：订阅设备状态变化
     *
     * @param upAsyncCallback
     */
    @Override
    public void subscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> upAsyncCallback, UpDeviceChangeCallback changeCallback, String mac) {
        // Neither branch reports through upAsyncCallback. An unknown mac just returns, and a known
        // one attaches changeCallback to that device.
        UpLegacyDevice upDevice = DeviceManager.getInstance().getDeviceByMac(mac);
        if (upDevice == null) {
            return;
        }
        upDevice.subscribeDeviceChange(changeCallback);
    }

    /**
     * 描述：取消订阅设备状态变化
     *
     * @param upAsyncCallback
     */
    @Override
    public void unsubscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> upAsyncCallback, UpDeviceChangeCallback changeCallback, String mac) {
        // Works the same way as subscribeDeviceChange: an unknown mac returns silently, and
        // upAsyncCallback is never called.
        UpLegacyDevice upDevice = DeviceManager.getInstance().getDeviceByMac(mac);
        if (upDevice == null) {
            return;
        }
        upDevice.unsubscribeDeviceChange(changeCallback);

    }

    /**
     * 描述：配置设备连接到指定网关<br>
     *
     * @param upAsyncCallback 完成应答回调
     * @param gatewayMac    网关mac
     * @param devices       设备对象列表
     */
    @Override
    public void connectToGateway(UpDeviceProxyCallback<OperationProxyResult> upAsyncCallback, String gatewayMac, List<UpRemoteDevice> devices) {
    }

    /**
     * 描述：断开与网关的连接<br>
     *
     * @param upAsyncCallback 完成应答回调
     */
    @Override
    public void disconnectFromGateway(UpDeviceProxyCallback<OperationProxyResult> upAsyncCallback) {

    }

    @Override
    public void onActivityDestroy(UpDevicePlugin.Manager manager) {
        // Only devices in the list at this moment are visited, each given the manager's change
        // callback to remove. A device that has left DeviceManager's list is not touched.
        DeviceManager deviceManager = DeviceManager.getInstance();
        for (UpLegacyDevice dev :deviceManager.getDeviceList()){
            dev.unsubscribeDeviceChange(manager.getDeviceChangeCallback());
        }
    }

}

/*
 * Provides a fallback UpDeviceProxy. In it, every operation only logs that it needs a subclass,
 * and each request method also reports FUNC_NOT_IMPLEMENT through the callback it is given.
 * Subclasses override the operations they support and inherit this behaviour for the rest. Each
 * request method answers at once on the calling thread and ignores its other arguments, so the
 * page receives code "90004". Because that is not the SUCCESS code, UpDeviceProxyCallback sends it
 * down the Cordova error path. The three lifecycle hooks only log and report nothing.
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
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Adapter of UpDeviceProxy
 * <p>
 * Define the default implementation of UpDeviceProxy.
 */
public class UpDeviceProxyAdapter implements UpDeviceProxy {

    /**
     * Log message shared by every method here; each call passes its own method name as the value
     * for the {} placeholder, so one constant serves all of them.
     */
    private static final String TEMPLATE = "UpDeviceProxyAdapter.{}: please implement in subclass.";

    /**
     * Lifecycle hook with no callback to answer; the holder argument is not used, so a subclass
     * that needs it must override this.
     */
    @Override
    public void onActivityStart(UpDeviceCallbackHolder callbackHolder) {
        UpHybridLog.logger().info(TEMPLATE, "onActivityStart");
    }

    /**
     * Only logs; this class holds no state, so there is nothing to reset.
     */
    @Override
    public void onWebViewReset() {
        UpHybridLog.logger().info(TEMPLATE, "onWebViewReset");
    }

    /**
     * Only logs; as in onActivityStart, the holder is left untouched.
     */
    @Override
    public void onActivityStop(UpDeviceCallbackHolder callbackHolder) {
        UpHybridLog.logger().info(TEMPLATE, "onActivityStop");
    }

    @Override
    public void getDeviceConfigInfo(UpDeviceProxyCallback<ConfigInfoProxyResult> callback) {
        UpHybridLog.logger().info(TEMPLATE, "getDeviceConfigInfo");
        // The callback is used without a check, so it must not be null; a null callback makes this
        // throw NullPointerException instead of reporting.
        callback.reportProxyResult(new ConfigInfoProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void configDeviceBySoftAP(UpDeviceProxyCallback<OperationProxyResult> callback, String wifiName, String password) {
        UpHybridLog.logger().info(TEMPLATE, "configDeviceBySoftAP");
        // wifiName and password are neither read nor stored; the caller only learns that SoftAP
        // configuration is unavailable.
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void configDeviceBySmartLink(UpDeviceProxyCallback<OperationProxyResult> callback, String wifiName, String password) {
        UpHybridLog.logger().info(TEMPLATE, "configDeviceBySmartLink");
        // Same outcome as configDeviceBySoftAP: the credentials are ignored and code 90004 is
        // reported.
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void getDeviceList(UpDeviceProxyCallback<DeviceListProxyResult> callback) {
        UpHybridLog.logger().info(TEMPLATE, "getDeviceList");
        // The result is built from the error alone; what it reports as retData is decided by
        // DeviceListProxyResult.getRetData.
        callback.reportProxyResult(new DeviceListProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void subscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceListChangeCallback deviceListChangeCallback, UpDeviceType deviceType) {
        UpHybridLog.logger().info(TEMPLATE, "subscribeDeviceListChange");
        // Neither the listener nor deviceType is kept, so no list-change events ever reach the
        // listener from this class.
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void unsubscribeDeviceListChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceListChangeCallback deviceListChangeCallback) {
        UpHybridLog.logger().info(TEMPLATE, "unsubscribeDeviceListChange");
        // Nothing was registered by subscribeDeviceListChange here, so there is no listener to
        // remove; the call still reports 90004 rather than success.
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void getDeviceInfo(UpDeviceProxyCallback<DeviceInfoProxyResult> callback, String deviceId) {
        UpHybridLog.logger().info(TEMPLATE, "getDeviceInfo");
        callback.reportProxyResult(new DeviceInfoProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void execDeviceOperation(UpDeviceProxyCallback<OperationProxyResult> callback, LinkedHashMap<String, String> commands, String groupName, String deviceId) {
        UpHybridLog.logger().info(TEMPLATE, "execDeviceOperation");
        // The commands map, group name and device id are not read, so no device operation is sent.
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void subscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceChangeCallback deviceChangeCallBack, String deviceId) {
        UpHybridLog.logger().info(TEMPLATE, "subscribeDeviceChange");
        // As with the list subscription, deviceChangeCallBack is dropped and receives no updates.
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void unsubscribeDeviceChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpDeviceChangeCallback deviceChangeCallBack, String deviceId) {
        UpHybridLog.logger().info(TEMPLATE, "unsubscribeDeviceChange");
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void getSubDevList(UpDeviceProxyCallback<SubDevListProxyResult> callback, String parentId) {
        UpHybridLog.logger().info(TEMPLATE, "getSubDevList");
        // parentId is ignored; sub-device queries report 90004 like every other request here.
        callback.reportProxyResult(new SubDevListProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void getSubDevInfo(UpDeviceProxyCallback<SubDevInfoProxyResult> callback, String parentId, String deviceId) {
        UpHybridLog.logger().info(TEMPLATE, "getSubDevInfo");
        callback.reportProxyResult(new SubDevInfoProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void subscribeSubDevChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpSubDevChangeCallback deviceChangeCallBack, String deviceId) {
        UpHybridLog.logger().info(TEMPLATE, "subscribeSubDevChange");
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void unsubscribeSubDevChange(UpDeviceProxyCallback<OperationProxyResult> callback, UpSubDevChangeCallback deviceChangeCallBack, String deviceId) {
        UpHybridLog.logger().info(TEMPLATE, "unsubscribeSubDevChange");
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void connectToGateway(UpDeviceProxyCallback<OperationProxyResult> callback, String accessToken, List<UpRemoteDevice> remoteDeviceList) {
        UpHybridLog.logger().info(TEMPLATE, "connectToGateway");
        // accessToken and remoteDeviceList are not read, so no gateway connection is attempted.
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }

    @Override
    public void disconnectFromGateway(UpDeviceProxyCallback<OperationProxyResult> callback) {
        UpHybridLog.logger().info(TEMPLATE, "disconnectFromGateway");
        // Reports 90004 even though nothing was connected, which keeps the reply the same as
        // connectToGateway.
        callback.reportProxyResult(new OperationProxyResult(UpDeviceProxyError.FUNC_NOT_IMPLEMENT));
    }
}

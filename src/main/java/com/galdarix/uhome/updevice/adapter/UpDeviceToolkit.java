/*
 * Contract for a device toolkit: it reports its own state and version, lists known devices and
 * drives each device by ID. The toolkit is attached with a detect listener that hears of devices
 * found or lost. Each device is attached with a report listener that hears its updates, and the
 * detach calls mirror both. Queries and control answer through UpCommonCallback, except one
 * executeOperation overload that returns an UpDeviceResult directly.
 */
package com.galdarix.uhome.updevice.adapter;

import com.galdarix.uhome.updevice.UpCommonCallback;
import com.galdarix.uhome.updevice.UpDeviceResult;

import java.util.List;

/**
 * Timeouts passed to getAttribute, executeOperation and setAttribute are given in seconds.
 */
public interface UpDeviceToolkit {

    /**
     * 获取当前工具箱状态
     */
    UpDeviceToolkitState getDeviceToolkitState();

    /**
     * 获取当前工具箱版本号
     */
    String getDeviceToolkitVersion();

    /**
     * 获取指定设备基本信息
     */
    UpDeviceBaseInfo getDeviceBaseInfo(String deviceId);

    /**
     * 查询所有设备基本信息
     */
    List<UpDeviceBaseInfo> getDeviceBaseInfoList();

    /**
     * 挂载设备工具箱
     */
    void attachDeviceToolkit(UpDeviceDetectListener deviceDetectListener, UpCommonCallback<String> callback);

    /**
     * 卸载设备工具箱
     */
    void detachDeviceToolkit(UpCommonCallback<String> callback);

    /**
     * 挂载指定的设备
     */
    void attachDevice(String deviceId, UpDeviceReportListener deviceReportListener, UpCommonCallback<String> callback);

    /**
     * 卸载指定的设备
     */
    void detachDevice(String deviceId, UpCommonCallback<String> callback);

    /**
     * 获取设备当前连接状态
     */
    void getConnectionState(String deviceId, UpCommonCallback<UpDeviceConnection> callback);

    /**
     * 使用属性名从设备中检索属性
     */
    void getAttribute(String deviceId, String attribute, int timeoutSeconds, UpCommonCallback<UpOriginalAttribute> callback);

    /**
     * 检索设备的所有属性
     */
    void getAttributeList(String deviceId, UpCommonCallback<List<UpOriginalAttribute>> callback);

    /**
     * 检索设备警告
     */
    void getCautionList(String deviceId, UpCommonCallback<List<UpOriginalCaution>> callback);

    /**
     * 控制设备
     */
    UpDeviceResult<String> executeOperation(String deviceId, UpDeviceCommand command);

    /**
     * 控制设备
     */
    void executeOperation(String deviceId, UpDeviceCommand command, int timeoutSeconds, UpCommonCallback<String> callback);

    /**
     * 使用属性名称设置设备的属性
     */
    void setAttribute(String deviceId, String attribute, String value, int timeoutSeconds, UpCommonCallback<String> callback);
}

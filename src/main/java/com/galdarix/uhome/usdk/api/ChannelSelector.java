/*
 * Chooses, for one device, which controller ranks and filters its control channels: either the
 * controller built from the device's control strategy or the shared best-connect controller.
 * initChannel or ensureInitialized builds the two candidates. refreshChannel then picks one of
 * them as the current controller, based on the channel type and the device info. sortDeviceList,
 * getNeedConnectDevices, dispatchEvent, isControllerFocused and isConnected all delegate to that
 * current controller. The last three dereference it without a null check, so refreshChannel must
 * have set a non-null controller before they are called.
 */
package com.galdarix.uhome.usdk.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 为单个设备在按控制策略创建的控制器(CloudChannelController)与最优连接控制器(DeviceSettings)之间选择当前控制器,
 * 并由当前控制器对设备的控制通道进行排序和筛选。
 */
public class ChannelSelector {

    /** 按设备控制策略创建的控制器 */
    private CloudChannelController strategyChannel;

    /** 最优连接控制器 */
    private DeviceSettings bestConnect;

    /** 当前控制器 */
    private DeviceRemovalRule currentController;

    /**
     * Used only as the first key when looking up device info in UHomeDeviceManager.
     */
    private final String uid;

    private final String deviceId;

    /**
     * 创建通道选择器
     * @param uid 查询设备信息时使用的ID
     * @param deviceId 设备ID
     * @return 控制策略选择器
     */
    static ChannelSelector of(String uid, String deviceId) {
        return new ChannelSelector(uid, deviceId);
    }

    private ChannelSelector(String uid, String deviceId) {
        this.uid = uid;
        this.deviceId = deviceId;
    }

    protected DeviceInfo queryDeviceInfo() {
        UHomeDeviceInfo item = UHomeDeviceManager.getInstance().getInfoById(uid, deviceId, "");
        // Returns null when the manager has no entry, so every caller must handle a missing
        // DeviceInfo.
        return item == null? null : item.getDeviceInfo();
    }

    /**
     * 根据设备信息中的控制策略(重新)创建策略控制器, 并在需要时创建最优连接控制器。
     * 当前控制器正在运行时不做任何处理。
     */
    void initChannel() {
        // A running controller is never rebuilt under it, so a device that currently has focus
        // keeps its controller.
        if (currentController != null && currentController.isRunning()) {
            uSDKLogger.d("logBestList<%s> start init return with focus", deviceId);
            return;
        }

        DeviceInfo info = queryDeviceInfo();
        if (info != null) {
            uSDKLogger.d("logBestList<%s> start init channel controller with controlStrategy<%s>!", deviceId, info.getControlStrategy());
            CloudChannelController cnClient = CloudChannelController.create(deviceId, info.getControlStrategy());
            // If create returns null, the previous strategy controller is kept rather than
            // cleared.
            if (cnClient != null) strategyChannel = cnClient;
        }

        // The best-connect controller is created once and reused on later calls.
        if (bestConnect == null) bestConnect = uSDKDeviceManager.getSingleInstance().makeBestConnect();
    }

    /**
     * Unlike initChannel, this only creates the strategy controller when none exists yet and never
     * replaces one. It may store null if create returns null.
     */
    private void ensureInitialized() {
        if (currentController != null && currentController.isRunning()) {
            uSDKLogger.d("logBestList<%s> start init return with focus", deviceId);
            return;
        }

        if (strategyChannel == null) {
            DeviceInfo info = queryDeviceInfo();
            if (info != null) strategyChannel = CloudChannelController.create(deviceId, info.getControlStrategy());
        }
        if (bestConnect == null) bestConnect = uSDKDeviceManager.getSingleInstance().makeBestConnect();
    }

    /**
     * 当前设备是否允许获得焦点的权利
     * @return 是否允许发送数据
     */
    public boolean canSend() {
        // Both fields are read into locals once, so the checks below see one consistent pair.
        DeviceRemovalRule localRef = currentController;
        CloudChannelController cloudCtrl = strategyChannel;

        if (localRef == null) return true; // 没初始化时

        boolean landInit = localRef instanceof DeviceSettings;
        if (landInit) return true;

        // The background flag is read from strategyChannel, not from localRef itself. The two are
        // the same object whenever refreshChannel chose the strategy controller.
        boolean cloudInit = localRef instanceof CloudChannelController && cloudCtrl != null;
        if (cloudInit) return cloudCtrl.isBgEnabled();

        // Any other controller type is allowed to send.
        return true;
    }

    void refreshChannel(int channel) {
        ensureInitialized();

        DeviceRemovalRule ctrlCurrent = currentController;
        DeviceInfo info = queryDeviceInfo();

        // Priority order: a BLE door-lock channel uses best-connect, then a virtual group uses
        // best-connect, then an existing strategy controller is used, and otherwise best-connect.
        // For example, a non-lock channel on a normal device with a strategy controller selects
        // strategyChannel.
        if (isBleBroadcastOnly(channel)) {
            currentController = bestConnect;
        } else if (info != null && info.isVirtualGroup()) {
            currentController = bestConnect;
        } else if (strategyChannel != null) {
            currentController = strategyChannel;
        } else {
            currentController = bestConnect;
        }

        // Reference comparison, so a log line is written only when the selected controller object
        // actually changes.
        if (ctrlCurrent != currentController) {
            String bestControlName = currentController == null ? "null" : currentController.getRuleName();
            uSDKLogger.d("logBestList<%s> refreshChannel current controller is:%s", deviceId, bestControlName);
        }
    }

    /**
     * 获取按当前控制器规则排序后的通道
     * @param device 设备
     * @param connectList 可用通道
     * @return 排序后的设备连接通道; 没有当前控制器或通道为空时原样返回
     */
    List<AbsControlDevice> sortDeviceList(uSDKDevice device, boolean producer, List<AbsControlDevice> connectList) {
        String localName = deviceId;
        List<AbsControlDevice> resultList;

        if (currentController == null) {
            uSDKLogger.d("sortDeviceListWithControlRule<%s> with null mControlPriority", localName);
            // With no controller, the caller's list comes back unsorted, including a null list.
            resultList = connectList;

        } else if (connectList == null || connectList.size() <= 0) {
            uSDKLogger.d("sortDeviceListWithControlRule<%s> with null channels", localName);
            resultList = connectList;

        } else {
            resultList = currentController.selectControls(device, producer, connectList);
        }

        return resultList;
    }

    List<AbsControlDevice> getNeedConnectDevices(uSDKDevice device, boolean producer, List<AbsControlDevice> connectList) {
        // Unlike sortDeviceList, every empty or uninitialised case here returns a new empty list,
        // never null and never the input.
        if (currentController == null || connectList == null || connectList.size() <= 0) {
            uSDKLogger.d("logBestList<%s> [getNeedConnectDevices] with empty, so return, current controller is %s", deviceId, currentController);
            return new ArrayList<AbsControlDevice>();
        }

        return currentController.excludeControls(device, producer, connectList);
    }

    void dispatchEvent(int newStatus) {
        // Requires refreshChannel to have set currentController, otherwise this throws
        // NullPointerException.
        currentController.setStatus(newStatus);
    }

    boolean isControllerFocused() {
        // Returns whatever the current controller's start() reports.
        return currentController.start();
    }

    boolean isConnected() {
        // Returns whatever the current controller's stop() reports.
        return currentController.stop();
    }

    private boolean isBleBroadcastOnly(int channel) {
        // Only a BLE door-lock channel counts here; every other channel value returns false.
        if (DeviceChannel.isBleDoorLock(channel)) {
            uSDKLogger.d("logBestList<%s> [isBLEAndBLEBroadcastOnly] with true, channel<%d>", deviceId, channel);
            return true;
        }
        return false;
    }

}

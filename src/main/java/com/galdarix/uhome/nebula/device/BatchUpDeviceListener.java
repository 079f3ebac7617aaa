/*
 * Device-SDK listener that sends device changes for one family to a DeviceMessageBatchManager,
 * which batches them for the H5 page. Reports are ignored until setDispatchMessage(true) is
 * called. Only action codes in a fixed set are accepted. A report is forwarded only when the
 * device's family ID equals the one set through setFamilyId. Each forwarded device is converted by
 * the UpDeviceJsonAdapter and passed on with the stored H5Page. release clears the manager,
 * adapter and page, after which nothing more is forwarded.
 */
package com.galdarix.uhome.nebula.device;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5Page;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.device.util.DeviceHelper;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备变更监听器，用于监听SDK设备变更并通知Js侧。
 */
public class BatchUpDeviceListener implements UpDeviceListener {

    /**
     * 是否分发设备变更消息
     */
    private boolean isDispatchMessage = false;

    /**
     * 设备消息批量管理器
     */
    private DeviceMessageBatchManager messageBatchManager;
    /**
     * 设备转换器
     */
    private UpDeviceJsonAdapter deviceJsonAdapter;

    private H5Page h5Page;

    /**
     * Family whose devices are forwarded. It is compared with TextUtils.equals, so a null family
     * ID matches only devices whose family ID is also null.
     */
    private String familyId;

    public static final int AUTO_REFRESH_STATUE = 10000;

    /**
     * 构造一个设备监听器。
     *
     * @param messageBatchManager 批量消息管理器
     * @param deviceJsonAdapter   设备转换器
     * @param h5Page              H5page
     */
    public BatchUpDeviceListener(DeviceMessageBatchManager messageBatchManager, UpDeviceJsonAdapter deviceJsonAdapter, H5Page h5Page) {
        this.messageBatchManager = messageBatchManager;
        this.deviceJsonAdapter = deviceJsonAdapter;
        this.h5Page = h5Page;
    }

    @Override
    public void onDeviceReport(int action, UpDevice upDevice) {
        NebulaLog.logger().info("DeviceMessageBatchManager BatchUpDeviceListener, action: {},deviceId={}, device: {},isDispatchMessage: {}", action, upDevice.deviceId(), upDevice, isDispatchMessage);
        if (!isDispatchMessage) {
            return;
        }
        // The map of accepted codes is rebuilt on every report and used only for a membership
        // test. It holds fourteen codes, including AUTO_REFRESH_STATUE.
        Map<Integer, Boolean> dispatchActionMap = new HashMap<>();
        dispatchActionMap.put(16384, true);
        dispatchActionMap.put(16385, true);
        dispatchActionMap.put(16386, true);
        dispatchActionMap.put(16388, true);
        dispatchActionMap.put(16390, true);
        dispatchActionMap.put(16389, true);
        dispatchActionMap.put(16394, true);
        dispatchActionMap.put(16398, true);
        dispatchActionMap.put(AUTO_REFRESH_STATUE, true);
        dispatchActionMap.put(16395, true);
        dispatchActionMap.put(16396, true);
        dispatchActionMap.put(16397, true);
        dispatchActionMap.put(16399, true);
        dispatchActionMap.put(16401, true);
        //配置需要处理的上报事件
        if (dispatchActionMap.get(action) != null) {
            batchMergeDeviceChange(upDevice);
        }
    }

    private void batchMergeDeviceChange(UpDevice upDevice) {
        // With no manager, for example after release, the report is only logged and no conversion
        // takes place.
        if (this.messageBatchManager != null) {
            String deviceId = upDevice.deviceId();
            NebulaLog.logger().info("DeviceMessageBatchManager changed deviceId={}", deviceId);
            String owerFamilyId = DeviceHelper.getDeviceFamilyId(upDevice);
            // For example, with familyId "f1", a device reporting family "f2" is logged and
            // dropped, while a device in "f1" is converted and queued.
            if (TextUtils.equals(owerFamilyId, this.familyId)) {
                NebulaLog.logger().info("DeviceMessageBatchManager batchMergeDeviceChange familyId same currentFamily={},deviceId={},connection={}", this.familyId, deviceId, upDevice.getConnection());
                NebulaDeviceInfo nebulaDeviceInfo = deviceJsonAdapter.deviceToJsonInfo(upDevice);
                // The page is passed with each change, so the manager always receives the page
                // currently set on this listener.
                this.messageBatchManager.onDeviceChange(nebulaDeviceInfo, h5Page);
            } else {
                NebulaLog.logger().info("DeviceMessageBatchManager batchMergeDeviceChange familyId diff abandon,owerFamily={},currentFamily={},deviceId={}", owerFamilyId, this.familyId, deviceId);
            }

        } else {
            NebulaLog.logger().info("DeviceMessageBatchManager batchMergeDeviceChange not use batchSubscribeNewDeviceChange");
        }
    }

    /**
     * 资源释放
     */
    public void release() {
        this.messageBatchManager = null;
        this.deviceJsonAdapter = null;
        this.h5Page = null;
    }

    public DeviceMessageBatchManager getMessageBatchManager() {
        return messageBatchManager;
    }

    public void setMessageBatchManager(DeviceMessageBatchManager messageBatchManager) {
        this.messageBatchManager = messageBatchManager;
    }

    public UpDeviceJsonAdapter getDeviceJsonAdapter() {
        return deviceJsonAdapter;
    }

    public void setDeviceJsonAdapter(UpDeviceJsonAdapter deviceJsonAdapter) {
        this.deviceJsonAdapter = deviceJsonAdapter;
    }

    public H5Page getH5Page() {
        return h5Page;
    }

    public void setH5Page(H5Page h5Page) {
        this.h5Page = h5Page;
    }

    public boolean isDispatchMessage() {
        return isDispatchMessage;
    }

    /**
     * This only changes the flag; reports already received are not replayed.
     */
    public void setDispatchMessage(boolean dispatchMessage) {
        isDispatchMessage = dispatchMessage;
        NebulaLog.logger().info("DeviceMessageBatchManager update isDispatchMessage={}", this.isDispatchMessage);
    }

    public String getFamilyId() {
        return familyId;
    }

    /**
     * Takes effect from the next report onward. Changes already passed to the manager are not
     * filtered again.
     */
    public void setFamilyId(String familyId) {
        this.familyId = familyId;
        NebulaLog.logger().info("DeviceMessageBatchManager update familyId={}", familyId);
    }
}

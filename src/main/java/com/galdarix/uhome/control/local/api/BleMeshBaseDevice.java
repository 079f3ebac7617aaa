/*
 * Models a BLE mesh node or mesh group as a controllable device and keeps its reported status in
 * step with the group controller, the config file monitor and a shared mesh proxy cache.
 * Construction wires the pieces in order: it subscribes to search, registers with the local
 * manager, builds a group controller for groups, adds a config listener that re-reports status,
 * refreshes the group and reports once. Status updates pass through updateStatus, which blocks
 * every status except UNCONNECT until the device's config file is ready. All instances share one
 * pending online-list fetch task.
 */
package com.galdarix.uhome.control.local.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.GroupDevice;
import com.galdarix.uhome.control.base.api.GroupDeviceController;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.local.ble.BleMeshDeviceBase;
import com.galdarix.uhome.control.local.ble.ConfigFileMonitor;
import com.galdarix.uhome.control.local.search.MeshProxyCache;
import com.galdarix.uhome.mesh.api.model.NodeRelayParam;
import com.galdarix.uhome.mesh.bridge.RtkCoreMeshWrapper;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class BleMeshBaseDevice extends LocalBleDevice implements GroupDevice {

    /**
     * Shared by every instance, so each completed connect cancels the fetch that any other device
     * scheduled, and only the most recent one runs.
     */
    private static volatile ScheduledFuture connectTimeoutTask;

    protected BleSearchBackend searchService;
    /**
     * Keyed registration target for this device; refreshState removes the entry again, so the two
     * calls must stay paired.
     */
    BleMeshDeviceBase localManager;
    /**
     * Set only when isGroup() is true at construction; it stays null for single nodes, and release
     * and reportStatus rely on that same check before using it.
     */
    protected GroupDeviceController groupStatusManager;
    /**
     * Mesh element address; getDeviceType3 returns it unless a subclass overrides that method.
     */
    private final int elementAddr;

    @Override
    public AbsControlDevice getSubDevice() {
        return getGroupDevice();
    }

    protected BleMeshBaseDevice(String devId, String machineId, String extraInfo, String typeId, String mac, int elementAddr,
                                BleSearchBackend service, BleMeshDeviceBase localManager) {
        super(devId, extraInfo, typeId, mac, machineId);
        searchService = service;
        this.localManager = localManager;
        this.elementAddr = elementAddr;
        subscribeSearch();
        localManager.register(devId, this);
        // The anonymous controller sends each status change back through updateStatus under this
        // device's module, so group changes follow the same readiness gate.
        if (isGroup()) {
            groupStatusManager = new GroupDeviceController(getTraceChannelName(), searchService, this) {
                @Override
                protected void onStatusChanged(DeviceStatus current) {
                    BleMeshBaseDevice.this.updateStatus(BleMeshBaseDevice.this.getModule(), current, 0);
                }
            };
        }

        // Re-reports status when the config file for this id changes, which can unblock status
        // that updateStatus held back earlier.
        ConfigFileMonitor.getInstance().addListener(getUplusId(), () -> reportStatus(false));
        // Refreshes the group controller (own or parent) before the first report, so the report
        // below reads up-to-date group status.
        release();
        reportStatus(false);
    }

    @Override
    public void release() {
        if (isGroup()) {
            groupStatusManager.refresh();
        } else {
            GroupDeviceController controller = getGroupController();
            if (controller != null) {
                controller.refresh();
            }
        }
    }

    @Override
    public GroupDeviceController getGroupController() {
        BleMeshBaseDevice groupDevice = getGroupDevice();
        return groupDevice != null ? groupDevice.groupStatusManager : null;
    }

    /**
     * Finds the parent group through the control service by group id. Returns null when there is
     * no group id, no service or no registered device. The cast assumes the registered group is a
     * BleMeshBaseDevice.
     */
    public BleMeshBaseDevice getGroupDevice() {
        String groupId = getMyGroupDevId();
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }

        BaseControlService service = getTraceChannelName();
        if (service == null) {
            return null;
        }

        AbsControlDevice group = service.getDevice(groupId);
        if (group == null) {
            return null;
        }

        return (BleMeshBaseDevice) group;
    }

    /**
     * Groups take status from their controller and single nodes from getDeviceStatus3. A null
     * result is reported as OFFLINE. The refresh flag is only written to the log.
     */
    void reportStatus(boolean refresh) {
        DeviceStatus status;
        if (isGroup()) {
            status = groupStatusManager.getStatus();
        } else {
            status = getDeviceStatus3();
        }
        uSDKLogger.d("catchCover device<%s> status:%s type:%s force:%s", getDevId(), status, getDeviceType2(), refresh);

        if (status == null) {
            status = DeviceStatus.STATUS_OFFLINE;
        }

        getDeviceStatus();
        updateStatus(getModule(), status, 0);
        if (refresh) {
            DeviceStatus connectedStatus = DeviceStatus.STATUS_CONNECTED;
        } else {
            DeviceStatus connectedStatus = DeviceStatus.STATUS_CONNECTED;
        }
    }

    @Override
    public void updateStatus(String device, DeviceStatus status, int errCode) {
        // Only UNCONNECT gets through before the config file is ready. The early return in the
        // else branch also skips the online flag update below, so the flag keeps its old value.
        if (ConfigFileMonitor.getInstance()
                .isReady(getUplusId()) || status == DeviceStatus.STATUS_UNCONNECT) {
            super.updateStatus(device, status, errCode);

            // A member going offline or unconnected changes its group's combined status, so the
            // parent controller is refreshed.
            if (status == DeviceStatus.STATUS_UNCONNECT || status == DeviceStatus.STATUS_OFFLINE) {
                GroupDeviceController controller = getGroupController();
                if (controller != null) {
                    controller.refresh();
                }
            }
        } else {
            uSDKLogger.d("setDeviceStatus<%s> to %s but typeId is not ready so return<%s>", status, getDevId(),
                    getUplusId());
            return;
        }

        // Only CONNECTED and READY count as online (1); every other status that passes the gate
        // writes 0.
        if (status == DeviceStatus.STATUS_CONNECTED || status == DeviceStatus.STATUS_READY) {
            setOnline(1);
        } else {
            setOnline(0);
        }
    }

    @Override
    public String getExtraInfo() {
        final String extraInfo = super.getExtraInfo();
        // A blank stored value falls back to the BLE device id in the mesh info.
        return StringUtil.isNullOrBlank(extraInfo) ? getDeviceInfo().getBleMeshInfo().getBleDevId() : extraInfo;
    }

    @Override
    public void refreshState() {
        // Runs teardown in the connectLocal callback whatever the result. A failure is only
        // logged, then the device unregisters, refreshes its parent group and detaches its own
        // group notifier when it has one.
        connectLocal(new SimpleCallbackWrapper(ec -> {
            if (ec != ErrorConst.RET_USDK_OK) {
                uSDKLogger.i("destroy device<id=%s> first call disConnect, but disConnect fail<err id=%d>!!",
                        getDevId(), ec.getErrorId());
            }
            // do real destroy
            localManager.unregister(getDevId());

            GroupDeviceController controller = getGroupController();
            if (controller != null) {
                controller.refresh();
            }

            GroupDeviceController statusManager = groupStatusManager;
            if (statusManager != null) {
                statusManager.unregisterNotifier();
            }
        }));
    }

    protected abstract String getConnectDevId();

    @Override
    public void setOnlineMode(boolean online, ISimpleCallback callback) {
        // Connects through the element address. When that completes, status is re-reported with
        // refresh set, the caller gets the error, a group pushes the mode to its children, and an
        // online-list fetch is scheduled 12000 ms later after any pending one is cancelled.
        localManager.tryConnectDevice3(getConnectDevId(), getUplusId(), getDeviceType3(),
                online, isAuxConfigCapability(), (err) -> {
                    reportStatus(true);
                    CallbackCaller.simpleCallback(callback, err);

                    if (isGroup()) {
                        refreshGroupDevicesStatus();
                    }

                    if (connectTimeoutTask != null && !connectTimeoutTask.isDone()) {
                        connectTimeoutTask.cancel(true);
                    }
                    uSDKLogger.d("Mesh", "BleMeshBaseDevice connect getConnectDevId = %s", getConnectDevId());
                    // 12 seconds later
                    connectTimeoutTask = uSDKAsyncTask.execute(() -> {
                        fetchOnlineDevices();
                    }, 12000, TimeUnit.MILLISECONDS);

                });
    }

    protected void refreshGroupDevicesStatus() {
        if (searchService == null) {
            return;
        }

        // Nothing happens without a search backend or when it lists no children.
        List<String> childDevices = searchService.getSubDevices(getDevId());
        if (ListUtil.isNullOrBlank(childDevices)) {
            return;
        }

        for (String child : childDevices) {
            addChildDevId(child);
        }
    }

    /**
     * Applies only while this device is a connected group and the child is known to the control
     * service. The child gets setOnlineMode with this device's needed properties and a callback
     * that does nothing.
     */
    protected void addChildDevId(String devId) {
        if (!isGroup()) {
            return;
        }

        if (!isConnected()) {
            return;
        }

        if (devId == null) {
            return;
        }

        AbsControlDevice device = getTraceChannelName().getDevice(devId);
        if (device == null) {
            return;
        }

        uSDKLogger.d("refreshInGroupDevConnectStatus groupId<%s> devId<%s>", getDevId(), devId);

        device.setOnlineMode(getNeedProperties(), ec -> {});
    }

    public <T> void queryAttribute(int attrId, ICallback<T> callback) {
        // The element address is passed as the device type, with a fixed 1 as the fourth argument.
        localManager.sendMeshCommand(getDevId(), attrId, getDeviceType3(), 1, callback);
    }

    @Override
    public int getDeviceType3() {
        return elementAddr;
    }

    /**
     * Starts a search with argument 15 during construction. The callback takes no action on
     * failure.
     */
    private void subscribeSearch() {
        if (searchService == null) {
            return;
        }

        ICallback<Void> subSearchCallback = new ICallback<Void>() {
            @Override
            public void onSuccess(Void arg0) {
                searchDone(arg0);
            }

            @Override
            public void onFailure(uSDKError err) {

            }

            public void searchDone(Void arg0) {

            }
        };

        searchService.startSearch(subSearchCallback, 15);
    }

    @Override
    public String getMachineId2() {
        return getDeviceInfo().getBleMeshInfo().getMachineId();
    }

    @Override
    public void disconnectLocal(ISimpleCallback callback) {
        uSDKLogger.d("MeshBaseDevice is not support");
    }

    private void fetchOnlineDevices() {
        uSDKLogger.d("BleMeshBaseDevice getOnlineDeviceList！！！");
        MeshProxyCache.getInstance().requestOnlineDeviceList();
    }

    public void getRelayConfig(ICallback<NodeRelayParam> callback) {
        // The element address is narrowed to a short for the mesh wrapper, and the same applies to
        // the other three relay and proxy calls.
        RtkCoreMeshWrapper.getInstance().getCfgRelay((short) getDeviceType3(), callback);
    }

    public void setRelayConfig(NodeRelayParam relayParam, ICallback<Void> callback) {
        RtkCoreMeshWrapper.getInstance().setCfgRelay((short) getDeviceType3(), relayParam, callback);
    }

    public void getProxyConfig(ICallback<Byte> callback) {
        RtkCoreMeshWrapper.getInstance().getCfgProxy((short) getDeviceType3(), callback);
    }

    public void setProxyConfig(byte value, ICallback<Void> callback) {
        RtkCoreMeshWrapper.getInstance().setCfgProxy((short) getDeviceType3(), value, callback);
    }

    /**
     * Status source for single nodes, read by reportStatus; groups use their controller instead.
     */
    abstract DeviceStatus getDeviceStatus3();
}

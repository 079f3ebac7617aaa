package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.control.cloud.api.CloudDevice;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.cloud.fota.FotaStatusHelper;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.control.local.api.BleControlDevice;
import com.galdarix.uhome.control.local.api.BleDataListener;
import com.galdarix.uhome.control.local.api.BleMeshDevice;
import com.galdarix.uhome.control.local.api.LocalBleDevice2;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.api.LocalGatewayDevice;
import com.galdarix.uhome.control.noumenon.api.NoumenonDevice;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.search.service.entity.DeviceChangeType;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.interfaces.ControlInfoListener;
import com.galdarix.uhome.usdk.api.interfaces.FotaOperation;
import com.galdarix.uhome.usdk.api.interfaces.FotaStatusListener;
import com.galdarix.uhome.usdk.api.interfaces.FotaUpdateCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKCallback;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKUpdateRouterSSIDCallBack;
import com.galdarix.uhome.usdk.api.mesh.BleMeshChannelImpl;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.AppMonitor;
import com.galdarix.uhome.usdk.base.service.ScreenMonitor;
import com.galdarix.uhome.usdk.utils.DeviceExecutorPool;
import java.util.List;
import java.util.Objects;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Device entry that dispatches control to its local, cloud, noumenon, BLE, mesh and gateway control devices.
 */
public class uSDKDevice extends uSDKDeviceInfo implements Observer {

    private final CompositeDeviceListener listenerHolder = new CompositeDeviceListener(this);
    private final ControllerHolder eventHolder = new ControllerHolder();
    private AbsControlDevice topControlDevice;
    private LocalDevice localDevice;
    private CloudDevice cloudDevice;
    private NoumenonDevice noumenonControlDevice;
    private LocalBleDevice2 bleDevice;
    private BleMeshDevice bleMeshDevice;
    private LocalGatewayDevice localGatewayDevice;

    //超时时间
    private static final int DEFAULT_TIMEOUT_MS = 1000 * 60 * 10;

    private uSDKDeviceNetTypeConst currentNetType;

    private String deviceTag;

    private uSDKDeviceSTDInfo stdInfo;

    private DeviceExecutorPool notifyExecutor;

    /**
     * Notified whenever the top control device is set
     */
    private ControlInfoListener deviceCallback;

    private DeviceStatus deviceStatus;

    private OtaUpgrader gatewayListener;

    private uSDKFaultInformation faultInformation;

    private IuSDKUpdateRouterSSIDCallBack routerSsidCallback;

    private Timer authorizeTimer;

    private uSDKBLEMeshChannel bleMeshChannel;

    private volatile FotaUpdateCallback bleFotaCallback;

    private FOTAInfo fotaInfo;

    private int connectCount;

    private FotaOperation fotaHandler;

    private String authInvalidDeviceId;

    private DeviceRegistry deviceRegistry;

    private DeviceSession deviceSession;

    private DeviceRuntime deviceRuntime;

    private TraceNode traceNode;

    private AtomicBoolean configuredFlag;

    private AtomicBoolean busy;

    private AtomicBoolean bindingInProgress;

    private ConnectionManager attributeStore;

    /**
     * Whether the only control device of this device is the cloud one.
     *
     * @return Whether it is cloud-only device
     */
    private boolean isCloudOnly() {
        List<AbsControlDevice> list = getControlDeviceList();
        // True only for exactly one control device that is a CloudDevice. An empty list is false.
        return (list.size() == 1 && list.get(0) instanceof CloudDevice);
    }

    /**
     * Keeps only the BLE config-mode offline code, any other code becomes 0
     *
     * @return error code
     */
    private int filterOfflineError(int route) {
        // Every code except the BLE config-mode offline code maps to 0.
        if (route == ErrorConst.ERR_USDK_BLE_IN_CONFIG_MODE_OFFLINE.getErrorId()) {
            return route;
        }
        return 0;
    }

    public boolean isBound() {
        // Being bound means the remote net type is present. The BLE device receives this as a
        // method reference, so it is re-evaluated on each call.
        return isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE);
    }

    /**
     * Get the status of the first filtered control device
     */
    private DeviceStatus getDeviceStatus() {
        List<AbsControlDevice> list = getControlDeviceList();
        bindChannel();
        List<AbsControlDevice> filtered = filterAttributes(list);
        // No control device left after filtering reports STATUS_UNCONNECT.
        if (ListUtil.isNullOrBlank(filtered)) {
            return DeviceStatus.STATUS_UNCONNECT;
        } else {
            return filtered.get(0).getDeviceStatus();
        }
    }

    /**
     * Whether the local offline reason is a stop-search offline that should be treated as offline
     */
    private boolean isOfflineStopSearch() {
        int code = getOfflineReason(uSDKDeviceNetTypeConst.NET_LOCAL);
        if (code == ErrorConst.ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE.getErrorId()) {
            uSDKLogger.d("have been catch the stop search offline reason");
            // In foreground with the screen on, a stop-search offline always counts as offline.
            // Otherwise it counts only when keeping local devices online is disabled.
            boolean result = AppMonitor.getSingleInstance().isForeground() && ScreenMonitor.getSingleInstance().isScreenOn();
            if (!result) {
                result = !uSDKDeviceManager.getSingleInstance().isKeepLocalOnline();
            }
            return result;
        }
        return false;
    }

    /**
     * Resets the offline reasons when the local one is a stop-search offline
     */
    private void handleStopSearchOffline() {
        int code = getOfflineReason(uSDKDeviceNetTypeConst.NET_LOCAL);
        if (code == ErrorConst.ERR_USDK_STOP_SEARCH_CAUSE_OFFLINE.getErrorId()) {
            resetOfflineReasons();
        }
    }

    /**
     * Checks the local and the BLE control device; true if either check returned true
     */
    private boolean isAnyNetDeviceUsable() {
        boolean localResult = checkAndAdjustDevice(localDevice, uSDKDeviceNetTypeConst.NET_LOCAL);
        boolean bleResult = checkAndAdjustDevice(bleDevice, uSDKDeviceNetTypeConst.NET_BLE);
        return (localResult || bleResult);
    }

    /**
     * Whether there is no BLE control device yet, or the given device id differs from the one it holds.
     *
     * @return true if the BLE control device has to be added again
     */
    public synchronized boolean isBleDeviceIdMismatch(String deviceId) {
        boolean requireReAdd = false;
        LocalBleDevice2 foundBleDevice = bleDevice;
        // A missing BLE device always needs re-adding. An empty device id never counts as a
        // mismatch.
        if (foundBleDevice == null) {
            //The device did not exist originally;
            requireReAdd = true;
        } else if (!TextUtils.isEmpty(deviceId) &&
            !Objects.equals(deviceId, foundBleDevice.getDeviceIdOrNull())) {
            requireReAdd = true;
        }
        return requireReAdd;
    }

    /**
     * Refresh the internal control list of the current device
     */
    void refreshControlDevices() {
        refreshDeviceState();
    }

    /**
     * Whether the device has no control state, or the given device id differs from the one held by the BLE control device.
     *
     * @return false when no device info is available
     */
    public synchronized boolean needsRebind(String deviceId) {
        LocalBleDevice2 foundBleDevice = bleDevice;
        UHomeDeviceInfo info = getUHomeDeviceInfo();
        // Without device info the answer is false, before the control state is checked.
        if (info == null) return false;
        // Control state NONE means a rebind whatever the device id.
        if (info.getQCDeviceInfo().getControlState() == DeviceControlState.NONE) {
            return true;
        } else if (foundBleDevice != null && !TextUtils.isEmpty(deviceId) && !Objects.equals(deviceId, foundBleDevice.getDeviceIdOrNull())) {
            return true;
        }
        return false;
    }

    /**
     * Check and adjust for non-mesh and non-cloud devices
     */
    private boolean checkAndAdjustDevice(AbsControlDevice device, uSDKDeviceNetTypeConst netType) {
        if (device == null) {
            return false;
        }
        // isOfflineStopSearch must be read before handleStopSearchOffline. The reset clears the
        // stop-search reason, and reading it afterwards would never force offline.
        boolean forceOffline = isOfflineStopSearch();
        handleStopSearchOffline();
        // A connected BLE fat scale counts as usable whatever its status, and skips the search
        // lookup.
        if (DeviceChannel.isBleFatScale(getChannel()) && device.isConnected()) {
            return true;
        }
        DeviceStatus status = device.getDeviceStatus();
        if (status == DeviceStatus.STATUS_OFFLINE ||
            forceOffline ||
            status == DeviceStatus.STATUS_UNCONNECT ||
            !isOnlineRequired()) {
            // Ask SearchManager whether the device can still be found; if not, drop this control device
            String deviceId = getDeviceId();
            uSDKDevice parent = getParentDevice();
            // A child device is looked up in SearchManager by its parent's id.
            if (parent != null) {
                deviceId = parent.getDeviceId();
            }
            Object deviceInfo = null;
            if (netType == uSDKDeviceNetTypeConst.NET_LOCAL) {
                deviceInfo = SearchManager.getInstance().getNetWorkDevice(deviceId);
            } else if (netType == uSDKDeviceNetTypeConst.NET_BLE) {
                deviceInfo = SearchManager.getInstance().getBleDevice(deviceId);
            }
            // Not found by the search means this control device is destroyed. The method then
            // returns true, so true means either a connected fat scale or a dropped device.
            if (deviceInfo == null) {
                destroyControlDevice(device);
                // A dropped BLE device whose control state is not NONE returns before
                // refreshDeviceState.
                if (bleDevice == device && netType == uSDKDeviceNetTypeConst.NET_BLE && bleDevice.getControlState2() != DeviceControlState.NONE) {
                    uSDKLogger.d("don not adjust<%s> and controlState is<%s>", bleDevice.getDevId(), bleDevice.getControlState2());
                    return true;
                }
                refreshDeviceState();
                return true;
            }
        }
        return false;
    }

    /**
     * Creates, keeps or replaces the BLE control device for the given info; null only checks the current one.
     *
     * @param deviceInfo DeviceInfo2 parameter, or null
     */
    private void forwardLocalRequest(DeviceInfo2 deviceInfo) {
        if (deviceInfo == null) {
            checkAndAdjustDevice(bleDevice, uSDKDeviceNetTypeConst.NET_BLE);
            return;
        }
        LocalBleDevice2 foundBleDevice = bleDevice;
        if (canMergeDevice(foundBleDevice, deviceInfo)) {
            String deviceId = foundBleDevice.getDeviceIdOrNull();
            // Keep the current device unless another device id arrives and its BLE status is not 1
            if (TextUtils.isEmpty(deviceInfo.deviceId) || Objects.equals(deviceId, deviceInfo.deviceId)
                || foundBleDevice.getBleStatus2() == 1) {
                uSDKLogger.d("makeBleDevice<%s> device done merge situation", getDeviceId());
                return;
            }
            uSDKLogger.d("makeBleDevice<%s> set deviceId %s", getDeviceId(), deviceInfo.deviceId);
            foundBleDevice.stopTracking();
        }

        LocalBleDevice2 ble = new LocalBleDevice2(deviceInfo.deviceId, deviceInfo.address,
            deviceInfo.getTypeId(), getUplusId(), getUplusIdField(),
            deviceInfo.bleParams, this::isBound);

        // bleDevice is replaced before it becomes the top device, and before the online state
        // refresh.
        bleDevice = ble;
        setTopControlDevice(ble);
        // Advertising indicates online
        ble.setOnline(1);
        attachBleControlDevice(ble);
        refreshOnlineState();
        refreshOnlineStateV2();
        // BLE info is set only when the device info carries it.
        if (deviceInfo.bleInfo != null) {
            ble.setBleInfo("ble", deviceInfo.bleInfo, 0);
        }
        ble.setBleDataListener(new BleDataListener() {
            @Override
            public void onRawData(String s, int i, int i1, byte[] bytes) {
                // ble history data
                listenerHolder.onBLEHistoryData(uSDKDevice.this, i, i1, bytes);
            }

            @Override
            public void onDataReceived(String s, byte[] bytes) {
                listenerHolder.onBLERealTimeData(uSDKDevice.this, bytes);
            }
        });
        ble.setFaultListener(this::clearFaultMonitor);
        ble.setFotaListener(this::handleFotaStatus);
        ble.setFotaUpdateListener(this::handleFota3Status);
    }

    private void setTopControlDevice(AbsControlDevice device) {
        if (device == null) return;
        // The top device is replaced only by a device of the same class, or when there is none
        // yet. With a LocalDevice on top, a new CloudDevice leaves the top unchanged; only the
        // listener is told about the cloud device.
        if (topControlDevice != null && !topControlDevice.getClass().equals(device.getClass())) {
            notifyDeviceListener(device);
            return;
        }
        // The same instance again skips the net type refresh and the listener call.
        if(topControlDevice == device) return;
        topControlDevice = device;
        refreshNetType();
        {
            // With a single control device left, refresh the stored control devices
            List<AbsControlDevice> list = getControlDeviceList();
            // The stored control devices are refreshed only when exactly one control device is
            // present.
            if (!ListUtil.isNullOrBlank(list) &&
                list.size() == 1) {
                attributeStore.refreshControlDevices();
            }
        }
        notifyDeviceListener(device);
    }

    private void notifyDeviceListener(AbsControlDevice device) {
        // The field is copied once, so the null check and the call use the same listener.
        ControlInfoListener callback = deviceCallback;
        if (callback != null) {
            callback.onControlInfo(device);
        }
    }

    private String getUplusIdField() {
        return deviceTag;
    }

    /**
     * Creates or keeps the LAN control device for the given info; null only checks the current one.
     *
     * @param deviceInfo DeviceInfo2 parameter, or null
     */
    private void makeLocalDevice(DeviceInfo2 deviceInfo) {
        if (deviceInfo == null) {
            checkAndAdjustDevice(localDevice, uSDKDeviceNetTypeConst.NET_LOCAL);
            return;
        }
        if (canMergeDevice(localDevice, deviceInfo)) {
            uSDKLogger.d("makeLocalDevice<%s> device done merge situation", getDeviceId());
            return;
        }
        LocalDevice device = new LocalDevice(getDeviceId(), deviceInfo.getTypeId(),
            deviceInfo.uplusId, getUplusIdField());
        localDevice = device;
        setTopControlDevice(device);
        device.setOnline(1);
        refreshLocalDeviceRegistration();
        refreshOnlineState();
        refreshOnlineStateV2();
        OtaUpgrader listener = gatewayListener;
        if (listener != null) {
            listener.setLocalApi(device);
        }
    }

    /**
     * Creates or keeps the cloud control device for the given info; null destroys the current one.
     *
     * @param deviceInfo DeviceInfo2 parameter, or null
     */
    private void makeCloudDevice(DeviceInfo2 deviceInfo) {
        if (deviceInfo == null) {
            uSDKLogger.d("makeCloudDevice<%s> to null", getDeviceId());
            CloudDevice device = cloudDevice;
            if (device != null) {
                destroyControlDevice(device);
            }
            return;
        }
        if (canMergeDevice(cloudDevice, deviceInfo)) {
            refreshGroupInternal();
            uSDKLogger.d("makeCloudDevice<%s> device done merge situation", getDeviceId());
            return;
        }
        CloudControlApi api = uSDKDeviceManager.getSingleInstance().getCloudUser();
        // Without a cloud user no cloud device is created, and the state refreshes below are
        // skipped.
        if (api == null) {
            uSDKLogger.e("updateControlDevice create cloud device with null user");
            return;
        }
        CloudDevice device = api.createControl(getDeviceId(), deviceInfo.getTypeId(), deviceInfo.uplusId, getUplusIdField(),
            uSDKDeviceManager.getSingleInstance().getMeshHandler());
        cloudDevice = device;
        // The group is refreshed before the new cloud device becomes the top device.
        refreshGroupInternal();
        setTopControlDevice(cloudDevice);
        // Online state is applied only when the info carries one.
        Integer onlineState = deviceInfo.getOnlineState();
        if (onlineState != null) {
            device.setOnline(onlineState);
        }
        refreshOnlineState();
        refreshOnlineStateV2();
        refreshSleepState();
        device.setFotaListener(this::handleFotaStatus);
        device.setFotaUpdateListener(this::handleFota3Status);
    }

    private void handleFotaStatus(FOTAStatusInfo statusInfo) {
        // The volatile field is read once, so the check and the call use the same callback.
        FotaUpdateCallback callback = bleFotaCallback;
        if (null != callback) {
            synchronized(this) {
                // A status rejected by the BLE FOTA callback is dropped and never reaches the
                // listeners.
                if (isFotaStatusOverridden(callback, statusInfo)) {
                    uSDKLogger.w("Fota status info has invoked but override by cloud!");
                    return;
                }
            }
        }
        // Upgrade status 0 clears the cached fotaInfo before the listeners are told.
        if (statusInfo != null && statusInfo.getUpgradeStatus() == 0) {
            fotaInfo = null;
        }
        listenerHolder.onBoardFOTAStatusChange(uSDKDevice.this, statusInfo);
    }

    private void handleFota3Status(FOTAStatusInfo statusInfo) {
        FotaUpdateCallback callback = bleFotaCallback;
        // While the BLE FOTA callback can retry, FOTA 3.0 statuses are not forwarded at all.
        if (null != callback && callback.canRetry()) {
            uSDKLogger.w("FOTA3.0 status no need invoke of old ble ota!");
            return;
        }
        FotaOperation fotaHandler = this.fotaHandler;
        if (fotaHandler != null) {
            synchronized(this) {
                if (isFotaStatusOverridden(fotaHandler, statusInfo)) {
                    uSDKLogger.w("FOTA3.0 status info has invoked but override by cloud!");
                    return;
                }
            }
        }
        // The result is ignored here. The call only lets the BLE callback see the status; the
        // listeners get it anyway.
        if (null != callback && DeviceChannel.isHasBleAbility(getChannel())) {
            // Let the BLE FOTA callback check this status as well
            isFotaStatusOverridden(callback, statusInfo);
        }
        listenerHolder.onUpdateFOTAStatus(uSDKDevice.this, statusInfo);
    }

    /**
     * Returns true when the listener's checkStatus rejects the status. A null listener never
     * overrides.
     */
    private boolean isFotaStatusOverridden(FotaStatusListener fotaHandler, FOTAStatusInfo statusInfo) {
        if (null == fotaHandler) {
            return false;
        }
        if (!fotaHandler.checkStatus(statusInfo)) {
            if (FotaStatusHelper.isUpgradeFinished(statusInfo)) {
                uSDKLogger.w("Fota status info has invoked all so clear cache!");
            }
            return true;
        }
        return false;
    }

    private void clearCallback(FotaStatusListener fotaHandler) {
        if (null != fotaHandler) {
            fotaHandler.reset();
        }
    }

    private void clearAllCallbacks() {
        clearCallback(this.bleFotaCallback);
        clearCallback(this.fotaHandler);
    }

    /**
     * Creates or keeps the noumenon control device for the given info; null destroys the current one.
     *
     * @param info DeviceInfo2 parameter, or null
     */
    private void makeNoumenonDevice(DeviceInfo2 info) {
        if (info == null) {
            uSDKLogger.d("makeNoumenonDevice<%s> to null", getDeviceId());
            NoumenonDevice device = noumenonControlDevice;
            if (device != null) {
                destroyControlDevice(device);
            }
            return;
        }
        if (canMergeDevice(noumenonControlDevice, info)) {
            uSDKLogger.d("makeNoumenonDevice<%s> device done merge situation", getDeviceId());
            return;
        }
        NoumenonDevice device = new NoumenonDevice(getDeviceId(),
            info.uplusId, getUplusIdField(), info.parentId);
        noumenonControlDevice = device;
        setTopControlDevice(device);
    }

    private void makeBleMeshDevice(DeviceInfo2 deviceInfo) {
        BleMeshDevice device = bleMeshDevice;
        if (deviceInfo == null) {
            // Losing mesh info destroys the BLE control device too, but only when a mesh device
            // exists.
            if (device != null) {
                destroyControlDevice(device);
                destroyControlDevice(bleDevice);
            }
            return;
        }
        if (canMergeDevice(device, deviceInfo)) {
            uSDKLogger.d("makeBleMeshDevice<%s> device done merge situation", getDeviceId());
            return;
        }

        BleMeshDevice.BleMeshDeviceBuilder builder = new BleMeshDevice.BleMeshDeviceBuilder();
        builder.withDevId(deviceInfo.deviceId);
        builder.withParentDevId(deviceInfo.parentId);
        builder.withElementAddr(deviceInfo.getElementAddress());
        // The machine id falls back to this device's uplus id when the info has none.
        builder.withMachineId(TextUtils.isEmpty(deviceInfo.uplusId) ? getUplusId() : deviceInfo.uplusId);
        builder.withSearchService(uSDKDeviceManager.getSingleInstance().getMeshHandler());
        BleMeshDevice meshDevice = builder.build();
        meshDevice.setFotaListener(this::handleFotaStatus);
        // The mesh channel wraps the new mesh device before it is stored and made the top device.
        bleMeshChannel = new BleMeshChannelImpl(meshDevice);
        bleMeshDevice = meshDevice;
        attachBleControlDevice(meshDevice);
        setTopControlDevice(bleMeshDevice);
    }

    private void makeLocalGateway(DeviceInfo2 deviceInfo2) {
        LocalGatewayDevice device = localGatewayDevice;
        if (deviceInfo2 == null) {
            if (device != null) {
                destroyControlDevice(device);
            }
            return;
        }
        if (canMergeDevice(device, deviceInfo2)) {
            uSDKLogger.d("makeLocalGateway<%s> device done merge situation", getDeviceId());
            return;
        }
        LocalGatewayDevice gw;
        gw = new LocalGatewayDevice(deviceInfo2.deviceId, deviceInfo2.parentId, deviceInfo2.getElementAddress(),
            TextUtils.isEmpty(deviceInfo2.uplusId) ? getUplusId() : deviceInfo2.uplusId,
            null, deviceInfo2.gatewayInfo, uSDKDeviceManager.getSingleInstance().getMeshHandler());
        localGatewayDevice = gw;
        setTopControlDevice(gw);
    }

    /**
     * Whether the LAN control device exists and is a mesh gateway.
     */
    boolean isLocalDeviceReady() {
        LocalDevice device = localDevice;
        return device != null && device.isMeshGateway();
    }

    /**
     * Registers the LAN control device as local gateway, or removes this device id when there is none.
     */
    private void refreshLocalDeviceRegistration() {
        LocalDevice device = localDevice;
        // Without a LAN control device this device id is removed from the local manager. A LAN
        // device that is not a mesh gateway is neither added nor removed.
        if (device == null) {
            uSDKDeviceManager.getSingleInstance().getLocalManager().removeById(getDeviceId());
            return;
        }
        if (!device.isMeshGateway()) {
            return;
        }
        uSDKDeviceManager.getSingleInstance().getLocalManager().addLocalGateway(device);
    }

    /**
     * Removes the given local gateway from the gateway control device.
     */
    void refreshGroup(LocalDevice rawDevice) {
        uSDKLogger.d("gateway device<%s> remove localGateway<%s>", getDeviceId(), rawDevice.getDevId());
        LocalGatewayDevice device = localGatewayDevice;
        if (device == null) {
            uSDKLogger.d("gateway device<%s> remove localGateway<%s> but i no gateway device find", getDeviceId(), rawDevice.getDevId());
            return;
        }

        device.removeLocalGateway(rawDevice);

        // Drop the gateway control device once it has no gateway left, unless this is a group
        if (!isGroup() && device.getGatewayControl() == null) {
            destroyControlDevice(device);
        }
    }

    /**
     * Queues adding the given local gateway to the gateway control device.
     */
    void addLocalGateway(LocalDevice device) {
        uSDKLogger.d("addLocalGateway<%s> gateway<%s>", getDeviceId(), device.getDevId());
        // Runs on the same notifyExecutor as updateControlDevice, not on the caller's thread.
        notifyExecutor.executeTagged(() -> doAddLocalGateway(device), "addLocalGateway");
    }

    private void doAddLocalGateway(LocalDevice device) {
        LocalGatewayDevice localGatewayDevice = this.localGatewayDevice;
        if (localGatewayDevice == null) {
            uSDKLogger.d("addLocalGateway to <%s> but is have not a localGatewayDevice");
            return;
        }
        localGatewayDevice.addLocalGateway(device);
    }

    /**
     * Queues an update of the control device of the given net type.
     *
     * @param newDevice new device info, or null when that net type is lost
     */
    protected void updateControlDevice(DeviceInfo2 newDevice, uSDKDeviceNetTypeConst netType) {
        uSDKLogger.d("updateControlDevice<%s> info<%s> net type<%s>", getDeviceId(), newDevice, netType.getValue());
        // The actual update runs later on notifyExecutor. A null newDevice means that net type is
        // gone.
        notifyExecutor.executeTagged(() -> doUpdateControlDevice(newDevice, netType), "updateControlDevice");
    }

    protected void doUpdateControlDevice(DeviceInfo2 newDevice, uSDKDeviceNetTypeConst netType) {
        uSDKLogger.d("doUpdateControlDevice<%s> info<%s> net type<%s>", getDeviceId(), newDevice, netType.getValue());
        // Offline reasons are cleared only when new info arrives, not when a net type is lost.
        if (newDevice != null) {
            resetOfflineReasons();
        }
        // The old control device is read before the make* call replaces or destroys it, so
        // postDeviceChange can tell ADD, DELETE and UPDATE apart.
        AbsControlDevice oldNet = getControlDevice(netType);
        switch (netType) {
            case NET_LOCAL:
                makeLocalDevice(newDevice);
                break;
            case NET_REMOTE:
                makeCloudDevice(newDevice);
                break;
            case NET_NOUMENON:
                makeNoumenonDevice(newDevice);
                break;
            case NET_BLE:
                forwardLocalRequest(newDevice);
                break;
            case NET_MESH:
                makeBleMeshDevice(newDevice);
                break;
            case NET_LOCAL_GATEWAY:
                makeLocalGateway(newDevice);
                break;
            default:
                break;
        }
        // The uplus id is only overwritten by a non-empty value.
        if (newDevice != null && !TextUtils.isEmpty(newDevice.uplusId)) {
            setUplusId(newDevice.uplusId);
        }
        // notifyDeviceAdded fires at most once per instance: the compareAndSet lets only the first
        // update that leaves the device connected flip configuredFlag, and nothing here sets it
        // back.
        if (!isNotConnected() && configuredFlag.compareAndSet(false, true)) {
            notifyDeviceAdded();
        }
        refreshDeviceState();
        postDeviceChange(oldNet, newDevice, netType);
    }

    /**
     * Maps old/new to a change type. No old and no new info posts nothing. A kept (merged) device
     * still counts as UPDATE, because only old and newDevice being non-null are compared.
     */
    private void postDeviceChange(AbsControlDevice old, DeviceInfo2 newDevice, uSDKDeviceNetTypeConst netType) {
        DeviceChangeType deviceChangeType = null;
        if (old == null) {
            if (newDevice != null) {
                deviceChangeType = DeviceChangeType.ADD;
            }
        } else if (newDevice == null) {
            deviceChangeType = DeviceChangeType.DELETE;
        } else {
            deviceChangeType = DeviceChangeType.UPDATE;
        }
        if (deviceChangeType != null) {
            // A lambda can only capture an effectively final variable, and deviceChangeType is
            // assigned on several branches.
            DeviceChangeType finalDeviceChangeType = deviceChangeType;
            // The change is posted through uSDKAsyncTask, so manager listeners run outside the
            // current device task.
            uSDKAsyncTask.execute(() -> uSDKDeviceManager.getSingleInstance().notifyDeviceChange(this, netType, finalDeviceChangeType));
        }
    }

    protected AbsControlDevice getControlDevice(uSDKDeviceNetTypeConst netType) {

        // A null net type yields null rather than falling into the switch.
        if (netType == null) return null;
        switch (netType) {
            case NET_LOCAL:
                return localDevice;
            case NET_REMOTE:
                return cloudDevice;
            case NET_NOUMENON:
                return noumenonControlDevice;
            case NET_BLE:
                return bleDevice;
            case NET_MESH:
                return bleMeshDevice;
            case NET_LOCAL_GATEWAY:
                return localGatewayDevice;
            default:
                return null;
        }
    }

    /**
     * Whether the device is not connected: not online-required, and either BLE is its only net type
     * or it has no control device.
     */
    boolean isNotConnected() {
        // An online-required device is never reported as not connected, whatever its net types.
        if (isOnlineRequired()) {
            return false;
        }
        // BLE as the only net type counts as not connected, even with a BLE control device
        // present.
        if (isSoleNetType(uSDKDeviceNetTypeConst.NET_BLE)) {
            return true;
        }
        if (ListUtil.isNullOrBlank(getControlDeviceList())) {
            return true;
        }
        return false;
    }

    public void getAllCacheAlarm(IuSDKCallback callback) {
        // Without a cloud user the callback gets an error and the cloud service is not called.
        if (uSDKDeviceManager.getSingleInstance().getCloudUser() == null) {
            postCallbackError(callback, uSDKErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST);
        } else {
            String deviceId = getDeviceId();
            CloudControlService.getInstance().getCacheAlarm(deviceId, Trace.createDITrace(),
                    new ICallback<Void>() {

                        @Override
                        public void onSuccess(Void result) {
                            // Success is reported through the same error path, with RET_USDK_OK.
                            postCallbackError(callback, uSDKErrorConst.RET_USDK_OK);
                        }

                        @Override
                        public void onFailure(uSDKError uSDKError) {
                            // The failure code is mapped to an ErrorConst by id, then to a
                            // uSDKErrorConst.
                            postCallbackError(callback, uSDKErrorConst.getErrorConst(ErrorConst.getErrorConstById(uSDKError.getCode())));
                        }
                    });
        }
    }
}

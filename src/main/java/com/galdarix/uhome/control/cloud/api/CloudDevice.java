/*
 * A device controlled through the cloud: nearly every operation forwards to the control service
 * from the CloudControlApi given at construction, tagged with this device's id. Connect and
 * disconnect first check registerDevice, and when cloud access is inactive they report success
 * without contacting the service. A group device owns a GroupDeviceController created lazily in
 * initGroupDevice, while a member device reaches its group's controller by looking up its group id
 * in the control service. Firmware status pushes go through notifyFotaStatus, which drops repeats
 * of the last delivered status and forgets it once an upgrade finishes. For devices with a parent
 * id, online state lives in the shared cloud info rather than in the base class.
 */
package com.galdarix.uhome.control.cloud.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.GroupDeviceController;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.cloud.fota.FotaStatusHelper;
import com.galdarix.uhome.search.api.BleSearchBackend;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IResultCallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;

import java.util.List;

public class CloudDevice extends com.galdarix.uhome.control.base.api.AbsControlDevice implements com.galdarix.uhome.control.base.api.GroupDevice {
    /**
     * Every forwarding method calls getService() on this directly; only getControlCenter guards
     * against it being null.
     */
    private final CloudControlApi deviceManager2;
    private final BleSearchBackend searchManager;

    /**
     * Stored by setStateListener and returned by getTraceChannelName; this class never invokes it.
     */
    private DeviceDataListener stateListener;
    private FOTAStatusListener fotaListener;
    private FOTAUpdateListener fotaUpdateListener;
    /**
     * Last status delivered by notifyFotaStatus, compared and replaced there under the monitor on
     * this. Null means the next status is always delivered; refreshState and a finished upgrade
     * both reset it to null.
     */
    private FOTAStatusInfo lastFotaStatus;
    private UMeshPairStateListener infoListener;
    /**
     * Non-null only for group devices, after initGroupDevice has run.
     */
    private GroupDeviceController groupDevice;
    /**
     * 30 * 1000 = 30000 ms, returned by getSyncTimeout.
     */
    private static final long timeoutMillis = 30 * 1000L;

    /**
     * 构造方法
     */
    protected CloudDevice(CloudControlApi service, String devId, String tmpId, String uplusId, String productCode, BleSearchBackend searchManager) {
        super(devId, tmpId, uplusId, productCode, null);
        uSDKLogger.d("CloudDevice create %s-%s-%s", devId, uplusId, productCode);
        this.deviceManager2 = service;
        this.searchManager = searchManager;
        // Runs after both fields are assigned, because the controller is built from
        // getControlCenter(), which reads deviceManager2, and from searchManager.
        initGroupDevice();
        linkParentAndChildren();
    }

    private void initGroupDevice() {
        // The null check means repeated calls (release calls this again) create the controller
        // only once; non-group devices never get one.
        if (isGroup() && groupDevice == null) {
            groupDevice = new GroupDeviceController(getControlCenter(), searchManager, this) {
                @Override
                protected void onStatusChanged(DeviceStatus deviceStatus) {
                    uSDKLogger.d("calculation group cloud device<%s> status to %s but no use", CloudDevice.this.getDevId(), deviceStatus);
                    // Feeds the status the controller computed for the group back into this
                    // device, using getModule() ("cloud") and 0 as the remaining arguments.
                    CloudDevice.this.updateStatus(CloudDevice.this.getModule(), deviceStatus, 0);
                }
            };
        }
    }

    @Override
    public void release() {
        // A group refreshes its own controller, creating it first if needed. A member refreshes
        // the controller of the group found by initFields, and does nothing when no group is
        // found.
        if (isGroup()) {
            initGroupDevice();
            groupDevice.refresh();
        } else {
            GroupDeviceController gDev = getGroupController();
            if (gDev != null) {
                gDev.refresh();
            }
        }
    }

    @Override
    public GroupDeviceController getGroupController() {
        // Returns the controller of this device's group, not its own, so it is null unless
        // getMyGroupDevId names a device registered in the control service that has a controller.
        CloudDevice subDev = initFields();
        if (subDev != null) {
            return subDev.groupDevice;
        }
        return null;
    }

    @Override
    public AbsControlDevice getSubDevice() {
        return initFields();
    }

    @Override
    public int getDeviceType3() {
        // The element address is taken from the BLE mesh part of the device info.
        return getDeviceInfo().getBleMeshInfo().getElementAddr();
    }

    /**
     * Returns null when the group id is null or empty, when there is no control service, or when
     * no device is registered under that id. A device found under that id must be a CloudDevice,
     * or the cast throws ClassCastException.
     */
    public CloudDevice initFields() {
        String gId = getMyGroupDevId();
        if (TextUtils.isEmpty(gId)) {
            return null;
        }
        BaseControlService controlService = getControlCenter();
        if (controlService == null) {
            return null;
        }
        AbsControlDevice subDev = controlService.getDevice(gId);
        if (subDev == null) {
            return null;
        }
        return (CloudDevice) subDev;
    }

    @Override
    public void refreshState() {
        // Disconnects first. The callback then unregisters the device from the service and stops
        // the group notifier whatever the result, only logging a failure.
        connectLocal(new SimpleCallbackWrapper(ret -> {
            if (ret != ErrorConst.RET_USDK_OK) {
                uSDKLogger.e("destroy device<id=%s> first call disConnect, but disConnect fail<err id=%d>!!", getDevId(), ret.getErrorId());
            }
            deviceManager2.getService().unregister(getDevId());
            if (groupDevice != null) {
                groupDevice.unregisterNotifier();
            }
        }));
        // Cleared right away rather than in the callback, so the next FOTA status after this call
        // is delivered even if it equals the previous one.
        lastFotaStatus = null;
    }

    /**
     * 连接设备
     *
     * @param complete 连接结果回调
     */
    @Override
    public void setOnlineMode(boolean isOnlineMode, ISimpleCallback complete) {
        // An inactive device completes with RET_USDK_OK without reaching the service, so callers
        // cannot tell a skipped connect from a real one.
        if (!registerDevice()) {
            uSDKLogger.w("CloudDevice<%s> connect when inactive!", getDevId());
            complete.onCallback(ErrorConst.RET_USDK_OK);
            return;
        }
        uSDKLogger.d("CloudDevice<%s> connect ...", getDevId());
        // Passes the group role and getDeviceKind(), which prefers the cloud data format when one
        // is set.
        deviceManager2.getService().connectDevice(getDevId(), getUplusId(), getProductCode(), isOnlineMode,
                getGroupRole(), getDeviceKind(), complete);
    }

    @Override
    public void connectLocal(ISimpleCallback complete) {
        // Same inactive short-circuit as setOnlineMode, but the service call here is
        // disconnectDevice.
        if (!registerDevice()) {
            uSDKLogger.w("CloudDevice<%s> disConnect when inactive!", getDevId());
            complete.onCallback(ErrorConst.RET_USDK_OK);
            return;
        }
        uSDKLogger.d("CloudDevice<%s> disConnect ...", getDevId());
        deviceManager2.getService().disconnectDevice(getDevId(), complete);
    }

    @Override
    public BaseControlService getControlCenter() {
        // Returns null only when the service holder itself is missing.
        if (this.deviceManager2 == null) {
            return null;
        }
        return deviceManager2.getService();
    }

    /**
     * 获取设备当前的ip地址信息，如果没有请返回空字符串
     */
    @Override
    public String getIp() {
        uSDKLogger.d("get ip form cloud device so return nothing");
        return "";
    }

    @Override
    public void requestToken(String controlType, int aesKeyType, Trace trace, ICallback<String> callback) {
        // requestToken, sendAuthToken, sendCommand and sendQuery each send the device id, the
        // parent device id and the auth types ahead of the caller's arguments, and hand the
        // service's result straight to the caller's callback.
        uSDKLogger.d("CloudDevice<%s>　readAttribute <%s>...", this.getDevId(), controlType);
        deviceManager2.getService()
                .readDeviceAttribute(getDevId(), getParentDevId(), getAuthTypes(), controlType, aesKeyType, trace, callback);
    }

    @Override
    public void sendAuthToken(String controlType, String token, int aesKeyType, Trace trace, ICallback<Void> callback) {
        uSDKLogger.d("CloudDevice<%s>　writeAttribute <%s> ", this.getDevId(), controlType);
        deviceManager2.getService()
                .writeDeviceAttribute(getDevId(), getParentDevId(), getAuthTypes(), controlType, token, aesKeyType, trace, callback);
    }

    @Override
    public void sendCommand(String controlType, List<? extends DeviceArgument> args, int aesKeyType, Trace trace,
                                     String token, ICallback<Void> callback) {
        uSDKLogger.d("CloudDevice<%s> execDeviceOperation <%s> args <%s> ", this.getDevId(), controlType, args);
        deviceManager2.getService()
                .execDeviceOperation(getDevId(), getParentDevId(), getAuthTypes(), controlType, args, aesKeyType, trace, token,
                        callback);
    }

    @Override
    public void sendQuery(String controlType, List<? extends DeviceArgument> isenc, Trace isSoundDevice,
                             ICallback<String> callback) {
        uSDKLogger.d("CloudDevice<%s> executeOperationWithCommand <%s> args <%s> ", this.getDevId(), controlType, isenc);
        // Unlike sendCommand, this passes the fixed value 15 where sendCommand passes the caller's
        // aesKeyType, and null where sendCommand passes the caller's token.
        deviceManager2.getService()
                .executeOperationWithCommand(getDevId(), getParentDevId(), getAuthTypes(), controlType, isenc, 15, isSoundDevice, null, callback);
    }

    @Override
    public void queryBindInfoByTrace(int timeOut, Trace trace, ICallback<NetworkQualityInfo> callback) {
        deviceManager2.getService().sendRequest4(getDevId(), timeOut, trace, callback);
    }

    @Override
    public void disconnectLocal(ISimpleCallback complete) {
        // Skips the registerDevice check that connectLocal makes, so this always reaches the
        // service.
        deviceManager2.getService().disconnectDevice(getDevId(), complete);
    }

    public DeviceDataListener getTraceChannelName() {
        return stateListener;
    }

    public void setStateListener(DeviceDataListener stateListener) {
        this.stateListener = stateListener;
    }

    public void invokeOperation(String serverName, int uDPCraftsmanship, IResultCallback<DeviceSessionState> completion) {
        // Subscribes this device to the named resource; sendFunctionTrace below removes the
        // subscription through unsubscribeResource.
        deviceManager2.getService().subscribeResource(getDevId(), serverName, uDPCraftsmanship, completion);
    }

    public void sendFunctionTrace(String operation, ISimpleCallback callback) {
        deviceManager2.getService().unsubscribeResource(getDevId(), operation, callback);
    }

    public void getFotaInfo(ICallback<FOTAInfo> callback) {
        deviceManager2.getService().getFotaInfo(getDevId(), callback);
    }

    public void pushFotaInfo(FOTAInfo fotainfo, ICallback<Void> callback) {
        deviceManager2.getService().startBoardFota(getDevId(), fotainfo, callback);
    }

    public void pushDeviceFotaInfo(DeviceFOTAInfo fotaInfo, ICallback<Void> callback) {
        deviceManager2.getService().startDeviceFota(getDevId(), fotaInfo, callback);
    }

    public void setDeviceOption(String deviceType, String code, String traceId, boolean isOn, ICallback<Void> callback) {
        // The device id is not used here: the caller's deviceType, code, traceId and flag go to
        // confirmFota unchanged.
        deviceManager2.getService().confirmFota(deviceType, code, traceId, isOn, callback);
    }

    public void setFotaListener(FOTAStatusListener fotaListener) {
        this.fotaListener = fotaListener;
    }

    public void setFotaUpdateListener(FOTAUpdateListener fotaUpdateListener) {
        this.fotaUpdateListener = fotaUpdateListener;
    }

    public void notifyFotaStatus(FOTAStatusInfo fotastatus) {
        // Both listeners are read into locals once, so a setter running concurrently cannot swap
        // the listener partway through this call.
        FOTAStatusListener listener = fotaListener;
        if (listener == null) {
            uSDKLogger.w("notifyFotaStatus but listener is null");
            return;
        }
        FOTAUpdateListener updateListener = fotaUpdateListener;

        // Called before the duplicate check, so both the comparison and the listeners see the
        // status as FotaStatusHelper leaves it.
        FotaStatusHelper.normalizeErrorCode(fotastatus);
        synchronized (CloudDevice.this) {
            // Equality covers only progress, status and error info. For example, a second report
            // at progress 40 with the same status and error is dropped, while one at 41 is
            // delivered.
            if (fotastatus.equals(lastFotaStatus)) {
                uSDKLogger.d("notifyFotaStatus duplicated current = %s, last = %s!", fotastatus, lastFotaStatus);
                return;
            }
            lastFotaStatus = fotastatus;
            // Listeners run while the monitor on this is held, so a slow listener delays other
            // notifyFotaStatus calls on this device.
            listener.onFOTAStatus(fotastatus);
            if (updateListener != null) {
                updateListener.onUpdateFOTAStatus(fotastatus);
            }
            if (FotaStatusHelper.isUpgradeFinished(fotastatus)) {
                // Forgetting the final status lets a new upgrade that starts with an identical
                // status be delivered.
                lastFotaStatus = null;
            }
        }
    }

    public void getFotaStatus(int sdkCallType, ICallback<FOTAStatusInfo> callback) {
        deviceManager2.getService().fetchFotaStatus(getDevId(), sdkCallType, callback);
    }

    public void setDeviceValue(String traceId, String scenarioId, String dcCode, String value, ICallback<Void> callback) {
        deviceManager2.getService().startPairing(getDevId(), traceId, scenarioId, dcCode, value, callback);
    }

    public void getModuleInfo(int timeout, ICallback<ModuleInfo> callback) {
        deviceManager2.getService().getModuleInfo(getDevId(), timeout, callback);
    }

    public void updateVersion(DeviceVersionInfo deviceVersionInfo) {
        // The result is only logged; callers of updateVersion get no success or failure signal.
        deviceManager2.getService().upDeviceVersion(15, getDevId(), deviceVersionInfo, ret -> {
            if (uSDKError.RET_USDK_OK.sameAs(ret)) {
                uSDKLogger.d("Update device version success error = %s", ret);
            } else {
                uSDKLogger.e("Update device version fail error = %s", ret);
            }
        });
    }

    public boolean registerDevice() {
        // True only when the shared device store holds info for this device and its cloud info is
        // marked active; setOnlineMode and connectLocal depend on this check.
        UHomeDeviceInfo uHomeDeviceInfo = deviceManager.getInfoById(getDeviceTmpId(), getDevId(), "");
        return uHomeDeviceInfo != null && uHomeDeviceInfo.getDeviceInfo().getCloudInfo().isCloudActive();
    }

    @Override
    public int isOnline() {
        // A device with no parent id, or one whose info is not in the store, uses the base class
        // state. Otherwise the online value is read from the shared cloud info.
        if (StringUtil.isNullOrBlank(getParentDevId())) {
            return super.isOnline();
        }
        UHomeDeviceInfo uHomeDeviceInfo = deviceManager.getInfoById(getDeviceTmpId(), getDevId(), "");
        if (uHomeDeviceInfo == null) {
            return super.isOnline();
        }
        return uHomeDeviceInfo.getDeviceInfo().getCloudInfo().getIsOnline();
    }

    @Override
    protected boolean needsReconnect() {
        // A reconnect is needed only when the base class asks for one and the device is not a
        // virtual group.
        if (super.needsReconnect()) {
            return !isVirtualGroup();
        }

        return false;
    }

    @Override
    public void setOnline(int isOnline) {
        // Mirrors isOnline: writes to the base class state or to the shared cloud info under the
        // same two conditions, so both methods always use the same store.
        if (StringUtil.isNullOrBlank(getParentDevId())) {
            super.setOnline(isOnline);
            return;
        }

        UHomeDeviceInfo uHomeDeviceInfo = deviceManager.getInfoById(getDeviceTmpId(), getDevId(), "");
        if (uHomeDeviceInfo == null) {
            super.setOnline(isOnline);
            return;
        }

        uHomeDeviceInfo.getDeviceInfo().getCloudInfo().setIsOnline(isOnline);
    }

    /**
     * Asks the cloud for the device's current state; uSDKDevice.tryGetCloudState calls it while
     * the cloud is online.
     */
    public void restartDevice(ISimpleCallback callback) {
        deviceManager2.getService().getDeviceState(getDevId(), callback);
    }

    public void restartDevice(ICallback<Void> callback) {
        // This overload sends enterSleep with the fixed value 5; stopDevice below sends
        // wakeUpDevice with the same value.
        deviceManager2.getService().enterSleep(getDevId(), 5, callback);
    }

    public void stopDevice(ICallback<Void> callback) {
        deviceManager2.getService().wakeUpDevice(getDevId(), 5, callback);
    }

    public void queryStatus(ICallback<Integer> callback) {
        // Reads the device time zone; setDeviceLevel at the end of the class writes it.
        deviceManager2.getService().getDeviceTimeZone(getDevId(), 5, callback);
    }

    public void checkSupport(ICallback<Boolean> callback) {
        // checkSupport reads the uMesh switch and writeIntValue below sets it, both with the fixed
        // value 15.
        deviceManager2.getService().getUmeshSwitch(getDevId(), 15, callback);
    }

    public void writeIntValue(int value, ICallback<Void> callback) {
        deviceManager2.getService().setUmeshSwitch(getDevId(), value, 15, callback);
    }

    public void readValue(int dpid, int count, int timeout, ICallback<String> callback) {
        // readValue starts uMesh pairing with the caller's dpid, count and timeout; queryAttribute
        // below removes a pairing identified by its string argument.
        deviceManager2.getService().enterUmeshPair(getDevId(), dpid, count, timeout, callback);
    }

    public void queryAttribute(String waterFilter, ICallback<String> callback) {
        deviceManager2.getService().removeUmeshPair(getDevId(), waterFilter, callback);
    }

    @Override
    public String getModule() {
        // Also used as the module argument when a group controller pushes a computed status.
        return "cloud";
    }

    @Override
    public String getDeviceType2() {
        return "cloud";
    }

    @Override
    public String getDeviceKind() {
        // Falls back to the base class kind when the cloud data format is null or blank.
        String format = getDeviceInfo().getCloudInfo().getDataFormat();
        return StringUtil.isNullOrBlank(format) ? super.getDeviceKind() : format;
    }

    @Override
    public String getTraceId() {
        // Only devices whose BLE info reports isQcNeedCare expose the base class trace id; all
        // others return null.
        if (getDeviceInfo().getBleInfo().isQcNeedCare()) {
            return super.getTraceId();
        }
        return null;
    }

    @Override
    public int getPort() {
        return 0;
    }

    @Override
    public boolean isLocalOnly() {
        // Equals the cloud info's TLV support flag.
        return getDeviceInfo().getCloudInfo().isSupportTlv();
    }

    @Override
    protected long getSyncTimeout() {
        return timeoutMillis;
    }

    public UMeshPairStateListener getInfoListener() {
        return infoListener;
    }

    public void setInfoListener(UMeshPairStateListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setDeviceLevel(int mType, ICallback<Void> callback) {
        deviceManager2.getService().setDeviceTimeZone(getDevId(), 5, mType, callback);
    }
}

/*
 * Represents one Bluetooth LE device in the local control layer and forwards its connect,
 * disconnect, read, write, command and query requests to the shared LocalBleControlService
 * singleton, keyed by device id. Before it forwards a request, it checks for a running OTA, a
 * child-of-parent device, the fat-scale channel and authorization; cloud binding or
 * production-test mode lifts the authorization rule. The shared state is the control state in the
 * device's QC info. A message-queue listener and onDeviceAuthentication raise it to
 * CONTROLLABLE_AND_AUTHORIZED, and until then most operations fail with a not-authorized error.
 * updateStatus copies the link status into the BLE info's status flag, and while qcNeedCare is set
 * an error status forces a disconnect, guarded by the disconnecting flag.
 */
package com.galdarix.uhome.control.local.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.ble.hal.scan.BleScanner;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.json.notify.DeviceAuthenticationNotify;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.local.ble.BleOtaService;
import com.galdarix.uhome.control.local.ble.LocalBleControlService;
import com.galdarix.uhome.search.apname.ApNameParser;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.DevProtocolType;
import com.galdarix.uhome.usdk.base.api.DeviceChannel;
import com.galdarix.uhome.usdk.base.api.DeviceControlState;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.QCDeviceInfo;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.library.mq.OnTopicListener;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalBleDevice2 extends LocalBleDevice {
    /**
     * Error number that updateStatus treats like zero, so a status carrying it never triggers the
     * forced qcNeedCare disconnect.
     */
    public static final int IGNORED_ERR_NO = -23019;

    /**
     * Set while an unbind notify is waiting for the service's answer; it blocks duplicate notifies
     * and is also what isCloudControlled reports.
     */
    private final AtomicBoolean unbindInProgress;
    /**
     * Starts true and turns false only inside refreshState's disconnect callback; isBindSupported
     * returns its negation.
     */
    private final AtomicBoolean notDestroyed;
    /**
     * May be null, in which case isCloudBound is always false and the authorization checks apply
     * in full.
     */
    private final CloudBindable cloudChecker;
    /**
     * True from the start of a forced qcNeedCare disconnect until the delayed task after its
     * callback; while true, setOnlineMode reports success without connecting.
     */
    private final AtomicBoolean disconnecting;
    /**
     * Mirrored into the BLE info by setQcNeedCare2; it enables the scan pause before connect, the
     * forced disconnect on errors and the trace id.
     */
    private final AtomicBoolean qcNeedCare;
    private TraceNode traceNode;
    /**
     * Created by onDeviceAuthentication under traceNode and passed to reportAuthResult, so results
     * reported before any authentication attempt use a null node.
     */
    private TraceNode authTraceNode;
    private BleDataListener statusListener;
    private BleEventClearable eventHandler;
    /**
     * Plain field with no synchronization; callers own its meaning through the getter and setter.
     */
    private boolean authPending;

    /**
     * Listens for authentication-success messages on the message queue and raises this device's QC
     * control state to CONTROLLABLE_AND_AUTHORIZED.
     */
    private final OnTopicListener authSuccessListener = (topic, msg) -> {
        Object obj = msg.obj;
        if (obj instanceof DeviceAuthenticationNotify) {
            // The lookup runs before the device-id filter, so a message for another device still
            // logs an error here when this device's info is gone.
            UHomeDeviceInfo uHomeDeviceInfo = deviceManager.getInfoById(getDeviceTmpId(), getDeviceIdOrNull(), "");
            if (uHomeDeviceInfo == null) {
                uSDKLogger.e("notifyDevBaseInfoChange getDeviceInfo ret null");
                return;
            }
            DeviceAuthenticationNotify notify = (DeviceAuthenticationNotify) obj;
            // The topic is shared, so only notifications whose device id matches this device are
            // handled.
            if (!TextUtils.equals(notify.getDevId(), getDevId())) {
                return;
            }
            // A failed authentication leaves the control state unchanged, so the operation methods
            // keep refusing.
            if (notify.getErrNo() != uSDKError.RET_USDK_OK.getCode()) {
                uSDKLogger.w("%s: authentication error: %d", notify.getDevId(), notify.getErrNo());
                return;
            }
            String deviceTmpId = uHomeDeviceInfo.getDeviceTmpId();
            // Updates the stored info first and then broadcasts the new state under the temporary
            // id read from that same info.
            uHomeDeviceInfo.getQCDeviceInfo().setControlState(DeviceControlState.CONTROLLABLE_AND_AUTHORIZED).notifyInfoChanged();
            NotifyDispatcher.getInstance().notifyControlState(deviceTmpId, DeviceControlState.CONTROLLABLE_AND_AUTHORIZED);
        }
    };

    /**
     * The singleton service that every connection and data call is delegated to;
     * getTraceChannelName and getControlCenter both hand it out.
     */
    private final LocalBleControlService deviceManager3;

    /**
     * Note the argument order given to the superclass: mac and type come before deviceTmpId,
     * unlike this constructor's own parameters.
     */
    public LocalBleDevice2(String clientId, String module, String deviceTmpId, String mac, String type, boolean online, CloudBindable checker) {
        super(clientId, module, mac, type, deviceTmpId, online);

        uSDKLogger.d("LocalBLEDevice create %s-%s-%s-%s-%s", clientId, module, mac, type, deviceTmpId);

        // Registration happens before the remaining fields are assigned, so the service can hold
        // this object while it is still partly set up.
        deviceManager3 = LocalBleControlService.getInstance();
        deviceManager3.register(getDevId(), this);
        cloudChecker = checker;
        unbindInProgress = new AtomicBoolean(false);
        disconnecting = new AtomicBoolean(false);
        qcNeedCare = new AtomicBoolean(false);
        notDestroyed = new AtomicBoolean(true);
        authTraceNode = null;
        // Sets the temporary id explicitly even though the superclass already received it, so
        // later reads through getDeviceInfo find it.
        setDeviceTmpId(deviceTmpId);
        linkParentAndChildren();
        // Subscribes with clientId as the subscriber key; the listener stays active until it is
        // unsubscribed.
        UHomeMq.instance().subscribeTopic("device_authentication_success_notify", clientId, authSuccessListener);
    }

    /**
     * Returns the same service instance as getTraceChannelName.
     */
    @Override
    public BaseControlService getControlCenter() {
        return getTraceChannelName();
    }

    /**
     * Disconnects through connectLocal and, whatever the result, marks the device destroyed and
     * unregisters it from the service by the id captured before the call.
     */
    @Override
    public void refreshState() {
        String devId = getDevId();
        // The id is captured in devId beforehand so the asynchronous callback unregisters the same
        // key used at registration.
        connectLocal(new SimpleCallbackWrapper(result -> {
            if (result != ErrorConst.RET_USDK_OK) {
                uSDKLogger.i("destroy device<id=%s> first call disConnect, but disConnect fail<err id=%d>!!", getDevId(), result.getErrorId());
            }
            notDestroyed.set(false);
            deviceManager3.unregister(devId);
        }));
        UHomeMq.instance().unsubscribeTopic("device_authentication_success_notify", getDevId(), authSuccessListener);
    }

    /**
     * Opens the BLE link. Each early exit reports RET_USDK_OK without going to the service, and
     * the checks run in a fixed order: pending forced disconnect, OTA, child device, fat scale,
     * authorization.
     */
    @Override
    public void setOnlineMode(boolean reconnect, ISimpleCallback callback) {
        if (disconnecting.get()) {
            uSDKLogger.w("LocalBLEDevice<%s-%s> is need disconnect give up connect!", getDevId(), getExtraInfo(), new Object[0]);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }
        if (isOtaRunning()) {
            uSDKLogger.w("LocalBLEDevice<%s-%s> ota activation give up connect!", getDevId(), getExtraInfo(), new Object[0]);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }

        // A child device has no link of its own. It is only marked connected, and on reconnect the
        // parent, if registered, is asked for all properties so the child's values refresh.
        if (getParentDevId() != null) {
            if (isConnected()) {
                CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
                return;
            }
            setConnected(true);
            if (reconnect) {
                LocalBleControlService bleControlService = deviceManager3;
                AbsControlDevice parent = bleControlService.getDevice(getParentDevId());
                if (parent != null) {
                    bleControlService.fetchAllProperty(parent);
                }
            }
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }

        // Fat scales skip the real connection: the device is marked connected and a connected
        // status is published with error code 0.
        if (DeviceChannel.isBleFatScale(getChannel())) {
            setConnected(true);
            updateStatus(getModule(), DeviceStatus.STATUS_CONNECTED, 0);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }

        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        ConfigurableDeviceInfo configurableInfo = uHomeDeviceInfo.getConfigurableInfo();
        QCDeviceInfo qcDeviceInfo = uHomeDeviceInfo.getQCDeviceInfo();
        // Without cloud binding the local QC state must allow control unless production-test mode
        // is on; for example a state of NONE outside test mode fails with
        // ERR_USDK_DEVICE_IS_NOT_AUTHORIZED.
        if (!isCloudBound()) {
            DeviceControlState authed = qcDeviceInfo.getControlState();
            if (!isProdTestMode2() && !isControllable(authed)) {
                uSDKLogger.w("LocalBLEDevice<%s-%s-%s> err_usdk_device_is_not_authorized! %s %s", getDevId(), getExtraInfo(), authed, qcDeviceInfo, uHomeDeviceInfo);
                CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED);
                return;
            }
        }

        // The need-uplus-id flag is read and then cleared, so only the first connect after it is
        // set asks for the id.
        DeviceInfo deviceInfo = uHomeDeviceInfo.getDeviceInfo();
        boolean needUplusId = deviceInfo.isNeedUplusId();
        deviceInfo.setNeedUplusId(false);

        // Must run before connectDevice3 so the scan is paused during the connection attempt.
        stopScanBeforeConnect(deviceInfo);

        uSDKLogger.d("LocalBLEDevice<%s>　connect ... %s %s %s", getDevId(), qcDeviceInfo, uHomeDeviceInfo, configurableInfo);

        // The final result comes from the service through the callback; the session key is empty
        // and the protocol is forced to BLE_CAE_DEV_EPP in production-test mode.
        deviceManager3.connectDevice3(getDevId(), getExtraInfo(), getUplusId(), getProtocolType4(), getSecurityVersionName2(), reconnect, isAuxConfigCapability(),
                deviceInfo.getBleInfo().getProtocolVers(), getSessionKey2(), qcDeviceInfo.getFactor(), deviceInfo.getConfigVer(),
                isCloudBound(), deviceInfo.getConfigStatus(), needUplusId, qcDeviceInfo.getQcTraceId(), getProductCode(),
                resolveDevKey(), deviceInfo.getBleInfo().getWifiMac(), getProdTestFlag(),
                getDeviceKind(), callback);
    }

    /**
     * Accepts CONTROLLABLE, CONTROLLABLE_NEW_FLOW and CONTROLLABLE_AND_AUTHORIZED; this is looser
     * than isQcConnectInvalid, which later demands the authorized state for most operations.
     */
    private boolean isControllable(DeviceControlState authed) {
        if (authed == DeviceControlState.CONTROLLABLE) {
            return true;
        }
        if (authed == DeviceControlState.CONTROLLABLE_NEW_FLOW) {
            return true;
        }
        if (authed == DeviceControlState.CONTROLLABLE_AND_AUTHORIZED) {
            return true;
        }
        return false;
    }

    /**
     * Production-test connections carry an empty session key instead of the QC one.
     */
    private String getSessionKey2() {
        if (isProdTestMode2()) {
            return "";
        }
        return getUHomeDeviceInfo().getQCDeviceInfo().getSessionKey();
    }

    /**
     * Priority is production-test mode, then mesh, then the protocol stored in the BLE info.
     */
    private ProtocolType getProtocolType4() {
        if (isProdTestMode2()) {
            return ProtocolType.BLE_CAE_DEV_EPP;
        }
        if (isMesh()) {
            return ProtocolType.BLE_CAE_DEV_EPP_SAFE;
        }
        return getDeviceInfo().getBleInfo().getProtocol();
    }

    /**
     * Pauses scanning only for configuration versions that ApNameParser reports as without-Wi-Fi
     * and only while qcNeedCare is set; other cases just log.
     */
    private void stopScanBeforeConnect(DeviceInfo deviceInfo) {
        if (ApNameParser.isWithoutWifiMode(deviceInfo.getConfigVer())) {
            if (qcNeedCare.get()) {
                BleScanner.getInstance().clear();
                uSDKLogger.d("LocalBLEDevice<%s> stop BLE scan success delay to restart!", getDevId());

                // The follow-up runs about three seconds later on the async executor, independent
                // of whether the connect finished.
                uSDKAsyncTask.execute(this::restartBleScan, 3L, TimeUnit.SECONDS);
            }
        } else {
            uSDKLogger.w("LocalBLEDevice<%s> without stop ble scan when connect normal!", getDevId());
        }
    }

    /**
     * Skips its work when the device info is gone, for example after teardown, and otherwise calls
     * cancel on the scanner.
     */
    private void restartBleScan() {
        if (getDeviceInfo() == null) {
            return;
        }
        BleScanner.getInstance().cancel();
        uSDKLogger.d("LocalBLEDevice<%s> restart BLE scan success!", getDevId());
    }

    public int getSecurityVersion2() {
        return getDeviceInfo().getBleInfo().getSecurityVersion();
    }

    public String getSecurityVersionName2() {
        return getDeviceInfo().getBleInfo().getSecurityVersionName();
    }

    /**
     * Falls back to DeviceControlState.NONE when no device info is found instead of failing.
     */
    public DeviceControlState getControlState2() {
        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        if (uHomeDeviceInfo == null) {
            return DeviceControlState.NONE;
        }
        return uHomeDeviceInfo.getQCDeviceInfo().getControlState();
    }

    /**
     * Despite the name this tears the link down. OTA, child-device and fat-scale cases finish
     * locally with RET_USDK_OK; only a normal device goes to the service's disconnectDevice.
     */
    @Override
    public void connectLocal(ISimpleCallback callback) {
        if (isOtaRunning()) {
            uSDKLogger.w("LocalBLEDevice<%s-%s> ota activation give up disConnect!", getDevId(), getExtraInfo(), new Object[0]);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }

        // A child device only clears its connected flag; the parent's link is not touched.
        if (getParentDevId() != null) {
            setConnected(false);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }
        // Fat scales mirror the connect path: the flag is cleared and an unconnected status is
        // published with error code 0.
        if (DeviceChannel.isBleFatScale(getChannel())) {
            setConnected(false);
            updateStatus(getModule(), DeviceStatus.STATUS_UNCONNECT, 0);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }

        uSDKLogger.d("LocalBLEDevice<%s> %s disConnect ...", getDevId(), getDeviceTmpId());
        deviceManager3.disconnectDevice(getDevId(), callback);
    }

    public void setStatusListener(BleDataListener listener) {
        this.statusListener = listener;
    }

    public BleDataListener getStatusListener() {
        return statusListener;
    }

    public void setEventHandler(BleEventClearable eventHandler) {
        this.eventHandler = eventHandler;
    }

    /**
     * Delegates to the service's getBleHistory for this device id and passes the callback through
     * unchanged.
     */
    public void unbindDevice(ICallback<Void> callback) {
        deviceManager3.getBleHistory(getDevId(), callback);
    }

    /**
     * Delegates to the service's cancelBleHistory for this device id and passes the callback
     * through unchanged.
     */
    public void bindDevice(ICallback<Void> callback) {
        deviceManager3.cancelBleHistory(getDevId(), callback);
    }

    @Override
    public BleOtaService getTraceChannelName() {
        return deviceManager3;
    }

    /**
     * Reads one attribute through the service, failing at once with a not-authorized error while
     * isQcConnectInvalid holds.
     */
    @Override
    public void requestToken(String attributeName, int querySeq, Trace trace, ICallback<String> callback) {
        uSDKLogger.d("LocalBLEDevice<%s> readAttribute <%s>...", getDevId(), attributeName);

        if (isQcConnectInvalid()) {
            uSDKLogger.d("LocalBLEDevice<%s> readAttribute <%s> failure", getDevId(), attributeName);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED.toError());
            return;
        }
        deviceManager3.readDeviceAttribute(getDevId(), getParentDevId(), getAuthTypes(), attributeName, querySeq, trace, callback);
    }

    @Override
    public void sendAuthToken(String name, String value, int deliverySeq, Trace trace, ICallback<Void> callback) {
        uSDKLogger.d("LocalBLEDevice<%s> writeAttribute <%s> ", getDevId(), name);
        if (isQcConnectInvalid()) {
            uSDKLogger.d("LocalBLEDevice<%s> writeAttribute <%s> failure", getDevId(), name);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED.toError());
            return;
        }

        deviceManager3.writeDeviceAttribute(getDevId(), getParentDevId(), getAuthTypes(), name, value, deliverySeq, trace, callback);
    }

    /**
     * getAllAlarm and getAllProperty skip the authorization check, so they reach the device even
     * when it is only CONTROLLABLE; every other name needs the authorized state or cloud binding.
     */
    @Override
    public void sendCommand(String name, List<? extends DeviceArgument> arguments, int deliverySeq, Trace trace, String deviceId, ICallback<Void> callback) {
        uSDKLogger.d("LocalBLEDevice<%s> execDeviceOperation <%s> args <%s> ", getDevId(), name, arguments);

        if ("getAllAlarm".equals(name) || "getAllProperty".equals(name)) {
            deviceManager3.execDeviceOperation(getDevId(), getParentDevId(), getAuthTypes(), name, arguments, deliverySeq, trace, deviceId, callback);
        } else {
            if (isQcConnectInvalid()) {
                uSDKLogger.d("LocalBLEDevice<%s> execDeviceOperation <%s> args <%s> failure", getDevId(), name, arguments);
                CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED.toError());
                return;
            }

            deviceManager3.execDeviceOperation(getDevId(), getParentDevId(), getAuthTypes(), name, arguments, deliverySeq, trace, deviceId, callback);
        }
    }

    /**
     * Same authorization gate as the read and write paths, forwarded with a null device id.
     */
    @Override
    public void sendQuery(String name, List<? extends DeviceArgument> arguments, Trace trace, ICallback<String> callback) {
        uSDKLogger.d("LocalBLEDevice<%s> executeOperationWithCommand <%s> args <%s> ", getDevId(), name, arguments);

        if (isQcConnectInvalid()) {
            uSDKLogger.d("LocalBLEDevice<%s> executeOperationWithCommand <%s> failure", getDevId(), name);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_IS_NOT_AUTHORIZED.toError());
            return;
        }
        // The constant 5 is passed in the same position that sendCommand fills with its delivery
        // sequence.
        deviceManager3.executeOperationWithCommand(getDevId(), getParentDevId(), getAuthTypes(), name, arguments, 5, trace, null, callback);
    }

    /**
     * True only when the device is not cloud bound and its QC state is anything other than
     * CONTROLLABLE_AND_AUTHORIZED; for example CONTROLLABLE without cloud binding is invalid, and
     * any state with cloud binding is valid.
     */
    private boolean isQcConnectInvalid() {
        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        DeviceControlState state = uHomeDeviceInfo.getQCDeviceInfo().getControlState();
        uSDKLogger.d("isQCConnectInvalid uHomeDeviceInfo %s %s", uHomeDeviceInfo, state);
        return !isCloudBound() && (state != DeviceControlState.CONTROLLABLE_AND_AUTHORIZED);
    }

    /**
     * Evaluated on every call, so a change in the checker's answer takes effect on the next
     * operation.
     */
    private boolean isCloudBound() {
        return cloudChecker != null && cloudChecker.isCloudBound();
    }

    /**
     * Only logs; nothing is sent to the service.
     */
    @Override
    public void disconnectLocal(ISimpleCallback callback) {
        uSDKLogger.d("LocalBLEDevice is not support");
    }

    /**
     * The returned channel's release runs the base release and then reports RET_USDK_OK regardless
     * of what that did.
     */
    @Override
    public synchronized AbsControlDevice.ChannelHealth openChannel(final int option) {
        return new AbsControlDevice.ChannelHealth(option) {
            @Override
            public uSDKError release() {
                super.release();
                return ErrorConst.RET_USDK_OK.toError();
            }
        };
    }

    /**
     * After the base update, any status other than connected or ready counts as offline: pending
     * BLE events are cleared, a qcNeedCare error may force a disconnect, and the BLE status flag
     * becomes 0; connected or ready sets it to 1.
     */
    @Override
    public void updateStatus(String module, DeviceStatus status, int errCode) {
        super.updateStatus(module, status, errCode);

        if (status != DeviceStatus.STATUS_CONNECTED && status != DeviceStatus.STATUS_READY) {
            if (eventHandler != null) {
                // The flag is read before it is set to 0 below, so events are cleared only on the
                // first drop from online, not on repeated offline statuses.
                if (getBleStatus2() == 1) {
                    eventHandler.clearBleEvent();
                }
            }
            // The null check covers this override running from the superclass constructor, before
            // the field is assigned.
            if (qcNeedCare != null && qcNeedCare.get()) {
                // For example errCode -23019 or 0 leaves the link alone, while any other non-zero
                // code starts the forced disconnect.
                if (errCode != 0 && errCode != IGNORED_ERR_NO) {
                    disconnecting.set(true);
                    uSDKLogger.d("LocalBLEDevice<%s> is QCNeedCare and errNo is %s do disconnect", getDevId(), errCode);
                    // Setting disconnecting first makes setOnlineMode refuse to reconnect until
                    // the flag is cleared.
                    connectLocal((ISimpleCallback) result -> {
                        // The flag is cleared in a task scheduled after the disconnect callback
                        // rather than inside it, so the reconnect block lasts a little past the
                        // disconnect result.
                        uSDKAsyncTask.execute(() -> {
                            uSDKLogger.d("LocalBLEDevice<%s> is QCNeedCare and errNo is %s do disconnect success", getDevId(), errCode);
                            disconnecting.set(false);
                        }, 1L);
                    });
                }
            }
            setBleStatus2(0);
        } else {
            setBleStatus2(1);
        }
    }

    @Override
    public String getWifiMac() {
        return getDeviceInfo().getBleInfo().getWifiMac();
    }

    @Override
    public String toString() {
        return "LocalBLEDevice{" +
                super.toString() +
                ", mBleDevId=" + getExtraInfo() +
                ", mDevProtocolType=" + getDevProtocolType2() +
                '}';
    }

    public DevProtocolType getDevProtocolType2() {
        return getDeviceInfo().getBleInfo().getDevProtocolType();
    }

    /**
     * Blank or null protocol versions are normalized to an empty string.
     */
    @Override
    public String getProtocolVers() {
        String protocolVers = getDeviceInfo().getBleInfo().getProtocolVers();
        return !StringUtil.isNotBlank(protocolVers) ? "" : protocolVers;
    }

    /**
     * Returns true only when the caller should wait for a device authentication round: BLE online,
     * a non-empty RSSI threshold, state CONTROLLABLE or CONTROLLABLE_NEW_FLOW, and isNeedAuth
     * other than 0.
     */
    public synchronized boolean onDeviceAuthentication() {
        if (getBleStatus2() != 1) {
            uSDKLogger.w("LocalBLEDevice<%s> onDeviceAuthentication, but ble not online!", getDevId());
            return false;
        }
        UHomeDeviceInfo uHomeDeviceInfo = getUHomeDeviceInfo();
        QCDeviceInfo qcDeviceInfo = uHomeDeviceInfo.getQCDeviceInfo();
        String deviceRssi = qcDeviceInfo.getDeviceRSSIThreshold();
        DeviceControlState oldState = qcDeviceInfo.getControlState();
        String traceId = qcDeviceInfo.getQcTraceId();
        // With no RSSI threshold, or a state outside the two controllable ones, nothing changes
        // and false is returned.
        if (!TextUtils.isEmpty(deviceRssi)) {
            if (oldState == DeviceControlState.CONTROLLABLE || oldState == DeviceControlState.CONTROLLABLE_NEW_FLOW) {
                // When isNeedAuth is 0 the device is promoted straight to authorized and notified,
                // and false tells the caller no authentication round follows.
                if (uHomeDeviceInfo.getConfigurableInfo().getIsNeedAuth() == 0) {
                    uSDKLogger.d("LocalBLEDevice<%s> onDeviceAuthentication, but isNeedAuth is 0 %s", getDevId(), uHomeDeviceInfo);
                    authTraceNode = TraceFactory.getSingleInstance().uSDKReqQCDevAuthCS(getDevId(), deviceRssi, traceId, traceNode);
                    qcDeviceInfo.setControlState(DeviceControlState.CONTROLLABLE_AND_AUTHORIZED).notifyInfoChanged();
                    NotifyDispatcher.getInstance().notifyControlState(getDeviceTmpId(), DeviceControlState.CONTROLLABLE_AND_AUTHORIZED);
                    return false;
                } else {
                    uSDKLogger.d("LocalBLEDevice<%s> onDeviceAuthentication; deviceRSSIThreshold is %s", getDevId(), deviceRssi);
                    // This trace call takes an extra true argument, unlike the no-auth branch, and
                    // both store the node for reportAuthResult.
                    authTraceNode = TraceFactory.getSingleInstance().uSDKReqQCDevAuthCS(getDevId(), deviceRssi, true, traceId, traceNode);
                    // Registration with the RSSI threshold and device kind happens only when the
                    // caller is told to wait for authentication.
                    deviceManager3.registerDeviceIfAbsent(getDevId(), deviceRssi, getDeviceKind());
                    return true;
                }
            }
        }
        return false;
    }

    public void setBleStatus2(int isOnLine) {
        getDeviceInfo().getBleInfo().setBleStatus(isOnLine);
    }

    public int getBleStatus2() {
        return getDeviceInfo().getBleInfo().getBleStatus();
    }

    /**
     * Sends the unbind notify only to online devices whose configuration version is without-Wi-Fi;
     * other cases complete at once with a null result. The callback must not be null.
     */
    public void sendBleUnbindNotify(SimpleCallback callback) {
        if (getBleStatus2() != 1) {
            uSDKLogger.w("LocalBLEDevice<%s> send ble unbind notify, but not online!", getDevId());
            callback.onCallback(null);
            return;
        }
        // A duplicate request while one is pending returns right away and never invokes its
        // callback.
        if (unbindInProgress.get()) {
            return;
        }
        DeviceInfo info = getDeviceInfo();

        if (info != null && ApNameParser.isWithoutWifiMode(info.getConfigVer())) {
            unbindInProgress.set(true);
            // The in-progress flag is cleared before the caller's callback runs, so the callback
            // may start a new notify.
            deviceManager3.notifyDeviceUnbind(getDevId(), (SimpleCallback) result -> {
                uSDKLogger.d("LocalBLEDevice<%s> send ble unbind notify result %s!", getDevId(), result);
                unbindInProgress.set(false);
                callback.onCallback(null);
            });
        } else {
            uSDKLogger.d("LocalBLEDevice<%s> send ble unbind notify but device is %s not support", getDevId(), info);
            callback.onCallback(null);
        }
    }

    public void setTraceNode(TraceNode traceNode) {
        this.traceNode = traceNode;
    }

    /**
     * Reports the authentication result as a child of the node stored by onDeviceAuthentication.
     */
    public void reportAuthResult(String clientId, String traceId, int code) {
        TraceFactory.getSingleInstance().uSDKReqQCDevAuthCR(clientId, code, traceId, authTraceNode);
    }

    /**
     * Reports true only while an unbind notify started by sendBleUnbindNotify is pending.
     */
    @Override
    public boolean isCloudControlled() {
        return unbindInProgress.get();
    }

    /**
     * Synchronized so the atomic flag and its copy in the BLE info are updated together.
     */
    public synchronized void setQcNeedCare2(boolean qcNeedCare) {
        this.qcNeedCare.set(qcNeedCare);
        getDeviceInfo().getBleInfo().setQcNeedCare(qcNeedCare);
    }

    @Override
    public String getDeviceType2() {
        return "ble";
    }

    @Override
    public String getDeviceTmpId() {
        return getDeviceInfo().getDeviceTmpId();
    }

    private int getProdTestFlag() {
        return isProdTestMode2() ? 1 : 0;
    }

    public boolean isProdTestMode2() {
        return getDeviceInfo().getBleInfo().isProdTestMode();
    }

    /**
     * Uses the BLE info's data format when it is not blank and otherwise falls back to the
     * superclass's kind.
     */
    @Override
    public String getDeviceKind() {
        String dataFormat = getDeviceInfo().getBleInfo().getDataFormat();
        return StringUtil.isNullOrBlank(dataFormat) ? super.getDeviceKind() : dataFormat;
    }

    /**
     * Follows the TLV support flag in the BLE info.
     */
    @Override
    public boolean isLocalOnly() {
        return getDeviceInfo().getBleInfo().isSupportTlv();
    }

    /**
     * Sends the raw bytes through the service's production-test command path, with no
     * authorization check.
     */
    public void sendData(byte[] bytes, SimpleCallback callback) {
        deviceManager3.sendProductionTestCommand(getDevId(), bytes, callback);
    }

    public boolean isAuthPending() {
        return authPending;
    }

    public void setAuthPending(boolean authPending) {
        this.authPending = authPending;
    }

    /**
     * Returns the inherited trace id only while qcNeedCare is set and null otherwise; the null
     * check covers calls made before the field is assigned.
     */
    @Override
    public String getTraceId() {
        if (qcNeedCare != null) {
            if (qcNeedCare.get()) {
                return super.getTraceId();
            }
        }
        return null;
    }

    /**
     * Becomes true only after refreshState's disconnect callback has run.
     */
    @Override
    public boolean isBindSupported() {
        return !notDestroyed.get();
    }

    @Override
    public String getModule() {
        return "ble";
    }
}

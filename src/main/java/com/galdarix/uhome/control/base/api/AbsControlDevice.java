/*
 * Holds the connection state that every control channel of one device shares: status, error
 * number, attributes, alarms, child links, observers and the auth helpers. Transport work is left
 * to abstract methods such as connectLocal, sendCommand, sendAuthToken and requestToken. Status
 * changes go through updateStatus, which drops repeats and a CONNECTED that arrives after READY,
 * updates errNo and attributes, then notifies up to two DeviceEventListener observers, every open
 * ChannelHealth and a lazily built trace. ChannelHealth keeps the most severe device or network
 * error seen while a channel is open and returns it on release. A deduplicated sync task keeps
 * asking the control center for all properties while the device is connected but not yet READY.
 */
package com.galdarix.uhome.control.base.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.net.IConnectStatusObserver;
import com.galdarix.library.common.net.NetworkMonitor;
import com.galdarix.library.common.thread.DeduplicationTask;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.AndroidDeviceUtil;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.control.base.SubDeviceIds;
import com.galdarix.uhome.control.base.json.DeviceTokenInfo;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.FunctionTrace;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.trace.util.TraceUtils;
import com.galdarix.uhome.usdk.base.api.AppProtocolType;
import com.galdarix.uhome.usdk.base.api.BaseDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKBaseService;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.EventBrake;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The type Abs control device.
 */
public abstract class AbsControlDevice extends BaseDeviceInfo {

    /**
     * Set to true by registerDevice after each full property fetch, while holding this object's
     * own monitor.
     */
    private final AtomicBoolean registered = new AtomicBoolean();

    /**
     * Base sync timeout in milliseconds; getSyncTimeout doubles it to 30000 on low platforms.
     */
    private static final long DEFAULT_TIMEOUT_MS = 15000;
    /**
     * Exposed through getConnectBrake and getDisconnectBrake; this class only stores the brakes
     * and never fires them itself.
     */
    private final EventBrake<ISimpleCallback> connectBrake = new EventBrake<>();
    private final EventBrake<ISimpleCallback> disconnectBrake = new EventBrake<>();

    /**
     * Null until addChildDevId links the first child, so getChildDevIds returns null for a device
     * that has no linked children.
     */
    private List<String> childDevIds;

    /**
     * getBusy hands out this same instance, so callers can coordinate through compareAndSet; no
     * method in this class reads or sets it.
     */
    private final AtomicBoolean busy = new AtomicBoolean(false);

    /**
     * Gets raw device.
     *
     * @return the raw device
     */
    public Object getRawDevice() {
        // After initFields has run, connected is never null, so the object passed to getLock is
        // the connected AtomicBoolean rather than this. The device itself is chosen only while
        // connected is still null. The control center returns the lock for that object and the
        // device id.
        Object rawDevice = this;
        if (null != connected) {
            rawDevice = connected;
        }
        return getControlCenter().getLock(rawDevice, getDevId());
    }

    /**
     * Gets busy.
     *
     * @return the busy
     */
    public AtomicBoolean getBusy() {
        return busy;
    }

    /**
     * Instantiates a new Abs control device.
     *
     * @param devId    the dev id
     * @param devType  the dev type
     * @param uplusId  the uplus id
     * @param mac      the mac
     * @param model    the model
     */
    protected AbsControlDevice(String devId,
            String devType,
            String uplusId,
            String mac,
            String model) {
        // The super constructor takes mac before devType, which is not the order of this
        // constructor's parameters.
        super(devId, mac, devType, model);
        // The overridden setUplusId starts the protocol-type lookup here, before initFields, so
        // the status fields are still null while it runs.
        setUplusId(uplusId);
        initFields();
    }

    protected UHomeDeviceManager deviceManager = UHomeDeviceManager.getInstance();

    private long stateTime;
    /**
     * Volatile because other threads read it through getErrNo; updateStatus writes errorCode on
     * OFFLINE and 0 otherwise, and setErrNo can overwrite it.
     */
    private volatile int errNo;
    private volatile int offlineReason;
    /**
     * Filled by the callback that setUplusId starts; it is APP_PROT_SIXID when the lookup fails
     * and null until the callback runs.
     */
    private AppProtocolType protocolType;
    /**
     * A CopyOnWriteArrayList lets notifyChannels iterate while openChannel adds channels and
     * ChannelHealth.release removes them.
     */
    private List<ChannelHealth> channels;
    /**
     * Keys into observers; the map holds at most these two entries, the primary and the secondary
     * listener.
     */
    private static final Integer PRIMARY_OBSERVER_KEY = 1;
    private static final Integer SECONDARY_OBSERVER_KEY = 2;
    /**
     * ConcurrentHashMap rejects null values, which is why setSecondaryObserver removes the entry
     * instead of storing null.
     */
    private Map<Integer, DeviceEventListener> observers = new ConcurrentHashMap<>();
    /**
     * Also serves as the monitor in updateStatus for the compare-then-set of the status.
     */
    private AtomicReference<DeviceStatus> deviceStatus;
    private List<DeviceAlarm> deviceAlarmList;
    private Map<String, DeviceAttribute> attributes;
    /**
     * Offline error code that ChannelHealth maps to ERR_USDK_PHONE_IS_OFFLINE instead of
     * ERR_USDK_DEVICE_IS_OFFLINE.
     */
    private static final int PHONE_OFFLINE_ERR_NO = -25014;
    private AtomicBoolean authorized;
    private AtomicBoolean needProperties;
    private AtomicBoolean needsSync;
    private AtomicBoolean connected;
    /**
     * Set to construction time in initFields; after that only updateLastOnlineTime changes it.
     */
    private long lastOnlineTime;
    private AtomicBoolean dirty;
    private String extraInfo;

    /**
     * Creates every mutable field and puts the device into UNCONNECT; the constructor calls it
     * once, after setUplusId.
     */
    private void initFields() {
        channels = new CopyOnWriteArrayList<>();
        deviceStatus = new AtomicReference<>();
        // Order matters here. deviceStatus and channels must exist before this call, because
        // updateStatus reads the status and iterates channels. attributes is created afterwards,
        // which works only because the first status is UNCONNECT: from a null status the change is
        // accepted, errNo becomes 0, and attributes.clear is reached only for OFFLINE. The call
        // also notifies observers, starts a trace, and needs getControlCenter through getModule
        // during construction.
        updateStatus(getModule(), DeviceStatus.STATUS_UNCONNECT, 0);
        deviceAlarmList = new ArrayList<>();
        attributes = new ConcurrentHashMap<>();
        authorized = new AtomicBoolean(false);
        needProperties = new AtomicBoolean(false);
        needsSync = new AtomicBoolean(false);
        connected = new AtomicBoolean(false);
        lastOnlineTime = System.currentTimeMillis();
        dirty = new AtomicBoolean(false);
    }

    /***
     * do link pair child to their father
     */
    protected void linkParentAndChildren() {
        // Only devices whose uplusId SubDeviceIds recognises take part. A device with a parent id
        // adds itself to the parent's child list if the control center already has that parent. A
        // device whose own id is not a sub-device id then scans every id the control center knows
        // and adopts the ones SubDeviceIds reports as its subs. Because linking works from both
        // sides, a child linked before its parent existed can still be picked up by the parent's
        // own scan.
        String uplusId = getUplusId();
        if (!SubDeviceIds.isKnownModel(uplusId)) {
            return;
        }

        String ParentDevId = getParentDevId();
        String devId = getDevId();
        AbsControlDevice parentDev;
        if (!(TextUtils.isEmpty(ParentDevId))) {
            parentDev = getControlCenter().getDevice(ParentDevId);
            if (null != parentDev) {
                parentDev.addChildDevId(devId);
            }
        }

        // A sub-device stops here; only non-sub devices search for children of their own.
        if (SubDeviceIds.isSubDeviceId(devId)) {
            return;
        }

        for (String currDevId : getControlCenter().getDeviceIds()) {
            if (SubDeviceIds.isSubOf(devId, currDevId)) {
                addChildDevId(currDevId);
            }
        }
    }

    @Override
    public void setUplusId(String uplusId) {
        // The protocol type arrives through a callback. On failure it falls back to
        // APP_PROT_SIXID, so protocolType is never left null once the callback has run. The base
        // setter is called afterwards whatever the lookup result.
        SDKBaseService.getInstance().getProtocolType(uplusId, new ICallback() {
            @Override
            public void onSuccess(Object obj) {
                applyProtocolType((AppProtocolType) obj);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.e("getProtocolType uplusId <%s> failed!!", uplusId);
                applyProtocolType(AppProtocolType.APP_PROT_SIXID);
            }

            private void applyProtocolType(AppProtocolType type) {
                protocolType = type;
            }
        });
        super.setUplusId(uplusId);
    }

    /**
     * Gets state time.
     *
     * @return the state time
     */
    public long getStateTime() {
        return stateTime;
    }

    /**
     * Sets state time.
     *
     * @param stateTime the state time
     */
    public void setStateTime(long stateTime) {
        this.stateTime = stateTime;
    }

    /**
     * Gets err no.
     *
     * @return the err no
     */
    public int getErrNo() {
        return errNo;
    }

    /**
     * Sets err no.
     *
     * @param errNo the err no
     */
    public void setErrNo(int errNo) {
        this.errNo = errNo;
    }

    /**
     * Runs the sync task immediately.
     */
    public void requestSync() {
        // Starts syncTask through execute(true), whereas the task's own requeue calls execute with
        // no argument.
        syncTask.execute(true);
    }

    /**
     * Fetches all alarms when a reconnect is needed.
     */
    public void registerIfNeeded() {
        // In this class needsReconnect is always true, because isLocalOnly returns false. A
        // subclass that reports local-only skips the alarm fetch only while the primary observer
        // also has alarms enabled.
        if (needsReconnect()) {
            getControlCenter().fetchAllAlarm(this);
        }
    }

    /**
     * stop sync token.
     */
    public void stopSync() {
        // Stops the sync task, whose run would otherwise keep requeueing itself until the device
        // is READY.
        syncTask.stop();
    }

    /**
     * get child device ids
     *
     * @return  the child device ids
     */
    public List<String> getChildDevIds() {
        // Returns the live list, or null when no child was ever linked.
        return childDevIds;
    }

    /**
     * gettAuthType if the device is child, it should parse the suffix of sn.
     *
     * @return child device sn or null
     */
    protected List<Integer> getAuthTypes() {
        List<Integer> auth = null;
        // A positive sub number parsed from the device id becomes a one-element list; zero or a
        // negative result returns null rather than an empty list.
        int childType = SubDeviceIds.parseSubNo(getDevId());
        if (childType > 0) {
            auth = new ArrayList<>(1);
            auth.add(childType);
        }
        return auth;
    }

    /**
     * Gets app protocol type.
     *
     * @return the app protocol type
     */
    public AppProtocolType getProtocolType2() {
        return protocolType;
    }

    /**
     * Gets net quality.
     *
     * @param timeout the timeout
     * @param cb      the cb
     */
    public void getNetQuality(String timeout, NetQualityCallback cb) {
        // Reports ERR_USDK_DEVICE_NOT_FOUND with null and 0 through the callback when
        // getControlCenter returns null; otherwise the control center answers cb directly.
        BaseControlService controlService = getControlCenter();
        if (null != controlService) {
            controlService.getDeviceToken(timeout, getDevId(), cb);
        } else {
            cb.onDeviceNetQualityGet(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND, null, 0);
        }
    }

    /**
     * Get device network quality.
     *
     * @param timeout the timeout
     * @param cb      the cb
     */
    public void queryAttributes(String timeout, ICallback<NetworkQualityInfoV2> cb) {
        // Same pattern as getNetQuality: a missing control center becomes an
        // ERR_USDK_DEVICE_NOT_FOUND failure, otherwise the token-info query answers cb.
        BaseControlService controlService = getControlCenter();
        if (null != controlService) {
            controlService.getDeviceTokenInfo(timeout, getDevId(), cb);
        } else {
            cb.onFailure(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError());
        }

    }

    /**
     * Get device auth state.
     *
     * @param timeout the timeout
     * @param cb      the cb
     */
    public void queryAuthState(String timeout, AuthStateCallback cb) {
        // Counts the token entries whose device id equals this device's id. With no match, or when
        // the token-list query fails, it reports false together with the query's result. With a
        // match, a device that is not CONNECTED or READY is reported authorized without being
        // asked. A CONNECTED or READY device is asked through requestToken. Every result is posted
        // through UIPoster, and cb is checked for null inside each post.
        BaseControlService controlService = getControlCenter();
        if (null != controlService) {
            controlService.getDeviceTokenInfoList(timeout, (ret, obj) -> {
                if (ret.equals(ErrorConst.RET_USDK_OK)) {
                    String deviceId = getDevId();
                    int isvalid = 0;
                    if (obj != null) {
                        for (DeviceTokenInfo deviceTokenInfo : obj) {
                            if (deviceTokenInfo.getDeviceId()
                                    .equals(deviceId)) {
                                isvalid++;
                            }
                        }
                    }
                    // Only whether isvalid is zero or positive matters below; the exact count is
                    // only logged.
                    uSDKLogger.i("isvalid~~~~~~" + isvalid);
                    if (isvalid == 0) {
                        UIPoster.getInstance().post(() -> {
                            if (null != cb) {
                                cb.onGetDeviceAuthState(ret, false);
                            }
                        });
                    } else if (isvalid > 0
                            && getDeviceStatus() != DeviceStatus.STATUS_CONNECTED
                            && getDeviceStatus() != DeviceStatus.STATUS_READY) {
                        // Tokens exist but the device is not reachable, so the stored token alone
                        // counts as authorization.
                        UIPoster.getInstance().post(() -> {
                            if (null != cb) {
                                cb.onGetDeviceAuthState(ret, true);
                            }
                        });
                    } else if (isvalid > 0 && (
                            getDeviceStatus()
                                    == DeviceStatus.STATUS_CONNECTED
                                    || getDeviceStatus()
                                    == DeviceStatus.STATUS_READY)) {
                        // The device is asked with type 15. A null answer, or anything other than
                        // exactly "True", means not authorized. A failed request maps its error
                        // code back to an ErrorConst through getErrorConstById.
                        requestToken("authDeviceState", 15, Trace.createDITrace(),
                                new ICallback<String>() {

                                    @Override
                                    public void onSuccess(String authState) {
                                        if (authState != null && authState
                                                .equals("True")) {
                                            UIPoster.getInstance()
                                                    .post(() -> {
                                                        if (null
                                                                != cb) {
                                                            cb.onGetDeviceAuthState(
                                                                    ErrorConst.RET_USDK_OK,
                                                                    true);
                                                        }
                                                    });
                                        } else {
                                            UIPoster.getInstance()
                                                    .post(() -> {
                                                        if (null
                                                                != cb) {
                                                            cb.onGetDeviceAuthState(
                                                                    ErrorConst.RET_USDK_OK,
                                                                    false);
                                                        }
                                                    });
                                        }
                                    }

                                    @Override
                                    public void onFailure(
                                            uSDKError error) {
                                        UIPoster.getInstance()
                                                .post(() -> {
                                                    if (null
                                                            != cb) {
                                                        cb.onGetDeviceAuthState(
                                                                ErrorConst.getErrorConstById(error.getCode()),
                                                                false);
                                                    }
                                                });
                                    }
                                });

                    }
                } else {
                    // The token-list query itself failed, so its result is passed on with false.
                    UIPoster.getInstance().post(() -> {
                        if (null != cb) {
                            cb.onGetDeviceAuthState(ret, false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Authorize device.
     *
     * @param timeout  the timeout
     * @param callback the callback
     */
    public void authorizeDevice(String timeout, ISimpleCallback callback) {
        BaseControlService controlService = getControlCenter();
        if (null != controlService) {
            // Gets this device's token from the control center and pushes it to the device with
            // sendAuthToken, type 15. If the push fails, revokeDevice clears the token on the
            // device and ERR_USDK_DEVICE_AUTHORIZE_ERROR is reported, whatever the revoke
            // returned. A failed token fetch passes its result on unchanged.
            controlService.getDeviceTokenCallback(timeout, getDevId(), (ret, token) -> {
                if (ret.equals(ErrorConst.RET_USDK_OK)) {
                    sendAuthToken("authDeviceToken", token, 15, Trace.createDITrace(),
                            new ICallback<Void>() {

                                @Override
                                public void onSuccess(Void obj) {
                                    if (null != callback) {
                                        // Unlike the failure paths, this result is delivered
                                        // directly rather than posted through UIPoster.
                                        callback.onCallback(ErrorConst.RET_USDK_OK);
                                    }
                                }

                                @Override
                                public void onFailure(uSDKError error) {
                                    revokeDevice(timeout, ret1 -> {
                                        UIPoster.getInstance().post(() -> {
                                            if (null != callback) {
                                                callback.onCallback(
                                                        ErrorConst.ERR_USDK_DEVICE_AUTHORIZE_ERROR);
                                            }
                                        });
                                    });
                                }
                            });

                } else {
                    UIPoster.getInstance().post(() -> {
                        if (null != callback) {
                            callback.onCallback(ret);
                        }
                    });
                }
            });
        }
    }

    /**
     * Revoke device.
     *
     * @param timeout  the timeout
     * @param callback the callback
     */
    public void revokeDevice(String timeout, ISimpleCallback callback) {
        BaseControlService controlService = getControlCenter();
        if (null != controlService) {
            // Clears authorization by sending an empty token, type 15. Success and failure of that
            // send both report RET_USDK_OK, so the caller sees an error only when the
            // getDeviceTokenSimple step fails.
            controlService.getDeviceTokenSimple(timeout, getDevId(), ret -> {
                if (ret.equals(ErrorConst.RET_USDK_OK)) {
                    sendAuthToken("authDeviceToken", "", 15, Trace.createDITrace(),
                            new ICallback<Void>() {

                                @Override
                                public void onSuccess(Void obj) {
                                    if (null != callback) {
                                        callback.onCallback(ErrorConst.RET_USDK_OK);
                                    }
                                }

                                @Override
                                public void onFailure(uSDKError error) {
                                    if (null != callback) {
                                        callback.onCallback(ErrorConst.RET_USDK_OK);
                                    }
                                }
                            });

                } else {
                    UIPoster.getInstance().post(() -> {
                        if (null != callback) {
                            callback.onCallback(ret);
                        }
                    });
                }
            });
        }
    }

    private void addChildDevId(String devId) {
        // The list is created lazily as a CopyOnWriteArrayList so readers of getChildDevIds can
        // iterate while links are added. No check is made for an id that is already present.
        if (childDevIds == null) {
            childDevIds = new CopyOnWriteArrayList<>();
        }
        childDevIds.add(devId);
    }

    /**
     * Gets device status.
     *
     * @return the device status
     */
    public DeviceStatus getDeviceStatus() {
        // Null only before the first updateStatus call in initFields sets it.
        return deviceStatus.get();
    }

    /**
     * Update status.
     *
     * @param module    the module
     * @param newStatus the new status
     * @param errorCode the error code
     */
    public void updateStatus(String module, DeviceStatus newStatus, int errorCode) {
        // Runs in a fixed order: maybe mark the device online, reject a CONNECTED that would
        // replace READY, swap the status atomically and drop repeats, set errNo and clear
        // attributes on OFFLINE, then notify observers, channels and the trace. A repeat returns
        // before any notification, so listeners hear about each distinct change once.
        uSDKLogger.d("AbsControlDevice setDeviceStatus module = " + module + " deviceStatus = "
                + newStatus.getValue() + " errNo = " + errorCode);
        // Only the move from 0 to 1 is handled here; nothing in this method resets the online
        // flag, not even OFFLINE.
        if (isOnline() == 0) {
            if (newStatus == DeviceStatus.STATUS_CONNECTED
                    || newStatus == DeviceStatus.STATUS_READY) {
                setOnline(1);
            }
        }

        // READY already implies connected, so a late CONNECTED must not downgrade it. Example:
        // current READY and new CONNECTED gives skip true, and nothing changes or is notified.
        // Current CONNECTING and new CONNECTED gives skip false, and the change proceeds. The
        // online flag above has already been set in both cases.
        boolean skip = newStatus == DeviceStatus.STATUS_CONNECTED
                && deviceStatus.get() == DeviceStatus.STATUS_READY;
        if (skip) {
            uSDKLogger.d("Ignore changed device status, origin status is %s, current status is %s",
                    deviceStatus.get().getValue(), newStatus.getValue());
            return;
        }

        // The check and the set share one monitor, so two threads reporting the same new status
        // cannot both get past it. The skip test above reads outside this lock.
        synchronized (deviceStatus) {
            if (newStatus == deviceStatus.get()) {
                return;
            }
            deviceStatus.set(newStatus);
        }

        // Example: OFFLINE with errorCode -25014 stores -25014 in errNo and drops every cached
        // attribute. Any other status resets errNo to 0 and keeps the attributes.
        if (newStatus == DeviceStatus.STATUS_OFFLINE) {
            errNo = errorCode;
            attributes.clear();
        } else {
            errNo = 0;
        }

        // Iterates the live ConcurrentHashMap values, so an observer set or removed at the same
        // moment may or may not be called.
        for (DeviceEventListener eventListener : observers.values()) {
            eventListener.onDeviceStatusChanged(getModule(), getDevId(), newStatus, errorCode);
        }

        // Channels are told after the observers, and the trace receives errNo as it stands after
        // the assignment above.
        notifyChannels(newStatus, errorCode);
        traceStatusChange(newStatus, getDevId(), getTraceId(), errorCode, errNo);
    }

    /**
     * The type Channel health.
     */
    public class ChannelHealth {
        /**
         * Tracks, for one open channel, the most severe error seen since it opened. updateError
         * keeps a new error only when its errorRank is at least the stored one. The constructor
         * starts at RET_USDK_OK. Unless the noumenon test matches, it also registers a network
         * observer and, when no network is available, moves straight to NETWORK_IS_NONE. One
         * uSDKError instance is changed in place and is the object release returns.
         */
        private uSDKError error;
        private IConnectStatusObserver connectObserver;
        private String networkId;

        /**
         * Instantiates a new Channel health.
         *
         * @param mode the mode
         */
        public ChannelHealth(int mode) {
            updateError(ErrorConst.RET_USDK_OK);
            if (getModule() != "noumenon") {
                registerNetworkObserver();
                if (!NetworkMonitor.getSingleInstance()
                        .isNetworkAvailable(SDKRuntime.getInstance().getContext())) {
                    updateError(ErrorConst.ERR_USDK_NETWORK_IS_NONE);
                }
            }
        }

        private void onStatusChanged(DeviceStatus ds, int errorCode) {
            // CONNECTED and READY leave the error alone; every other status marks the channel
            // offline, with the phone-offline code only for PHONE_OFFLINE_ERR_NO. Because of the
            // ranking, DEVICE_IS_OFFLINE (2) cannot replace PHONE_IS_OFFLINE (3) or either network
            // error.
            if (ds != DeviceStatus.STATUS_CONNECTED && ds != DeviceStatus.STATUS_READY) {
                if (errorCode == PHONE_OFFLINE_ERR_NO) {
                    updateError(ErrorConst.ERR_USDK_PHONE_IS_OFFLINE);
                } else {
                    updateError(ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE);
                }
            }
        }

        /**
         * Release usdk error.
         *
         * @return the usdk error
         */
        public uSDKError release() {
            // Unregisters the same observer instance stored at registration, removes the channel
            // from the device's list so it gets no more status updates, and returns the
            // accumulated error.
            if (getModule() != "noumenon") {
                unregisterNetworkObserver();
            }
            closeChannel(this);
            uSDKLogger.d("ChannelHealth<%s> free with %s", getDevId(), error.toString());
            return error;
        }

        private void unregisterNetworkObserver() {
            NetworkMonitor.getSingleInstance()
                    .rmNetworkObserve(SDKRuntime.getInstance().getContext(), connectObserver);
        }

        private void registerNetworkObserver() {
            // networkId is captured once, when the channel opens; every later connectivity event
            // is compared against this value.
            networkId = NetUtil.getNetworkID(SDKRuntime.getInstance().getContext());
            connectObserver = connectStatus -> {
                uSDKLogger.d("mLastNetworkId = %s, connectStatus = %s", networkId,
                        connectStatus.toString());
                // An unavailable network ranks 4. An available network whose name, "_" and ip
                // differ from the captured id counts as a switch and ranks 5, the highest.
                if (!connectStatus.isAvailable()) {
                    updateError(ErrorConst.ERR_USDK_NETWORK_IS_NONE);
                } else if (!networkId.equals(connectStatus.getNetworkName() + "_" + connectStatus.getNetworkIp())) {
                    updateError(ErrorConst.ERR_USDK_NETWORK_IS_SWITCHED);
                }
            };
            NetworkMonitor.getSingleInstance()
                    .addNetworkObserve(SDKRuntime.getInstance().getContext(), connectObserver);
        }

        private void updateError(ErrorConst errorConst) {
            // Example: stored NETWORK_IS_NONE (4) and incoming DEVICE_IS_OFFLINE (2): 4 > 2, so
            // the call returns. Stored DEVICE_IS_OFFLINE (2) and incoming NETWORK_IS_SWITCHED (5):
            // code and description are overwritten. Equal ranks overwrite, so the latest error of
            // the same kind wins. On the first call, error is built from the incoming constant,
            // the ranks match, and the same values are written again.
            if (error == null) {
                error = errorConst.toError();
            }
            int lastLevel = errorRank(error);
            int level = errorRank(errorConst.toError());
            if (lastLevel > level) {
                return;
            }
            error.setCode(errorConst.getErrorId());
            error.setDescription(errorConst.getErrorInfo());
        }

        // same priority level failover is allowed
        private int errorRank(uSDKError err) {
            // Ranks run from OK at 1 to NETWORK_IS_SWITCHED at 5; null and any other error rank 0.
            // A stored unknown code is therefore replaced by anything, and an incoming unknown
            // code never replaces a known one.
            if (err == null) {
                return 0;
            }
            if (err.sameAs(ErrorConst.RET_USDK_OK)) {
                return 1;
            } else if (err.sameAs(ErrorConst.ERR_USDK_DEVICE_IS_OFFLINE)) {
                return 2;
            } else if (err.sameAs(ErrorConst.ERR_USDK_PHONE_IS_OFFLINE)) {
                return 3;
            } else if (err.sameAs(ErrorConst.ERR_USDK_NETWORK_IS_NONE)) {
                return 4;
            } else if (err.sameAs(ErrorConst.ERR_USDK_NETWORK_IS_SWITCHED)) {
                return 5;
            } else {
                return 0;
            }
        }
    }

    /**
     * open channel by ChannelHealth
     *
     * @param mode the mode
     * @return channelHealth
     */
    public ChannelHealth openChannel(int mode) {
        // Each call creates and registers a new ChannelHealth. The caller owns it and must call
        // release to detach it and its network observer.
        ChannelHealth channelHealth = new ChannelHealth(mode);
        channels.add(channelHealth);
        return channelHealth;
    }

    private void closeChannel(ChannelHealth channelHealth) {
        // Removal matches by identity, since ChannelHealth does not override equals.
        channels.remove(channelHealth);
    }

    private void notifyChannels(DeviceStatus ds, int errorCode) {
        // Called from updateStatus after every accepted status change.
        for (ChannelHealth channel : channels) {
            channel.onStatusChanged(ds, errorCode);
        }
    }

    /**
     * Sets primary observer.
     *
     * @param observer the observer
     */
    public void setPrimaryObserver(DeviceEventListener observer) {
        // Replaces any earlier primary observer; the concurrent map throws NullPointerException
        // for a null observer.
        observers.put(PRIMARY_OBSERVER_KEY, observer);
    }

    private void traceStatusChange(DeviceStatus newStatus,
            String deviceId,
            String oninlineTraceId,
            int errorCode,
            int currentErrNo) {
        // The timestamp is taken when the status changes, before lazyTrace defers building the
        // node, so ts records the change and not the moment the trace is built.
        final long ts = System.currentTimeMillis();
        TraceUtils.lazyTrace(() -> {
            String channel = getTraceChannelName();
            Trace trace = null;
            // Only the blest channel continues an existing trace id; every other case starts a new
            // DI trace, and a null trace drops the record.
            if (!TextUtils.isEmpty(oninlineTraceId) && channel.equals("blest")) {
                trace = Trace.createTrace(oninlineTraceId, "onlinestatuschange");
            } else {
                trace = Trace.createDITrace();
            }
            if (trace == null) {
                return;
            }

            DITraceNode traceNode = new DITraceNode("onlinestatuschange",
                    channel, getDevId(), String.valueOf(errorCode),
                    VersionManager.getInstance().getSDKVersion());

            traceNode.add("sys", TraceNodeSystem.USDK.name());
            // code is added only for OFFLINE, using the errNo that updateStatus passed in.
            if (DeviceStatus.STATUS_OFFLINE == newStatus) {
                traceNode.add("code", String.valueOf(currentErrNo));
            }
            Map<String, String> extMap = new HashMap<>(3);
            // Only the key that matches the channel gets a description. Example: module cloud
            // gives channel rst, so OFFLINE with errNo 7 yields LST "", RST "offline-7", BLEST "".
            // An empty channel name leaves all three values empty.
            extMap.put("LST",
                    "LST".equalsIgnoreCase(channel)
                            ? describeStatus(newStatus, currentErrNo) : "");
            extMap.put("RST",
                    "RST".equalsIgnoreCase(channel)
                            ? describeStatus(newStatus, currentErrNo) : "");
            extMap.put("BLEST",
                    "BLEST".equalsIgnoreCase(channel)
                            ? describeStatus(newStatus, currentErrNo) : "");
            traceNode.add("ipm", JSON.toJSONString(extMap));

            traceNode.add("sys", TraceNodeSystem.USDK.name());
            traceNode.add("aId", SDKRuntime.getInstance().getAppId());
            traceNode.add("uId", SDKRuntime.getInstance().getUserId());
            traceNode.add("ts", String.valueOf(ts));
            traceNode.add("dId", deviceId);

            Map<String, Object> statusmap = new HashMap<String, Object>(2);
            // status is the enum ordinal, so reordering the DeviceStatus constants changes the
            // recorded values; the mac entry carries the device id.
            statusmap.put("status", newStatus.ordinal());
            statusmap.put("ver", VersionManager.getInstance().getSDKVersion());
            statusmap.put("mac", deviceId);
            traceNode.add("args", JSON.toJSONString(statusmap));

            trace.addDITraceNode(traceNode);
        });
    }

    private String getTraceChannelName() {
        // Maps module names local, cloud and ble to the trace channels lst, rst and blest; any
        // other module yields an empty name.
        String module = getModule();
        if ("local".equals(module)) {
            return "lst";
        } else if ("cloud".equals(module)) {
            return "rst";
        } else if ("ble".equals(module)) {
            return "blest";
        }
        return "";
    }

    private String describeStatus(DeviceStatus newStatus, int errorCode) {
        // READY and any status not listed fall through to "ready"; only OFFLINE appends the error
        // code, for example offline-5.
        String status = "ready";
        switch (newStatus) {
            case STATUS_UNCONNECT:
                status = "unconnect";
                break;
            case STATUS_OFFLINE:
                status = "offline-" + errorCode;
                break;
            case STATUS_CONNECTING:
                status = "connecting";
                break;
            case STATUS_CONNECTED:
                status = "connected";
                break;
            default:
                break;
        }
        return status;
    }

    /**
     * Sets secondary observer.
     *
     * @param observer the observer
     */
    void setSecondaryObserver(DeviceEventListener observer) {
        // A null observer clears the secondary slot, since the concurrent map cannot hold null
        // values.
        if (null != observer) {
            observers.put(SECONDARY_OBSERVER_KEY, observer);
        } else {
            observers.remove(SECONDARY_OBSERVER_KEY);
        }
    }

    /**
     * Gets extra info.
     *
     * @return the extra info
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * Sets extra info.
     *
     * @param extraInfo the extra info
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * The offline reason the device SDK keeps for this channel, 0 for none.
     */
    public int getOfflineReason() {
        // Volatile like errNo; in this class it is read and written only through this getter and
        // setter.
        return offlineReason;
    }

    public void setOfflineReason(int offlineReason) {
        this.offlineReason = offlineReason;
    }

    /**
     * Gets primary observer.
     *
     * @return the primary observer
     */
    public DeviceEventListener getPrimaryObserver() {
        // Null when no primary observer was set; isPrimaryAllowed and isSecondaryAllowed treat
        // that as not allowed.
        return observers.get(PRIMARY_OBSERVER_KEY);
    }

    /**
     * Gets attributes.
     *
     * @return the attributes
     */
    public Map<String, DeviceAttribute> getAttributes() {
        // Returns the live map. updateStatus clears it on OFFLINE, disconnectAndClear clears it,
        // and setAttributes replaces the instance outright.
        return attributes;
    }

    /**
     * Sets attributes.
     *
     * @param attrs the attrs
     */
    public void setAttributes(Map<String, DeviceAttribute> attrs) {
        this.attributes = attrs;
    }

    /**
     * Gets device alarm list.
     *
     * @return the device alarm list
     */
    public List<DeviceAlarm> getDeviceAlarmList() {
        // Returns the live list; disconnectAndClear empties it and setDeviceAlarmList replaces it
        // outright.
        return deviceAlarmList;
    }

    /**
     * Sets device alarm list.
     *
     * @param alarms the alarms
     */
    public void setDeviceAlarmList(List<DeviceAlarm> alarms) {
        this.deviceAlarmList = alarms;
    }

    /**
     * Queries device bind info; not supported by default.
     *
     * @param timeout    the timeout
     * @param forceFetch the force fetch
     * @param t          the t
     * @param cb         the cb
     */
    public void queryDeviceBindInfo(String timeout,
            boolean forceFetch,
            TraceNode t,
            BindInfoCallback cb) {
        // Default answer ERR_USDK_NOT_SUPPORT, posted through UIPoster; every argument except cb
        // is ignored, and a null cb only logs a warning.
        UIPoster.getInstance().post(() -> {
            if (null != cb) {
                cb.onDeviceBindInfoGet(ErrorConst.ERR_USDK_NOT_SUPPORT, null);
            } else {
                uSDKLogger.w("", "", "getDeviceBindInfo callback is null,so give up callback");
            }
        });
    }

    /**
     * Queries bind info locally; reports the device as not local by default.
     *
     * @param timeout  the timeout
     * @param type     the type
     * @param deviceId the device id
     * @param cb       the cb
     */
    public void queryBindInfoLocal(String timeout,
            int type,
            String deviceId,
            ISimpleCallback cb) {
        // Default answer ERR_USDK_DEVICE_NOT_LOCAL; timeout, type and deviceId are ignored here.
        UIPoster.getInstance().post(() -> {
            if (null != cb) {
                cb.onCallback(ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL);
            } else {
                uSDKLogger.w("", "", "getDeviceBindInfo callback is null,so give up callback");
            }
        });
    }

    /**
     * Queries by trace; reports the device as not local by default.
     *
     * @param timeout the timeout
     * @param trace   the trace
     * @param cb      the cb
     */
    public void queryBindInfoByTrace(int timeout,
            Trace trace,
            ICallback<NetworkQualityInfo> cb) {
        // Same default as queryBindInfoLocal, reported as an ERR_USDK_DEVICE_NOT_LOCAL failure
        // through onFailure.
        UIPoster.getInstance().post(() -> {
            if (null != cb) {
                cb.onFailure(ErrorConst.ERR_USDK_DEVICE_NOT_LOCAL.toError());
            } else {
                uSDKLogger.w("", "", "getDeviceBindInfo callback is null,so give up callback");
            }
        });
    }

    /**
     * Disconnect and clear.
     */
    public void disconnectAndClear() {
        uSDKLogger.d("device <%s> disconnect...,so clear all", getDevId());
        // Goes through updateStatus, so observers and channels hear UNCONNECT (unless it is
        // already current) before alarms and attributes are cleared. The connected flag is not
        // changed.
        updateStatus(getModule(), DeviceStatus.STATUS_UNCONNECT, 0);
        deviceAlarmList.clear();
        attributes.clear();
    }

    /**
     * Gets need properties.
     *
     * @return the need properties
     */
    public boolean getNeedProperties() {
        return needProperties.get();
    }

    /**
     * Sets need properties.
     *
     * @param needProperties the need properties
     */
    public void setNeedProperties(boolean needProperties) {
        this.needProperties.set(needProperties);
    }

    /**
     * Gets authorized.
     *
     * @return the authorized
     */
    public boolean getAuthorized() {
        return authorized.get();
    }

    /**
     * Sets authorized.
     *
     * @param authorized the authorized
     */
    public void setAuthorized(boolean authorized) {
        this.authorized.set(authorized);
    }

    /**
     * Gets needs sync.
     *
     * @return the needs sync
     */
    public boolean getNeedsSync() {
        return needsSync.get();
    }

    /**
     * Sets needs sync.
     *
     * @param needsSync the needs sync
     */
    public void setNeedsSync(boolean needsSync) {
        this.needsSync.set(needsSync);
    }

    /**
     * Gets last online time.
     *
     * @return the last online time
     */
    public long getLastOnlineTime() {
        return lastOnlineTime;
    }

    /**
     * Update last online time.
     */
    public void updateLastOnlineTime() {
        uSDKLogger.i("checkOnline updateLastOnLineTime <%s>", getDevId());
        // Only this method moves lastOnlineTime after construction.
        lastOnlineTime = System.currentTimeMillis();
    }

    /**
     * Gets dirty.
     *
     * @return the dirty
     */
    public boolean getDirty() {
        return dirty.get();
    }

    /**
     * Sets dirty.
     *
     * @param dirty the dirty
     */
    public void setDirty(boolean dirty) {
        this.dirty.set(dirty);
    }

    /**
     * Is connected boolean.
     *
     * @return the boolean
     */
    public boolean isConnected() {
        return connected.get();
    }

    /**
     * Sets connected.
     *
     * @param connected the connected
     */
    public void setConnected(boolean connected) {
        uSDKLogger.d("device<%s> setConnectedStatus to %s", getDevId(), connected);
        // syncTask checks this flag before each fetch, so false stops the property loop at its
        // next run.
        this.connected.set(connected);
    }

    private void registerDevice() {
        // Holding the registered monitor serialises overlapping property fetches for this device.
        synchronized (registered) {
            getControlCenter().fetchAllProperty(this);
            registered.set(true);
        }
    }

    // Fetches all properties while the device is connected but not yet ready.
    private final DeduplicationTask syncTask = new DeduplicationTask(
            new Runnable() {
                // Each run skips a device that is not connected or whose status is UNCONNECT,
                // OFFLINE or CONNECTING, and stops once it is READY. Otherwise it asks the control
                // center for all properties and requeues itself. The loop therefore repeats
                // through the DeduplicationTask, which is built with getSyncTimeout, until the
                // status becomes READY or the device drops.
                boolean shouldSkip() {
                    return !isConnected() || getDeviceStatus() == DeviceStatus.STATUS_UNCONNECT
                            || getDeviceStatus() == DeviceStatus.STATUS_OFFLINE
                            || getDeviceStatus() == DeviceStatus.STATUS_CONNECTING;
                }

                boolean isAlreadyReady() {
                    if (getDeviceStatus() == DeviceStatus.STATUS_READY) {
                        uSDKLogger.d("DeviceOperResp getAllProperty exit,device already STATUS_READY");
                        return true;
                    }
                    return false;
                }

                @Override
                public void run() {
                    if (shouldSkip()) {
                        return;
                    }

                    if (isAlreadyReady()) {
                        return;
                    }

                    registerDevice();
                    // The requeue calls execute with no argument, unlike the execute(true) in
                    // requestSync.
                    requeue();
                }

                void requeue() {
                    AbsControlDevice.this.syncTask.execute();
                }
            }, getSyncTimeout());

    /**
     * Gets sync timeout.
     *
     * @return the sync timeout
     */
    protected long getSyncTimeout() {
        // Called from the syncTask field initializer, so an override runs during construction,
        // before a subclass's own fields are set. Example: 15000 normally, 30000 on a low
        // platform.
        return AndroidDeviceUtil.isLowPlatform() ? DEFAULT_TIMEOUT_MS * 2 : DEFAULT_TIMEOUT_MS;
    }

    /**
     * Connect.
     *
     * @param callback the callback
     */
    public void connect(ISimpleCallback callback) {
        // Only records a function trace; the name becomes connectNeedProperties when
        // needProperties is set.
        traceFunction(getNeedProperties() ? "connectNeedProperties" : "connect", callback);
    }

    /**
     * Disconnect.
     *
     * @param callback the callback
     */
    public void disconnect(ISimpleCallback callback) {
        traceFunction("disconnect", callback);
    }

    private void traceFunction(String function, ISimpleCallback callback) {
        // connect and disconnect both route here, passing the function name, the device id and the
        // callback to FunctionTrace.
        FunctionTrace.sendFunctionTrace(function, getDevId(), callback);
    }

    /**
     * Gets connect brake.
     *
     * @return the connect brake
     */
    public EventBrake<ISimpleCallback> getConnectBrake() {
        return connectBrake;
    }

    /**
     * Gets disconnect brake.
     *
     * @return the disconnect brake
     */
    public EventBrake<ISimpleCallback> getDisconnectBrake() {
        return disconnectBrake;
    }

    /**
     * Is cloud controlled boolean.
     *
     * @return the boolean
     */
    public boolean isCloudControlled() {
        // Base default. Together with isLocalOnly and isBindSupported, these methods return false
        // unless a subclass overrides them.
        return false;
    }

    /**
     * 是否是只存在于本地云
     *
     * @return the boolean
     */
    public boolean isLocalOnly() {
        return false;
    }

    /**
     * can step localcloud bind
     *
     * @return the boolean
     */
    public boolean isBindSupported() {
        return false;
    }

    /**
     * Return String format deviceType
     *
     * @return the device type 2
     */
    public abstract String getDeviceType2();

    /**
     * Is needs reconnect boolean.
     *
     * @return the boolean
     */
    protected boolean needsReconnect() {
        // True unless the device is local-only and its primary observer has alarms enabled.
        // Example: isLocalOnly false gives true whatever the observer reports.
        return !isLocalOnly() || !isSecondaryAllowed();
    }

    /**
     * Is primary allowed boolean.
     *
     * @return the boolean
     */
    public boolean isPrimaryAllowed() {
        DeviceEventListener observer = getPrimaryObserver();
        // Needs both a primary observer and that observer's enabled flag.
        return null != observer && observer.isEnabled();
    }

    /**
     * Is secondary allowed boolean.
     *
     * @return the boolean
     */
    public boolean isSecondaryAllowed() {
        DeviceEventListener observer = getPrimaryObserver();
        // Reads the alarm flag of the primary observer, not the secondary one; with no primary
        // observer the result is false.
        return null != observer && observer.isAlarmEnabled();
    }

    /**
     * Connect local.
     *
     * @param callback the callback
     */
    public abstract void connectLocal(ISimpleCallback callback);

    /**
     * Disconnect local.
     *
     * @param callback the callback
     */
    public abstract void disconnectLocal(ISimpleCallback callback);

    /**
     * Refresh state.
     */
    public abstract void refreshState();

    /**
     * Send query.
     *
     * @param cmd      the cmd
     * @param argv     the argv
     * @param trace    the trace
     * @param callback the callback
     */
    public abstract void sendQuery(String cmd,
            List<? extends DeviceArgument> argv,
            Trace trace,
            ICallback<String> callback);

    /**
     * Send command.
     *
     * @param cmd      the cmd
     * @param argv     the argv
     * @param qos      the qos
     * @param trace     the trace
     * @param extra    the extra
     * @param callback the callback
     */
    public abstract void sendCommand(String cmd,
            List<? extends DeviceArgument> argv,
            int qos,
            Trace trace,
            String extra,
            ICallback<Void> callback);

    /**
     * Set online mode.
     *
     * @param connect  the connect
     * @param callback the callback
     */
    public abstract void setOnlineMode(boolean connect, ISimpleCallback callback);

    @Override
    public String toString() {
        // Shows only the device id.
        return "AbsControlDevice{" + getDevId() + "}";
    }

    /**
     * Send authentication token.
     *
     * @param timeout  the timeout
     * @param token    the token
     * @param type     the type
     * @param trace    the trace
     * @param callback the callback
     */
    public abstract void sendAuthToken(String timeout,
            String token,
            int type,
            Trace trace,
            ICallback<Void> callback);

    /**
     * Gets token.
     *
     * @param timeout  the string
     * @param type     the type
     * @param trace    the trace
     * @param callback the callback
     */
    public abstract void requestToken(String timeout,
            int type,
            Trace trace,
            ICallback<String> callback);

    /**
     * Gets control center.
     *
     * @return the control center
     */
    public abstract BaseControlService getControlCenter();

    /**
     * Gets module.
     *
     * @return the module
     */
    public String getModule() {
        // Delegates to the control center, so the module name used for the noumenon test and for
        // trace channel names depends on getControlCenter returning non-null.
        return getControlCenter().getModuleName();
    }

    /**
     * Default kind "0" for devices that do not override it.
     */
    public String getDeviceKind(){ return "0"; }



}

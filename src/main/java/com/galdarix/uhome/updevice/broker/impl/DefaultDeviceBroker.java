/*
 * Puts a listener-aware layer in front of one UpDeviceToolkit. Callers' toolkit, detect and report
 * listeners are collected in broker-owned aggregate listeners, and those aggregates are what get
 * handed to the toolkit, so many callers share one toolkit registration per device. The attach and
 * detach methods return cold Observables, so nothing is registered or sent to the toolkit until
 * someone subscribes. Attaching a device first records the caller's listener, then runs the
 * toolkit call, and on success can replay the device's current snapshot to that one caller. The
 * snapshot getters block on toolkit Observables and fall back to null or a default when a result
 * fails or throws.
 */
package com.galdarix.uhome.updevice.broker.impl;

import com.galdarix.uhome.updevice.broker.DefaultBrokerSupplier;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceOnlyConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.updevice.entity.impl.DeviceNetworkLevel;
import com.galdarix.uhome.updevice.toolkit.UpDeviceDetectListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceReportListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkit;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitListener;
import com.galdarix.uhome.updevice.toolkit.UpDeviceToolkitState;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Works as a fan-out hub: the toolkit reports to the three aggregate listeners, and those reach
 * individual callers through the shared notification dispatcher.
 */
public class DefaultDeviceBroker implements UpDeviceBroker {

    // ----- for common use ------
    private final UpDeviceToolkit toolkit;

    /**
     * Every callback to caller listeners goes through this single dispatcher, including the
     * replays sent on attach.
     */
    private final DefaultNotification notification;

    // ----- for toolkit use ------
    private final DefaultToolkitListener toolkitListener;
    /**
     * Gets the detect listener registered by prepareToolkit; callers join it through attachToolkit
     * and leave it through detachToolkit.
     */
    private final DefaultDetectListener detectListener;

    // ----- for device subscribe use ------
    private final DefaultReportListener reportListener;
    /**
     * Guarded by synchronizing on the map itself; reads hand out a copy, so callers never hold the
     * live map.
     */
    private final Map<String, ? super Object> gatewayParams;

    /**
     * Only the toolkit is checked for null; the scheduler goes to DefaultNotification unchecked.
     * Each aggregate listener keeps a reference to this broker.
     */
    public DefaultDeviceBroker(UpDeviceToolkit toolkit, UpDeviceScheduler scheduler) {
        if (toolkit == null) {
            throw new IllegalArgumentException("UpDeviceToolkit cannot be NULL.");
        }

        this.toolkit = toolkit;

        this.notification = new DefaultNotification(scheduler);

        this.toolkitListener = new DefaultToolkitListener(this);
        this.detectListener = new DefaultDetectListener(this);

        this.reportListener = new DefaultReportListener(this);

        this.gatewayParams = new HashMap<String, Object>();
    }

    /**
     * Package-private, so only types in this package can dispatch through the same notifier as the
     * broker.
     */
    DefaultNotification getNotification() {
        return this.notification;
    }

    // 设置通知接口是否所在UI线程
    public void setReportOnUI(boolean onUI) {
        this.notification.setNotifyOnUI(onUI);
    }

    @Override
    public boolean isToolkitReady() {
        // Any state other than STARTED, including ones in between, counts as not ready.
        return this.toolkit.getToolkitState() == UpDeviceToolkitState.STARTED;
    }

    @Override
    public UpDeviceToolkit getToolkit() {
        return this.toolkit;
    }

    @Override
    public Observable<UpDeviceResult<String>> prepareToolkit() {
        // Registers the broker's own aggregate listeners with the toolkit, not any caller's.
        // Callers add themselves later through attachToolkit without touching the toolkit again.
        return this.toolkit.attachToolkit(this.toolkitListener, this.detectListener);
    }

    @Override
    public Observable<UpDeviceResult<String>> releaseToolkit() {
        return this.toolkit.detachToolkit();
    }

    @Override
    public Observable<UpDeviceResult<String>> attachToolkit(final UpDeviceToolkitListener deviceToolkitListener,
                                                final UpDeviceDetectListener deviceDetectListener,
                                                final boolean immediate) {
        // The protocol is read when the method is called, not at subscription, and is used only in
        // message text.
        final String protocol = toolkit.getSupportProtocol();

        // Subscribing only adds to the local aggregates, so it always emits one success result and
        // completes. The toolkit state is not checked here.
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<String>>() {
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<String>> emitter)
                    throws Exception {
                toolkitListener.add(deviceToolkitListener);
                detectListener.add(deviceDetectListener);

                String message = "连接'" + protocol + "'工具成功";
                emitter.onNext(new UpStringResult.UpSuccessResult(message));
                emitter.onComplete();
            }
        }).doAfterNext(new Consumer<UpDeviceResult<String>>() {
            // Runs after the downstream observer has taken the success. When immediate is set,
            // only the newly added listener gets the current toolkit state, so it need not wait
            // for the next change; a null listener is skipped.
            @Override
            public void accept(UpDeviceResult<String> dataResult) throws Exception {
                if (deviceToolkitListener != null && dataResult.isSuccessful() && immediate) {
                    UpDeviceToolkitState toolkitState = toolkit.getToolkitState();
                    List<UpDeviceToolkitListener> listeners = UpDeviceHelper.asList(deviceToolkitListener);
                    notification.notifyToolkitStateChange(protocol, toolkitState, listeners);
                }
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> detachToolkit(final UpDeviceToolkitListener deviceToolkitListener,
                                                            final UpDeviceDetectListener deviceDetectListener) {
        final String protocol = toolkit.getSupportProtocol();

        // Mirrors attachToolkit: it always reports success and sends no notification after
        // removing.
        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<String>>() {
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<String>> emitter)
                    throws Exception {
                toolkitListener.remove(deviceToolkitListener);
                detectListener.remove(deviceDetectListener);

                String message = "断开'" +  protocol + "'工具成功";
                emitter.onNext(new UpStringResult.UpSuccessResult(message));
                emitter.onComplete();
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> attachDeviceWithoutConnect(final String deviceId,
                                                             final UpDeviceReportListener deviceReportListener,
                                                             final boolean immediate) {
        // The three public attach variants differ only in which toolkit call the supplier makes.
        // The supplier runs lazily, so the toolkit is called only after the caller's listener was
        // registered locally.
        return this.attachDevice(deviceId, deviceReportListener, immediate,
                new DefaultBrokerSupplier<Observable<UpDeviceResult<String>>>() {
                    @Override
                    public Observable<UpDeviceResult<String>> get() {
                        return toolkit.attachDeviceWithoutConnect(deviceId, reportListener);
                    }
                });
    }

    @Override
    public Observable<UpDeviceResult<String>> attachDevice(final String deviceId,
                                               final UpDeviceReportListener deviceReportListener,
                                               final boolean immediate) {
        return this.attachDevice(deviceId, deviceReportListener, immediate,
                new DefaultBrokerSupplier<Observable<UpDeviceResult<String>>>() {
                    @Override
                    public Observable<UpDeviceResult<String>> get() {
                        return toolkit.attachDevice(deviceId, reportListener);
                    }
                });
    }

    @Override
    public Observable<UpDeviceResult<String>> attachDeviceSync(final String deviceId,
                                                   final UpDeviceReportListener deviceReportListener,
                                                   final boolean immediate) {
        return this.attachDevice(deviceId, deviceReportListener, immediate,
                new DefaultBrokerSupplier<Observable<UpDeviceResult<String>>>() {
                    @Override
                    public Observable<UpDeviceResult<String>> get() {
                        return toolkit.attachDeviceSync(deviceId, reportListener);
                    }
                });
    }

    /**
     * Runs three stages. It registers and verifies the listener locally, runs the toolkit attach
     * only on local success, and then, if immediate is set, replays the snapshot for each
     * successful result. For example, if registration does not leave the listener in the list, a
     * failure result passes through flatMap unchanged and nothing is replayed.
     */
    private Observable<UpDeviceResult<String>> attachDevice(final String deviceId,
                                                final UpDeviceReportListener deviceReportListener,
                                                final boolean immediate,
                                                final DefaultBrokerSupplier<Observable<UpDeviceResult<String>>> attachDeviceSupplier) {
        final String protocol = toolkit.getSupportProtocol();

        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<String>>() {
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<String>> emitter)
                    throws Exception {
                // Registration is judged by reading the list back after the put, not by any return
                // value from put.
                reportListener.put(deviceId, deviceReportListener);

                List<UpDeviceReportListener> listeners = reportListener.get(deviceId);

                // The combined key only builds the human-readable message. Registration stays
                // keyed by deviceId alone.
                final String key = reportListener.combineKey(protocol, deviceId);

                if (listeners != null && listeners.contains(deviceReportListener)) {
                    final String data = "连接设备'" + key + "'成功";
                    emitter.onNext(new UpStringResult.UpSuccessResult(data));
                } else {
                    final String data = "连接设备'" + key + "'失败";
                    emitter.onNext(new UpStringResult.UpFailureResult(data));
                }
                emitter.onComplete();
            }
        }).flatMap(new Function<UpDeviceResult<String>,
                ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(
                    UpDeviceResult<String> dataResult) throws Exception {
                if (dataResult.isSuccessful()) {
                    // The toolkit's Observable replaces the local success, so subscribers see the
                    // toolkit's own results and its failures too.
                    return attachDeviceSupplier.get();
                } else {
                    return Observable.just(dataResult);
                }
            }
        }).doAfterNext(new Consumer<UpDeviceResult<String>>() {
            @Override
            public void accept(UpDeviceResult<String> dataResult) throws Exception {
                // doAfterNext runs once per item, so a toolkit Observable that emits several
                // successful results replays the snapshot several times.
                if (dataResult.isSuccessful() && immediate) {
                    notifyOnAttach(deviceId, deviceReportListener);
                }
            }
        });
    }

    /**
     * Runs on whatever thread delivers the attach result and blocks it on each snapshot read.
     * Every notification is built from the base info, so without it nothing is sent. It goes on in
     * a fixed order: info, connection, sub-devices, attributes, cautions, online states, control,
     * BLE, fault code, network level, sleep, offline cause, offline days, config state.
     */
    private void notifyOnAttach(final String deviceId,
                        final UpDeviceReportListener deviceReportListener) {
        UpDeviceBaseInfo baseInfo = this.getDeviceBaseInfo(deviceId);
        if (baseInfo == null) {
            return;
        }

        List<UpDeviceReportListener> listeners = UpDeviceHelper.asList(deviceReportListener);

        notification.notifyDeviceInfoChange(baseInfo, listeners);

        UpDeviceConnection connection = this.getDeviceConnection(deviceId);
        if (connection == null) {
            // A missing connection is reported as OFFLINE rather than skipped, so a new listener
            // always gets a connection state once the base info exists.
            connection = UpDeviceConnection.OFFLINE;
        }
        notification.notifyConnectionChange(baseInfo, connection, listeners);

        List<UpDeviceBaseInfo> subBaseInfo = this.getSubDevBaseInfoList(deviceId);
        // A null list means the read failed and is skipped; an empty list is still forwarded.
        if (subBaseInfo != null) {
            notification.notifySubDevListChange(baseInfo, subBaseInfo, listeners);
        }

        List<UpDeviceAttribute> attribute = this.getDeviceAttributeList(deviceId);
        if (attribute != null) {
            notification.notifyAttributesChange(baseInfo, attribute, listeners);
        }

        List<UpDeviceCaution> caution = this.getDeviceCautionList(deviceId);
        if (caution != null) {
            notification.notifyDeviceCaution(baseInfo, caution, listeners);
        }

        // The two online states and the offline days are sent without a null check; their getters
        // start from a default rather than null.
        UpDeviceRealOnline online = this.getDeviceOnlineStatus(deviceId);
        notification.notifyRealOnlineChange(baseInfo, online, listeners);

        UpDeviceRealOnlineV2 onlineV2 = this.getDeviceOnlineV2Status(deviceId);
        notification.notifyRealOnlineV2Change(baseInfo, onlineV2, listeners);

        UpDeviceControlState controlState = this.getDeviceControlState(deviceId);
        if (controlState != null) {
            notification.notifyControlState(baseInfo, controlState, listeners);
        }

        UpDeviceConnection ble = this.getBleState(deviceId);
        if (ble != null) {
            notification.notifyBleState(baseInfo, ble, listeners);
        }

        Integer stateCode = this.getFaultInformationStateCode(deviceId);
        if (stateCode != null) {
            notification.notifyFaultInformationStateCode(baseInfo, stateCode, listeners);
        }

        DeviceNetworkLevel level = this.getDeviceNetQualityLevel(deviceId);
        if (level != null) {
            notification.notifyNetWorkQualityInfo(baseInfo, level, listeners);
        }

        UpDeviceSleepState sleepState = this.getDeviceSleepState(deviceId);
        if (sleepState != null) {
            notification.notifySleepState(baseInfo, sleepState, listeners);
        }

        UpDeviceOfflineCause offlineCause = this.getDeviceOfflineCause(deviceId);
        if (offlineCause != null) {
            notification.notifyDeviceOfflineCauseChange(baseInfo, offlineCause, listeners);
        }

        int offlineDays = this.getDeviceOfflineDays(deviceId);
        notification.notifyDeviceOfflineDaysChange(baseInfo, offlineDays, listeners);

        UpDeviceOnlyConfigState onlyConfigState = this.getDeviceOnlyConfig(deviceId);
        if (onlyConfigState != null) {
            notification.notifyDeviceOnlyStateChange(baseInfo, onlyConfigState, listeners);
        }
    }

    @Override
    public Map<String, ? super Object> getGatewayParams() {
        // Copies under the lock, so later edits by the caller or by setGatewayParams do not affect
        // each other.
        synchronized (this.gatewayParams) {
            return new HashMap<String, Object>(this.gatewayParams);
        }
    }

    @Override
    public void setGatewayParams(Map<String, ? super Object> params) {
        synchronized (this.gatewayParams) {
            // Replaces rather than merges: passing null or an empty map leaves the parameters
            // cleared.
            this.gatewayParams.clear();
            if (params != null && !params.isEmpty()) {
                this.gatewayParams.putAll(params);
            }
        }
    }

    @Override
    public Observable<UpDeviceResult<String>> detachDeviceWithoutConnect(final String deviceId,
                                                             final UpDeviceReportListener listener) {
        // Both public detach variants share one path; the flag only picks which toolkit release
        // call runs.
        return this.detachDevice(deviceId, listener, true);
    }

    @Override
    public Observable<UpDeviceResult<String>> detachDevice(final String deviceId,
                                               final UpDeviceReportListener listener) {
        return this.detachDevice(deviceId, listener, false);
    }

    private Observable<UpDeviceResult<String>> detachDevice(final String deviceId,
                                               final UpDeviceReportListener listener,
                                               final boolean withoutConnect) {
        final String protocol = toolkit.getSupportProtocol();

        return Observable.create(new ObservableOnSubscribe<UpDeviceResult<String>>() {
            @Override
            public void subscribe(ObservableEmitter<UpDeviceResult<String>> emitter)
                    throws Exception {
                // Success means the listener is no longer found after removal, so detaching a
                // listener that was never attached also reports success.
                reportListener.remove(deviceId, listener);
                List<UpDeviceReportListener> listeners = reportListener.get(deviceId);

                final String key = reportListener.combineKey(protocol, deviceId);
                if (listeners != null && listeners.contains(listener)) {
                    emitter.onNext(new UpStringResult.UpFailureResult("断开设备'" + key + "'失败"));
                } else {
                    emitter.onNext(new UpStringResult.UpSuccessResult("断开设备'" + key + "'成功"));
                }
                emitter.onComplete();
            }
        }).flatMap(new Function<UpDeviceResult<String>,
                ObservableSource<UpDeviceResult<String>>>() {
            @Override
            public ObservableSource<UpDeviceResult<String>> apply(
                    UpDeviceResult<String> dataResult) throws Exception {
                // Otherwise the local result passes through untouched. For example, with listeners
                // A and B on one device, detaching A returns the local success and the toolkit
                // keeps the device; detaching B then leaves the list empty and triggers the
                // toolkit release.
                if (dataResult.isSuccessful() && reportListener.isEmpty(deviceId)) {          // 成功且没有监听器后才通知toolkit释放设备
                    return withoutConnect ? toolkit.detachDeviceWithoutConnect(deviceId)
                            : toolkit.detachDevice(deviceId);
                } else {
                    return Observable.just(dataResult);
                }
            }
        });
    }
    
    // ====== some snapshots =======
    
    public UpDeviceBaseInfo getDeviceBaseInfo(String deviceId) {
        // Each snapshot getter follows this pattern. blockingSingle blocks the calling thread
        // until the toolkit emits, and an error, no item or more than one item throws; the catch
        // logs it and returns the starting value, here null.
        UpDeviceBaseInfo baseInfo = null;

        try {
            UpDeviceResult<UpDeviceBaseInfo> dataResult
                    = toolkit.getDeviceBaseInfo(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                baseInfo = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return baseInfo;
    }

    /**
     * Null on failure; notifyOnAttach turns that into OFFLINE.
     */
    public UpDeviceConnection getDeviceConnection(String deviceId) {
        UpDeviceConnection connection = null;

        try {
            UpDeviceResult<UpDeviceConnection> dataResult
                    = toolkit.getDeviceConnection(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                connection = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return connection;
    }

    public UpDeviceRealOnline getDeviceOnlineStatus(String deviceId) {
        // Starts from OFFLINE, so a failed or throwing read reports offline. A successful result's
        // extra data is returned as is, whatever it holds.
        UpDeviceRealOnline online = UpDeviceRealOnline.OFFLINE;
        try {
            UpDeviceResult<UpDeviceRealOnline> dataResult
                    = toolkit.getDeviceOnlineStatus(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                online = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return online;
    }

    public UpDeviceRealOnlineV2 getDeviceOnlineV2Status(String deviceId) {
        // Same fallback as the first online status, using the V2 OFFLINE constant.
        UpDeviceRealOnlineV2 onlineV2 = UpDeviceRealOnlineV2.OFFLINE;
        try {
            UpDeviceResult<UpDeviceRealOnlineV2> dataResult
                    = toolkit.getDeviceOnlineV2Status(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                onlineV2 = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return onlineV2;
    }

    public List<UpDeviceBaseInfo> getSubDevBaseInfoList(String parentDeviceId) {
        // Null stands for a failed read, while an empty list from a successful read is passed on,
        // so callers can tell "no sub-devices" from "unknown".
        List<UpDeviceBaseInfo> baseInfoList = null;

        try {
            UpDeviceResult<List<UpDeviceBaseInfo>> dataResult
                    = toolkit.getSubDevBaseInfoList(parentDeviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                baseInfoList = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return baseInfoList;
    }

    public List<UpDeviceAttribute> getDeviceAttributeList(String deviceId) {
        List<UpDeviceAttribute> attrList = null;

        try {
            UpDeviceResult<List<UpDeviceAttribute>> dataResult
                    = toolkit.getDeviceAttributeList(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                attrList = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return attrList;
    }

    public List<UpDeviceCaution> getDeviceCautionList(String deviceId) {
        List<UpDeviceCaution> cautionList = null;

        try {
            UpDeviceResult<List<UpDeviceCaution>> dataResult
                    = toolkit.getDeviceCautionList(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                cautionList = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return cautionList;
    }

    public Integer getFaultInformationStateCode(String deviceId) {
        // Boxed on purpose so that null can mean unavailable; notifyOnAttach skips the fault
        // notification in that case.
        Integer stateCode = null;

        try {
            UpDeviceResult<Integer> dataResult
                    = toolkit.getFaultInformationStateCode(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                stateCode = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return stateCode;
    }

    public UpDeviceControlState getDeviceControlState(String deviceId) {
        UpDeviceControlState state = null;

        try {
            UpDeviceResult<UpDeviceControlState> dataResult
                    = toolkit.getDeviceControlState(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                state = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return state;
    }

    public UpDeviceConnection getBleState(String deviceId) {
        // BLE state reuses the connection type but comes from a separate toolkit query, so it can
        // differ from getDeviceConnection.
        UpDeviceConnection connection = null;
        try {
            UpDeviceResult<UpDeviceConnection> dataResult
                    = toolkit.getDeviceBleState(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                connection = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return connection;
    }

    public DeviceNetworkLevel getDeviceNetQualityLevel(String deviceId) {
        // Null when the quality level cannot be read; no default level is made up.
        DeviceNetworkLevel level = null;

        try {
            UpDeviceResult<DeviceNetworkLevel> dataResult
                    = toolkit.getNetworkQualityLevel(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                level = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return level;
    }

    public UpDeviceSleepState getDeviceSleepState(String deviceId) {
        // Null on failure, and notifyOnAttach then sends no sleep notification.
        UpDeviceSleepState state = null;
        try {
            UpDeviceResult<UpDeviceSleepState> dataResult
                    = toolkit.getDeviceSleepState(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                state = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return state;
    }

    public UpDeviceOfflineCause getDeviceOfflineCause(String deviceId) {
        // Starts from NONE, so a failed read reports no offline cause instead of null.
        UpDeviceOfflineCause cause = UpDeviceOfflineCause.NONE;

        try {
            UpDeviceResult<UpDeviceOfflineCause> dataResult
                    = toolkit.getDeviceOfflineCause(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                cause = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return cause;
    }

    public int getDeviceOfflineDays(String deviceId) {
        // Primitive return: a failed read gives 0. If a successful result carries null,
        // auto-unboxing throws NullPointerException, the catch absorbs it, and 0 is returned.
        int days = 0;

        try {
            UpDeviceResult<Integer> dataResult
                    = toolkit.getDeviceOfflineDays(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                days = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return days;
    }

    public UpDeviceOnlyConfigState getDeviceOnlyConfig(String deviceId) {
        // Starts from UN_CONFIGURABLE, so a failed read is reported as that state.
        UpDeviceOnlyConfigState onlyConfigState = UpDeviceOnlyConfigState.UN_CONFIGURABLE;
        try {
            UpDeviceResult<UpDeviceOnlyConfigState> dataResult
                    = toolkit.getDeviceOnlyConfigState(deviceId).blockingSingle();
            if (dataResult.isSuccessful()) {
                onlyConfigState = dataResult.getExtraData();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        return onlyConfigState;
    }
}

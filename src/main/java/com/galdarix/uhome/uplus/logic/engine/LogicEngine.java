/*
 * Drives one device, identified by deviceId, through a lifecycle held in engineState: RELEASED,
 * PREPARING, PREPARED, RELEASING. prepare() fetches the device's base info, loads its
 * DeviceConfig, attaches deviceListener and builds a LogicCore, then seeds it with the current
 * connection, attributes and cautions. Most public operations return cold Observables that do
 * nothing until subscribed: calculate feeds Commands into the core, and operate drains the
 * DeviceCommand queue the core prepared into deviceInterface; operateSerialQueue chains such
 * operations strictly one after another. Device callbacks arrive through deviceListener, which
 * updates the core and the raw caches, reports numeric event codes to event listeners and fans the
 * new values out to LogicEngineListeners. Nearly every accessor needs PREPARED and otherwise
 * returns a default value.
 */
package com.galdarix.uhome.uplus.logic.engine;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceResult.ErrorCode;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.impl.DeviceAttribute;
import com.galdarix.uhome.updevice.entity.impl.DeviceCommand;
import com.galdarix.uhome.uplus.logic.common.CommonHelper;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.common.RefreshAttributeWhiteListConfig;
import com.galdarix.uhome.uplus.logic.device.DeviceInterface;
import com.galdarix.uhome.uplus.logic.device.DeviceListener;
import com.galdarix.uhome.uplus.logic.entity.OperateDeviceCommand;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.BusinessAttr;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.logic.model.DeviceConfig;
import com.galdarix.uhome.uplus.logic.model.GroupCommand;
import com.galdarix.uhome.uplus.logic.model.Modifier;
import com.galdarix.uhome.uplus.logic.model.resource.ResourceConfig;
import com.galdarix.uhome.uplus.logic.model.resource.ResourceConfigLoadState;
import com.galdarix.uhome.uplus.logic.model.resource.ResourceResult;
import com.galdarix.uhome.uplus.logic.parser.ResourceConfigParser;
import com.galdarix.uhome.uplus.logic.source.ConfigDataSource;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 逻辑引擎，对外提供操作接口。
 */

public class LogicEngine {
    public static final String VERSION = "2.1.14";
    /**
     * Built once in the constructor from deviceId and put in front of every log line and
     * OperationResult message, so results from several engines can be told apart.
     */
    private final String enginePrefix;

    private final String deviceId;
    private final DeviceInterface deviceInterface;
    private final ConfigDataSource configDataSource;
    /**
     * Taken from LogicEngineConfig when the engine is built; only its io() scheduler is used, to
     * send query commands in the background in executeCommandQuietly.
     */
    private final LogicEngineScheduler scheduler;
    /**
     * Built around this engine and passed into every LogicCore that prepare or reload creates.
     */
    private final LogicEngineBroker engineBroker;

    /**
     * Lifecycle state. Compare-and-set guards the PREPARING transitions, and the AtomicReference
     * object itself is the monitor that keeps calculate, operate and the business-function calls
     * into logicCore from interleaving.
     */
    private final AtomicReference<LogicEngineState> engineState;

    /**
     * LinkedHashSet keeps registration order and drops duplicates. It is not synchronized itself,
     * so every read and write below holds its monitor.
     */
    private final Set<LogicEngineListener> logicEngineListeners;
    private final Set<LogicEngineEventListener> logicEngineEventListeners;
    /**
     * Set by initData and cleared by release and reload. getBaseInfo fills it lazily when it is
     * empty.
     */
    private final AtomicReference<UpDeviceBaseInfo> deviceBaseInfoRef;
    /**
     * Raw attributes as reported by the device, keyed by name(). A later report overwrites entries
     * with the same name; entries are removed only on release or reload.
     */
    private final Map<String, UpDeviceAttribute> deviceAttributeMap;
    /**
     * Raw cautions from the latest report only. Each report clears the list and then adds the new
     * entries, so cautions are replaced rather than merged.
     */
    private final List<UpDeviceCaution> deviceCautionList;

    /**
     * One-shot flags for the attribute and caution query commands. notifyOnAttachDevice sets a
     * flag to true before sending, and the send then sets it to its own success, so a query that
     * fails is sent again on a later attach.
     */
    private AtomicBoolean queryAttributeDone;
    private AtomicBoolean queryCautionDone;
    /**
     * Formats the wall-clock time as a 14-digit yyyyMMddHHmmss stamp, used only in the log lines
     * of the device callbacks.
     */
    private final SimpleDateFormat notifyFormat;

    /**
     * FIFO for operateSerialQueue. The head is the operation currently in flight; it stays queued
     * until executeQueueNextDeviceCommand polls it after its send has finished.
     */
    private final ConcurrentLinkedQueue<OperateDeviceCommand> cacheOperateDeviceCommand = new ConcurrentLinkedQueue<>();
    /**
     * Time in milliseconds of the last accepted refreshDeviceAttributes call. It starts at 0, so
     * the first call always passes the 1000 ms throttle.
     */
    private AtomicLong preRefreshDeviceAttributesTime = new AtomicLong(0L);

    /**
     * Null until a prepare succeeds, replaced on reload and set to null on release. Several
     * methods copy it into a local first, so a concurrent release cannot null it halfway through
     * the method.
     */
    private LogicCore logicCore;


    /**
     * Reads the core directly without a state check, so it works in any state that still has a
     * core. It returns null if the core, its config or the modifier list is missing, and otherwise
     * returns clone() copies, so callers cannot change the live config. A failing clone()
     * propagates as CloneNotSupportedException.
     */
    public List<Modifier> getModifiers() throws CloneNotSupportedException {
        LogicCore logicCore = this.logicCore;
        if(null == logicCore){
            return null;
        }
        DeviceConfig deviceConfig = logicCore.getDeviceConfig();
        if(null == deviceConfig){
            return null;
        }
        List<Modifier> modifierList = deviceConfig.getModifiers();
        if(null == modifierList) {
            return null;
        }
        List<Modifier> cloneModifierList = new ArrayList<Modifier>();
        for(Modifier modifier: modifierList){
            cloneModifierList.add(modifier.clone());
        }

        return cloneModifierList;

    }

    /**
     * Rejects a null argument with one NullPointerException that prints all three values. It does
     * no device I/O: the engine starts RELEASED, and prepare() must be subscribed before anything
     * else works.
     */
    public LogicEngine(String deviceId, DeviceInterface deviceInterface,
                       ConfigDataSource configDataSource) {
        if (!CommonHelper.noneNull(deviceId, deviceInterface, configDataSource)) {
            throw new NullPointerException("LogicEngine is missing parameters. " + deviceId + ", " + deviceInterface + ", " + configDataSource);
        }
        this.deviceId = deviceId;
        this.enginePrefix = "逻辑引擎['" + deviceId + "']";
        this.deviceInterface = deviceInterface;
        this.configDataSource = configDataSource;
        scheduler = LogicEngineConfig.getCustomScheduler();
        engineBroker = new LogicEngineBrokerImpl(this);

        engineState = new AtomicReference<>(LogicEngineState.RELEASED);
        logicEngineListeners = new LinkedHashSet<LogicEngineListener>();
        logicEngineEventListeners = new LinkedHashSet<LogicEngineEventListener>();
        deviceBaseInfoRef = new AtomicReference<UpDeviceBaseInfo>();
        deviceAttributeMap = new HashMap<String, UpDeviceAttribute>();
        deviceCautionList = new ArrayList<UpDeviceCaution>();
        queryAttributeDone = new AtomicBoolean();
        queryCautionDone = new AtomicBoolean();
        notifyFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    }

    public String getEnginePrefix() {
        return enginePrefix;
    }

    /**
     * A null listener is ignored, and registering the same listener twice has no further effect.
     */
    public void registerEventListener(LogicEngineEventListener listener){
        if(null == listener)
        {
            return;
        }
        synchronized (logicEngineEventListeners){
            if(!logicEngineEventListeners.contains(listener)){
                logicEngineEventListeners.add(listener);
            }
        }
    }

    public void unregisterEventListener(LogicEngineEventListener listener){
        if(null == listener)
            return;
        synchronized (logicEngineEventListeners){
            logicEngineEventListeners.remove(listener);
        }
    }

    /**
     * 报告逻辑引擎自身的状态事件。
     *
     * @param event 自定义的事件编码。
     */
    private void reportLogicEngineEvent(int event) {
        // Runs each event listener synchronously on the caller's thread, in registration order,
        // while holding the set's monitor. Registration calls from other threads therefore wait
        // until the report finishes.
        synchronized (logicEngineEventListeners) {
            for (LogicEngineEventListener listener : logicEngineEventListeners) {
                listener.onReport(this, event);
            }
        }
    }

    /**
     * Cold: the state is read only at subscribe time. Exactly one result is emitted. An engine
     * that is PREPARING or RELEASING gets INVALID, an engine that is already PREPARED gets SUCCESS
     * with no device work, and an engine in RELEASED goes through tryPrepare.
     */
    public Observable<OperationResult> prepare() {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                LogicEngineState state = engineState.get();
                if (state == LogicEngineState.PREPARING || state == LogicEngineState.RELEASING) {
                    Log.logger().info("prepare," + getEnginePrefix() + "正处于'" + state + "'状态，不能执行准备操作。");
                    emitter.onNext(new OperationResult(ErrorCode.INVALID, getEnginePrefix() + "正处于'" + state + "'状态，不能执行准备操作。"));

                } else if (state == LogicEngineState.PREPARED) {
                    Log.logger().info("prepare," + getEnginePrefix() + "已准备好。");
                    emitter.onNext(new OperationResult(ErrorCode.SUCCESS, getEnginePrefix() + "已准备好。"));

                } else {
                    Log.logger().info("prepare," + getEnginePrefix() + "正处于'" + state + "'状态，tryPrepare()");
                    emitter.onNext(tryPrepare());
                }
                emitter.onComplete();
            }
        }).doAfterNext(new Consumer<OperationResult>() {
            @Override
            public void accept(OperationResult operationResult) throws Exception {
                Log.logger().info("AfterPrepare: {}, report EVENT_STATE_CHANGE.", operationResult);
                // The state-change event goes out after every result, including refusals and
                // failures, so event listeners should re-read getState() rather than assume
                // success.
                reportLogicEngineEvent(4096);
            }
        });
    }

    /**
     * The compare-and-set from RELEASED to PREPARING lets only one caller through. If two
     * subscriptions race, the second gets INVALID along with whatever state it then sees. The
     * steps run in order: base info, config, attach, LogicCore, initData. Each failure returns the
     * state to RELEASED, so a later prepare can retry.
     */
    private OperationResult tryPrepare() {
        if (!engineState.compareAndSet(LogicEngineState.RELEASED, LogicEngineState.PREPARING)) {
            return new OperationResult(ErrorCode.INVALID, getEnginePrefix() + "正处于'" + engineState.get() + "'状态，不能执行准备操作。");
        }

        UpDeviceBaseInfo baseInfo = null;
        // Base info is needed first because loadConfig takes it as input.
        UpDeviceResult<UpDeviceBaseInfo> baseInfoResult = deviceInterface.getBaseInfo(deviceId);
        if (baseInfoResult != null && baseInfoResult.isSuccessful()) {
            baseInfo = baseInfoResult.getExtraData();
        }
        if (baseInfo == null) {
            Log.logger().info("tryPrepare," + getEnginePrefix() + "：获取DeviceBaseInfo失败，无法进行准备操作。");
            engineState.set(LogicEngineState.RELEASED);
            return new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + "：获取DeviceBaseInfo失败，无法进行准备操作。");
        }

        DeviceConfig deviceConfig = null;
        try {
            // blockingSingle blocks the subscribing thread until the config source emits. An error
            // from the source, or an empty source, lands in the catch and is treated the same as a
            // missing config.
            deviceConfig = configDataSource.loadConfig(baseInfo).blockingSingle();
        } catch (Exception e) {
            Log.logger().info("tryPrepare," + getEnginePrefix() + "：loadConfig失败异常。");
            Log.logger().error(e.getMessage(), e);
        }
        if (deviceConfig == null) {
            engineState.set(LogicEngineState.RELEASED);
            Log.logger().info("tryPrepare," + getEnginePrefix() + "：获取DeviceConfig失败，无法进行准备操作。");
            return new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + "：获取DeviceConfig失败，无法进行准备操作。");
        }

        // Device callbacks may start arriving now, but each one checks isPrepared and is ignored
        // until the state becomes PREPARED at the end of this method.
        UpDeviceResult result = deviceInterface.attachDevice(deviceId, deviceListener);
        if (!result.isSuccessful()) {
            engineState.set(LogicEngineState.RELEASED);
            Log.logger().info("tryPrepare," + getEnginePrefix() + "：连接设备失败，无法进行准备操作。连接结果：" + result.getExtraData());
            return new OperationResult(result.getErrorCode(), getEnginePrefix() + "：连接设备失败，无法进行准备操作。连接结果：" + result.getExtraData());
        }

        try {
            // If a core already exists, its resource config (icons loaded through
            // loadResourceConfig) is carried over into the new core.
            ResourceConfig resourceConfig = null;
            if (logicCore != null) {
                resourceConfig = logicCore.getResourceConfig();
            }
            logicCore = new LogicCore(deviceConfig, engineBroker);
            if (resourceConfig != null) {
                logicCore.setResConfig(resourceConfig);
            }
        } catch (Throwable e) {
            // Building the core can throw anything, including an Error. Because the device is
            // already attached at this point, it is detached again before the state returns to
            // RELEASED.
            deviceInterface.detachDevice(deviceId);
            engineState.set(LogicEngineState.RELEASED);
            Log.logger().info("tryPrepare," + getEnginePrefix() + e.getMessage());
            return new OperationResult(ErrorCode.FAILURE, e.getMessage());
        }
        Log.logger().info("tryPrepare," + getEnginePrefix() + ":LogicCore。");

        // Seeding happens while the state is still PREPARING, so getters keep reporting "not
        // prepared" until the core holds real data.
        initData(baseInfo);

        engineState.set(LogicEngineState.PREPARED);
        Log.logger().info("tryPrepare," + getEnginePrefix() + "已准备好。");
        return new OperationResult(ErrorCode.SUCCESS, getEnginePrefix() + "已准备好。");
    }

    /**
     * Stores the base info, pulls connection, online status, BLE state and offline cause into the
     * core, then attributes, then cautions. If a pull fails it yields null, and that null is
     * passed to the core as is. If the attribute or caution list call fails, that part is skipped
     * and the core keeps what it had.
     */
    private void initData(UpDeviceBaseInfo baseInfo) {
        deviceBaseInfoRef.set(baseInfo);
        UpDeviceConnection connection = optConnection();
        logicCore.updateConnection(connection);
        UpDeviceRealOnlineV2 newOnlineStatusV2 = optOnlineStatusV2();
        logicCore.setOnlineStatusV2(newOnlineStatusV2);
        UpDeviceConnection newBleState = optOnBleState();
        logicCore.setBleState(newBleState);
        UpDeviceOfflineCause newUpDeviceOfflineCause = optOnUpDeviceOfflineCause();
        logicCore.setUpDeviceOfflineCause(newUpDeviceOfflineCause);

        if (LogicEngineConfig.isDebugEnabled()) {
            Log.logger().info("LogicEngineDebug['{}'].initConnection: {}", deviceId, logicCore.getConnection());
        }
        UpDeviceResult<List<UpDeviceAttribute>> ret = deviceInterface.getAttributeList(deviceId);
        if (ret != null && ret.isSuccessful()) {
            List<UpDeviceAttribute> deviceAttributes = ret.getExtraData();
            // putDeviceAttributeList ignores a null or empty list, but updateAttributes still
            // receives it, so the core sees the same input either way.
            putDeviceAttributeList(deviceAttributes);
            if(deviceAttributes == null || deviceAttributes.size() == 0) {
                Log.logger().info("initData," + getEnginePrefix() + "：deviceAttributes = null!");
            }else {
                Log.logger().info("initData," + getEnginePrefix() + "：deviceAttributes has values，size={}" , deviceAttributes.size());
            }
            CalcLogicResult calcResult = logicCore.updateAttributes(deviceAttributes);
            if (LogicEngineConfig.isDebugEnabled()) {
                Log.logger().info("LogicEngineDebug['{}'].initAttrList: {}", deviceId, calcResult);
            }
        }

        UpDeviceResult<List<UpDeviceCaution>> cautionRet = deviceInterface.getCautionList(deviceId);
        if (cautionRet != null && cautionRet.isSuccessful()) {
            List<UpDeviceCaution> caution = cautionRet.getExtraData();
            // The caution cache is cleared before adding, which matches how onDeviceCaution
            // replaces it.
            clearDeviceCautionList();
            addDeviceCautionList(caution);
            CalcLogicResult calcResult = logicCore.updateCautions(caution);
            if (LogicEngineConfig.isDebugEnabled()) {
                Log.logger().info("LogicEngineDebug['{}'].initCautions: {}", deviceId, calcResult);
            }
        }

        Log.logger().info("initData," + getEnginePrefix() + "：finished。");
    }

    /**
     * Mirrors prepare(). PREPARING and RELEASING give INVALID. RELEASED gives SUCCESS without
     * touching the device. PREPARED goes through tryRelease. The state-change event is reported
     * after every outcome.
     */
    public Observable<OperationResult> release() {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                LogicEngineState state = engineState.get();
                if (state == LogicEngineState.PREPARING || state == LogicEngineState.RELEASING) {
                    emitter.onNext(new OperationResult(ErrorCode.INVALID, getEnginePrefix() + "正处于'" + state + "'状态，不能执行释放操作。"));

                } else if (state == LogicEngineState.RELEASED) {
                    emitter.onNext(new OperationResult(ErrorCode.SUCCESS, getEnginePrefix() + "已释放。"));

                } else {
                    emitter.onNext(tryRelease());
                }
                emitter.onComplete();
            }
        }).doAfterNext(new Consumer<OperationResult>() {
            @Override
            public void accept(OperationResult operationResult) throws Exception {
                Log.logger().info("AfterRelease: {}, report EVENT_STATE_CHANGE.", operationResult);
                reportLogicEngineEvent(4096);
            }
        });
    }

    /**
     * Detaches first. If the detach fails, the state goes back to PREPARED and the core and caches
     * are left untouched, so the engine stays usable. Only after a successful detach are the core
     * and caches dropped.
     */
    private OperationResult tryRelease() {
        // While the state is RELEASING, device callbacks that arrive during the detach are ignored
        // by their isPrepared checks.
        engineState.set(LogicEngineState.RELEASING);

        UpDeviceResult result = deviceInterface.detachDevice(deviceId);
        if (!result.isSuccessful()) {
            engineState.set(LogicEngineState.PREPARED);
            return new OperationResult(result.getErrorCode(), getEnginePrefix() + "：断开设备失败，无法进行释放操作。断开结果：" + result.getExtraData());
        }

        logicCore = null;
        synchronized (deviceAttributeMap) {
            deviceAttributeMap.clear();
        }
        synchronized (deviceCautionList) {
            deviceCautionList.clear();
        }
        deviceBaseInfoRef.set(null);

        engineState.set(LogicEngineState.RELEASED);
        return new OperationResult(ErrorCode.SUCCESS, getEnginePrefix() + "已释放。");
    }

    /**
     * A PREPARED engine reloads its config in place without re-attaching the device. A RELEASED
     * engine runs a full tryPrepare. Transitional states get INVALID.
     */
    public Observable<OperationResult> reloadDeviceConfig() {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                LogicEngineState state = engineState.get();
                if (state == LogicEngineState.PREPARING || state == LogicEngineState.RELEASING) {
                    emitter.onNext(new OperationResult(ErrorCode.INVALID, getEnginePrefix() + "正处于'" + state + "'状态，不能执行重新加载配置操作。"));

                } else if (state == LogicEngineState.PREPARED) {
                    emitter.onNext(tryReloadDeviceConfig());

                } else {
                    emitter.onNext(tryPrepare());
                }
                emitter.onComplete();
            }
        }).doAfterNext(new Consumer<OperationResult>() {
            @Override
            public void accept(OperationResult operationResult) throws Exception {
                Log.logger().info("AfterReload: {}, report EVENT_STATE_CHANGE.", operationResult);
                reportLogicEngineEvent(4096);
            }
        });
    }

    /**
     * Base info and config are fetched before the state is touched. A failure in either step
     * therefore leaves the old core and the PREPARED state intact, and the result is FAILURE.
     */
    private OperationResult tryReloadDeviceConfig() {
        UpDeviceBaseInfo baseInfo = null;
        UpDeviceResult<UpDeviceBaseInfo> baseInfoResult = deviceInterface.getBaseInfo(deviceId);
        if (baseInfoResult != null && baseInfoResult.isSuccessful()) {
            baseInfo = baseInfoResult.getExtraData();
        }
        if (baseInfo == null) {
            return new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + "：获取DeviceBaseInfo失败，无法进行重新加载操作。");
        }

        DeviceConfig deviceConfig = null;
        try {
            deviceConfig = configDataSource.loadConfig(baseInfo).blockingSingle();
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
        }
        if (deviceConfig == null) {
            return new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + "：加载DeviceConfig失败，无法进行重新加载操作。");
        }

        OperationResult finalResult;
        // Re-checks the state after the blocking config load. If, for example, a release finished
        // meanwhile and the state is RELEASED, the compare-and-set fails and the result is
        // FAILURE, reporting the state it found.
        if (engineState.compareAndSet(LogicEngineState.PREPARED, LogicEngineState.PREPARING)) {
            logicCore = null;
            synchronized (deviceAttributeMap) {
                deviceAttributeMap.clear();
            }
            synchronized (deviceCautionList) {
                deviceCautionList.clear();
            }
            // Cleared here and set again from the fresh baseInfo by initData below.
            deviceBaseInfoRef.set(null);

            try {
                logicCore = new LogicCore(deviceConfig, engineBroker);
            } catch (Throwable e) {
                e.printStackTrace();
                Log.logger().info("tryReloadDeviceConfig," + getEnginePrefix() + e.getMessage());
                // Unlike the earlier failures, a failure to build the core leaves the engine with
                // no core. The device is detached and the engine fully released, so only prepare()
                // can recover it.
                deviceInterface.detachDevice(deviceId);
                engineState.set(LogicEngineState.RELEASED);
                return new OperationResult(ErrorCode.FAILURE, e.getMessage());
            }

            initData(baseInfo);

            engineState.set(LogicEngineState.PREPARED);
            finalResult = new OperationResult(ErrorCode.SUCCESS, getEnginePrefix() + "已重新加载配置。");

        } else {
            finalResult = new OperationResult(ErrorCode.FAILURE,
                    getEnginePrefix() + "再次检查状态，正处于'" + engineState.get() + "'状态，不能执行重新加载配置操作。");
        }

        return finalResult;
    }

    /**
     * Registers the listener, and once registration completes pushes the current state to it
     * through notifyOnAttachDevice. A null listener ends in onError, so no snapshot or query is
     * sent.
     */
    public Observable<OperationResult> attach(final LogicEngineListener listener) {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                attachListener(emitter, listener);
            }
        }).doOnComplete(new Action() {
            @Override
            public void run() throws Exception {
                notifyOnAttachDevice(listener);
            }
        });
    }

    /**
     * Registration only: no query commands are sent, no events are reported and no initial
     * snapshot is pushed to the listener.
     */
    public Observable<OperationResult> attachLazy(final LogicEngineListener listener) {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                attachListener(emitter, listener);
            }
        });
    }

    /**
     * Adding a listener that is already registered is not an error. Both paths emit SUCCESS and
     * differ only in the message.
     */
    private void attachListener(ObservableEmitter<OperationResult> emitter, LogicEngineListener listener) {
        if (listener == null) {
            emitter.onError(new IllegalArgumentException(getEnginePrefix() + "：监听器不能为空。"));

        } else {
            String msg;
            synchronized (logicEngineListeners) {
                if (!logicEngineListeners.contains(listener)) {
                    logicEngineListeners.add(listener);
                    msg = "：监听设备成功。";
                } else {
                    msg = "：监听器已存在，监听设备成功。";
                }
            }

            String extraInfo = getEnginePrefix() + msg;
            emitter.onNext(new OperationResult(ErrorCode.SUCCESS, extraInfo));
            emitter.onComplete();
        }
    }

    /**
     * If query commands are enabled, it sends the attribute and caution queries at most once per
     * flag. It then reports the five event codes and pushes current values to the new listener.
     * When the engine is not prepared those values are the defaults: OFFLINE, null lists and NONE.
     */
    private void notifyOnAttachDevice(LogicEngineListener listener) {
        if (LogicEngineConfig.isQueryCommandEnabled()) {
            // The compare-and-set stops concurrent attaches from sending a query twice. If
            // executeCommandQuietly sends nothing, because the engine is not prepared or the
            // connection is not CONNECTED or READY, the flag stays true until resetQueryCommands.
            if (queryAttributeDone.compareAndSet(false, true)) {
                executeCommandQuietly(LogicEngineConfig.getQueryAttributeName(), queryAttributeDone);
            }
            if (queryCautionDone.compareAndSet(false, true)) {
                executeCommandQuietly(LogicEngineConfig.getQueryCautionName(), queryCautionDone);
            }
        }

        // These are the same codes the device callbacks report for connection, online-status,
        // attribute, caution and BLE changes, so event listeners refresh all of them.
        reportLogicEngineEvent(4097);
        reportLogicEngineEvent(4100);
        reportLogicEngineEvent(4098);
        reportLogicEngineEvent(4099);
        reportLogicEngineEvent(4101);

        if (listener != null) {
            listener.onConnectionChange(getConnection());
            listener.onAttributesChange(getAttributeList());
            listener.onDeviceCaution(getCautionList());
            listener.onOnlineStatusV2Change(getOnlineStatusV2());
            listener.onBleState(getBleState());
            listener.onDeviceOfflineCauseChanged(getUpDeviceOfflineCause());
        }
    }

    /**
     * Removing a listener that is not registered still emits SUCCESS. The device attachment and
     * the query flags are not affected.
     */
    public Observable<OperationResult> detach(final LogicEngineListener listener) {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                if (listener == null) {
                    emitter.onError(new IllegalArgumentException(getEnginePrefix() + "：监听器不能为空。"));

                } else {
                    String msg;
                    synchronized (logicEngineListeners) {
                        if (logicEngineListeners.contains(listener)) {
                            logicEngineListeners.remove(listener);
                            msg = "：断开设备成功。";
                        } else {
                            msg = "：监听器不存在，断开设备成功。";
                        }
                    }

                    String extraInfo = getEnginePrefix() + msg;
                    emitter.onNext(new OperationResult(ErrorCode.SUCCESS, extraInfo));
                    emitter.onComplete();
                }
            }
        });
    }

    public String getDeviceId() {
        return deviceId;
    }

    public LogicEngineState getState() {
        return engineState.get();
    }

    public LogicEngineBroker getBroker() {
        return engineBroker;
    }

    /**
     * Works in any state. The cached value is returned if present; otherwise the device is asked.
     * A failed fetch is not cached, so the next call tries again.
     */
    public UpDeviceBaseInfo getBaseInfo() {
        UpDeviceBaseInfo baseInfo = deviceBaseInfoRef.get();
        if (baseInfo == null) {
            baseInfo = optBaseInfo();
            if (baseInfo != null) {
                deviceBaseInfoRef.set(baseInfo);
            }
        }
        return baseInfo;
    }

    /**
     * Asks the device directly, bypassing the core. Returns null when the result is missing or
     * unsuccessful. initData uses this and the other opt methods to seed a fresh core.
     */
    public UpDeviceConnection optConnection() {
        UpDeviceResult<UpDeviceConnection> ret = deviceInterface.getConnection(deviceId);
        return ret != null && ret.isSuccessful() ? ret.getExtraData() : null;
    }

    public UpDeviceRealOnlineV2 optOnlineStatusV2() {
       UpDeviceResult<UpDeviceRealOnlineV2> ret =  deviceInterface.getOnlineStatusV2(deviceId);
       return ret != null && ret.isSuccessful() ? ret.getExtraData() : null;
    }

    public UpDeviceConnection optOnBleState(){
        UpDeviceResult<UpDeviceConnection> ret =  deviceInterface.getBleState(deviceId);
        return ret != null && ret.isSuccessful() ? ret.getExtraData() : null;
    }

    public UpDeviceBaseInfo optBaseInfo() {
        UpDeviceResult<UpDeviceBaseInfo> ret = deviceInterface.getBaseInfo(deviceId);
        return ret != null && ret.isSuccessful() ? ret.getExtraData() : null;
    }

    /**
     * Served from the core only when PREPARED. Otherwise it logs a warning and returns OFFLINE, so
     * callers always get a value.
     */
    public UpDeviceConnection getConnection() {
        if (isPrepared()) {
            return logicCore.getConnection();
        } else {
            Log.logger().warn("{}: 未准备好，不能获取连接状态，默认OFFLINE！", getEnginePrefix());
        }
        return UpDeviceConnection.OFFLINE;
    }

    public UpDeviceRealOnlineV2 getOnlineStatusV2() {
        if (isPrepared()) {
            return logicCore.getOnlineStatusV2();
        } else {
            Log.logger().warn("{}: 未准备好，不能获取在线状态，默认OFFLINE！", getEnginePrefix());
        }
        return UpDeviceRealOnlineV2.OFFLINE;
    }

    public UpDeviceConnection getBleState(){
        if(isPrepared()){
            return logicCore.getBleState();
        } else {
            Log.logger().warn("{}: 未准备好，不能获取蓝牙状态，默认OFFLINE！", getEnginePrefix());
        }
        return UpDeviceConnection.OFFLINE;
    }

    /**
     * Returns a clone from the core. An attribute that is not visible returns null, just like a
     * missing attribute or an engine that is not prepared, so the three cases look alike to the
     * caller.
     */
    public Attribute getAttributeByName(String attrName) {
        Attribute attr = null;
        if (isPrepared()) {
            attr = logicCore.getClonedAttributeByName(attrName);
            if (attr != null) {
                if (!attr.isVisible()) {
                    Log.logger().info("Attribute['{}'] is not readable.", attrName);
                    return null;
                }
            } else {
                Log.logger().info("Attribute['{}'] is not exists.", attrName);
            }
        } else {
            Log.logger().warn("{}: 未准备好，不能获取属性'{}'！", getEnginePrefix(), attrName);
        }
        return attr;
    }

    /**
     * Returns null when not prepared, which differs from the empty list returned when no attribute
     * passes the filter.
     */
    private List<Attribute> getAttributeList(AttributeFilter filter) {
        if (isPrepared()) {
            return logicCore.getClonedAttributeList(filter);
        } else {
            Log.logger().warn("{}: 未准备好，不能获取属性列表！", getEnginePrefix());
        }
        return null;
    }

    /**
     * Null and empty names are dropped, and duplicates merge in the set. If no name is left, an
     * empty list is returned without any state check: for example, getAttributeList(null, "")
     * returns an empty list even when the engine is not prepared.
     */
    public List<Attribute> getAttributeList(String... attrNames) {
        final Set<String> nameSet = new HashSet<>();
        if (attrNames != null) {
            for (String attrName : attrNames) {
                if ((attrName != null) && (attrName.length() != 0)) {
                    nameSet.add(attrName);
                }
            }
        }
        return nameSet.isEmpty() ? (new ArrayList<Attribute>(0)) : getAttributeList(new AttributeFilter() {
            @Override
            public boolean accept(Attribute attr) {
                return attr.isVisible() && nameSet.contains(attr.getName());
            }
        });
    }

    /**
     * A call with no arguments resolves to this overload rather than the varargs one, and returns
     * every visible attribute, or null when not prepared.
     */
    public List<Attribute> getAttributeList() {
        return getAttributeList(new AttributeFilter() {
            @Override
            public boolean accept(Attribute attr) {
                return attr.isVisible();
            }
        });
    }

    /**
     * Sends the query-attribute command only for device types on the refresh whitelist, and at
     * most once per 1000 ms. Example: a call accepted at 5000 ms is followed by a call at 5600 ms,
     * which is skipped (600 < 1000), and one at 6000 ms, which goes through (1000 is not < 1000).
     */
    public void refreshDeviceAttributes() {
        LogicCore logicCore = this.logicCore;
        if (logicCore == null) {
            return;
        }
        DeviceConfig deviceConfig = logicCore.getDeviceConfig();
        if (deviceConfig == null) {
            return;
        }
        if (deviceConfig.getBaseInfo() == null || deviceConfig.getBaseInfo().getTypeId() == null) {
            return;
        }
        String typeId = deviceConfig.getBaseInfo().getTypeId();
        if (!RefreshAttributeWhiteListConfig.getInstance().getRefreshAttributeDeviceWhitelist().contains(typeId)) {
            Log.logger().info("getDeviceAttributes typeId 不在白名单 deviceId:{},typeId:{}", deviceId, typeId);
            return;
        }
        // 限制查询频率
        long curTime = System.currentTimeMillis();
        if (curTime - preRefreshDeviceAttributesTime.get() < 1000) {
            return;
        }
        // A throwaway flag is passed, so a refresh never changes queryAttributeDone.
        executeCommandQuietly(LogicEngineConfig.getQueryAttributeName(), new AtomicBoolean(false));
        // The time is recorded even when executeCommandQuietly decided not to send (not prepared,
        // or not connected), so such attempts also use up the window.
        preRefreshDeviceAttributesTime.set(curTime);
    }

    /**
     * Returns null when not prepared, so callers must tell that apart from an empty caution list.
     */
    public List<Caution> getCautionList() {
        if (isPrepared()) {
            return logicCore.getClonedCautionList();
        } else {
            Log.logger().warn("{}: 未准备好，不能获取告警列表！", getEnginePrefix());
        }
        return null;
    }

    public boolean isWarning() {
        if (isPrepared()) {
            return logicCore.isWarning();
        } else {
            Log.logger().warn("{}: 未准备好，不能获取告警状态，默认未告警！", getEnginePrefix());
        }
        return false;
    }

    /**
     * The overloads without a needClean argument pass true.
     */
    public Observable<CalcLogicResult> calculate(final Command command) {
        return calculate(command, true);
    }

    public Observable<CalcLogicResult> calculate(final Command command, final boolean needClean) {
        List<Command> commandList = new ArrayList<>(1);
        commandList.add(command);
        return calculate(commandList, needClean);
    }

    public Observable<CalcLogicResult> calculate(List<Command> commandList) {
        return calculate(commandList, true);
    }

    /**
     * Only computes: the core turns the Commands into pending device commands, and nothing is sent
     * until operate. The state check throws inside subscribe, so a caller that is not prepared
     * receives onError. The work runs under the engineState monitor, so it cannot interleave with
     * operate.
     */
    public Observable<CalcLogicResult> calculate(final List<Command> commandList, final boolean needClean) {
        return Observable.create(new ObservableOnSubscribe<CalcLogicResult>() {
            @Override
            public void subscribe(ObservableEmitter<CalcLogicResult> emitter) throws Exception {
                checkStateOrThrow();
                CalcLogicResult calcResult;
                synchronized (engineState) {
                    calcResult = logicCore.calculate(commandList, needClean);
                }
                emitter.onNext(calcResult);
                emitter.onComplete();
            }
        });
    }

    /**
     * If the queue is empty, this entry becomes the in-flight head and is calculated at once.
     * Otherwise it is only enqueued, and its emitter stays open until
     * executeQueueNextDeviceCommand reaches it. Holding the engine's own monitor makes this
     * check-then-enqueue atomic with the synchronized queue methods.
     */
    private Observable<CalcLogicResult> calculateSerialQueue(final List<Command> commandList, final boolean needClean) {
        return Observable.create(new ObservableOnSubscribe<CalcLogicResult>() {
            @Override
            public void subscribe(ObservableEmitter<CalcLogicResult> emitter) throws Exception {
                checkStateOrThrow();
                synchronized (LogicEngine.this) {
                    if (cacheOperateDeviceCommand.isEmpty()) {
                        // 缓存命令
                        addQueueNextDeviceCommand(new OperateDeviceCommand(commandList, needClean, emitter));
                        CalcLogicResult calcResult;
                        synchronized (engineState) {
                            calcResult = logicCore.calculate(commandList, needClean);
                        }
                        emitter.onNext(calcResult);
                        emitter.onComplete();
                    } else {
                        // 缓存命令
                        addQueueNextDeviceCommand(new OperateDeviceCommand(commandList, needClean, emitter));
                    }
                }
            }
        });
    }

    public Observable<OperationResult> operate(final Command command) {
        return operate(command, true);
    }

    public Observable<OperationResult> operate(final Command command, final boolean needClean) {
        List<Command> commandList = new ArrayList<>(1);
        commandList.add(command);
        return operate(commandList, needClean);
    }

    public Observable<OperationResult> operate(final List<Command> commandList) {
        return operate(commandList, true);
    }

    /**
     * After the calculation, sends whatever the core has prepared. The calculation result is only
     * logged and is not checked, so the send runs even when the calculation was unsuccessful.
     */
    public Observable<OperationResult> operate(final List<Command> commandList, final boolean needClean) {
        return calculate(commandList, needClean).flatMap(new Function<CalcLogicResult, ObservableSource<OperationResult>>() {
            @Override
            public ObservableSource<OperationResult> apply(CalcLogicResult calcResult) throws Exception {
                Log.logger().info("before operate, calcLogicResult={}", calcResult);
                return operateInternal(false);
            }
        });
    }

    /**
     * Sends the commands that earlier calculate calls built up in the core, and queues no new
     * ones.
     */
    public Observable<OperationResult> operate() {
        return operateInternal(false);
    }

    /**
     * Takes the core's prepared queue and sends the commands in order with the fixed value 15,
     * stopping at the first unsuccessful result. The finally block clears the core's commands
     * whether the send succeeded, failed or threw, so the next operation starts empty.
     */
    private Observable<OperationResult> operateInternal(final boolean isQueueOperate) {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                checkStateOrThrow();

                OperationResult finalResult;
                synchronized (engineState) {
                    try {
                        Queue<DeviceCommand> commandQueue = logicCore.prepareDeviceCommand();
                        UpDeviceResult<String> ret = null;
                        for (DeviceCommand command : commandQueue) {
                            if (LogicEngineConfig.isDebugEnabled()) {
                                Log.logger().info("LogicEngineDebug['{}'].operate: {}", deviceId, command);
                            }
                            command = handleQueryCommand(command);
                            ret = deviceInterface.executeCommand(deviceId, command, 15);
                            if (!ret.isSuccessful()) {
                                break;
                            }
                        }
                        // An empty queue leaves ret null and gives INVALID. Otherwise the last
                        // command sent decides the result. Example: with three commands where the
                        // second fails, the third is never sent and the result carries the second
                        // one's error code.
                        finalResult = ret == null ? new OperationResult(ErrorCode.INVALID, getEnginePrefix() + "下发指令队列无效： queue=" + commandQueue) : new OperationResult(ret.getErrorCode(), getEnginePrefix() + "：下发操作结果，uSDK返回->" + ret.getExtraData());
                    } catch (Exception e) {
                        Log.logger().error(e.getMessage(), e);
                        finalResult = new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + "：下发操作异常->" + e.getMessage());
                    } finally {
                        logicCore.clearDeviceCommand();
                    }

                }
                // A disposed subscriber gets nothing, but the queue below still advances.
                if (!emitter.isDisposed()) {
                    emitter.onNext(finalResult);
                    emitter.onComplete();
                }
                // Moves the serial queue forward after emitting, even if the subscriber disposed,
                // so a cancelled caller cannot stall the queue.
                if (isQueueOperate) {
                    executeQueueNextDeviceCommand();
                }
            }
        });
    }

    /**
     * Same flow as operate(list, true), but each command goes through executeCommandWithTrace.
     */
    public Observable<OperationResult> operateWithTrace(List<Command> commandList) {
        return calculate(commandList, true).flatMap(new Function<CalcLogicResult, ObservableSource<OperationResult>>() {
            @Override
            public ObservableSource<OperationResult> apply(CalcLogicResult calcResult) throws Exception {
                Log.logger().info("before operate, calcLogicResult={}", calcResult);
                return operateInternalWithTrace(false);
            }
        });
    }

    private Observable<OperationResult> operateInternalWithTrace(final boolean isQueueOperate) {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                checkStateOrThrow();

                OperationResult finalResult;
                synchronized (engineState) {
                    try {
                        Queue<DeviceCommand> commandQueue = logicCore.prepareDeviceCommand();
                        UpDeviceResult<String> ret = null;
                        for (DeviceCommand command : commandQueue) {
                            if (LogicEngineConfig.isDebugEnabled()) {
                                Log.logger().info("LogicEngineDebug['{}'].operate: {}", deviceId, command);
                            }
                            command = handleQueryCommand(command);
                            ret = deviceInterface.executeCommandWithTrace(deviceId, command, 15);
                            if (!ret.isSuccessful()) {
                                break;
                            }
                        }
                        // Unlike operateInternal, the result carries the raw extra data and the
                        // extra info from the device result rather than a prefixed message.
                        finalResult = ret == null ? new OperationResult(ErrorCode.INVALID, getEnginePrefix() + "下发指令队列无效： queue=" + commandQueue) : new OperationResult(ret.getErrorCode(), ret.getExtraData(), null, ret.getExtraInfo());
                    } catch (Exception e) {
                        Log.logger().error(e.getMessage(), e);
                        finalResult = new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + "：下发操作异常->" + e.getMessage());
                    } finally {
                        logicCore.clearDeviceCommand();
                    }

                }
                if (!emitter.isDisposed()) {
                    emitter.onNext(finalResult);
                    emitter.onComplete();
                }
                if (isQueueOperate) {
                    executeQueueNextDeviceCommand();
                }
            }
        });
    }

    /**
     * calculateSerialQueue emits only when this entry reaches the head. A successful calculation
     * is then sent on the RxJava io scheduler by operateInternal(true), which advances the queue
     * once the send ends. A failed calculation advances the queue at once and emits the
     * calculation result itself.
     */
    public Observable<OperationResult> operateSerialQueue(List<Command> commandList) {
        // 生成指令
        return calculateSerialQueue(commandList, true).flatMap(new Function<CalcLogicResult, ObservableSource<OperationResult>>() {
            @Override
            public ObservableSource<OperationResult> apply(CalcLogicResult calcResult) throws Exception {
                Log.logger().info("before operate, calcLogicResult={}", calcResult);
                if (calcResult.isSuccessful()) {
                    // 执行指令
                    return operateInternal(true).subscribeOn(Schedulers.io());
                } else {
                    Log.logger().info("LogicEngine operateSerialQueue calculate fail");
                    executeQueueNextDeviceCommand();
                    return Observable.just(calcResult);
                }
            }
        });
    }

    /**
     * Synchronized on the engine, the same monitor calculateSerialQueue holds while it checks the
     * queue.
     */
    private synchronized void addQueueNextDeviceCommand(OperateDeviceCommand nextDeviceCommand) {
        Log.logger().info("LogicEngine addQueueNextDeviceCommand deviceId:{},OperateDeviceCommand:{}", deviceId, nextDeviceCommand);
        cacheOperateDeviceCommand.offer(nextDeviceCommand);
    }

    /**
     * poll removes the head that just finished, and peek makes the next entry the new in-flight
     * head without removing it. The calculation result is then pushed into that entry's waiting
     * emitter. Example: with [A, B, C], A's completion removes A and calculates B; B's completion
     * then removes B and calculates C.
     */
    private synchronized void executeQueueNextDeviceCommand() {
        OperateDeviceCommand operateDeviceCommand = cacheOperateDeviceCommand.poll();
        if (operateDeviceCommand != null) {
            Log.logger().info("LogicEngine operate 移除完成的命令 deviceId:{},OperateDeviceCommand:{}", deviceId, operateDeviceCommand);
        }
        // 执行下一个命令
        OperateDeviceCommand nextDeviceCommand = cacheOperateDeviceCommand.peek();
        if (nextDeviceCommand != null) {
            Log.logger().info("LogicEngine operate 执行下一条缓存命令 deviceId:{},OperateDeviceCommand:{}", deviceId, nextDeviceCommand);
            CalcLogicResult calcResult;
            synchronized (engineState) {
                calcResult = logicCore.calculate(nextDeviceCommand.getCommands(), nextDeviceCommand.getNeedClean());
            }
            if (!nextDeviceCommand.getCallbackEmitter().isDisposed()) {
                nextDeviceCommand.getCallbackEmitter().onNext(calcResult);
                nextDeviceCommand.getCallbackEmitter().onComplete();
            } else {
                // If the caller of the next entry has disposed, the recursion polls that entry and
                // moves on to the one after it.
                executeQueueNextDeviceCommand();
            }
        }
    }

    /**
     * Takes a copy, empties the queue, then completes every pending emitter without a value, so
     * the flatMap of each waiting caller never runs. The in-flight head is completed as well; an
     * RxJava emitter ignores signals after it has already completed.
     */
    public void cleanSerialQueue() {
        Log.logger().info("LogicEngine operateSerialQueue 清除队列中命令 deviceId:{}", deviceId);
        ConcurrentLinkedQueue<OperateDeviceCommand> oldList = new ConcurrentLinkedQueue<>(cacheOperateDeviceCommand);
        cacheOperateDeviceCommand.clear();
        for (OperateDeviceCommand command : oldList) {
            ObservableEmitter<CalcLogicResult> callbackEmitter = command.getCallbackEmitter();
            callbackEmitter.onComplete();
        }
        oldList.clear();
    }

    /**
     * Lets the next attach send the attribute and caution queries again.
     */
    public void resetQueryCommands() {
        queryAttributeDone.set(false);
        queryCautionDone.set(false);
    }

    /**
     * Returns whatever the core kept as its initial attributes, or null when not prepared.
     */
    public List<Attribute> getInitialAttributeList() {
        if (isPrepared()) {
            return logicCore.getInitAttrList();
        } else {
            Log.logger().warn("{}: 未准备好，不能获取初始属性列表！", getEnginePrefix());
        }
        return null;
    }

    public List<Caution> getInitialCautionList() {
        if (isPrepared()) {
            return logicCore.getInitCautionList();
        } else {
            Log.logger().warn("{}: 未准备好，不能获取初始告警列表！", getEnginePrefix());
        }
        return null;
    }

    public List<GroupCommand> getInitialGroupCommands() {
        if (isPrepared()) {
            return logicCore.getInitGroupCommands();
        } else {
            Log.logger().warn("{}: 未准备好，不能获取初始组命令列表！", getEnginePrefix());
        }
        return null;
    }

    public boolean isPrepared() {
        return engineState.get() == LogicEngineState.PREPARED;
    }

    /**
     * Called inside Observable.create subscribe blocks, so the exception reaches subscribers as
     * onError rather than the thread that built the Observable.
     */
    private void checkStateOrThrow() {
        if (!isPrepared()) {
            throw new RuntimeException(getEnginePrefix() + "：未准备好，请稍后重试或调用prepare()方法。");
        }
    }

    /**
     * The single listener passed to attachDevice. Each callback ignores events while the engine is
     * not PREPARED. Most callbacks compare the new value with the core's by reference and return
     * early when it is unchanged, so neither an event nor a listener call happens. Otherwise they
     * update the core, report the event code, then notify every LogicEngineListener.
     */
    private final DeviceListener deviceListener = new DeviceListener() {
        @Override
        public void onBleState(UpDeviceConnection bleState) {
            // A null BLE state is dropped before anything else, so the core and the listeners
            // never see null here.
            if (bleState == null) {
                return;
            }
            Log.logger().info("logic onBleState: {}", bleState);
            if (!isPrepared()) {
                Log.logger().warn("onBleState: {} is not prepared, ignore.", deviceId);
                return;
            }
            LogicCore logicCore = LogicEngine.this.logicCore;
            if (logicCore != null) {
                if (bleState == logicCore.getBleState()) {
                    return;
                }
                logicCore.setBleState(bleState);
            }
            reportLogicEngineEvent(4101);
            synchronized (logicEngineListeners) {
                for (LogicEngineListener listener : logicEngineListeners) {
                    if (listener == null) {
                        break;
                    }
                    listener.onBleState(bleState);
                }
            }
        }

        @Override
        public void onOnlineStatusV2Change(UpDeviceRealOnlineV2 upDeviceRealOnlineV2) {
            Log.logger().info("onDeviceOnlineStatusChangeV2: {}", upDeviceRealOnlineV2);
            if (!isPrepared()) {
                Log.logger().warn("onDeviceOnlineStatusChangeV2: {} is not prepared, ignore.", deviceId);
                return;
            }
            LogicCore logicCore = LogicEngine.this.logicCore;
            if (logicCore != null) {
                // Compared by reference; the same value reported twice produces no event.
                if (upDeviceRealOnlineV2 == logicCore.getOnlineStatusV2()) {
                    return;
                }
                logicCore.setOnlineStatusV2(upDeviceRealOnlineV2);
            }
            reportLogicEngineEvent(4100);
            synchronized (logicEngineListeners) {
                for (LogicEngineListener listener : logicEngineListeners) {
                    listener.onOnlineStatusV2Change(upDeviceRealOnlineV2);
                }
            }
        }

        @Override
        public void onConnectionChange(UpDeviceConnection connection) {
            Log.logger().info("onConnectionChange: {}", connection);
            if (!isPrepared()) {
                Log.logger().warn("onConnectionChange: {} is not prepared, ignore.", deviceId);
                return;
            }
            LogicCore logicCore = LogicEngine.this.logicCore;
            if (logicCore != null) {
                if (connection == logicCore.getConnection()) {
                    return;
                }
                logicCore.updateConnection(connection);
            }
            reportLogicEngineEvent(4097);
            synchronized (logicEngineListeners) {
                for (LogicEngineListener listener : logicEngineListeners) {
                    listener.onConnectionChange(connection);
                }
            }
        }

        // The raw list is cached first, even if no core exists. Listeners are notified only when
        // the core's update succeeded, the engine is still PREPARED and at least one visible
        // attribute changed. They then get the full visible list, not just the changed entries.
        @Override
        public void onAttributesChange(List<UpDeviceAttribute> up) {
            String dateFormat = notifyFormat.format(new Date());
            Log.logger().info("onAttributesChange: {}, {}", dateFormat, up);

            if (!isPrepared()) {
                Log.logger().warn("onAttributesChange: {}, {} is not prepared, ignore.", dateFormat, deviceId);
                return;
            }
            putDeviceAttributeList(up);

            boolean needNotify = false;
            List<Attribute> attributeList = null;
            LogicCore logicCore = LogicEngine.this.logicCore;
            if (logicCore != null) {
                CalcLogicResult calcResult = logicCore.updateAttributes(up);
                Log.logger().info("updateAttributes: {}, info={}, data={}", dateFormat, calcResult.getErrorCode(), calcResult.getExtraData());
                if (calcResult.getChangedAttrSet() != null) {
                    for (Attribute attr : calcResult.getChangedAttrSet()) {
                        Log.logger().info("updateAttributes: {}, attr={}", dateFormat, attr);
                    }
                }
                // The state is read again because a release or reload may have run during
                // updateAttributes.
                if (calcResult.isSuccessful() && engineState.get() == LogicEngineState.PREPARED) {
                    attributeList = getAttributeList();
                    if (calcResult.getVisibleAttrCount() > 0) {
                        needNotify = true;
                    }
                }
            }

            if (needNotify) {
                reportLogicEngineEvent(4098);
                if (attributeList != null) {
                    synchronized (logicEngineListeners) {
                        for (LogicEngineListener listener : logicEngineListeners) {
                            listener.onAttributesChange(attributeList);
                        }
                    }
                }
            }
        }

        // The raw caution cache is replaced. Once the engine is prepared, the caution event is
        // always reported, but the listeners get the caution list only when the core's update
        // succeeded. Attribute listeners are also notified if the cautions changed visible
        // attributes.
        @Override
        public void onDeviceCaution(List<UpDeviceCaution> caution) {
            String dateFormat = notifyFormat.format(new Date());
            Log.logger().info("onDeviceCaution: {}, {}", dateFormat, caution);
            if (!isPrepared()) {
                Log.logger().warn("onDeviceCaution: {}, {} is not prepared, ignore.", dateFormat, deviceId);
                return;
            }
            clearDeviceCautionList();
            addDeviceCautionList(caution);

            boolean needNotifyAttr = false;
            List<Caution> cautionList = null;
            List<Attribute> attributeList = null;
            LogicCore logicCore = LogicEngine.this.logicCore;
            if (logicCore != null) {
                CalcLogicResult calcResult = logicCore.updateCautions(caution);
                Log.logger().info("updateCautions: {}, info={}, data={}", dateFormat, calcResult.getErrorCode(), calcResult.getExtraData());
                if (calcResult.getCautionList() != null) {
                    for (Caution it : calcResult.getCautionList()) {
                        Log.logger().info("updateCautions: {}, caution={}", dateFormat, it);
                    }
                }
                if (calcResult.isSuccessful() && engineState.get() == LogicEngineState.PREPARED) {
                    cautionList = getCautionList();
                    if (calcResult.getChangedAttrSet() != null && !calcResult.getChangedAttrSet().isEmpty()) {
                        attributeList = getAttributeList();
                        if (calcResult.getVisibleAttrCount() > 0) {
                            needNotifyAttr = true;
                        }
                    }
                }
            }
            notifyOnCaution(cautionList, attributeList, needNotifyAttr);
        }

        @Override
        public void onDeviceOfflineCauseChanged(UpDeviceOfflineCause cause) {
            // A null cause becomes NONE before any other check, so neither the core nor the
            // listeners ever receive null.
            if (cause == null) {
                Log.logger().info("onDeviceOfflineCauseChanged cause is null");
                cause = UpDeviceOfflineCause.NONE;
            }
            if (!isPrepared()) {
                Log.logger().warn("onDeviceOfflineCauseChanged: {} is not prepared, ignore.", deviceId);
                return;
            }
            Log.logger().info("onDeviceOfflineCauseChanged: {}", cause);
            LogicCore logicCore = LogicEngine.this.logicCore;
            if (logicCore != null) {
                if (cause == logicCore.getUpDeviceOfflineCause()) {
                    return;
                }
                logicCore.setUpDeviceOfflineCause(cause);
            }
            reportLogicEngineEvent(4102);
            synchronized (logicEngineListeners) {
                for (LogicEngineListener listener : logicEngineListeners) {
                    listener.onDeviceOfflineCauseChanged(cause);
                }
            }

        }

        // Order is fixed: caution event, caution listeners, then the attribute event and attribute
        // listeners only when needNotifyAttr is set. A null caution list skips only the caution
        // listeners, not the event.
        private void notifyOnCaution(List<Caution> cautionList, List<Attribute> attributeList, boolean needNotifyAttr) {
            reportLogicEngineEvent(4099);

            if (cautionList != null) {
                synchronized (logicEngineListeners) {
                    for (LogicEngineListener listener : logicEngineListeners) {
                        listener.onDeviceCaution(cautionList);
                    }
                }
            }

            if (needNotifyAttr) {
                reportLogicEngineEvent(4098);
                if (attributeList != null) {
                    synchronized (logicEngineListeners) {
                        for (LogicEngineListener listener : logicEngineListeners) {
                            listener.onAttributesChange(attributeList);
                        }
                    }
                }
            }
        }
    };

    /**
     * Sends only when PREPARED, with a core and a connection that is CONNECTED or READY. The query
     * is built from the core with execName passed as both arguments and rewritten by
     * handleQueryCommand. The method then returns at once while the send runs on scheduler.io().
     * The done flag receives the result's success; an exception from the send becomes FAILURE, so
     * done becomes false.
     */
    private void executeCommandQuietly(final String execName, final AtomicBoolean done) {
        LogicEngineState state = engineState.get();
        LogicCore logicCore = this.logicCore;
        if (state == LogicEngineState.PREPARED && logicCore != null) {
            // 放在IO线程中做
            UpDeviceConnection conn = logicCore.getConnection();
            if (conn == UpDeviceConnection.CONNECTED || conn == UpDeviceConnection.READY) {
                DeviceCommand deviceCommand = logicCore.prepareQueryCommand(execName, execName);
                if (deviceCommand == null) {
                    Log.logger().warn("逻辑引擎['{}']：无法获取属性'{}'的实际查询指令。", deviceId, execName);
                    return;
                }
                final DeviceCommand finalCommand = handleQueryCommand(deviceCommand);
                Observable.create(new ObservableOnSubscribe<OperationResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                        OperationResult finalResult;
                        try {
                            UpDeviceResult<String> ret = deviceInterface.executeCommand(deviceId, finalCommand, 15);
                            finalResult = new OperationResult(ret.getErrorCode(), ret.getExtraData());

                        } catch (Exception e) {
                            Log.logger().error(e.getMessage(), e);
                            finalResult = new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + "：下发查询指令，uSDK返回结果->" + e.getMessage());
                        }

                        emitter.onNext(finalResult);
                        emitter.onComplete();
                    }
                }).subscribeOn(scheduler.io()).subscribe(new Consumer<OperationResult>() {
                    @Override
                    public void accept(OperationResult operationResult) throws Exception {
                        // This success message is logged for every emitted result, including
                        // failures; done records the real outcome.
                        Log.logger().info(getEnginePrefix() + "：下发查询指令'{}'成功。", execName);
                        done.set(operationResult.isSuccessful());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.logger().error(getEnginePrefix() + "：下发查询指令'" + execName + "'失败。", throwable);
                    }
                });

                return;
            }
            Log.logger().warn("逻辑引擎['{}']：无法在当前状态'{}'下发查询指令'{}'。", deviceId, conn, execName);
            return;
        }
        Log.logger().warn("逻辑引擎['{}']：正处于'{}'状态，不能下发查询指令'{}'。", deviceId, state, execName);
    }

    private DeviceCommand handleQueryCommand(DeviceCommand command) {
        // If the command's attribute names contain one of these three names, it is replaced by a
        // fresh DeviceCommand that carries only that group name, and every other field of the
        // original is dropped. The array order decides ties: a set holding both getAllAlarm and
        // getAllProperty becomes getAllProperty. An empty set returns the command unchanged.
        String[] allSupportedQueryNames = {"getAllProperty", "getAllAlarm", "stopCurrentAlarm"};
        Set<String> attrNameSet = command.getAttrNameSet();
        if (attrNameSet.isEmpty()) {
            return command;
        }
        String targetNewQuery = null;
        for (String newQueryName : allSupportedQueryNames) {
            if (attrNameSet.contains(newQueryName)) {
                targetNewQuery = newQueryName;
                break;
            }
        }
        if (!CommonHelper.isBlank(targetNewQuery)) {
            command = new DeviceCommand();
            command.setGroupName(targetNewQuery); // use new query group entrance
        }
        return command;
    }

    /**
     * Package-private and has no null check, so it works only while a core exists.
     */
    DeviceConfig getDeviceConfig() {
        return logicCore.getDeviceConfig();
    }

    UpDeviceAttribute getDeviceAttribute(String attrName) {
        synchronized (deviceAttributeMap) {
            return deviceAttributeMap.get(attrName);
        }
    }

    /**
     * Returns a copy, so callers can iterate without holding the map's monitor.
     */
    List<UpDeviceAttribute> getDeviceAttributeList() {
        List<UpDeviceAttribute> list = new ArrayList<UpDeviceAttribute>();
        synchronized (deviceAttributeMap) {
            list.addAll(deviceAttributeMap.values());
            return list;
        }
    }

    /**
     * A null or empty list is ignored. If the same name appears twice, the later entry wins.
     */
    void putDeviceAttributeList(List<UpDeviceAttribute> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        synchronized (deviceAttributeMap) {
            for (UpDeviceAttribute it : list) {
                deviceAttributeMap.put(it.name(), it);
            }
        }
    }

    /**
     * A copy of the latest caution report, safe to iterate outside the lock.
     */
    List<UpDeviceCaution> getDeviceCautionList() {
        List<UpDeviceCaution> list = new ArrayList<UpDeviceCaution>();
        synchronized (deviceCautionList) {
            list.addAll(deviceCautionList);
            return list;
        }
    }

    void addDeviceCautionList(List<UpDeviceCaution> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        synchronized (deviceCautionList) {
            deviceCautionList.addAll(list);
        }
    }

    void clearDeviceCautionList() {
        synchronized (deviceCautionList) {
            deviceCautionList.clear();
        }
    }

    DeviceListener getDeviceListener() {
        return deviceListener;
    }
    //
    // LogicEngine extension methods
    //

    public List<BusinessAttr> getDeviceBusinessFunctionList() {
        // Reads the core with no state check, so it works only while a core exists.
        return logicCore.getBusinessFunctionList();
    }

    /**
     * Core work runs under the engineState monitor like operate. If the core returns null, that
     * becomes FAILURE naming the business function.
     */
    public Observable<OperationResult> startDeviceBusinessFunction(final String bsName, final boolean clear) {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                Log.logger().info("{}: 开启业务功能{},clear标志为{}！", getEnginePrefix(), bsName, clear);
                checkStateOrThrow();
                OperationResult result;
                synchronized (engineState) {
                    result = logicCore.startBusinessFunction(bsName, clear);
                    if (result == null) {
                        result = new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + "启动业务功能" + bsName + "失败");
                    }
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * Same pattern as startDeviceBusinessFunction: state check, core call under the engineState
     * monitor, and a null result turned into FAILURE naming the attribute.
     */
    public Observable<OperationResult> modifyBusinessFunction(final DeviceAttribute businessAttribute) {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                Log.logger().info("{}: 调用修改业务功能属性接口！", getEnginePrefix());
                checkStateOrThrow();
                OperationResult result;
                synchronized (engineState) {
                    result = logicCore.modifyBusinessAttribute(businessAttribute);
                    if (result == null) {
                        result = new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + "修改业务功能属性"
                                + businessAttribute.getName() + "失败");
                    }
                }
                emitter.onNext(result);
                emitter.onComplete();
            }
        });
    }

    /**
     * Returns the core's cached business attributes directly, with no state check.
     */
    public List<DeviceAttribute> getBusinessFunctionCachedAttributes() {
        return logicCore.getBusinessFunctionCachedAttributes();
    }

    /**
     * Fails with FAILURE when no business function has been started. Otherwise it sends the core's
     * business command queue with the same stop-at-first-failure loop as operateInternal. The
     * finally block clears the business cache on every path, including the early return when
     * nothing was started.
     */
    public Observable<OperationResult> executeBusinessFunction() {
        return Observable.create(new ObservableOnSubscribe<OperationResult>() {
            @Override
            public void subscribe(ObservableEmitter<OperationResult> emitter) throws Exception {
                checkStateOrThrow();
                OperationResult finalResult;
                synchronized (engineState) {
                    try {
                        BusinessAttr startedAttr = logicCore.getStartedBusinessFunction();
                        if (CommonHelper.isEmpty(startedAttr)) {
                            emitter.onNext(new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + ":未启动任何业务功能，执行失败"));
                            emitter.onComplete();
                            return;
                        }
                        Log.logger().info("{}: 启用业务功能{}！", getEnginePrefix(), startedAttr.getName());
                        Queue<DeviceCommand> commandQueue = logicCore.prepareBusinessFunctionCommand();
                        UpDeviceResult<String> ret = null;
                        for (DeviceCommand command : commandQueue) {
                            Log.logger().info("LogicEngineDebug['{}'].BusinessFunctionOperate: {}", deviceId, command);
                            command = handleQueryCommand(command);
                            ret = deviceInterface.executeCommand(deviceId, command, 15);
                            if (!ret.isSuccessful()) {
                                break;
                            }
                        }
                        finalResult = ret == null ? new OperationResult(ErrorCode.INVALID, getEnginePrefix() + "业务功能下发指令队列无效： queue=" + commandQueue) : new OperationResult(ret.getErrorCode(), getEnginePrefix() + "：业务功能下发操作结果，uSDK返回->" + ret.getExtraData());
                    } catch (Exception e) {
                        finalResult = new OperationResult(ErrorCode.FAILURE, getEnginePrefix() + "：业务功能下发操作异常->" + e.getMessage());
                    } finally {
                        logicCore.clearBusinessFunctionCache();
                    }

                }
                emitter.onNext(finalResult);
                emitter.onComplete();
            }
        });
    }

    /**
     * Runs synchronously and needs a core. Without one, or with null or empty JSON, the state
     * becomes ERROR. A parse failure also sets ERROR and leaves the core's earlier resource config
     * in place.
     */
    public void loadResourceConfig(String resConfigJson) {
        if (resConfigJson == null || resConfigJson.isEmpty() || logicCore == null) {
            resLoadState.set(ResourceConfigLoadState.ERROR);
            Log.logger().error("loadResourceConfig param is error！");
            return;
        }
        try {
            ResourceConfigParser parser = new ResourceConfigParser();
            parser.parseJsonData(resConfigJson);
            ResourceConfig resourceConfig = parser.getResourceConfig();
            logicCore.setResConfig(resourceConfig);
            resLoadState.set(ResourceConfigLoadState.SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            resLoadState.set(ResourceConfigLoadState.ERROR);
        }
    }

    /**
     * Null until loadResourceConfig first runs; getAttributeIconMap reads it to choose its result
     * code.
     */
    private final AtomicReference<ResourceConfigLoadState> resLoadState = new AtomicReference<>();

    /**
     * Maps the load state to a code and info pair: SUCCESS and ERROR each have their own pair,
     * while a null state or any other state gets the not-loaded pair. The icon map is read from
     * the core whatever the code.
     */
    public ResourceResult getAttributeIconMap() {
        String errorCode;
        String errorInfo ;
        if (resLoadState.get() != null) {
            ResourceConfigLoadState state = resLoadState.get();
            if (ResourceConfigLoadState.SUCCESS.equals(state)) {
                errorCode = "000000";
                errorInfo = "success";
            } else if (ResourceConfigLoadState.ERROR.equals(state)) {
                errorCode = "130102";
                errorInfo = "logicEngine resource load error";
            } else {
                errorCode = "130101";
                errorInfo = "logicEngine resource not load";
            }
        } else {
            errorCode = "130101";
            errorInfo = "logicEngine resource not load";
        }
        return new ResourceResult(errorCode, errorInfo, logicCore.getAttributeIconsMap());
    }

    /**
     * Served from the core only when PREPARED; otherwise it returns NONE.
     */
    public UpDeviceOfflineCause getUpDeviceOfflineCause() {
        if (isPrepared()) {
            return logicCore.getUpDeviceOfflineCause();
        } else {
            Log.logger().warn("{}: 未准备好，不能获取在线状态，默认OFFLINE！", getEnginePrefix());
        }
        return UpDeviceOfflineCause.NONE;
    }

    /**
     * Asks the device directly, like the other opt methods; null when the result is missing or
     * unsuccessful.
     */
    private UpDeviceOfflineCause optOnUpDeviceOfflineCause(){
        UpDeviceResult<UpDeviceOfflineCause> upDeviceResult = deviceInterface.getUpDeviceOfflineCause(deviceId);
        return upDeviceResult != null && upDeviceResult.isSuccessful() ? upDeviceResult.getExtraData() : null;
    }

}

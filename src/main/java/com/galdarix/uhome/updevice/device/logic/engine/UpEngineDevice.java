/*
 * Bridges a device to a logic engine that computes and applies device attributes. When the
 * extension API is prepared, it either reuses a known config path or searches for a device config
 * resource through the UpResourceManager, and records the outcome in configStateCode. Once a path
 * exists, it builds a LogicEngine with the creator. The engine reaches back into this device
 * through the inner EngineDeviceInterface; the listener it attaches receives the attribute,
 * caution, connection, online and offline-cause updates that the process* callbacks forward. A
 * resource result that arrives after its subscriber is gone schedules one delayed reload at a
 * time, tracked in upgradeDisposableRef.
 */
package com.galdarix.uhome.updevice.device.logic.engine;

import com.galdarix.uhome.updevice.UpDeviceFactory;
import com.galdarix.uhome.updevice.broker.UpDeviceBroker;
import com.galdarix.uhome.updevice.common.UpDeviceGIOManager;
import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.common.UpDeviceScheduler;
import com.galdarix.uhome.updevice.common.UpStringResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceBase;
import com.galdarix.uhome.updevice.device.UpExtendDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceCommand;
import com.galdarix.uhome.updevice.entity.UpDeviceConfigState;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.device.DeviceInterface;
import com.galdarix.uhome.uplus.logic.device.DeviceListener;
import com.galdarix.uhome.uplus.logic.engine.CalcLogicResult;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.Command;
import com.galdarix.uhome.uplus.resource.UpResourceCallback;
import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceException;
import com.galdarix.uhome.uplus.resource.UpResourceHelper;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.UpResourcePrompter;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class UpEngineDevice extends UpDeviceBase<LogicEngineApi> implements LogicEngineApi, UpEngineReloadHandler {

    /**
     * Delay in seconds that tryReload waits before comparing the new config path with the current
     * one and reloading.
     */
    private static final int AUTO_UPGRADE_DELAY = 5; // seconds.

    /**
     * Returned by EngineDeviceInterface attach and detach, which only store or clear the engine's
     * listener.
     */
    private final UpDeviceResult<String> dummyEngineResult = new UpStringResult.UpSuccessResult("There is no need to implement this function.");
    /**
     * A success result, not a failure: prepare, release and reload answer with it when the config
     * state rules the engine out, so callers see onNext with this message rather than an error.
     */
    private final UpDeviceResult<String> notSupportEngineResult = new UpStringResult.UpSuccessResult("LogicEngine doesn't support this device.");

    /**
     * Null until createEngine publishes an engine, and again after resetLogicEngineConfigState;
     * the API methods copy it into a local once so a concurrent reset cannot null it between the
     * check and the call.
     */
    private final AtomicReference<LogicEngine> engineRef = new AtomicReference<>();
    /**
     * Set and cleared only by EngineDeviceInterface attach/detach; every forwarding callback
     * checks it for null first.
     */
    private final AtomicReference<DeviceListener> deviceListenerRef = new AtomicReference<>();
    /**
     * A live, undisposed value blocks tryReload from scheduling another reload; onReleaseExtApi
     * disposes it, and both subscribe handlers in tryReload clear it.
     */
    private final AtomicReference<Disposable> upgradeDisposableRef = new AtomicReference<>();

    /**
     * Handed to the creator so the engine can attach its listener, read device state and run
     * commands on this device.
     */
    private final DeviceInterface deviceInterface = new EngineDeviceInterface(this);

    /**
     * Starts as CONFIG_STATE_UNKNOWN; becomes SUPPORT once a non-blank config path is known and
     * NOT_SUPPORT when the lookup fails with NotSupportException or NoResourceException; reset
     * back to UNKNOWN by resetLogicEngineConfigState.
     */
    private final AtomicInteger configStateCode = new AtomicInteger(LogicEngineApi.CONFIG_STATE_UNKNOWN);

    private final UpEngineReporter engineReporter;
    /**
     * One shared holder of the config path: the default creator gets this same instance, so
     * setConfigPath here changes what the next engine loads.
     */
    private final UpEngineDataSource configDataSource;

    /**
     * Replaceable through setCreator; createEngine reads it only when it builds the engine, so a
     * replacement must happen before then to take effect.
     */
    private UpCreator<LogicEngine> creator;
    /**
     * Needed before the first config search; while it is null, searchAndInstallConfig returns an
     * error Observable instead of searching.
     */
    private UpResourceManager resourceManager;

    public UpEngineDevice(String deviceId, UpDeviceInfo info,
                          UpDeviceBroker broker, UpDeviceFactory factory, UpDeviceScheduler scheduler) {
        super(deviceId, info, broker, factory, scheduler);
        // Relays engine events to the UpEngineDeviceListener instances added through
        // attachEngineDevice.
        this.engineReporter = new UpEngineReporter(scheduler, this);
        this.configDataSource = new UpEngineDataSource();
        // The default creator is built from the same device interface and data source that this
        // class later updates.
        this.creator = new LogicEngineCreator(deviceId(), this.deviceInterface, this.configDataSource);
    }

    public void setCreator(UpCreator<LogicEngine> creator) {
        this.creator = creator;
    }

    public AtomicReference<LogicEngine> getEngineRef() {
        return engineRef;
    }

    @Override
    public void setResourceManager(UpResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    @Override
    public void setReportOnUI(boolean reportOnUI) {
        super.setReportOnUI(reportOnUI);
        // Keeps the reporter's UI-notification flag in step with the base class setting.
        this.engineReporter.setNotifyOnUI(reportOnUI);
    }

    public boolean isEngineSupported() {
        // Compares the raw LogicEngineApi code from getConfigState, not the mapped
        // UpDeviceConfigState code that configState returns.
        return getConfigState() == LogicEngineApi.CONFIG_STATE_SUPPORT;
    }

    @Override
    public int configState() {
        int state;
        // Translates the internal LogicEngineApi code into the matching UpDeviceConfigState code;
        // any other stored value logs an error and is reported as unknown.
        if (this.configStateCode.get() == LogicEngineApi.CONFIG_STATE_UNKNOWN) {
            state = UpDeviceConfigState.CONFIG_STATE_UNKNOWN.getStateCode();
        } else if (this.configStateCode.get() == LogicEngineApi.CONFIG_STATE_NOT_SUPPORT) {
            state = UpDeviceConfigState.CONFIG_STATE_NOT_SUPPORT.getStateCode();
        } else if (this.configStateCode.get() == LogicEngineApi.CONFIG_STATE_SUPPORT) {
            state = UpDeviceConfigState.CONFIG_STATE_SUPPORT.getStateCode();
        } else {
            Log.logger().error("configState >> except [unknown/support/not support] ->> Illegal type， return unknown");
            state = UpDeviceConfigState.CONFIG_STATE_UNKNOWN.getStateCode();
        }
        return state;
    }

    @Override
    public void resetLogicEngineConfigState() {
        super.resetLogicEngineConfigState();
        // Clearing the path and the engine makes the next obtainEngine search for config again and
        // build a new engine; the old engine is not released here.
        this.configStateCode.set(LogicEngineApi.CONFIG_STATE_UNKNOWN);
        this.configDataSource.setConfigPath(null);
        this.engineRef.set(null);
    }

    /**
     * 获取逻辑引擎logic-engine
     * 如果没有就创建
     */
    private Observable<LogicEngine> obtainEngine() {
        final LogicEngine engine = this.engineRef.get();
        // A cached engine is reused as is, whether or not it is prepared; only a missing engine
        // triggers a config search and creation.
        return engine != null ? Observable.just(engine) : createEngine();
    }


    private Observable<LogicEngine> createEngine() {
        //获取下载的配置文件
        Observable<UpEngineDataSource> dataSourceObservable;
        // A path already in the data source, from an earlier search or from tryReload, skips the
        // resource search and marks the device supported straight away.
        if (UpDeviceHelper.isNotBlank(this.configDataSource.getConfigPath())) {
            Log.logger().info("createEngine deviceId={},configPath={}", deviceId(), this.configDataSource.getConfigPath());
            configStateCode.set(LogicEngineApi.CONFIG_STATE_SUPPORT);
            dataSourceObservable = Observable.just(this.configDataSource);
        } else {
            //获取相应配置文件
            dataSourceObservable = searchAndInstallConfig().flatMap((Function<String, Observable<UpEngineDataSource>>) s -> {
                configDataSource.setConfigPath(s);
                return Observable.just(configDataSource);
            });
        }

        //在创建引擎的调度器上创建engine
        return dataSourceObservable.observeOn(this.getPrepareScheduler().createEngine())
                .flatMap((Function<UpEngineDataSource, Observable<LogicEngine>>) dataSource -> {
                    LogicEngine engine = creator.create();
                    Log.logger().warn("createEngine deviceId={},registerEventListener", deviceId());
                    engine.registerEventListener(engineReporter::notifyLogicEngineEvent);
                    engineRef.set(engine);
                    return Observable.just(engine);
                });
    }

    /**
     * 获取指定设备对应的配置文件
     */
    private Observable<String> searchAndInstallConfig() {
        Log.logger().warn("searchAndInstallConfig: start devId={}, time={}",uniqueId(), System.currentTimeMillis());
        if (this.resourceManager == null) {
            return Observable.error(new RuntimeException("Missing UpResourceManager for searching device config."));
        }

        // search config.
        final UpDeviceInfo deviceInfo = getInfo();
        String modelName = deviceInfo.model();
        String typeId = deviceInfo.typeId();
        String displayModel = deviceInfo.prodNo();
        String typeCode = deviceInfo.typeCode();
        // The DEVICE_CONFIG lookup key is built from the device info's model, type id, product
        // number and type code.
        final UpResourceCondition.DeviceCondition condition = new UpResourceCondition.DeviceCondition(UpResourceType.DEVICE_CONFIG,
                modelName, typeId, displayModel, typeCode);

        final UpDeviceConfigSelector selector = new UpDeviceConfigSelector();

        // get UpResourceInfo for download.
        return Observable.<UpResourceInfo>create(emitter -> {
            // A blank model fails as NoResourceException, which the doOnError below turns into
            // NOT_SUPPORT plus a change notification.
            if (UpDeviceHelper.isBlank(condition.getModel())) {
                Log.logger().warn("searchAndInstallConfig: model is empty devId={}, time={}",uniqueId(), System.currentTimeMillis());
                emitter.onError(new UpResourceException.NoResourceException());
                return;
            }
            // A non-null return value is handled below as a cached result, and the callback can
            // also deliver a result later; the first onNext and onComplete end the stream for this
            // subscriber.
            UpResourceInfo resourceInfo = resourceManager.getDeviceResource(condition, selector, new UpResourceCallback() {
                @Override
                public void onPrompt(UpResourcePrompter.PromptAction action) {
                    // Prompts raised during the lookup or download are answered here:
                    // handlePromptAction resumes only the network-type mismatch prompt and cancels
                    // every other one.
                    handlePromptAction(action);
                }

                @Override
                public void onResult(UpResourceResult<UpResourceInfo> result) {
                    // While the subscriber is attached, results drive the stream; once it is
                    // disposed, only a successful result has any effect, through tryReload.
                    if (!emitter.isDisposed()) {
                        Log.logger().info("searchAndInstallConfig: getDeviceResource isDisposed()=false devId={}, time={}, result: {}", uniqueId(), System.currentTimeMillis(), result);
                        if (result.isSuccessful()) {
                            UpDeviceGIOManager.getInstance().countFindConfigFileTime();
                            // If the found path equals the current config path, nothing is emitted
                            // from this result, so no engine is built from it.
                            if (result.getExtraData() != null
                                    && Objects.equals(configDataSource.getConfigPath(), result.getExtraData().getPath())) {
                                // 配置文件没有变化，不需要继续下发配置文件创建引擎
                            } else {
                                emitter.onNext(result.getExtraData());
                                emitter.onComplete();
                            }
                        } else {
                            // Error info containing either of these two codes is mapped to
                            // NoResourceException and so to NOT_SUPPORT; any other failure becomes
                            // a plain Throwable with the result text and leaves configStateCode
                            // unchanged.
                            if (result.getExtraInfo().contains("100002") || result.getExtraInfo().contains("100001")) {
                                emitter.onError(new UpResourceException.NoResourceException());
                            } else {
                                emitter.onError(new Throwable(result.toString()));
                            }
                        }

                    } else {
                        Log.logger().info("searchAndInstallConfig: getDeviceResource isDisposed()=true devId={}, time={}, result: {}", uniqueId(), System.currentTimeMillis(), result);
                        // should ignore error when disposed.
                        if (result.isSuccessful()) {
                            // A late success, for example a config that finished installing after
                            // the subscriber went away, is not emitted but handed to tryReload for
                            // a delayed reload.
                            tryReload(result.getExtraData());
                        }
                    }
                }
            }, null);
            if (resourceInfo != null) {
                Log.logger().info("searchAndInstallConfig: getDeviceResource cached devId={}, time={}, result: {}", uniqueId(), System.currentTimeMillis(), resourceInfo);
                // Only an active resource is counted as an active device with a found config file;
                // the path comparison below applies either way.
                if (resourceInfo.isActive()) {
                    UpDeviceGIOManager.getInstance().countActiveDevice(deviceId());
                    UpDeviceGIOManager.getInstance().countFindConfigFileTime(); //查找到配置文件 GIO埋点
                }
                // Same rule as the callback: an unchanged path emits nothing, while a different or
                // first path is emitted and completes the stream.
                if (Objects.equals(configDataSource.getConfigPath(), resourceInfo.getPath())) {
                    // 配置文件没有变化，不需要继续下发配置文件创建引擎
                } else {
                    emitter.onNext(resourceInfo);
                    emitter.onComplete();
                }
            }
        }).doOnError(e -> {
            Log.logger().info("getDeviceResource exception={}", e.getMessage());
            // Only NotSupport and NoResource errors mark the device unsupported and send the 16385
            // change notification; every error, these included, still reaches the subscriber.
            if (e instanceof UpResourceException.NotSupportException || e instanceof UpResourceException.NoResourceException) {
                UpDeviceGIOManager.getInstance().countFindConfigFileTime(); //GIO埋点
                Log.logger().info("set configStateCode={},CONFIG_STATE_NOT_SUPPORT", LogicEngineApi.CONFIG_STATE_NOT_SUPPORT);
                configStateCode.set(LogicEngineApi.CONFIG_STATE_NOT_SUPPORT);
                sendCustomNotfiDeviceChange(16385);
            }
        }).flatMap((Function<UpResourceInfo, Observable<String>>) this::checkConfigPath);
    }

    private Observable<String> checkConfigPath(UpResourceInfo result) {
        // A null resource or a blank path becomes an error; otherwise, for a path such as
        // "/cfg/a.json", the state becomes SUPPORT, the 16385 notification is sent, and
        // "/cfg/a.json" is emitted.
        if (result == null) {
            Log.logger().info("checkConfigPath Missing UpResourceInfo to load.");
            return Observable.error(new RuntimeException("Missing UpResourceInfo to load."));
        }

        String configPath = result.getPath();
        Log.logger().info("checkConfigPath resourceInfo={}，checkConfigPath path={}", result.toString(), configPath);
        if (UpDeviceHelper.isBlank(configPath)) {
            Log.logger().info("checkConfigPath UpResourceInfo's path is blank.");
            return Observable.error(new RuntimeException("UpResourceInfo's path is blank."));
        }
        this.configStateCode.set(LogicEngineApi.CONFIG_STATE_SUPPORT);
        sendCustomNotfiDeviceChange(16385);

        return Observable.just(configPath);
    }

    private void handlePromptAction(UpResourcePrompter.PromptAction action) {
        // Only the network-type mismatch prompt lets the download go on; every other prompt
        // cancels the task.
        if (UpResourceHelper.equals(action.getName(), "network_type_mismatch")) {
            //当前网络为非wifi网络，但是又下载资源
            Log.logger().info("action=network_type_mismatch");
            action.resume();
        } else {
            Log.logger().info("action={},任务取消,", action.getName());
            action.cancel();
        }
    }

    private void tryReload(UpResourceInfo newConfigInfo) {
        Disposable upgradeDisposable = this.upgradeDisposableRef.get();
        // At most one delayed reload is pending: while the previous one is undisposed, a new
        // config result is dropped rather than queued.
        if (upgradeDisposable != null && !upgradeDisposable.isDisposed()) {
            Log.logger().info("There is an upgrade task in progress, abort now!");
            return;
        }

        // A resource that is not active is ignored, so only installed configs are reloaded.
        if (!newConfigInfo.isActive()) {
            Log.logger().info("The new CfgResInfo is not installed, abort now!");
            return;
        }

        UpDeviceScheduler scheduler = this.getScheduler();

        // After the delay, the path is compared with the current config path. For example, with
        // new path P2 and current P1, the path becomes P2 and reload runs; if something set P2 in
        // the meantime, a success result is returned without reloading.
        upgradeDisposable = Observable.just(newConfigInfo.getPath())
                .delay(AUTO_UPGRADE_DELAY, TimeUnit.SECONDS)
                .flatMap((Function<String, Observable<UpDeviceResult<String>>>) path -> {
                    if (UpDeviceHelper.equals(path, configDataSource.getConfigPath())) {
                        return Observable.just((UpDeviceResult<String>)
                                new UpStringResult(UpDeviceResult.ErrorCode.SUCCESS, "Device config is updated. Don't need to reload."));
                    }

                    configDataSource.setConfigPath(path);

                    return reload();
                })
                .subscribeOn(scheduler.io())
                .subscribe(result -> {
                    Log.logger().info("tryUpgradeAndReload: {}", result);
                    this.upgradeDisposableRef.set(null);
                }, e -> {
                    Log.logger().info("tryUpgradeAndReload failed: " + e.getMessage());
                    this.upgradeDisposableRef.set(null);
                });

        // Because of the 5-second delay, the handlers that clear this reference run after this
        // assignment.
        this.upgradeDisposableRef.set(upgradeDisposable);
    }

    /**
     * The engine's view of this device: every query wraps the device's current state in a SUCCESS
     * result, and the command methods block the calling thread until the device's Observable
     * emits.
     */
    private class EngineDeviceInterface implements DeviceInterface {

        private final UpEngineDevice engineDevice;

        private EngineDeviceInterface(UpEngineDevice engineDevice) {
            this.engineDevice = engineDevice;
        }

        @Override
        public UpDeviceResult<String> attachDevice(String deviceId, DeviceListener listener) {
            // Holding the listener is what turns on the forwarding in the process* callbacks;
            // detachDevice below switches it off.
            this.engineDevice.deviceListenerRef.set(listener);

            return dummyEngineResult;
        }

        @Override
        public UpDeviceResult<String> detachDevice(String deviceId) {
            this.engineDevice.deviceListenerRef.set(null);

            return dummyEngineResult;
        }

        @Override
        public UpDeviceResult<UpDeviceBaseInfo> getBaseInfo(String deviceId) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, this.engineDevice.getInfo());
        }

        @Override
        public UpDeviceResult<UpDeviceConnection> getConnection(String deviceId) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, this.engineDevice.getConnection());
        }

        @Override
        public UpDeviceResult<UpDeviceRealOnlineV2> getOnlineStatusV2(String deviceId) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, this.engineDevice.getDeviceOnlineV2Status());
        }

        @Override
        public UpDeviceResult<UpDeviceConnection> getBleState(String deviceId) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, this.engineDevice.getDeviceBleState());
        }


        @Override
        public UpDeviceResult<List<UpDeviceCaution>> getCautionList(String deviceId) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, this.engineDevice.getCautionList());
        }

        @Override
        public UpDeviceResult<List<UpDeviceAttribute>> getAttributeList(String deviceId) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, this.engineDevice.getAttributeList());
        }

        @Override
        public UpDeviceResult<String> executeCommand(String deviceId, UpDeviceCommand cmd, int timeoutInSeconds) {
            // blockingSingle waits for exactly one emission and throws if the Observable errors,
            // completes empty or emits more than one item.
            return this.engineDevice.executeCommand(cmd, timeoutInSeconds).blockingSingle();
        }

        @Override
        public UpDeviceResult<String> executeCommandWithTrace(String deviceId, UpDeviceCommand upDeviceCommand, int timeoutInSeconds) {
            return this.engineDevice.executeCommandWithTrace(upDeviceCommand, timeoutInSeconds).blockingSingle();
        }

        @Override
        public UpDeviceResult<UpDeviceOfflineCause> getUpDeviceOfflineCause(String deviceId) {
            return new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, this.engineDevice.getDeviceOfflineCause());
        }
    }

    // <=== logic engine device interface.
    @Override
    public void processReceived(String functionName, byte[] data) {
        //Ignore
    }

    /**
     * Decoded resource data, like the raw bytes above, is not passed on; the engine only hears
     * parsed attributes, cautions, connection, online and offline-cause updates.
     */
    @Override
    public void processDecodeResourceReceived(String key, String data) {
        //Ignore
    }

    @Override
    public void processAttributes(List<UpDeviceAttribute> list) {
        // The listener is read once into a local, so a detach between the null check and the call
        // cannot make it null.
        DeviceListener deviceListener = this.deviceListenerRef.get();
        if (deviceListener != null) {
            deviceListener.onAttributesChange(list);
        }
    }

    @Override
    public void processCautions(List<UpDeviceCaution> list) {
        DeviceListener deviceListener = this.deviceListenerRef.get();
        if (deviceListener != null) {
            deviceListener.onDeviceCaution(list);
        }
    }

    @Override
    public void processConnection(UpDeviceConnection connection) {
        DeviceListener deviceListener = this.deviceListenerRef.get();
        if (deviceListener != null) {
            deviceListener.onConnectionChange(connection);
        }
    }

    @Override
    public void processRealOnlineV2(UpDeviceRealOnlineV2 upDeviceRealOnlineV2) {
        DeviceListener deviceListener = this.deviceListenerRef.get();
        if (deviceListener != null) {
            deviceListener.onOnlineStatusV2Change(upDeviceRealOnlineV2);
        }
    }

    @Override
    public void processBleState(UpDeviceConnection upDeviceConnection) {
        // A null BLE state is dropped here, while the other forwarders pass their argument on
        // without a null check.
        if (upDeviceConnection == null) {
            return;
        }

        DeviceListener deviceListener = this.deviceListenerRef.get();
        if (deviceListener != null) {
            deviceListener.onBleState(upDeviceConnection);
        }
    }

    /**
     * Control-state updates are not forwarded to the engine; the same holds for fault codes,
     * legacy online state, sleep state, device info and sub-device lists below.
     */
    @Override
    public void processDeviceControlState(UpDeviceControlState controlState) {
        //Ignore
    }

    @Override
    public void processFaultInformationStateCode(Integer stateCode) {
        //Ignore
    }

    @Override
    public void processRealOnline(UpDeviceRealOnline realOnline) {
        //Ignore
    }

    @Override
    public void processDeviceSleepState(UpDeviceSleepState sleepState) {
        //Ignore
    }

    @Override
    public void processDeviceInfo(UpDeviceInfo info) {
        //Ignore
    }

    @Override
    public void processSubDevList(List<UpDevice> list) {
        //Ignore
    }
    // === logic engine device interface. >
    //=====================================================================================
    // === logic engine api.
    @Override
    public int getConfigState() {
        // Returns the raw LogicEngineApi code; configState is the mapped form.
        return this.configStateCode.get();
    }

    @Override
    public LogicEngine getLogicEngine() {
        return this.engineRef.get();
    }

    @Override
    public boolean isExtApiPrepared() {
        LogicEngine engine = this.engineRef.get();
        // True only when an engine exists and reports itself prepared; a created but unprepared
        // engine counts as not ready.
        return engine != null && engine.isPrepared();
    }

    @Override
    public UpExtendDevice.ExtApiState getExtApiState() {
        // Even with configStateCode at NOT_SUPPORT this returns UNKNOWN, because only engine
        // readiness is checked.
        return isExtApiPrepared() ?
                UpExtendDevice.ExtApiState.SUPPORT : UpExtendDevice.ExtApiState.UNKNOWN;
    }

    @Override
    public Observable<UpDeviceResult<String>> onPrepareExtApi() {
        // Only NOT_SUPPORT short-circuits; UNKNOWN and SUPPORT both go on to obtain the engine,
        // which may search config and create it first.
        if (this.configStateCode.get() == LogicEngineApi.CONFIG_STATE_NOT_SUPPORT) {
            Log.logger().info("deviceId={},onPrepareExtApi,configStateCode={},CONFIG_STATE_NOT_SUPPORT",
                    deviceId(), LogicEngineApi.CONFIG_STATE_NOT_SUPPORT);
            return Observable.just(notSupportEngineResult);
        }
        Log.logger().info("deviceId={},onPrepareExtApi,configStateCode={}", deviceId(), this.configStateCode.get());
        return this.obtainEngine()
                .flatMap((Function<LogicEngine, Observable<UpDeviceResult<String>>>) upLogicEngine -> {
                    // A non-successful prepare result is turned into an error so subscribers see
                    // the failure through onError, not as a failed item.
                    return upLogicEngine.prepare()
                            .flatMap((Function<UpDeviceResult<String>, Observable<UpDeviceResult<String>>>) result -> {
                                if (!result.isSuccessful()) {
                                    return Observable.error(new Throwable(result.toString()));
                                } else {
                                    return Observable.just(result);
                                }
                            });
                });

    }

    @Override
    public Observable<UpDeviceResult<String>> onReleaseExtApi() {
        // Any state other than SUPPORT, UNKNOWN included, gets the not-support success result
        // without touching the engine.
        if (this.configStateCode.get() != LogicEngineApi.CONFIG_STATE_SUPPORT) {
            return Observable.just(this.notSupportEngineResult);
        }

        Disposable upgradeDisposable = this.upgradeDisposableRef.get();
        if (upgradeDisposable != null && !upgradeDisposable.isDisposed()) {
            // A pending delayed reload is cancelled first so it cannot start reloading an engine
            // that is being released.
            upgradeDisposable.dispose();
        }

        LogicEngine engine = this.engineRef.get();
        // Only a prepared engine is released, and it stays in engineRef afterward; with none, the
        // call still answers with success below.
        if (engine != null && engine.isPrepared()) {
            return engine.release().map(upLogicResult -> {
                Log.logger().info("deviceId={}, onReleaseExtApi, result={}", deviceId(), upLogicResult);

                return new UpDeviceResult<>(upLogicResult.getErrorCode(), upLogicResult.getExtraData());
            });
        }

        return Observable.just(new UpStringResult.UpSuccessResult("LogicEngine isn't exist."));
    }

    @Override
    public Observable<UpDeviceResult<String>> onReloadExtApi() {
        // UNKNOWN is not blocked here; handleReload then fails unless a prepared engine exists.
        if (this.configStateCode.get() == LogicEngineApi.CONFIG_STATE_NOT_SUPPORT) {
            return Observable.just(this.notSupportEngineResult);
        }

        return this.handleReload();
    }

    @Override
    public void attachEngineDevice(UpEngineDeviceListener listener) {
        // Added listeners receive the events the engine reports through the listener registered in
        // createEngine.
        this.engineReporter.add(listener);
    }

    @Override
    public void detachEngineDevice(UpEngineDeviceListener listener) {
        this.engineReporter.remove(listener);
    }

    @Override
    public List<Attribute> getEngineInitAttributeList() {
        LogicEngine engine = this.engineRef.get();
        // These engine getters return null, not an empty list, when no engine exists, and they do
        // not require the engine to be prepared.
        return engine != null ? engine.getInitialAttributeList() : null;
    }

    @Override
    public List<Attribute> getEngineAttributeList() {
        LogicEngine engine = this.engineRef.get();
        return engine != null ? engine.getAttributeList() : null;
    }

    @Override
    public Attribute getEngineAttributeByName(String name) {
        LogicEngine engine = this.engineRef.get();
        return engine != null ? engine.getAttributeByName(name) : null;
    }

    @Override
    public List<Caution> getEngineCautionList() {
        LogicEngine engine = this.engineRef.get();
        return engine != null ? engine.getCautionList() : null;
    }

    @Override
    public boolean isEngineWarning() {
        LogicEngine engine = this.engineRef.get();
        // False when no engine exists, so a missing engine never reports a warning.
        return engine != null && engine.isWarning();
    }

    @Override
    public Observable<UpDeviceResult<Set<Attribute>>> calculateEngineCommand(Command command, boolean skipValidate) {
        Log.logger().info("deviceId={}, calculateEngineCommand, command={}", deviceId(), command);
        // A null command fails at once with a null payload, before the engine is checked.
        if (command == null) {
            return Observable.just(new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null));
        }
        LogicEngine engine = this.engineRef.get();
        if (engine != null && engine.isPrepared()) {
            // The result keeps the engine's error code and carries the set of attributes the
            // command would change.
            return engine.calculate(command, skipValidate).map((Function<CalcLogicResult, UpDeviceResult<Set<Attribute>>>) result -> {
                Log.logger().info("deviceId={},calculateEngineCommand result={}", deviceId(), result);
                return new UpDeviceResult<>(result.getErrorCode(), result.getChangedAttrSet());
            });
        } else {
            Log.logger().info("deviceId={},calculateEngineCommand engine == null || !engine.isPrepared()", deviceId());
            return Observable.just(new UpDeviceResult<Set<Attribute>>(UpDeviceResult.ErrorCode.FAILURE, null));
        }
    }

    @Override
    public Observable<UpDeviceResult<String>> operateEngineCommand() {
        LogicEngine engine = this.engineRef.get();
        if (engine != null && engine.isPrepared()) {
            // Applies what the engine computed on the last calculation; it fails with a null
            // payload when no prepared engine exists.
            return engine.operate().map((Function<OperationResult, UpDeviceResult<String>>) result -> {
                Log.logger().info("deviceId={},operateEngineCommand result={}", deviceId(), result);
                return new UpDeviceResult<>(result.getErrorCode(), result.getExtraData());
            });
        } else {
            Log.logger().info("deviceId={},operateEngineCommand engine == null || !engine.isPrepared()", deviceId());
            return Observable.just(new UpDeviceResult<String>(UpDeviceResult.ErrorCode.FAILURE, null));
        }
    }

    @Override
    public Observable<UpDeviceResult<String>> operateEngineCommand(Command command, boolean skipValidate) {

        // Calculates first and operates only on success; a failed calculation is returned as a
        // string result with its error code, extra code and extra info, and nothing is operated.
        return calculateEngineCommand(command, skipValidate).flatMap(calculateResult -> {
            Log.logger().info("deviceId={},operateEngineCommand Command={},result={}", deviceId(), command, calculateResult);
            if (calculateResult.isSuccessful()) {
                return operateEngineCommand();
            } else {
                return Observable.just(new UpStringResult(calculateResult.getErrorCode(), null,
                        calculateResult.getExtraCode(), calculateResult.getExtraInfo()));
            }
        });
    }

    @Override
    public Observable<UpDeviceResult<String>> handleReload() {

        LogicEngine engine = this.engineRef.get();
        if (engine != null && engine.isPrepared()) {
            // Reloads the device config inside the prepared engine; without one it fails instead
            // of creating an engine.
            return engine.reloadDeviceConfig()
                    .map((Function<OperationResult, UpDeviceResult<String>>) upLogicResult
                            -> new UpDeviceResult<>(upLogicResult.getErrorCode(), upLogicResult.getExtraData()));
        } else {
            return Observable.just(new UpDeviceResult<String>(UpDeviceResult.ErrorCode.FAILURE, null));
        }
    }

    @Override
    public void processDeviceOfflineCause(UpDeviceOfflineCause cause) {
        if (cause == null) {
            // A null cause is replaced by NONE so the listener always receives a non-null value.
            cause = UpDeviceOfflineCause.NONE;
        }

        //透传
        DeviceListener deviceListener = deviceListenerRef.get();
        if (deviceListener != null) {
            deviceListener.onDeviceOfflineCauseChanged(cause);
        }
    }

    @Override
    public LogicEngineApi getExtApi() {
        // The device itself serves as its logic-engine extension API.
        return this;
    }
    // === logic engine api. >
}

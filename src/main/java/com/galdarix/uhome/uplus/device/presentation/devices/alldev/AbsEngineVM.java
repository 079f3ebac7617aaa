/*
 * Binds a device view model to a logic engine created per device id. syncDeviceData always resets
 * the view model first. Until initialization succeeds, it starts engine preparation; after that,
 * it refreshes the device status and then the engine data. Preparation runs prepare and then
 * attach on the io scheduler, with results handled on the main thread. A successful attach runs
 * initViewModel and updateData, and any error schedules another attempt five seconds later. The
 * listener forwards engine events to updateData only after initialization, and destroy cancels
 * pending work before detaching that listener.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.text.TextUtils;

import com.galdarix.uhome.logic.engine.droid.LogicEngineCenter;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.wifi.alldev.LogicEngineDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.resource.DeviceResources;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineListener;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineState;
import com.galdarix.uhome.uplus.logic.engine.ValueRangeUtils;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;
import com.galdarix.uhome.uplus.logic.model.Command;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AbsEngineVM extends AbsDeviceVM {

    /**
     * Holds the last result of initViewModel; it gates the listener callbacks and picks the branch
     * in syncDeviceData, and only a successful detach resets it to false.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Null until prepareLogicEngine finds a supported device; a retry that cannot reuse the
     * current engine replaces it with a newly created one.
     */
    private LogicEngine logicEngine;
    /**
     * Collects the prepare/attach chain and the retry timers so destroy can cancel them; the
     * operateCommand and detach subscriptions are not added here.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * True only after attach has reported success for the current engine; it is set back to false
     * whenever a new engine is created.
     */
    private final AtomicBoolean attached = new AtomicBoolean(false);

    @Override
    protected boolean isUpdateAfterInit() {
        return false;
    }

    protected AbsEngineVM(DeviceInfo deviceInfo) {
        super(deviceInfo);
    }

    @Override
    public final void destroy() {
        super.destroy();
        // clear, unlike dispose, leaves the container usable, so subscriptions added later are
        // still tracked; clearing first stops a pending retry timer from creating a new engine
        // after destroy.
        disposables.clear();
        releaseLogicEngine();
    }

    @Override
    protected final void syncDeviceData() {
        resetViewModel();
        // While initViewModel has not yet returned true, every sync re-enters prepareLogicEngine;
        // if the engine is already prepared and attached, that call only repeats initViewModel.
        if (!initialized.get()) {
            prepareLogicEngine();
        } else if (getEngine() != null) {
            // analysisDeviceStatus returns true only for a LogicEngineDevice, so basic data is
            // synced only for that device type, while engine data depends on isOnline alone.
            if (analysisDeviceStatus()) {
                syncBasicData();
            }
            if (isOnline()) {
                syncEngineData();
            }
        }
    }

    protected DeviceResources getResources() {
        return DeviceInjection.provideDeviceResources();
    }

    /**
     * 获取设备的逻辑引擎实例，尚未创建时返回NULL
     *
     * @return LogicEngine
     */
    protected final LogicEngine getEngine() {
        return logicEngine;
    }

    /**
     * 判断ViewModel是否已经完全初始化，如果LogicEngine已初始化并且initViewModel()已成功被调用则返回true
     *
     * @return boolean
     */
    protected final boolean isViewModelReady() {
        LogicEngine engine = getEngine();
        // All three conditions are needed: an engine that is prepared but whose initViewModel
        // returned false still counts as not ready.
        return (engine != null) && (engine.getState() == LogicEngineState.PREPARED) && initialized.get();
    }

    /**
     * 获取逻辑引擎的初始属性列表，不管LogicEngine是否初始化成功，始终返回一个Map，如果列表初始化失败返回一个空Map；
     * 属性名称为key，属性为value
     *
     * @return Map
     */
    public final Map<String, Attribute> getInitialAttributeMap() {
        // Builds a new map on every call; if two attributes share a name, the later one in the
        // list wins.
        Map<String, Attribute> attributeMap = new HashMap<>();
        LogicEngine engine = getEngine();
        if (engine != null && (engine.getState() == LogicEngineState.PREPARED)) {
            List<Attribute> list = engine.getInitialAttributeList();
            if (list != null) {
                for (Attribute attribute : list) {
                    attributeMap.put(attribute.getName(), attribute);
                }
            }
        }
        return attributeMap;
    }

    /**
     * Returns attribute object named attrName
     *
     * @param attrName Attribute name
     * @return Attribute or null if current attribute is not exists
     */
    public final Attribute getAttributeByName(String attrName) {
        Attribute attribute = null;
        LogicEngine engine = getEngine();
        // Returns null unless the engine reports PREPARED, even when the engine object already
        // exists.
        if (engine != null && engine.getState() == LogicEngineState.PREPARED) {
            attribute = engine.getAttributeByName(attrName);
        }
        return attribute;
    }

    /**
     * Get attribute value for attrName, always return null if attribute is not exists.
     *
     * @param attrName Attribute name
     * @return Attribute value, null if attribute is not exists
     */
    public final String getAttributeValue(String attrName) {
        return getAttributeValue(attrName, null);
    }

    /**
     * Get attribute value for attrName, return defaultValue if attribute is not exists.
     *
     * @param attrName     Attribute name
     * @param defaultValue Default value
     * @return Attribute value or default value
     */
    public final String getAttributeValue(String attrName, String defaultValue) {
        String value = defaultValue;
        Attribute attribute = getAttributeByName(attrName);
        // A missing attribute or a null value both yield the default; for example,
        // getAttributeValue("windSpeed", "5") returns "5" while the engine is not prepared.
        if ((attribute != null) && (attribute.getValue() != null)) {
            value = attribute.getValue();
        }
        return value;
    }

    /**
     * 根据连接状态、告警和工作状态更新LogicEngineDevice的UpDeviceStatus；如果需要自定义状态的定义可由这里进入。
     *
     * @return 设备是否为LogicEngineDevice
     */
    protected boolean analysisDeviceStatus() {
        boolean result = false;
        UpLegacyDevice device = getDevice();
        if (device instanceof LogicEngineDevice) {
            LogicEngineDevice leDevice = (LogicEngineDevice) device;
            // The order of checks sets the precedence: a connection that is not READY gives
            // OFFLINE even with an alarm, and an alarm outranks power; for example, ready plus
            // warning plus power gives ALARM.
            if (leDevice.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
                leDevice.changeDeviceStatus(UpDeviceStatus.OFFLINE);
            } else if (checkAlarm()) {
                leDevice.changeDeviceStatus(UpDeviceStatus.ALARM);
            } else if (checkPower()) {
                leDevice.changeDeviceStatus(UpDeviceStatus.RUNNING);
            } else {
                leDevice.changeDeviceStatus(UpDeviceStatus.STANDBY);
            }
            result = true;
        }
        return result;
    }

    /**
     * 此设备是否工作，用于将设备状态转换为UpDeviceStatus.RUNNING
     */
    protected boolean checkPower() {
        // Defaults to false, so a subclass that does not override this reports STANDBY, never
        // RUNNING, when the device is ready and has no alarm.
        return false;
    }

    /**
     * 检查是否有异常告警，仅在LogicEngine已准备好时有效
     *
     * @return 检查告警信息
     */
    protected final boolean checkAlarm() {
        LogicEngine engine = getEngine();
        // isPrepared is checked before isWarning, so a preparing engine never reports an alarm.
        return (engine != null) && engine.isPrepared() && engine.isWarning();
    }

    /**
     * 检查属性是否存在，这是通过初始属性列表判断的
     *
     * @param attrName 属性名称
     * @return boolean
     */
    protected final boolean hasAttribute(String attrName) {
        boolean result = false;
        // A null or empty name returns false without touching the engine; otherwise the whole
        // initial map is rebuilt, and the result is false while the engine is not PREPARED.
        if (!TextUtils.isEmpty(attrName)) {
            Map<String, Attribute> initAttrMap = getInitialAttributeMap();
            if ((initAttrMap != null) && (initAttrMap.get(attrName) != null)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获得attrName属性最新的下一个状态，如果属性不存在或最新的状态无法获取下一个状态时返回NULL
     *
     * @param attrName 属性名称
     * @return String
     */
    protected final String getNextValue(String attrName) {
        Attribute attribute = getAttributeByName(attrName);
        // A null attribute short-circuits to null; otherwise the result comes from ValueRangeUtils
        // using the attribute's value range and its current value.
        return (attribute == null) ? null : ValueRangeUtils.next(attribute.getValueRange(), attribute.getValue());
    }

    /**
     * 获得attrName属性最新的前一个状态，如果属性不存在或最新的状态无法获取前一个状态时返回NULL
     *
     * @param attrName 属性名称
     * @return String
     */
    protected final String getPreviousValue(String attrName) {
        Attribute attribute = getAttributeByName(attrName);
        // Mirrors getNextValue, stepping backward through the same value range.
        return (attribute == null) ? null : ValueRangeUtils.previous(attribute.getValueRange(), attribute.getValue());
    }

    /**
     * Do command for attribute.
     *
     * @param attrName Attribute name
     * @param value    Value
     */
    protected final void operateCommand(String attrName, String value) {
        String deviceId = getDeviceInfo().getDeviceId();
        // An empty name or value is only logged, and no command is sent.
        if (TextUtils.isEmpty(attrName) || TextUtils.isEmpty(value)) {
            Log.logger().warn("AbsEngineVM for '{}': Invalid operation, attrName='{}', value='{}'.", deviceId, attrName, value);
        } else {
            LogicEngine engine = getEngine();
            // Only a null engine is rejected here; the engine's state is not checked before
            // operating.
            if (engine == null) {
                Log.logger().warn("AbsEngineVM for '{}': LogicEngine is NULL.", deviceId);
            } else {
                Log.logger().info("AbsEngineVM for '{}': Do operation, attrName='{}', value='{}'.", deviceId, attrName, value);
                // The result is only logged, and the subscription is not stored, so destroy does
                // not cancel an operation already in flight.
                engine.operate(new Command(attrName, value), true).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> Log.logger().info("AbsEngineVM for '{}': OperationResult={}", deviceId, result),
                                throwable -> Log.logger().error(throwable.getMessage(), throwable));
            }
        }
    }

    /**
     * 准备和初始化LogicEngine，失败后5秒重试
     */
    private void prepareLogicEngine() {
        // The engine is already prepared and attached, so no new engine is created; only
        // initViewModel runs again.
        if (logicEngine != null && logicEngine.getState() == LogicEngineState.PREPARED && attached.get()) {
            // initialized takes the return value of initViewModel, so a false return makes the
            // next sync call this method again.
            initialized.set(initViewModel());
        } else {
            UpLegacyDevice device = getDevice();
            DeviceInfo deviceInfo = getDeviceInfo();
            // With a null device, null info or an unsupported device, logicEngine is left as it
            // was and nothing is scheduled.
            if (device != null && deviceInfo != null && LogicEngineChecker.isSupportDevice(deviceInfo)) {
                String deviceId = deviceInfo.getDeviceId();
                logicEngine = LogicEngineCenter.getInstance().createLogicEngine(deviceId);
                // The new engine has not been attached yet, so the reuse check above cannot pass
                // until this engine's attach succeeds.
                attached.set(false);
                if (logicEngine != null) {
                    disposables.add(logicEngine.prepare().flatMap(prepareResult -> {
                        Log.logger().info("LogicEngineVM['{}'].prepare: {}", logicEngine.getDeviceId(), prepareResult);
                        // Throwing turns a failed prepare into an error, which skips attach and
                        // reaches the retry handler.
                        if (!prepareResult.isSuccessful()) {
                            throw new RuntimeException(prepareResult.toString());
                        }
                        // attach registers logicEngineListener, and its result becomes the value
                        // handled below.
                        return logicEngine.attach(logicEngineListener);
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe(result -> {
                                        Log.logger().info("LogicEngineVM['{}'].attach: {}", logicEngine.getDeviceId(), result);
                                        // An unsuccessful attach result is only logged: no retry
                                        // is scheduled and both flags stay false, so only a later
                                        // sync tries again.
                                        if (result.isSuccessful()) {
                                            attached.set(true);
                                            initialized.set(initViewModel());
                                            // Refreshes the view right after initialization
                                            // instead of waiting for the first listener event.
                                            updateData();
                                        }
                                    },
                                    throwable -> {
                                        Log.logger().error(throwable.getMessage(), throwable);
                                        // Errors are retried after 5 seconds. The retry creates a
                                        // new engine unless the current one is already PREPARED
                                        // and attached.
                                        disposables.add(Observable.timer(5, TimeUnit.SECONDS)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe((l) -> prepareLogicEngine(),
                                                        (t) -> Log.logger().error(t.getMessage(), t)
                                                ));
                                    }
                            ));
                }
            }
        }
    }

    /**
     * 从LogicEngine解除监听
     */
    private void releaseLogicEngine() {
        if (logicEngine != null) {
            // This subscription is not added to disposables, so the clear that destroy runs just
            // before does not cancel it.
            logicEngine.detach(logicEngineListener)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {
                                Log.logger().info("LogicEngineVM['{}'].detach: {}", logicEngine.getDeviceId(), result);
                                // The flags are cleared only on a successful detach; if detach
                                // fails, they stay as they were.
                                initialized.set(false);
                                attached.set(false);
                            },
                            throwable -> Log.logger().error(throwable.getMessage(), throwable)
                    );
        }
    }

    /**
     * Connection, attribute, caution and online-status events call updateData only once
     * initialized, so events arriving earlier are dropped; the updateData after attach covers
     * them. BLE and offline-cause events are ignored.
     */
    private LogicEngineListener logicEngineListener = new LogicEngineListener() {
        @Override
        public void onConnectionChange(UpDeviceConnection deviceConnection) {
            if (initialized.get()) {
                AbsEngineVM.this.updateData();
            }
        }

        @Override
        public void onAttributesChange(List<Attribute> list) {
            if (initialized.get()) {
                AbsEngineVM.this.updateData();
            }
        }

        @Override
        public void onDeviceCaution(List<Caution> list) {
            if (initialized.get()) {
                AbsEngineVM.this.updateData();
            }
        }

        @Override
        public void onOnlineStatusV2Change(UpDeviceRealOnlineV2 onlineStatusV2) {
            if (initialized.get()) {
                AbsEngineVM.this.updateData();
            }
        }

        @Override
        public void onBleState(UpDeviceConnection bleState) {
        }

        @Override
        public void onDeviceOfflineCauseChanged(UpDeviceOfflineCause upDeviceOfflineCause) {
        }
    };

    /**
     * 初始化ViewModel，在设备的LogicEngine初始化成功后被调用
     *
     * @return 初始化是否成功
     */
    protected abstract boolean initViewModel();

    /**
     * 同步逻辑引擎数据，在ViewModel初始化完成且设备在线时被调用，由子类决定怎样同步
     */
    protected abstract void syncEngineData();

    /**
     * 重置ViewModel到默认状态，在有刷新产生时此方法始终被调用
     */
    protected abstract void resetViewModel();

}

/*
 * Collects the water readings and devices of a scene and reports device changes and alarms to a
 * single SceneWaterChangeListener. setDeviceInfoList sends each device one of two ways. Devices
 * accepted by LogicEngineChecker get a LogicDeviceData, kept per device id, which prepares and
 * attaches a logic engine; every other device is subscribed with this object as its change
 * callback. Both ways end in onDeviceChange or onDeviceAlarm, which pass the event on only while a
 * listener is set. unSetWaterChangeListener takes both ways down, and a later setDeviceInfoList
 * attaches engines whose init flag was cleared.
 */
package com.galdarix.uhome.uplus.device.wholescene.myhouse.domain.model;

import com.galdarix.uhome.logic.engine.droid.LogicEngineCenter;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.alldev.LogicEngineDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineListener;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SceneWaterData implements UpDeviceChangeCallback {


    public static final String DEFAULT_STR = "- -";
    public static final int DEFAULT_INT = -1000;

    /**
     * Each reading holds DEFAULT_INT until its setter is called; nothing in this class fills them
     * from device data.
     */
    private int beforeCleaner = DEFAULT_INT;
    private int afterCleaner = DEFAULT_INT;
    private int filterAge = DEFAULT_INT;
    private int currentTemp = DEFAULT_INT;
    private int heatTemp = DEFAULT_INT;
    private int remainWater = DEFAULT_INT;
    private List<DeviceInfo> deviceInfoList = new ArrayList<>();
    /**
     * Keyed by device id; entries are added on first sight and never removed, so a device dropped
     * from the list keeps its holder and attached engine until unSetWaterChangeListener detaches
     * every entry.
     */
    private Map<String, LogicDeviceData> logicDeviceMap = new HashMap<>();

    public int getBeforeCleaner() {
        return beforeCleaner;
    }

    public void setBeforeCleaner(int beforeCleaner) {
        this.beforeCleaner = beforeCleaner;
    }

    public int getAfterCleaner() {
        return afterCleaner;
    }

    public void setAfterCleaner(int afterCleaner) {
        this.afterCleaner = afterCleaner;
    }

    public int getFilterAge() {
        return filterAge;
    }

    public void setFilterAge(int filterAge) {
        this.filterAge = filterAge;
    }

    public int getCurrentTemp() {
        return currentTemp;
    }

    public void setCurrentTemp(int currentTemp) {
        this.currentTemp = currentTemp;
    }

    public int getHeatTemp() {
        return heatTemp;
    }

    public void setHeatTemp(int heatTemp) {
        this.heatTemp = heatTemp;
    }

    public int getRemainWater() {
        return remainWater;
    }

    public void setRemainWater(int remainWater) {
        this.remainWater = remainWater;
    }

    public void setDeviceInfoList(List<DeviceInfo> deviceInfoList) {
        // The old list's subscriptions must go before the field is replaced, because
        // unsubscribeDeviceChange walks the stored list; in the reverse order the old devices
        // would keep calling back. A null or empty list is stored as is and leaves every engine in
        // the map untouched.
        unsubscribeDeviceChange();
        this.deviceInfoList = deviceInfoList;
        if (deviceInfoList == null || deviceInfoList.isEmpty())
            return;
        for (DeviceInfo deviceInfo : deviceInfoList) {
            UpLegacyDevice upDevice = deviceInfo.getDevice();
            if (LogicEngineChecker.isSupportDevice(deviceInfo)) {
                // An existing holder is reused, so passing the same device twice never creates a
                // second engine; initLogicEngine is skipped while its engine is attached.
                LogicDeviceData waterMachineData = logicDeviceMap.get(deviceInfo.getDeviceId());
                if (waterMachineData == null) {
                    waterMachineData = new LogicDeviceData(deviceInfo);
                    logicDeviceMap.put(deviceInfo.getDeviceId(), waterMachineData);
                }
                if (!waterMachineData.isLogicEngineInit()) {
                    waterMachineData.initLogicEngine();
                }
            } else {
                // Devices without logic engine support call this object directly through
                // UpDeviceChangeCallback.
                upDevice.subscribeDeviceChange(this);
            }
        }
    }

    /**
     * Unsubscribes the devices of the stored list; a null list and entries without a device are
     * skipped.
     */
    private void unsubscribeDeviceChange() {
        if (deviceInfoList != null) {
            for (DeviceInfo deviceInfo : deviceInfoList) {
                if (deviceInfo.getDevice() != null) {
                    deviceInfo.getDevice().unsubscribeDeviceChange(this);
                }
            }
        }
    }

    public List<DeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    /**
     * Reached from subscribed devices and from a LogicDeviceData after a caution; with no listener
     * set the event is dropped.
     */
    @Override
    public void onDeviceAlarm(UpLegacyDevice upDevice) {
        if (listener != null) {
            listener.onSceneAlarm();
        }
    }

    /**
     * Reached from subscribed devices and from a LogicDeviceData after an attribute change;
     * dropped when no listener is set.
     */
    @Override
    public void onDeviceChange(UpLegacyDevice upDevice) {
        if (listener != null) {
            listener.onSceneWaterChange();
        }
    }

    private SceneWaterChangeListener listener;

    public void setWaterChangeListener(SceneWaterChangeListener listener) {
        this.listener = listener;
    }

    public void unSetWaterChangeListener() {
        // Clearing the listener first drops any event that arrives during teardown. Holders stay
        // in the map, so a later setDeviceInfoList reuses them and, because detach clears their
        // init flag, attaches their engines again.
        this.listener = null;
        for (Map.Entry<String, LogicDeviceData> logicDeviceDataEntry : logicDeviceMap.entrySet()) {
            logicDeviceDataEntry.getValue().detachLogicEngine();
        }
        unsubscribeDeviceChange();

    }

    public interface SceneWaterChangeListener {
        void onSceneWaterChange();

        void onSceneAlarm();
    }

    /**
     * Holds one device's logic engine and the listener attached to it; as an inner class its
     * listener can call the outer onDeviceChange and onDeviceAlarm.
     */
    class LogicDeviceData {
        /**
         * logicEngineIniting keeps a second init from starting while one runs; logicEngineInited
         * becomes true only after attach succeeds and gates the listener callbacks.
         */
        private final AtomicBoolean logicEngineInited = new AtomicBoolean(false);
        private final AtomicBoolean logicEngineIniting = new AtomicBoolean(false);

        private LogicEngine logicEngine;
        private DeviceInfo deviceInfo;
        /**
         * Only attribute and caution events are handled; connection and online events do nothing,
         * so the status is recomputed on the next attribute or caution event.
         */
        private LogicEngineListener logicEngineListener = new LogicEngineListener() {
            @Override
            public void onConnectionChange(UpDeviceConnection connection) {
            }

            @Override
            public void onOnlineStatusV2Change(UpDeviceRealOnlineV2 onlineStatusV2) {
            }

            @Override
            public void onBleState(UpDeviceConnection bleState) {
            }

            @Override
            public void onDeviceOfflineCauseChanged(UpDeviceOfflineCause upDeviceOfflineCause) {
            }

            @Override
            public void onAttributesChange(List<Attribute> attributes) {
                // Events before attach succeeds or after detach are ignored.
                if (!isLogicEngineInit())
                    return;
                analysisDeviceStatus();
                onDeviceChange(deviceInfo.getDevice());
            }

            @Override
            public void onDeviceCaution(List<Caution> cautions) {
                if (!isLogicEngineInit())
                    return;
                analysisDeviceStatus();
                onDeviceAlarm(deviceInfo.getDevice());

            }
        };

        LogicDeviceData(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        /**
         * compareAndSet lets one caller through until the flag is reset by a failed create, the
         * result handler or the error handler; any call in between returns at once. The engine is
         * created once and reused by later inits, such as after detachLogicEngine.
         */
        public void initLogicEngine() {
            //通过createLogicEngine去创建一个LogicEngine
            if (!logicEngineIniting.compareAndSet(false, true)) {
                return;
            }
            String deviceId = deviceInfo.getDeviceId();
            if (logicEngine == null) {
                logicEngine = LogicEngineCenter.getInstance().createLogicEngine(deviceId);
            }
            if (logicEngine == null) {
                // Without this reset a failed create would block every later init.
                logicEngineIniting.set(false);
            }
            if (logicEngine != null) {
                //设备与APP建立连接
                logicEngine.prepare().flatMap(prepareResult -> {
                    Log.logger().info("Device['{}'].prepare: {}", deviceId, prepareResult);
                    //如果连接不成功，直接返回
                    if (!prepareResult.isSuccessful()) return Observable.just(prepareResult);
                    //连接成功，则订阅设备，在返回结果中检测是否成功
                    return logicEngine.attach(logicEngineListener);
                })
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                                    // Reset on every outcome; a failed prepare arrives here as an
                                    // unsuccessful result, so both prepare and attach failures can
                                    // be retried by the next setDeviceInfoList.
                                    logicEngineIniting.set(false);
                                    Log.logger().info("Device['{}'].attachAfterPrepare: {}", deviceId, result);
                                    //订阅结果检测
                                    if (result.isSuccessful()) {
                                        logicEngineInited.set(true);
                                        // Passing null runs the status analysis and change
                                        // notification once, so the listener sees the device state
                                        // right after attach without waiting for a device event.
                                        logicEngineListener.onAttributesChange(null);
                                    }
                                },
                                throwable -> {
                                    logicEngineIniting.set(false);
                                    Log.logger().error(throwable.getMessage(), throwable);
                                });
            }
        }

        public void detachLogicEngine() {
            // Does nothing when no engine was ever created. The init flag is cleared so the engine is attached again later.
            logicEngineInited.set(false);
            if (logicEngine != null) {
                // The detach outcome is only logged; like the attach, it runs on an io thread and
                // is observed on the main thread.
                logicEngine.detach(logicEngineListener)
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> Log.logger().info("Device['{}'].detach: {}", logicEngine.getDeviceId(), result),
                                throwable -> Log.logger().error(throwable.getMessage(), throwable));
            }
        }

        public boolean isLogicEngineInit() {
            return logicEngineInited.get();
        }

        /**
         * Returns true only for a LogicEngineDevice whose status was set; callers here ignore the
         * result. Because the checks run in order, a device that is not READY shows OFFLINE even
         * when its engine reports a warning.
         */
        protected boolean analysisDeviceStatus() {
            UpLegacyDevice upDevice = deviceInfo.getDevice();
            boolean aBoolean = false;
            if (upDevice instanceof LogicEngineDevice) {
                LogicEngineDevice logicEngineDevice = (LogicEngineDevice) upDevice;
                aBoolean = true;
                //未连接时设为离线，否则按告警、运行、待机依次判断
                if (logicEngineDevice.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
                    logicEngineDevice.changeDeviceStatus(UpDeviceStatus.OFFLINE);
                } else if (checkAlarm()) {
                    logicEngineDevice.changeDeviceStatus(UpDeviceStatus.ALARM);
                } else if (checkPower()) {
                    logicEngineDevice.changeDeviceStatus(UpDeviceStatus.RUNNING);
                } else {
                    logicEngineDevice.changeDeviceStatus(UpDeviceStatus.STANDBY);
                }
            }
            return aBoolean;
        }

        protected final boolean checkAlarm() {
            // Read into a local so the null check and both calls use the same engine even if the
            // field changes meanwhile.
            LogicEngine engine = logicEngine;
            return engine != null && engine.isPrepared() && engine.isWarning();
        }

        protected boolean checkPower() {
            // Always false here, so analysisDeviceStatus reaches RUNNING only in a subclass that
            // overrides this; otherwise a READY device without an alarm becomes STANDBY.
            return false;
        }
    }
}

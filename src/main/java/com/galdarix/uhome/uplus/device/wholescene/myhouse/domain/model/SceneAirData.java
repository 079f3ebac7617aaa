/*
 * Holds indoor air readings for a scene card and relays device events to one
 * SceneDataChangeListener. setDeviceInfoList drops the old list's subscriptions and handles each
 * new device in one of two ways. A plain device gets this object as its change callback. A device
 * that LogicEngineChecker accepts gets a LogicDeviceData, stored by device id, which prepares and
 * attaches a logic engine on an io thread. After a successful attach, engine attribute and caution
 * events update the device status and reach the listener through onDeviceChange and onDeviceAlarm.
 * unSetSceneDataChangeListener drops the listener, detaches every engine and unsubscribes the
 * plain devices.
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
import com.galdarix.uhome.uplus.logic.engine.OperationResult;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SceneAirData implements UpDeviceChangeCallback {
    public static final int LEVEL_EXCELLENT = 0;
    public static final int LEVEL_GOOD = 1;
    public static final int LEVEL_MID = 2;
    public static final int LEVEL_BAD = 3;
    public static final int LEVEL_DEFAULT = 4;
    public static final String DEFAULT_STR = "- -";
    /**
     * Marks a reading that has not been set; the constructor puts it in every reading and in
     * imageLevel.
     */
    public static final int DEFAULT_INT = -1000;
    private int indoorTemp;
    private int indoorHumid;
    private int indoorPm25;
    private int indoorCo2;
    private int imageLevel;
    private List<DeviceInfo> deviceInfoList;
    private SceneDataChangeListener listener;
    /**
     * One LogicDeviceData per device id. Entries are only ever added, so a device that returns in
     * a later list reuses its record and engine state.
     */
    private Map<String, LogicDeviceData> logicDeviceMap;

    public SceneAirData() {
        indoorTemp = DEFAULT_INT;
        indoorHumid = DEFAULT_INT;
        indoorPm25 = DEFAULT_INT;
        indoorCo2 = DEFAULT_INT;
        imageLevel = DEFAULT_INT;
        logicDeviceMap = new HashMap<>();
    }

    public int getIndoorTemp() {
        return indoorTemp;
    }

    public void setIndoorTemp(int value) {
        indoorTemp = value;
    }

    public int getIndoorHumid() {
        return indoorHumid;
    }

    public void setIndoorHumid(int value) {
        indoorHumid = value;
    }

    public int getIndoorPm25() {
        return indoorPm25;
    }

    public void setIndoorPm25(int value) {
        indoorPm25 = value;
    }

    public int getIndoorCo2() {
        return indoorCo2;
    }

    public void setIndoorCo2(int value) {
        indoorCo2 = value;
    }

    public int getImageLevel() {
        return imageLevel;
    }

    public void setImageLevel(int value) {
        imageLevel = value;
    }

    /**
     * The unsubscribe must run before the field is replaced, because it walks the stored list.
     * Logic-engine devices from the old list are not detached here; only
     * unSetSceneDataChangeListener detaches them.
     */
    public void setDeviceInfoList(List<DeviceInfo> list) {
        unsubscribeDeviceChange();
        subscribeDeviceChange(list);
        deviceInfoList = list;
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

    private void subscribeDeviceChange(List<DeviceInfo> devices) {
        if (devices == null || devices.isEmpty()) {
            return;
        }
        // Example: for a list of A, which the checker accepts, and B, which it does not, A gets a
        // map record and an engine init, while B subscribes this object directly.
        for (DeviceInfo device : devices) {
            UpLegacyDevice upDevice = device.getDevice();
            if (LogicEngineChecker.isSupportDevice(device)) {
                LogicDeviceData logicDeviceData = logicDeviceMap.get(device.getDeviceId());
                if (logicDeviceData == null) {
                    logicDeviceData = new LogicDeviceData(device);
                    logicDeviceMap.put(device.getDeviceId(), logicDeviceData);
                }
                // The init flag is set only on a successful attach. A failed init is therefore
                // started again on the next call; a pending one is left to finish.
                if (!logicDeviceData.isLogicEngineInit()) {
                    logicDeviceData.initLogicEngine();
                }
            } else {
                // Plain devices report straight into onDeviceChange and onDeviceAlarm below.
                upDevice.subscribeDeviceChange(this);
            }
        }
    }

    @Override
    public void onDeviceAlarm(UpLegacyDevice device) {
        if (listener != null) {
            listener.onSceneAlarm();
        }
    }

    @Override
    public void onDeviceChange(UpLegacyDevice device) {
        if (listener != null) {
            listener.onSceneDataChange();
        }
    }

    public void setOnDataChangeListener(SceneDataChangeListener listener) {
        this.listener = listener;
    }


    /**
     * Clears the listener first, so callbacks that arrive during detach or unsubscribe are
     * dropped. A null device list is skipped.
     */
    public void unSetSceneDataChangeListener() {
        listener = null;
        // Detaches every engine in the map, including those of devices no longer in the current
        // list.
        for (Map.Entry<String, LogicDeviceData> entry : logicDeviceMap.entrySet()) {
            entry.getValue().detachLogicEngine();
        }
        unsubscribeDeviceChange();
    }

    public interface SceneDataChangeListener {
        void onSceneDataChange();

        void onSceneAlarm();
    }

    /**
     * Wraps one device's logic engine. logicEngineIniting lets only one prepare-and-attach run at
     * a time. logicEngineInited turns true only after that run succeeds, and the engine callbacks
     * check it before acting.
     */
    class LogicDeviceData {
        private LogicEngine logicEngine;
        private DeviceInfo deviceInfo;
        private final AtomicBoolean logicEngineInited = new AtomicBoolean(false);
        private final AtomicBoolean logicEngineIniting = new AtomicBoolean(false);
        /**
         * Connection, online, BLE and offline-cause events are ignored. Only attribute and caution
         * events recompute the device status and notify the scene.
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
            public void onAttributesChange(List<Attribute> list) {
                // Events that arrive before init completes, or after detach, are ignored.
                if (isLogicEngineInit()) {
                    analysisDeviceStatus();
                    SceneAirData.this.onDeviceChange(deviceInfo.getDevice());
                }
            }

            @Override
            public void onDeviceCaution(List<Caution> list) {
                if (isLogicEngineInit()) {
                    analysisDeviceStatus();
                    SceneAirData.this.onDeviceAlarm(deviceInfo.getDevice());
                }
            }
        };

        LogicDeviceData(DeviceInfo device) {
            deviceInfo = device;
        }

        public void initLogicEngine() {
            // If an init is already running, this call returns at once and does not queue a second
            // one.
            if (!logicEngineIniting.compareAndSet(false, true)) {
                return;
            }
            final String deviceId = deviceInfo.getDeviceId();
            // A null engine ends the attempt and clears the running flag, so a later
            // setDeviceInfoList can try again.
            logicEngine = LogicEngineCenter.getInstance().createLogicEngine(deviceId);
            if (logicEngine != null) {
                logicEngine.prepare()
                        .flatMap(result -> {
                            Log.logger().info("Device['{}'].prepare: {}", deviceId, result);
                            // A failed prepare short-circuits with its own result, so the
                            // subscriber logs it and leaves inited false. Otherwise the attach
                            // result flows on.
                            return !result.isSuccessful() ? Observable.just(result) : logicEngine.attach(logicEngineListener);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    // Cleared on every outcome, so any result permits a new
                                    // attempt.
                                    logicEngineIniting.set(false);
                                    Log.logger().info("Device['{}'].attachAfterPrepare: {}", deviceId, result);
                                    if (result.isSuccessful()) {
                                        logicEngineInited.set(true);
                                        // The argument is not read by this listener. The call
                                        // computes the status once and sends the first scene
                                        // change now that the engine is ready.
                                        logicEngineListener.onAttributesChange(null);
                                    }
                                },
                                throwable -> {
                                    logicEngineIniting.set(false);
                                    Log.logger().error(throwable.getMessage(), throwable);
                                });
            } else {
                logicEngineIniting.set(false);
            }
        }

        /**
         * Clears the init flag, so a later setDeviceInfoList will re-init this device's engine.
         */
        public void detachLogicEngine() {
            logicEngineInited.set(false);
            // The flag is cleared before the asynchronous detach, so engine events that arrive
            // meanwhile are ignored.
            if (logicEngine != null) {
                logicEngine.detach(logicEngineListener)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                result -> {
                                    Log.logger().info("Device['{}'].detach: {}", logicEngine.getDeviceId(), result);
                                },
                                throwable -> {
                                    Log.logger().error(throwable.getMessage(), throwable);
                                });
            }
        }

        public boolean isLogicEngineInit() {
            return logicEngineInited.get();
        }

        // Maps the logic engine state onto the device status; false if the device isn't a LogicEngineDevice.
        protected boolean analysisDeviceStatus() {
            boolean ret = false;

            final UpLegacyDevice upDevice = deviceInfo.getDevice();
            if (upDevice instanceof LogicEngineDevice) {
                final LogicEngineDevice upDev = (LogicEngineDevice) upDevice;
                // Connection readiness decides first, and an alarm then outranks running. Example:
                // a READY device whose prepared engine reports a warning becomes ALARM; a device
                // that is not READY becomes OFFLINE whatever its engine says.
                if (upDev.getConnectionStatus() != UpDeviceConnectionStatus.READY) {
                    upDev.changeDeviceStatus(UpDeviceStatus.OFFLINE);
                } else {
                    if (checkAlarm()) {
                        upDev.changeDeviceStatus(UpDeviceStatus.ALARM);
                    } else if (checkPower()) {
                        upDev.changeDeviceStatus(UpDeviceStatus.RUNNING);
                    } else {
                        upDev.changeDeviceStatus(UpDeviceStatus.STANDBY);
                    }
                }
                ret = true;
            }

            return ret;
        }

        protected final boolean checkAlarm() {
            boolean ret = false;

            // A local copy, so the null check and both calls use the same engine reference.
            final LogicEngine engine = logicEngine;
            if (engine != null) {
                // A warning counts only once the engine is prepared.
                if (engine.isPrepared() && engine.isWarning()) {
                    ret = true;
                }
            }

            return ret;
        }

        protected boolean checkPower() {
            boolean ret = false;

            return ret;
        }

    }
}

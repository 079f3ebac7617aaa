/*
 * Drives a home-page device card from a logic engine. Construction derives the device status and
 * either parses a prepared engine's attributes or creates and prepares a new engine, attaching a
 * shared listener once preparation succeeds. That listener re-parses attributes only while the
 * device is online and posts a change notification to the main thread. Subclasses turn attributes
 * into display fields in analysisLogicAttributes, reading them through getAttributeValue, which
 * falls back to a default unless the engine is PREPARED. Listener attach and detach follow the
 * parent's subscribe and unsubscribe calls.
 */
package com.galdarix.uhome.uplus.device.presentation.homepage.alldev;

import android.content.Context;
import android.support.annotation.NonNull;

import com.galdarix.uhome.logic.engine.droid.LogicEngineCenter;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.wifi.alldev.LogicEngineDevice;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.domain.model.LogicEngineChecker;
import com.galdarix.uhome.uplus.device.presentation.homepage.ServiceDevice;
import com.galdarix.uhome.uplus.device.resource.DeviceResources;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineListener;
import com.galdarix.uhome.uplus.logic.engine.LogicEngineState;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.Caution;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class SerDevEngine extends ServiceDevice {
    private LogicEngine logicEngine;

    /**
     * One listener instance is used by the prepare chain, attachLogicEngine and detachLogicEngine,
     * so a detach removes the same object that was attached.
     */
    private LogicEngineListener logicEngineListener = new LogicEngineListener() {
        @Override
        public void onConnectionChange(final UpDeviceConnection deviceConnection) {
            /* 不在线时不解析逻辑引擎上的数据 */
            boolean isOffline = SerDevEngine.this.isOffline();
            // When offline the subclass fields keep their last parsed values, but the notification
            // below still fires so the card can redraw for the connection change.
            if (!isOffline && logicEngine != null) {
                analysisLogicAttributes(logicEngine);
            }
            notifyEngineChange();
        }

        @Override
        public void onAttributesChange(final List<Attribute> list) {
            /* 不在线时不解析逻辑引擎上的数据 */
            boolean isOffline = SerDevEngine.this.isOffline();
            if (!isOffline && logicEngine != null) {
                analysisLogicAttributes(logicEngine);
            }
            notifyEngineChange();
        }

        // Caution, BLE and offline-cause callbacks change nothing here; alarm state is read from
        // isWarning in checkAlarm and in the subclasses.
        @Override
        public void onDeviceCaution(List<Caution> list) {
        }

        @Override
        public void onOnlineStatusV2Change(UpDeviceRealOnlineV2 onlineStatusV2) {
            // An online-status change only triggers a redraw and does not re-parse attributes.
            notifyEngineChange();
        }

        @Override
        public void onBleState(UpDeviceConnection bleState) {
        }

        @Override
        public void onDeviceOfflineCauseChanged(UpDeviceOfflineCause upDeviceOfflineCause) {
        }
    };

    protected SerDevEngine(Context context, DeviceInfo deviceInfo) {
        super(context, deviceInfo);
        // Runs the status and attribute analysis during construction, before any subclass
        // constructor body has assigned its placeholder texts.
        analysisDeviceAttributes(getDevice());
    }

    @Override
    protected boolean isAnalysisImmediately() {
        return false;
    }

    @Override
    public void analysisDeviceAttributes(UpLegacyDevice upDevice) {
        analysisDeviceStatus();
        // An engine that exists but is in any state other than PREPARED, including one still
        // preparing, leads to prepareLogicEngine, which replaces the field with a newly created
        // engine.
        if (logicEngine != null &&
                logicEngine.getState() == LogicEngineState.PREPARED) {
            analysisLogicAttributes(logicEngine);
        } else {
            prepareLogicEngine();
        }
    }

    @Override
    public void analysisDeviceStatus() {
        // The checks run in priority order: not READY gives OFFLINE, then ALARM, then RUNNING,
        // else STANDBY. For example, a READY device whose engine is not yet prepared gets false
        // from checkAlarm, and with the base checkPower it ends up STANDBY. Devices that are not
        // LogicEngineDevice are left unchanged.
        UpLegacyDevice upDevice = getDevice();
        if (upDevice instanceof LogicEngineDevice) {
            LogicEngineDevice logicEngineDevice = (LogicEngineDevice) upDevice;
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
    }

    protected final boolean checkAlarm() {
        // Stays false when there is no engine or it is not prepared, so an unprepared engine never
        // reports an alarm.
        boolean result = false;
        LogicEngine logicEngine = this.getEngine();
        if (logicEngine != null && logicEngine.isPrepared()) {
            result = logicEngine.isWarning();
        }
        return result;
    }

    /**
     * 判断是否开机
     *
     * @return 当前设备是否开机
     */
    protected boolean checkPower() {
        // The base version always returns false, so a subclass that does not override this never
        // reaches RUNNING in analysisDeviceStatus.
        return false;
    }

    private void prepareLogicEngine() {
        DeviceInfo deviceInfo = getDeviceInfo();
        // Unsupported devices get no engine, and their attribute reads then return the caller's
        // default.
        if (LogicEngineChecker.isSupportDevice(deviceInfo)) {
            final String deviceId = deviceInfo.getDeviceId();
            logicEngine = LogicEngineCenter.getInstance().createLogicEngine(deviceId);
            if (logicEngine != null) {
                // Attach is chained after a successful prepare. Any error from either step is
                // logged, and a 5-second timer calls prepareLogicEngine again, creating a fresh
                // engine each time until a chain succeeds.
                logicEngine.prepare()
                        .flatMap(prepareResult -> {
                            Log.logger().info("ServiceDevice['{}'].prepare: {}", deviceId, prepareResult);
                            return logicEngine.attach(logicEngineListener);
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(attachResult -> {
                            Log.logger().info("ServiceDevice['{}'].attach: {}", deviceId, attachResult);
                        }, throwable -> {
                            Log.logger().error(throwable.getMessage(), throwable);
                            // retry preparing after a delay
                            Observable
                                    .timer(5, TimeUnit.SECONDS)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(delayed -> {
                                        prepareLogicEngine();
                                    }, error -> {
                                        Log.logger().error(error.getMessage(), error);
                                    });
                        });
            }
        }
    }

    //region 订阅与取消订阅
    @Override
    protected void subUpDeviceChangeNotification(UpLegacyDevice upDevice) {
        super.subUpDeviceChangeNotification(upDevice);
        // Attaches only if an engine already exists; otherwise attachment happens later at the end
        // of the prepare chain.
        attachLogicEngine();
    }

    @Override
    public void unsubUpDeviceChangeNotification() {
        super.unsubUpDeviceChangeNotification();
        // Attach and detach both run on the io scheduler, and their results are only logged.
        detachLogicEngine();
    }
    //endregion

    //region 子类重写方法
    protected abstract void analysisLogicAttributes(@NonNull LogicEngine logicEngine);
    //endregion

    protected DeviceResources getResources() {
        return DeviceInjection.provideDeviceResources();
    }

    public LogicEngine getEngine() {
        return logicEngine;
    }

    public final Attribute getAttributeByName(String name) {
        Attribute attribute = null;
        // Returns null unless the engine exists and is PREPARED, so callers must handle null.
        if (logicEngine != null && logicEngine.getState() == LogicEngineState.PREPARED) {
            attribute = logicEngine.getAttributeByName(name);
        }
        return attribute;
    }

    public final String getAttributeValue(String name) {
        return getAttributeValue(name, null);
    }

    public final String getAttributeValue(String name, String defVal) {
        // A missing attribute or one with a null value yields defVal. For example, the
        // one-argument overload returns null in that case.
        String value = defVal;
        Attribute attribute = getAttributeByName(name);
        if (attribute != null && attribute.getValue() != null) {
            value = attribute.getValue();
        }
        return value;
    }

    private void attachLogicEngine() {
        if (logicEngine != null) {
            logicEngine.attach(logicEngineListener)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(attachResult -> {
                        Log.logger().info("ServiceDevice['{}'].attach: {}", logicEngine.getDeviceId(), attachResult);
                    }, throwable -> {
                        Log.logger().error(throwable.getMessage(), throwable);
                    });
        }
    }

    private void detachLogicEngine() {
        if (logicEngine != null) {
            logicEngine.detach(logicEngineListener)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(detachResult -> {
                        Log.logger().info("ServiceDevice['{}'].detach: {}", logicEngine.getDeviceId(), detachResult);
                    }, throwable -> {
                        Log.logger().error(throwable.getMessage(), throwable);
                    });
        }
    }

    private void notifyEngineChange() {
        // Hops to the main thread so the change listener is called there whatever thread the
        // engine callback came from. The listener is read at delivery time and skipped if null.
        Observable.just(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(serDevEngine -> {
                    DeviceChangeListener deviceChangeListener = getChangeListener();
                    if (deviceChangeListener != null) {
                        deviceChangeListener.onDeviceChange(serDevEngine);
                    }
                });
    }
}

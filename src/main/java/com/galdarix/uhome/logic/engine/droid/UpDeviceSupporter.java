/*
 * Sets up the device center and the logic engine center once, then keeps logic engines in step
 * with the device list. `initialize` checks the context and hands off to the singleton's `onInit`,
 * which an atomic flag limits to a single run. `startSDK` registers a listener that creates an
 * engine for each listed device that has none yet and that the installed checker accepts.
 * `stopSDK` removes that listener. Both wrap the device center's asynchronous start or stop in an
 * `Observable`.
 */
package com.galdarix.uhome.logic.engine.droid;

import android.content.Context;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.updevice.device.api.UpOperationCallback;
import com.galdarix.uhome.uplus.logic.common.Log;
import com.galdarix.uhome.uplus.logic.engine.LogicEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 初始化设备中心与逻辑引擎，并为支持的设备创建逻辑引擎
 */

public final class UpDeviceSupporter {

    /***
     * 判断设备是否支持
     */
    public interface SupportChecker {

        /***
         * @param device 待判断的设备
         * @return 设备是否支持
         */
        boolean isSupported(UpLegacyDevice device);

    }

    /**
     * Each device is keyed by its MAC. An engine is created only when none exists for that id, so
     * repeated list notifications with the same devices add no duplicates.
     */
    private UpDeviceCenter.DeviceListChangeListener deviceListChangeListener =
            new UpDeviceCenter.DeviceListChangeListener() {
                @Override
                public void onDeviceListChanged(List<UpLegacyDevice> deviceList) {
                    LogicEngineCenter logicEngineCenter = LogicEngineCenter.getInstance();
                    for (UpLegacyDevice device : deviceList) {
                        String deviceId = device.getMac();
                        LogicEngine logicEngine = logicEngineCenter.getLogicEngineById(deviceId);
                        // Because of short-circuit evaluation, the checker is consulted only for
                        // devices that have no engine yet.
                        if (null == logicEngine && UpDeviceSupporter.this.isSupported(device)) {
                            logicEngineCenter.createLogicEngine(deviceId);
                        }
                    }
                }
            };

    /**
     * Makes `onInit` perform setup exactly once, even when `initialize` is called repeatedly or
     * concurrently.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Null until `setSupportChecker` is called. While it is null, `isSupported` returns false for
     * every device, so the listener creates no engines.
     */
    private SupportChecker supportChecker;

    private UpDeviceSupporter() {
    }

    /**
     * Holder class: `INSTANCE` is built when this class is first initialized, which happens on the
     * first `getInstance` call.
     */
    private static class Singleton {
        private static final UpDeviceSupporter INSTANCE = new UpDeviceSupporter();

        private Singleton() {
        }
    }

    /***
     * 初始化
     * @param context 上下文
     */
    public static void initialize(final Context context) {
        // A null context is rejected before the flag is touched, so a later call with a valid
        // context can still initialize.
        if (null == context) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }
        UpDeviceSupporter.getInstance().onInit(context);
    }

    public static UpDeviceSupporter getInstance() {
        return Singleton.INSTANCE;
    }

    private void onInit(Context context) {
        // Only the caller that flips the flag from false to true runs setup. Every later call just
        // logs. The device center is initialized before the logic engine center.
        if (initialized.compareAndSet(false, true)) {
            UpDeviceCenter.initialize(context);
            LogicEngineCenter.initialize(context, new DeviceInterfaceDroid());
            Log.logger().info("UpDeviceSupporter is initialized.");
        } else {
            Log.logger().info("UpDeviceSupporter is already initialized.");
        }
    }

    /***
     * @return 设备是否支持
     */
    public boolean isSupported(UpLegacyDevice device) {
        return supportChecker != null && supportChecker.isSupported(device);
    }

    /***
     * 设置设备支持校验器
     * @param supportChecker 待设置的校验器
     */
    public void setSupportChecker(SupportChecker supportChecker) {
        this.supportChecker = supportChecker;
    }

    /**
     * The listener is registered when this method is called, not on subscription. The device
     * center's `startSDK` runs once per subscription. Whatever result its callback delivers is
     * emitted through `onNext` and then the stream completes; it is never signalled through
     * `onError`.
     */
    public Observable<UpStringResult> startSDK() {
        final UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();
        deviceCenter.registerDeviceListChangeListener(deviceListChangeListener);
        return Observable.create(new ObservableOnSubscribe<UpStringResult>() {
            @Override
            public void subscribe(final ObservableEmitter<UpStringResult> emitter) throws Exception {
                deviceCenter.startSDK(new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    public Observable<UpStringResult> stopSDK() {
        final UpDeviceCenter deviceCenter = UpDeviceCenter.getInstance();
        // Unregistering happens immediately at call time, so list changes stop creating engines
        // even if the returned `Observable` is never subscribed.
        deviceCenter.unregisterDeviceListChangeListener(deviceListChangeListener);
        return Observable.create(new ObservableOnSubscribe<UpStringResult>() {
            @Override
            public void subscribe(final ObservableEmitter<UpStringResult> emitter) throws Exception {
                deviceCenter.stopSDK(new UpOperationCallback<UpStringResult>() {
                    @Override
                    public void invoke(UpStringResult result) {
                        emitter.onNext(result);
                        emitter.onComplete();
                    }
                });
            }
        });
    }

}

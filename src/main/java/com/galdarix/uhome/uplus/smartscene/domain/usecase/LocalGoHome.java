/*
 * Runs a go-home scene on the local devices. It loads the cached device list, keeps only seven
 * exact type ids, and then, for each device, powers on air conditioners, water heaters and lights
 * and switches curtains off. Every device reports one success or failure to checkDeviceCount. When
 * all have reported, it emits true if every one succeeded, otherwise false, and then completes.
 * The emitter and the counters are instance fields: each subscription overwrites the stored
 * emitter, and each run of execGoHome resets the counters.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyCurtain;
import com.galdarix.uhome.uplus.device.devices.wifi.safety.SafetyLight;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.smartscene.domain.exception.NoDeviceException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 类说明：回家模式情景，只在本地执行开灯、开空调、关窗帘、开热水器的操作
 */

public class LocalGoHome extends RxUseCase<Void, Boolean> {

    /**
     * Captured on subscribe so that the later callbacks in execGoHome and checkDeviceCount can
     * emit the scene result.
     */
    private ObservableEmitter<Boolean> emitter;
    /**
     * Number of results expected; the scene finishes once successCount plus failureCount reaches
     * it.
     */
    private int deviceCount = 0;
    private int successCount = 0;
    private int failureCount = 0;

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Void v) {

        // Nothing is loaded until subscription, because the work runs inside this create block.
        return Observable.create(emitter -> {
            this.emitter = emitter;
            // The filtered list is fetched on the io scheduler and delivered on the Android main
            // thread, so execGoHome and the already-on branches run on the main thread.
            DeviceInjection.provideGetCachedDeviceList()
                    .executeUseCase(deviceInfo -> this.isSupportedTypeId(deviceInfo.getTypeId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(infos -> this.execGoHome(infos), throwable -> {
                        // Any failure while loading the cached list is reported as
                        // NoDeviceException, the same error as an empty list.
                        emitter.onError(new NoDeviceException("no device in goHome scene."));
                        emitter.onComplete();
                    });
        });
    }


    /**
     * Null or empty ids are rejected first; otherwise only exact matches against the seven listed
     * ids pass.
     */
    private boolean isSupportedTypeId(String typeId) {
        return typeId != null
                && !"".equals(typeId)
                && (typeId.equals("0000000000000000c040000000041410")
                || typeId.equals("00000000000000008080000000041410")
                || typeId.equals("111c120024000810020200118000010000000000000000000000000000000000")
                || typeId.equals("111c120024000810060500418002630000000000000000000000000000000000")
                || typeId.equals("111c120024000810061500418002634100000000000000000000000000000000")
                || typeId.equals("201c120024000810140100000000000000000000000000000000000000000040")
                || typeId.equals("201c120024000810140200000000000000000000000000000000000000000040"));
    }

    private void execGoHome(List<DeviceInfo> deviceInfos) {
        // A null or empty list ends the scene with NoDeviceException instead of a result.
        if (deviceInfos != null && deviceInfos.size() != 0) {
            // Reset under the same lock that checkDeviceCount holds, so the counters it updates
            // start from zero for this run.
            synchronized (this) {
                successCount = 0;
                failureCount = 0;
                // Set before any device is triggered, because a device already in its target state
                // calls checkDeviceCount synchronously inside the loop below.
                deviceCount = deviceInfos.size();
            }
            // The four predicates split the seven accepted ids with no overlap, so each device
            // takes exactly one branch and reports exactly once.
            for (DeviceInfo deviceInfo : deviceInfos) {
                if (isAirConditioner(deviceInfo)) {
                    turnOnAirConditionor(deviceInfo);
                } else if (isWaterHeater(deviceInfo)) {
                    turnOnWaterHeater(deviceInfo);
                } else if (isLight(deviceInfo)) {
                    turnOnLight(deviceInfo);
                } else if (isCurtain(deviceInfo)) {
                    turnOffCurtain(deviceInfo);
                }
            }
        } else {
            emitter.onError(new NoDeviceException("no device in goHome scene."));
            emitter.onComplete();
        }
    }

    private boolean isAirConditioner(DeviceInfo deviceInfo) {
        return "0000000000000000c040000000041410".equals(deviceInfo.getTypeId())
                || "00000000000000008080000000041410".equals(deviceInfo.getTypeId())
                || "111c120024000810020200118000010000000000000000000000000000000000".equals(deviceInfo.getTypeId());
    }

    private boolean isWaterHeater(DeviceInfo deviceInfo) {
        return "111c120024000810060500418002630000000000000000000000000000000000".equals(deviceInfo.getTypeId())
                || "111c120024000810061500418002634100000000000000000000000000000000".equals(deviceInfo.getTypeId());
    }

    private boolean isCurtain(DeviceInfo deviceInfo) {
        return "201c120024000810140200000000000000000000000000000000000000000040".equals(deviceInfo.getTypeId());
    }

    private boolean isLight(DeviceInfo deviceInfo) {
        return "201c120024000810140100000000000000000000000000000000000000000040".equals(deviceInfo.getTypeId());
    }

    private void turnOnAirConditionor(DeviceInfo deviceInfo) {
        // The cast depends on the type-id filter: the device object for these ids must be an
        // AirConditionorMachine1.
        AirConditionorMachine1 airConditionorMachine = (AirConditionorMachine1) deviceInfo.getDevice();
        // An air conditioner that is already on counts as a success without sending a command.
        if (airConditionorMachine.isPower()) {
            checkDeviceCount(true);
        } else {
            airConditionorMachine.execPower(true, b -> {
                // The callback result is cast to UpStringResult, and its isSuccess value decides
                // success or failure.
                checkDeviceCount(((UpStringResult) b).isSuccess());
            });
        }
    }

    private void turnOnWaterHeater(DeviceInfo deviceInfo) {
        HeatElectricMachineEP waterHeater = (HeatElectricMachineEP) deviceInfo.getDevice();
        // A water heater that is already on is counted as a success immediately.
        if (waterHeater.isPower()) {
            checkDeviceCount(true);
        } else {
            waterHeater.execpPower(true, b -> {
                checkDeviceCount(((UpStringResult) b).isSuccess());
            });
        }
    }

    private void turnOnLight(DeviceInfo deviceInfo) {
        SafetyLight light = (SafetyLight) deviceInfo.getDevice();
        // A light that is already on needs no command and is counted as a success.
        if (light.isPower()) {
            checkDeviceCount(true);
        } else {
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            // onOffStatus 1 is the command map that turns the light on; no operation name is
            // passed.
            cmdMap.put("onOffStatus", "1");
            light.execDeviceOperation(null, cmdMap, b -> {
                checkDeviceCount(((UpStringResult) b).isSuccess());
            });
        }
    }

    private void turnOffCurtain(DeviceInfo deviceInfo) {
        SafetyCurtain curtain = (SafetyCurtain) deviceInfo.getDevice();
        // The check is inverted for curtains: isPower false already counts as the target state and
        // as a success.
        if (!curtain.isPower()) {
            checkDeviceCount(true);
        } else {
            LinkedHashMap<String, String> cmdMap = new LinkedHashMap<>();
            // onOffStatus 0 switches the curtain off.
            cmdMap.put("onOffStatus", "0");
            curtain.execDeviceOperation(null, cmdMap, b -> {
                checkDeviceCount(((UpStringResult) b).isSuccess());
            });
        }
    }

    /**
     * Synchronized, so increments and the completion check from concurrent device callbacks do not
     * interleave.
     */
    private synchronized void checkDeviceCount(boolean isSuccess) {
        if (isSuccess) {
            successCount++;
        } else {
            failureCount++;
        }
        // Example: with 3 devices, where 2 succeed and 1 fails, the third report brings 2+1 to 3,
        // so the scene emits false and completes; with 3 successes it emits true.
        if (successCount + failureCount == deviceCount) {
            if (successCount == deviceCount) {
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                emitter.onNext(false);
                emitter.onComplete();
            }
        }
    }
}

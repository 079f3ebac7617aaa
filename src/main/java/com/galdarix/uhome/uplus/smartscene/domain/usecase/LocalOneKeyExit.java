/*
 * Powers off each supported device in the cached device list and emits one boolean telling whether
 * every report was a success. buildUseCaseObservable fetches the list filtered by
 * isSupportedTypeId, execOneKeyExit picks a power-off routine by type ID, and each routine reports
 * once to checkDeviceCount, which tallies results and emits when the last report arrives. The
 * emitter and the counters are fields shared by these steps; a new subscription replaces the
 * emitter and each run resets the counters.
 */
package com.galdarix.uhome.uplus.smartscene.domain.usecase;

import com.galdarix.uhome.updevice.UpStringResult;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.devices.wifi.airpurifier.AirPurifierKJF400MFB;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.smartscene.domain.exception.NoDeviceException;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LocalOneKeyExit extends RxUseCase<Void, Boolean> {

    private int deviceCount =0;
    private int successCount =0;
    private int failureCount =0;

    /**
     * Assigned on each subscription, so later emissions go to the latest subscriber; the device
     * callbacks reach the observer only through this field.
     */
    private ObservableEmitter<Boolean> emitter ;

    @Override
    protected Observable<Boolean> buildUseCaseObservable(Void requestValues) {

        Observable<Boolean> observable = Observable.create(e -> {

            emitter = e;

            // The filter keeps only IDs that execOneKeyExit dispatches, so each listed device
            // yields exactly one checkDeviceCount call and the tally can reach deviceCount.
            DeviceInjection.provideGetCachedDeviceList().executeUseCase(deviceInfo -> isSupportedTypeId(deviceInfo.getTypeId()))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(deviceInfos -> {

                                execOneKeyExit(deviceInfos);
                            }
                            , throwable -> {
                                // A failed lookup is reported with the same NoDeviceException as
                                // an empty list.
                                e.onError(new NoDeviceException("no device in onekeyexit scene."));

                                e.onComplete();
                            });

        });

        return observable;
    }

    private boolean isSupportedTypeId(String typeId){

        if (typeId == null || "".equals(typeId)){
            return false;
        }

        // These six IDs match the branches in execOneKeyExit one for one; an ID accepted here but
        // not dispatched there would never be counted, and no result would be emitted.
        if (typeId.equals("0000000000000000c040000000041410") || typeId.equals("00000000000000008080000000041410")
                || typeId.equals("111c120024000810020200118000010000000000000000000000000000000000")
                || typeId.equals("111c120024000810060500418002630000000000000000000000000000000000")
                || typeId.equals("111c120024000810061500418002634100000000000000000000000000000000")
                || typeId.equals("111c120024000810210100118999960000000000000000000000000000000000")
                ){
            return true;
        } else {

            return false;
        }
    }

    private void execOneKeyExit(List<DeviceInfo> devices) {

        if (devices == null || devices.size() == 0){

            emitter.onError(new NoDeviceException("no device in onekeyexit scene."));

            emitter.onComplete();
        } else {

            // The counters are reset and deviceCount is set before any device is touched, because
            // a device that is already off reports synchronously from inside the loop.
            successCount = 0;
            failureCount = 0;
            deviceCount = devices.size();

            for (DeviceInfo deviceInfo : devices){

                // Three IDs go to shutDownAirConditionor, two to shutDownHeater and one to
                // shutDownAirPurifier, each of which casts getDevice to its own class.
                if ("0000000000000000c040000000041410".equals(deviceInfo.getTypeId())
                        || "00000000000000008080000000041410".equals(deviceInfo.getTypeId())
                        || "111c120024000810020200118000010000000000000000000000000000000000".equals(deviceInfo.getTypeId()) ){
                    //空调

                    shutDownAirConditionor(deviceInfo);

                } else if ("111c120024000810060500418002630000000000000000000000000000000000".equals(deviceInfo.getTypeId())
                        || "111c120024000810061500418002634100000000000000000000000000000000".equals(deviceInfo.getTypeId()) ){
                    //热水器

                    shutDownHeater(deviceInfo);

                } else if ("111c120024000810210100118999960000000000000000000000000000000000".equals(deviceInfo.getTypeId())){
                    //空气净化器

                    shutDownAirPurifier(deviceInfo);

                }
            }
        }
    }

    private void shutDownAirConditionor(DeviceInfo deviceInfo) {

        AirConditionorMachine1 airConditionor = (AirConditionorMachine1) deviceInfo.getDevice();

        // Only a powered device gets a command; one that is already off counts as a success at
        // once.
        if (airConditionor.isPower()) {
            airConditionor.execPower(false, o -> {

                // The callback's result is cast to UpStringResult, and its isSuccess decides which
                // tally grows.
                checkDeviceCount(((UpStringResult)o).isSuccess());
            });
        } else {
            checkDeviceCount(true);
        }
    }

    private void shutDownHeater(DeviceInfo deviceInfo) {

        HeatElectricMachineEP heater = (HeatElectricMachineEP) deviceInfo.getDevice();

        if (heater.isPower()) {
            heater.execpPower(false, o -> {
                checkDeviceCount(((UpStringResult)o).isSuccess());
            });
        } else {
            checkDeviceCount(true);
        }
    }

    private void shutDownAirPurifier(DeviceInfo deviceInfo) {

        AirPurifierKJF400MFB airPurifier = (AirPurifierKJF400MFB) deviceInfo.getDevice();

        if (airPurifier.isPowerOn()) {
            airPurifier.execPower(false, o -> {
                checkDeviceCount(((UpStringResult)o).isSuccess());
            });
        } else {
            checkDeviceCount(true);
        }
    }

    /**
     * synchronized keeps each increment together with the completion check, so reports from
     * callbacks on different threads are not lost and emission happens only once.
     */
    private synchronized void checkDeviceCount(boolean isSuccess){

        if (isSuccess){
            ++successCount;
        } else {
            ++failureCount;
        }

        // Emits once the last report is in. Example: with three devices, one already off, one
        // command succeeding and one failing, the count is 2 + 1 = 3, and since 2 is not 3 the
        // result is false.
        if (successCount+failureCount == deviceCount){

            if (successCount == deviceCount){
                emitter.onNext(true);

                emitter.onComplete();
            } else {

                emitter.onNext(false);

                emitter.onComplete();
            }
        }
    }


}

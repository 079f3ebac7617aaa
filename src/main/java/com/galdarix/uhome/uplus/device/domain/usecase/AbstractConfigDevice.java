/*
 * Runs one device network-configuration attempt as an Observable. On subscription it records the
 * IDs of local devices that are already online, starts a one-second timer and hands the Wi-Fi
 * name, password and clamped timeout to the subclass's configDevice. On every fifth tick and on
 * the last tick, the timer rereads the toolkit's device list and emits a SUCCESS ResponseValue for
 * each online device whose ID has not been recorded yet. Subclasses can also report a device
 * directly through notifyDevice. The shared onlineDeviceIdSet, guarded by its own monitor, keeps
 * searches from reporting a device twice. When the timer runs out the stream fails with a TIMEOUT
 * ConfigDeviceException, and once the subscriber disposes, the timer stops at its next tick.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.usdk.WifiDeviceNetworkType;
import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public abstract class AbstractConfigDevice extends RxUseCase<AbstractConfigDevice.RequestValues, AbstractConfigDevice.ResponseValue> {

    /**
     * Input for one configuration run; timeout is in seconds, matching the one-second timer, and
     * is clamped in buildUseCaseObservable rather than here.
     */
    public static class RequestValues implements RxUseCase.RequestValues {
        private final String wifiName;
        private final String password;
        private final int timeout;

        public RequestValues(String wifiName, String password, int timeout) {
            this.wifiName = wifiName;
            this.password = password;
            this.timeout = timeout;
        }
    }

    /**
     * One emission, carrying a SUCCESS code with the device found, or SUCCESS with a null device
     * when the SmartLink subclass reports that the command itself succeeded.
     */
    public static class ResponseValue implements RxUseCase.ResponseValue {

        private final UpDeviceError deviceError;
        private final UpLegacyDevice device;

        ResponseValue(UpDeviceError deviceError, UpLegacyDevice device) {
            this.deviceError = deviceError;
            this.device = device;
        }

        public UpDeviceError getDeviceError() {
            return deviceError;
        }

        public UpLegacyDevice getDevice() {
            return device;
        }

        @Override
        public String toString() {
            return "ResponseValue{" +
                    "deviceError=" + deviceError +
                    ", device=" + device +
                    '}';
        }
    }

    /**
     * Emitter of the current subscription, through which the timer, searches and notifyDevice all
     * emit; a new subscription replaces it.
     */
    private ObservableEmitter<ResponseValue> emitter;
    /**
     * Timer subscription, disposed by checkEmitter once the downstream is gone.
     */
    private Disposable disposable;
    /**
     * Bounds in seconds for the requested timeout.
     */
    private static final int TIMEOUT_MINIMUM = 5;
    private static final int TIMEOUT_MAXIMUM = 60;

    AbstractConfigDevice(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    private void setEmitter(ObservableEmitter<ResponseValue> emitter) {
        this.emitter = emitter;
    }

    private void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    protected UpDeviceCenter getDeviceCenter() {
        return deviceCenter;
    }

    private final UpDeviceCenter deviceCenter;
    /**
     * IDs that were online before the run or have already been reported, which searches skip; the
     * timer's own thread also reaches this set, hence the synchronized blocks.
     */
    private final Set<String> onlineDeviceIdSet = new HashSet<>();

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(RequestValues requestValues) {
        // Clamp to the range 5 to 60, so 3 becomes 5, 100 becomes 60 and 30 stays 30.
        final int timeout = Math.max(TIMEOUT_MINIMUM, Math.min(requestValues.timeout, TIMEOUT_MAXIMUM));
        return Observable.create(emitter -> {
            Log.logger().info("ConfigDevice.START");

            // Stored before the timer starts, because checkEmitter, searchDevice and notifyDevice
            // read this field.
            setEmitter(emitter);

            final List<WifiDeviceBaseInfo> baseInfoList = deviceCenter.getDeviceToolkit().getWifiDeviceBaseInfoList();
            // Snapshot of devices that are online before configuring, so that later searches do
            // not report them as newly configured.
            synchronized (onlineDeviceIdSet) {
                final List<WifiDeviceBaseInfo> filteredBaseInfoList = filterBaseInfoList(baseInfoList);
                for (WifiDeviceBaseInfo baseInfo : filteredBaseInfoList) {
                    final String deviceId = baseInfo.deviceId();
                    onlineDeviceIdSet.add(deviceId); // online device before start configuring
                }
            }

            Log.logger().info("ConfigDevice.PREPARE, onlineDeviceIds={}", onlineDeviceIdSet);

            // The timer starts before configDevice, so the timeout also covers the subclass's
            // command.
            startTimer(timeout);
            configDevice(requestValues.wifiName, requestValues.password, timeout, emitter);
        });
    }

    private void startTimer(final long timeout) {
        Log.logger().info("ConfigDevice.Timer.START");
        // take(timeout) yields ticks 0 to timeout-1, one second apart, on a new thread, and then
        // completes.
        Observable.interval(1, TimeUnit.SECONDS).take(timeout).subscribeOn(Schedulers.newThread())
                .subscribe(
                        tick -> {
                            Log.logger().info("ConfigDevice.Timer.TICK: {}", tick);
                            if (checkEmitter()) {
                                // Searches on ticks 0, 5, 10 and so on, plus the last tick; with a
                                // timeout of 12 that is ticks 0, 5, 10 and 11.
                                if (tick == timeout - 1 || tick % 5 == 0) {
                                    Log.logger().info("ConfigDevice.SEARCH: {}", tick);
                                    List<WifiDeviceBaseInfo> baseInfoList = deviceCenter.getDeviceToolkit().getWifiDeviceBaseInfoList();
                                    baseInfoList = filterBaseInfoList(baseInfoList);
                                    searchDevice(baseInfoList);
                                }
                            }
                            else Log.logger().info("ConfigDevice.SEARCH, emitter is disposed.");
                        },
                        error -> {
                            Log.logger().error("ConfigDevice.Timer.ERROR, " + error.getMessage(), error);
                            // Any timer error reaches the subscriber as a generic FAILURE.
                            if (checkEmitter()) emitter.onError(new ConfigDeviceException(UpDeviceError.FAILURE));
                        },
                        () -> {
                            Log.logger().error("ConfigDevice.Timer.TIMEOUT");
                            // Completion means the timeout has elapsed, so the stream ends with
                            // TIMEOUT even if devices were already emitted.
                            if (checkEmitter()) emitter.onError(new ConfigDeviceException(UpDeviceError.TIMEOUT));
                        },
                        d -> setDisposable(d)
                );
    }

    /**
     * Returns false once the downstream has disposed, and as a side effect disposes the timer so
     * that no further ticks run.
     */
    private boolean checkEmitter() {
        boolean result = true;

        if (emitter.isDisposed()) {
            Log.logger().info("ConfigDeviceEmitter is disposed. Dispose ConfigTimerEmitter.");
            if (!disposable.isDisposed()) disposable.dispose();
            result = false;
        }

        return result;
    }

    /**
     * Keeps only devices that are not REMOTE and whose connection is neither OFFLINE nor
     * CONNECTING; an empty input gives an empty list.
     */
    private List<WifiDeviceBaseInfo> filterBaseInfoList(final List<WifiDeviceBaseInfo> baseInfoList) {
        final List<WifiDeviceBaseInfo> filteredInfoList = new ArrayList<>();

        for (WifiDeviceBaseInfo baseInfo : baseInfoList) {
            final WifiDeviceNetworkType networkType = baseInfo.getNetworkType();
            if (networkType != WifiDeviceNetworkType.REMOTE) {
                final UpDeviceConnection connection = baseInfo.connection();
                if (connection != UpDeviceConnection.OFFLINE && connection != UpDeviceConnection.CONNECTING) {
                    filteredInfoList.add(baseInfo);
                }
            }
        }

        return filteredInfoList;
    }

    /**
     * Lets a subclass report a configured device directly, and ignores null. Unlike searchDevice,
     * it emits even when the ID is already in the set, and adding the ID makes later searches skip
     * that device.
     */
    void notifyDevice(final UpDeviceBaseInfo baseInfo) {
        Log.logger().info("ConfigDevice.NOTIFY, device={}", baseInfo);

        if (baseInfo != null) {
            synchronized (onlineDeviceIdSet) {
                final String deviceId = baseInfo.deviceId();
                onlineDeviceIdSet.add(deviceId);

                Log.logger().info("ConfigDevice.NOTIFY, onlineDeviceId={}", deviceId);

                UpLegacyDevice device = deviceCenter.getDeviceById(deviceId);

                Log.logger().info("ConfigDevice.NOTIFY, onlineDevice={}", device);

                emitter.onNext(new ResponseValue(UpDeviceError.SUCCESS, device));
            }
        }
    }

    /**
     * Emits one SUCCESS result per device whose ID is new to onlineDeviceIdSet; a null or empty
     * list does nothing.
     */
    private void searchDevice(final List<? extends UpDeviceBaseInfo> baseInfoList) {
        Log.logger().info("ConfigDevice.SEARCH, deviceList={}", baseInfoList);

        if (baseInfoList == null || baseInfoList.isEmpty()) {
            return;
        }

        synchronized (onlineDeviceIdSet) {
            for (UpDeviceBaseInfo baseInfo : baseInfoList) {
                final String deviceId = baseInfo.deviceId();
                // The ID is added before emitting, so each device is reported at most once across
                // searches.
                if (!onlineDeviceIdSet.contains(deviceId)) {
                    onlineDeviceIdSet.add(deviceId);

                    Log.logger().info("ConfigDevice.SEARCH, onlineDeviceId={}", deviceId);

                    UpLegacyDevice device = deviceCenter.getDeviceById(deviceId);

                    Log.logger().info("ConfigDevice.SEARCH, onlineDevice={}", device);

                    emitter.onNext(new ResponseValue(UpDeviceError.SUCCESS, device));
                }
            }
        }
    }

    /**
     * Subclass hook that starts the actual configuration; it reports through the emitter or
     * notifyDevice and may end the stream with onError.
     */
    protected abstract void configDevice(String wifiName, String password, int timeout, final ObservableEmitter<ResponseValue> emitter);
}

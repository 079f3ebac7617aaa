/*
 * Runs a device-configuration flow as an RxJava observable. On subscription it records the IDs of
 * local devices already online, starts a one-second timer that rescans the device list, then hands
 * the Wi-Fi details to the subclass's configDevice with itself as the callback. Devices that newly
 * appear are cached until the subclass reports success through onConfigSuccess; from then on each
 * new device is emitted as a SUCCESS response carrying that device. Failures, timer errors and
 * timer expiry end the stream with an error. The emitter, the timer's disposable, the set of seen
 * IDs and the cache are shared between the timer thread and the callbacks, with onlineDeviceIdSet
 * also serving as the lock.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.adapter.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.adapter.UpDeviceConnection;
import com.galdarix.uhome.updevice.adapter.usdk.SmartLinkConfigInfo;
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 配置设备的抽象逻辑, 配置设备的具体逻辑由子类自己处理
 */
public abstract class AbstractConfigDevice
        extends RxUseCase<AbstractConfigDevice.RequestValues, AbstractConfigDevice.ResponseValue>
        implements ConfigDeviceCallback {

    /**
     * Input for one configuration run: the Wi-Fi credentials and optional device and type IDs are
     * copied into a SmartLinkConfigInfo, and timeout is a count of seconds that
     * buildUseCaseObservable clamps to between 5 and 60.
     */
    public static class RequestValues implements RxUseCase.RequestValues {

        private String wifiName;
        private String password;
        private final boolean security;
        private final int timeout;

        private String deviceId;
        private String typeId;

        /**
         * @param timeout 配置超时时间
         */
        public RequestValues(int timeout) {
            // Wi-Fi name and password stay null unless they are set later through the setters.
            this(null, null, timeout);
        }

        public RequestValues(String wifiName, String password, int timeout) {
            // Security mode defaults to false.
            this(wifiName, password, false, timeout);
        }

        public RequestValues(String wifiName, String password, boolean security, int timeout) {
            this.wifiName = wifiName;
            this.password = password;
            this.security = security;
            this.timeout = timeout;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public void setTypeId(String typeId) {
            this.typeId = typeId;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    public static class ResponseValue implements RxUseCase.ResponseValue {

        private final UpDeviceError deviceError;
        /**
         * Null for the device-less SUCCESS event that onConfigSuccess emits.
         */
        private final UpLegacyDevice device;

        ResponseValue(UpDeviceError deviceError, UpLegacyDevice device) {
            this.deviceError = deviceError;
            this.device = device;
        }

        /**
         * 返回配置结果
         */
        public UpDeviceError getDeviceError() {
            return deviceError;
        }

        /**
         * 返回配置的设备, 可能为空
         */
        public UpLegacyDevice getDevice() {
            return device;
        }

        @Override
        public String toString() {
            return "ResponseValue{" + "deviceError=" + deviceError + ", device=" + device + '}';
        }
    }

    /**
     * Bounds for clamping the requested timeout, which becomes the number of timer ticks: a
     * request of 90 runs 60 ticks, and a request of 2 runs 5.
     */
    private static final int TIMEOUT_MINIMUM = 5;
    private static final int TIMEOUT_MAXIMUM = 60;

    private final UpDeviceCenter deviceCenter;

    AbstractConfigDevice(UpDeviceCenter deviceCenter) {
        this.deviceCenter = deviceCenter;
    }

    /**
     * Assigned on each subscription, so the timer and all callbacks emit through whichever emitter
     * was set last.
     */
    private ObservableEmitter<ResponseValue> emitter;
    /**
     * The timer subscription; checkEmitter and onConfigSuccess dispose it to stop further scans.
     */
    private Disposable disposable;
    /**
     * IDs of devices already seen, which searchDevice never reports again; it also serves as the
     * lock for scanning and notifying.
     */
    private final Set<String> onlineDeviceIdSet = new HashSet<>();
    /**
     * Stays false until onConfigSuccess, and while false newly found devices are cached instead of
     * emitted.
     */
    private final AtomicBoolean canEmitInfo = new AtomicBoolean(false);
    /**
     * Insertion order is kept, so cached devices are flushed in the order they were found.
     */
    private final Set<UpDeviceBaseInfo> cachedInfoSet = new LinkedHashSet<>();

    private void setEmitter(ObservableEmitter<ResponseValue> emitter) {
        this.emitter = emitter;
    }

    final void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    protected UpDeviceCenter getDeviceCenter() {
        return deviceCenter;
    }

    @Override
    protected Observable<ResponseValue> buildUseCaseObservable(final RequestValues requestValues) {
        // Clamps the timeout to between 5 and 60, for example 120 becomes 60 and 0 becomes 5.
        final int timeout = Math.max(TIMEOUT_MINIMUM, Math.min(TIMEOUT_MAXIMUM, requestValues.timeout));
        return Observable.create(emitter -> {
            Log.logger().info("ConfigDevice.START");
            setEmitter(emitter);
            // Reset so that each new run caches its discoveries until its own configuration
            // succeeds.
            canEmitInfo.set(false);

            // 添加‘当前环境中的设备’
            final List<WifiDeviceBaseInfo> baseInfoList = deviceCenter.getDeviceToolkit().getWifiDeviceBaseInfoList();
            // Takes a baseline of devices that are already online, so they are never mistaken for
            // the newly configured device.
            synchronized (onlineDeviceIdSet) {
                final List<WifiDeviceBaseInfo> filteredBaseInfoList = filterBaseInfoList(baseInfoList);
                for (final WifiDeviceBaseInfo baseInfo : filteredBaseInfoList) {
                    final String deviceId = baseInfo.deviceId();
                    // 添加在线设备 ID
                    onlineDeviceIdSet.add(deviceId);
                }
            }
            Log.logger().info("ConfigDevice.PREPARE, onlineDeviceIds={}", onlineDeviceIdSet);

            // 开启定时器
            startTimer(timeout);

            // 配置设备
            final String wifiName = requestValues.wifiName;
            final String password = requestValues.password;
            final String deviceId = requestValues.deviceId;
            final String typeId = requestValues.typeId;
            // deviceId and typeId are null here unless their setters were called before
            // subscribing.
            final SmartLinkConfigInfo configInfo = new SmartLinkConfigInfo(wifiName, password, deviceId, typeId);
            // Passes this object as the callback, so the subclass reports back through
            // onConfigSuccess, onConfigFailure and notifyDevice.
            configDevice(configInfo, requestValues.security, timeout, this);

        });
    }

    /**
     * 开启搜索设备定时器
     *
     * @param timeout 定时器超时时间
     */
    private void startTimer(long timeout) {
        Log.logger().info("ConfigDevice.Timer.START");
        // Emits ticks 0 to timeout-1, one per second; take(timeout) limits the count, and
        // completion means no success stopped the timer in time.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(timeout)
                .subscribeOn(Schedulers.newThread())
                .subscribe(count -> {
                            Log.logger().info("ConfigDevice.Timer.TICK: {}", count);
                            if (checkEmitter()) {
                                // Rescans on every fifth tick and on the last one; with a timeout
                                // of 12, the scans happen at ticks 0, 5, 10 and 11.
                                if (count.longValue() == (timeout - 1L) || count.longValue() % 5 == 0) {
                                    Log.logger().info("ConfigDevice.SEARCH: {}", count);
                                    List<WifiDeviceBaseInfo> baseInfoList = deviceCenter
                                            .getDeviceToolkit()
                                            .getWifiDeviceBaseInfoList();
                                    baseInfoList = filterBaseInfoList(baseInfoList);
                                    searchDevice(baseInfoList);
                                }
                            } else {
                                Log.logger().info("ConfigDevice.SEARCH, emitter is disposed.");
                            }
                        },
                        e -> {
                            Log.logger().error("ConfigDevice.Timer.ERROR, " + e.getMessage(), e);
                            if (checkEmitter()) {
                                // Any timer error is reported downstream as a generic FAILURE.
                                emitter.onError(new ConfigDeviceException(UpDeviceError.FAILURE));
                            }
                        },
                        () -> {
                            Log.logger().error("ConfigDevice.Timer.TIMEOUT");
                            if (checkEmitter()) {
                                // All ticks elapsed without onConfigSuccess disposing the timer,
                                // so the run fails with TIMEOUT.
                                emitter.onError(new ConfigDeviceException(UpDeviceError.TIMEOUT));
                            }
                        },
                        d -> this.setDisposable(d));
    }

    /**
     * 检查抛射事件是否正常
     *
     * @return boolean
     */
    private boolean checkEmitter() {
        // Besides reporting whether emitting is still allowed, it stops the timer once downstream
        // has disposed, which halts the timer on its next tick after cancellation.
        boolean ret = true;
        if (emitter.isDisposed()) {
            ret = false;
            Log.logger().info("ConfigDevice.ABORT, ConfigDeviceEmitter is disposed");
            if (!disposable.isDisposed()) {
                Log.logger().info("ConfigDevice.DISPOSE, dispose ConfigTimerEmitter.");
                disposable.dispose();
            }
        }
        return ret;
    }

    /**
     * Keeps only non-remote devices whose connection is neither OFFLINE nor CONNECTING; the input
     * must be non-null, and an empty input gives an empty list.
     */
    private List<WifiDeviceBaseInfo> filterBaseInfoList(List<WifiDeviceBaseInfo> baseInfoList) {
        final List<WifiDeviceBaseInfo> filteredInfoList = new ArrayList<>();
        for (final WifiDeviceBaseInfo baseInfo : baseInfoList) {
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
     * 通知设备的上线
     *
     * @param baseInfo 设备基本信息
     */
    void notifyDevice(final UpDeviceBaseInfo baseInfo) {
        // Marks the device as seen before notifying, so later scans skip it; the nested call takes
        // the same lock again, which Java monitors allow.
        Log.logger().info("ConfigDevice.NOTIFY, device={}", baseInfo);
        if (null != baseInfo) {
            synchronized (onlineDeviceIdSet) {
                final String deviceId = baseInfo.deviceId();
                // 设置当前设备 ID
                onlineDeviceIdSet.add(deviceId);
                // 通知
                notifyDevice(deviceId, false);
            }
        }
    }

    /**
     * 通知设备上线
     *
     * @param onlineDeviceId 设备 ID
     * @param completed      为 true 时通知后结束事件流
     */
    void notifyDevice(String onlineDeviceId, boolean completed) {
        Log.logger().info("ConfigDevice.NOTIFY, onlineDeviceId={}", onlineDeviceId);
        // A null or empty ID is ignored entirely.
        if (!TextUtils.isEmpty(onlineDeviceId)) {
            synchronized (onlineDeviceIdSet) {
                // 设置当前设备 ID
                onlineDeviceIdSet.add(onlineDeviceId);
            }

            // 根据设备 ID 获取设备
            final UpLegacyDevice device = deviceCenter.getDeviceById(onlineDeviceId);
            // The ID has already been marked as seen, so a device missing from the center at this
            // point is not reported by later scans either.
            if (null == device) {
                Log.logger().info("ConfigDevice.NOTIFY.ABORT, can not find UpLegacyDevice['{}'] in UpDeviceCenter ",
                        onlineDeviceId);

            } else if (checkEmitter()) {
                emitter.onNext(new ResponseValue(UpDeviceError.SUCCESS, device));
                // Only completes when asked; the calls in this class pass false, so the stream
                // stays open for further devices.
                if (completed) {
                    emitter.onComplete();
                }
            }
        }
    }

    private void searchDevice(final List<? extends UpDeviceBaseInfo> baseInfoList) {
        Log.logger().info("ConfigDevice.SEARCH, deviceList={}", baseInfoList);
        // A null or empty scan result changes nothing.
        if (null != baseInfoList && !baseInfoList.isEmpty()) {
            synchronized (onlineDeviceIdSet) {
                for (final UpDeviceBaseInfo baseInfo : baseInfoList) {
                    final String deviceId = baseInfo.deviceId();
                    if (onlineDeviceIdSet.contains(deviceId)) {
                        Log.logger().info("ConfigDevice.SEARCH, existDeviceId={}", deviceId);
                    } else if (canEmitInfo.get()) {
                        notifyDevice(baseInfo);
                    } else {
                        // Configuration is still running, so the device is held until
                        // onConfigSuccess flushes it.
                        Log.logger().info("ConfigDevice.CACHE, configure operation in progress, cachedDeviceId={}",
                                deviceId);
                        synchronized (cachedInfoSet) {
                            cachedInfoSet.add(baseInfo);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onConfigSuccess() {
        Log.logger().info("ConfigDevice.SUCCESS, configure operation success");
        // 配置成功, 发送不带设备的 SUCCESS 事件并停止定时器
        if (checkEmitter()) {
            // Emits a SUCCESS event without a device, then stops the timer, so no more scans or
            // TIMEOUT follow; later devices arrive only if the subclass calls notifyDevice.
            emitter.onNext(new ResponseValue(UpDeviceError.SUCCESS, null));
            disposable.dispose();
        }

        // Set before the flush, so that scans running after this point emit directly instead of
        // adding to a cache that is being emptied.
        canEmitInfo.set(true);

        // 遍历缓存了的设备信息
        synchronized (onlineDeviceIdSet) {
            synchronized (cachedInfoSet) {
                for (final UpDeviceBaseInfo baseInfo : cachedInfoSet) {
                    notifyDevice(baseInfo);
                }
                // Cleared only after every cached device has been notified.
                cachedInfoSet.clear();
            }
        }
    }

    @Override
    public void onConfigFailure(UpDeviceError deviceError) {
        Log.logger().info("ConfigDevice.FAILURE, configure operation failure, error={}", deviceError);
        if (checkEmitter()) {
            // Ends the stream with the error code; the timer keeps running until its next tick,
            // where checkEmitter sees the disposed emitter and stops it.
            emitter.onError(new ConfigDeviceException(deviceError));
        }
    }

    @Override
    public void onConfigFailure(Exception exception) {
        Log.logger().error("ConfigDevice.FAILURE, configure operation failure, cause=" + exception.getMessage(),
                exception);
        if (checkEmitter()) {
            // The exception is passed downstream as it is, without wrapping.
            emitter.onError(exception);
        }
    }

    /**
     * 在具体的实现中, 如果需要在内部触发回调, 需要处理:
     * 1. 在回调处理'设备数据', 并调用notifyDevice方法
     * 2. 在回调处理配置成功, 调用 {@link #onConfigSuccess} 方法
     * 3. 在回调处理配置失败, 调用 {@link #onConfigFailure} 方法
     *
     * @param configInfo   配置信息
     * @param security     配置模式, true 为安全模式
     * @param timeout      配置超时时间
     * @param configDevice 配置设备的回调
     */
    protected abstract void configDevice(SmartLinkConfigInfo configInfo, boolean security, int timeout,
                                         ConfigDeviceCallback configDevice);
}

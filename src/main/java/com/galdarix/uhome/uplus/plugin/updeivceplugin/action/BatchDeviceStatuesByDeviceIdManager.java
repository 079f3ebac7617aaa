/*
 * Collects device attribute reports from the SDK and forwards them to one UpDeviceChangedListener
 * on the main thread, either merged into one-second batches or at once. onDeviceReport filters
 * report types, and onDeviceChange picks the mode by asking UpDeviceFlowManager with the seconds
 * counted by startFlowTimer. Merged reports wait in deviceInfos, keyed by device id. A
 * PublishSubject signals each new report, and its sampled stream drains the whole cache every
 * second. The immediate path also drains that same map, so the two paths share the cache and empty
 * it.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.UpDeviceFlowManager;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.listener.UpDeviceChangedListener;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.UpDeviceAttributeReportMode;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * uDevice properties merge cache class
 */
public class BatchDeviceStatuesByDeviceIdManager implements UpDeviceListener {
    /**
     * Single receiver; a later set replaces it, and while it is null each drained batch is
     * discarded.
     */
    private UpDeviceChangedListener deviceChangedListener;
    /**
     * Seconds since startFlowTimer began, passed to the flow manager to choose the report mode;
     * stays 0 until the timer is started.
     */
    private int currentMonitorWaitingTime = 0;
    private AtomicBoolean isSetTimer = new AtomicBoolean(false);
    /**
     * Pending reports, one per device id: a second report for the same id before a drain replaces
     * the first, so only the latest device object is sent.
     */
    private Map<String, UpDevice> deviceInfos = new ConcurrentHashMap<>();
    /**
     * Used purely as a signal; the map it carries is never read downstream.
     */
    private final PublishSubject<Map<String, UpDevice>> subject = PublishSubject.create();

    public BatchDeviceStatuesByDeviceIdManager() {
        // sample passes on at most one signal per second, and only if a report arrived in that
        // second. map ignores the signal and drains the whole cache, so every device reported in
        // the window goes out in one map. filter drops a window that the immediate path has
        // already emptied, and observeOn delivers on the main thread. Errors are only printed.
        subject
                .sample(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .map(it -> this.moveAllMsgToNewMap())
                .filter(it -> it.size() > 0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::dispatchDeviceMessage, Throwable::printStackTrace);
    }

    /**
     * Dispatch the device status information of the buffer
     */
    void dispatchAllMessageBeforeRelease() {
        // Flushes without waiting for the sampler; with an empty cache, dispatchDeviceMessage only
        // logs an error.
        Map<String, DeviceAttributeModel> deviceHashMap = moveAllMsgToNewMap();
        dispatchDeviceMessage(deviceHashMap);
    }

    private ConcurrentHashMap<String, DeviceAttributeModel> moveAllMsgToNewMap() {
        ConcurrentHashMap<String, DeviceAttributeModel> deviceHashMap = new ConcurrentHashMap<>();
        if (deviceInfos != null) {
            for (Map.Entry<String, UpDevice> status : deviceInfos.entrySet()) {
                if (status.getKey() == null || status.getValue() == null) {
                    Log.logger().info("BatchDeviceStatuesByDeviceIdManager moveAllMsgToNewMap device error");
                    continue;
                }
                // The two-argument remove deletes the entry only while it still holds this device.
                // If a newer report replaced it meanwhile, the newer one stays cached, while the
                // device read by the iterator is still copied out.
                deviceInfos.remove(status.getKey(), status.getValue());
                DeviceAttributeModel attributeModel = DeviceAttributeModel.createByUpDevice(status.getValue());
                deviceHashMap.put(status.getKey(), attributeModel);
            }
            // Removing each entry before its copy lets each window start empty, while reports added
            // meanwhile stay for the next one. The returned map is a separate
            // object, so listeners never see the live cache.
        }
        return deviceHashMap;
    }

    /**
     * @param msg        device report type
     */
    @Override
    public void onDeviceReport(int msg, UpDevice device) {
        // These six codes and the six in deviceReport lead to batch merging; every other code is
        // ignored without logging.
        switch (msg) {
            case 16384:
            case 16385:
            case 16386:
            case 16388:
            case 16389:
            case 16390:
                batchMergeDeviceChange(device);
                break;
            default:
                deviceReport(msg, device);
                break;
        }
    }

    /**
     * @param msg   device report type
     */
    private void deviceReport(int msg, UpDevice device) {
        switch (msg) {
            case 16394:
            case 16395:
            case 16396:
            case 16398:
            case 16402:
            case 16405:
                batchMergeDeviceChange(device);
                break;
            default:
                break;
        }
    }

    /**
     * No filter is applied here, so every accepted report type from any device reaches
     * onDeviceChange.
     */
    private void batchMergeDeviceChange(UpDevice device) {
        onDeviceChange(device);
    }

    public void onDeviceChange(UpDevice device) {
        // Reports without a usable device id are dropped, since the id is both the cache key and
        // the key of the dispatched map.
        if (device == null || device.deviceId() == null || device.deviceId().isEmpty()) {
            Log.logger().info("BatchDeviceStatuesByDeviceIdManager onDeviceChange device is null");
            return;
        }

        // Attribute real-time reporting mode
        if (UpDeviceAttributeReportMode.REPORT_IN_REAL_TIME
                == UpDeviceFlowManager.getInstance().checkAttributeReportMode(currentMonitorWaitingTime)) {
            String deviceId = device.deviceId();
            Log.logger().info("BatchDeviceStatuesByDeviceIdManager onDeviceChange immediate deviceId {}", deviceId);
            dispatchAttributeImmediate(deviceId, device);
            return;
        }

        // Default attribute report merge mode
        if (deviceInfos == null) {
            deviceInfos = new ConcurrentHashMap<>();
        }
        String deviceId = device.deviceId();
        // Overwrites any pending report for the same id.
        deviceInfos.put(deviceId, device);
        Log.logger().info("BatchDeviceStatuesByDeviceIdManager onDeviceChange add cache,deviceId={}", deviceId);
        if (subject != null) {
            Log.logger().info("BatchDeviceStatuesByDeviceIdManager onDeviceChange,all cache deviceInfos.size={}", deviceInfos.size());
            // Any emission only wakes the sampler; the batch is built later by draining the cache
            // itself.
            subject.onNext(deviceInfos);
        }
    }

    public void setDeviceChangedListener(UpDeviceChangedListener deviceChangedListener) {
        this.deviceChangedListener = deviceChangedListener;
    }

    /**
     * Send the merged device status information upwards
     *
     * @param devAttrsMap the status used to send
     */
    private void dispatchDeviceMessage(Map<String, DeviceAttributeModel> devAttrsMap) {
        if (devAttrsMap == null || devAttrsMap.isEmpty()) {
            Log.logger().error("BatchDeviceStatuesByDeviceIdManager dispatchDeviceMessage data is empty");
            return;
        }
        // The cache was already drained before this point, so without a listener these reports are
        // not kept for later.
        if (deviceChangedListener != null) {
            Log.logger().info("BatchDeviceStatuesByDeviceIdManager dispatchDeviceMessage normal,devAttrsMap.DeviceId{}", devAttrsMap.keySet());
            deviceChangedListener.onDeviceChanged(devAttrsMap);
        }
    }

    /**
     * Start the timer that counts the monitor waiting time
     */
    public void startFlowTimer() {
        Log.logger().info("BatchDeviceStatuesByDeviceIdManager startFLowTimer isSetTimer {}", isSetTimer);
        // Avoid duplicate setting timers
        if (isSetTimer.get()) { return; }
        isSetTimer.set(true);
        // interval emits ticks 0 to 10 one second apart, and take(11) completes after the eleventh
        // tick. The counter is 0 to 10 when each tick checks it, so all 11 increments run and it
        // ends at 11. isSetTimer is never reset, so a later call does not restart the count.
        Observable.interval(1, TimeUnit.SECONDS).take(11).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(Long aLong) {
                Log.logger().info("BatchDeviceStatuesByDeviceIdManager timer onNext currentMonitorWaitingTime {}", currentMonitorWaitingTime);
                if (currentMonitorWaitingTime <= 10) {
                    currentMonitorWaitingTime++;
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                Log.logger().info("BatchDeviceStatuesByDeviceIdManager timer onComplete");
            }
        });
    }

    /**
     * Dispatch the device attributes immediately, together with any cached ones
     */
    private void dispatchAttributeImmediate(String deviceId, UpDevice device) {
        // The block runs on the single scheduler and results arrive on the main thread, so this
        // method returns before anything is dispatched.
        Observable.create(new ObservableOnSubscribe<Map<String, DeviceAttributeModel>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, DeviceAttributeModel>> emitter) throws Exception {
                // When batched reports are waiting, the current device joins the cache and
                // everything is drained together, so earlier reports leave in the same map instead
                // of a later sampled batch. With an empty cache, a one-entry map is built
                // directly.
                if(deviceInfos != null && !deviceInfos.isEmpty()) {
                    Log.logger().info("BatchDeviceStatuesByDeviceIdManager onDeviceChange dispatch cache attribute");
                    deviceInfos.put(deviceId, device);
                    emitter.onNext(moveAllMsgToNewMap());
                } else {
                    Log.logger().info("BatchDeviceStatuesByDeviceIdManager onDeviceChange dispatch immediate");
                    Map<String, DeviceAttributeModel> attributeModelMap = new HashMap<>();
                    attributeModelMap.put(deviceId, DeviceAttributeModel.createByUpDevice(device));
                    emitter.onNext(attributeModelMap);
                }
                // Recorded for every immediate dispatch, whichever branch ran.
                UpDeviceFlowManager.getInstance().recordDeviceReport(deviceId);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, DeviceAttributeModel>>() {
                    @Override
                    public void accept(Map<String, DeviceAttributeModel> models) throws Exception {
                        dispatchDeviceMessage(models);
                    }
                });
    }
}

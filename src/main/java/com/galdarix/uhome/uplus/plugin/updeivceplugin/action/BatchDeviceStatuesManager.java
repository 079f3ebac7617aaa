/*
 * Batches SDK device attribute reports for one cached family and passes them to a single
 * UpDeviceChangedListener on the main thread. setDeviceChangedListener sets both the family id and
 * the listener. Report types accepted by onDeviceReport pass only for devices whose family id
 * matches. onDeviceChange then sends each report at once or caches it per device id, depending on
 * the mode UpDeviceFlowManager derives from the seconds counted by startFlowTimer. A one-second
 * sampled stream and the immediate path both drain that shared cache, and
 * dispatchAllMessageBeforeRelease flushes it and clears the family id.
 */
package com.galdarix.uhome.uplus.plugin.updeivceplugin.action;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceListener;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.UpDeviceFlowManager;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.listener.UpDeviceChangedListener;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.DeviceAttributeModel;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.model.UpDeviceAttributeReportMode;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.Log;
import com.galdarix.uhome.uplus.plugin.updeivceplugin.utils.StringsUtil;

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
 *
 */
public class BatchDeviceStatuesManager implements UpDeviceListener {
    /**
     * Null until setDeviceChangedListener runs, and null again after
     * dispatchAllMessageBeforeRelease; while null or blank, batchMergeDeviceChange rejects every
     * report coming through onDeviceReport.
     */
    private String cachedFamilyId;
    private UpDeviceChangedListener deviceChangedListener;
    /**
     * Seconds counted by startFlowTimer and handed to the flow manager on each report to pick the
     * report mode; 0 before the timer starts.
     */
    private int currentMonitorWaitingTime = 0;
    /**
     * Keeps startFlowTimer from starting a second count on this instance.
     */
    private AtomicBoolean isSetTimer = new AtomicBoolean(false);
    /**
     * Pending reports keyed by device id; a repeat report for an id before the next drain replaces
     * the earlier device object.
     */
    private Map<String, UpDevice> deviceInfos = new ConcurrentHashMap<>();
    private PublishSubject<Map<String, UpDevice>> subject;

    public BatchDeviceStatuesManager() {
        // Batching information
        if (subject == null) {
            subject = PublishSubject.create();
            // The sampled signal is discarded: each second in which a report arrived, map drains
            // the full cache, so the batch covers every device reported since the last drain.
            // Empty drains are filtered out, for example after an immediate dispatch has already
            // emptied the cache. Delivery is on the main thread, and errors are only printed.
            subject.sample(1000, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .map(stringDeviceStatusMap -> this.moveAllMsgToNewMap())
                    .filter(stringDeviceStatusMap -> stringDeviceStatusMap.size() > 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::dispatchDeviceMessage, Throwable::printStackTrace);

        }
    }

    /**
     * 将缓冲区的所有消息一次性到转另一个区域，并一次性分发
     */
    void dispatchAllMessageBeforeRelease() {
        Map<String, DeviceAttributeModel> deviceHashMap = moveAllMsgToNewMap();
        dispatchDeviceMessage(deviceHashMap);
        // Clearing the family id makes batchMergeDeviceChange reject later reports until
        // setDeviceChangedListener supplies a family again; the listener itself stays set.
        cachedFamilyId = null;
    }

    private ConcurrentHashMap<String, DeviceAttributeModel> moveAllMsgToNewMap() {
        ConcurrentHashMap<String, DeviceAttributeModel> deviceHashMap = new ConcurrentHashMap<>();
        if (deviceInfos != null) {
            for (Map.Entry<String, UpDevice> status : deviceInfos.entrySet()) {
                if (status.getKey() == null || status.getValue() == null) {
                    Log.logger().info("BatchDeviceStatuesManager moveAllMsgToNewMap device error");
                    continue;
                }
                // Removal succeeds only if the entry still maps to this device. A report that
                // replaced it during the loop remains cached, while the device read by the
                // iterator is still converted and sent.
                deviceInfos.remove(status.getKey(), status.getValue());
                DeviceAttributeModel attributeModel = DeviceAttributeModel.createByUpDevice(status.getValue());
                deviceHashMap.put(status.getKey(), attributeModel);
            }
            // Each entry is removed before its copy unless a newer report replaced it, so later
            // reports wait for the next window. Listeners get a separate map, never the live cache.
        }
        return deviceHashMap;
    }

    /**
     * 设备属性变更回调处理
     * @param msg 上报类型
     */
    @Override
    public void onDeviceReport(int msg, UpDevice device) {
        // Twelve codes across this switch and deviceReport lead to batch merging; any other code
        // falls through to deviceReport's default and is dropped.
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
         * 设备属性变更回调处理
         * @param msg   上报类型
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

    private void batchMergeDeviceChange(UpDevice device) {
        // 判断是否是缓存家庭的设备
        if (StringsUtil.isNullOrBlank(cachedFamilyId)
                || !cachedFamilyId.equals(DeviceHelper.getDeviceFamilyId(device))) {
            return;
        }
        onDeviceChange(device);
    }

    /**
     * Public and without the family check; callers that invoke it directly skip that filter, and
     * only the device id check applies.
     */
    public void onDeviceChange(UpDevice device) {
        if (device == null || device.deviceId() == null || device.deviceId().isEmpty()) {
            Log.logger().info("BatchDeviceStatuesManager onDeviceChange device is null");
            return;
        }

        // 属性实时上报模式
        if (UpDeviceAttributeReportMode.REPORT_IN_REAL_TIME
                == UpDeviceFlowManager.getInstance().checkAttributeReportMode(currentMonitorWaitingTime)) {
            String deviceId = device.deviceId();
            Log.logger().info("BatchDeviceStatuesManager onDeviceChange immediate deviceId {}", deviceId);
            dispatchAttributeImmediate(deviceId, device);
            return;
        }

        // 默认属性上报合并模式
        if (deviceInfos == null) {
            deviceInfos = new ConcurrentHashMap<>();
        }
        String deviceId = device.deviceId();
        // Replaces any pending report for this id.
        deviceInfos.put(deviceId, device);
        Log.logger().info("BatchDeviceStatuesManager onDeviceChange add cache,deviceId={}", deviceId);
        if (subject != null) {
            Log.logger().info("BatchDeviceStatuesManager onDeviceChange,all cache deviceInfos.size={}", deviceInfos.size());
            // This only wakes the sampler; the actual batch is read from the cache when the sample
            // fires.
            subject.onNext(deviceInfos);
        }
    }

    /**
     * Both values are replaced together: the family id governs which reports pass, and the
     * listener receives them.
     */
    public void setDeviceChangedListener(String cachedFamilyId, UpDeviceChangedListener deviceChangedListener) {
        this.cachedFamilyId = cachedFamilyId;
        this.deviceChangedListener = deviceChangedListener;
    }

    /**
     * 发送合并后的设备状态信息到上层
     * @param devAttrsMap 需要发送的状态
     */
    private void dispatchDeviceMessage(Map<String, DeviceAttributeModel> devAttrsMap) {
        if (devAttrsMap == null || devAttrsMap.isEmpty()) {
            Log.logger().error("BatchDeviceStatuesManager dispatchDeviceMessage data is empty");
            return;
        }
        // By now the cache has been drained, so a missing listener means this batch is not kept.
        if (deviceChangedListener != null) {
            Log.logger().info("BatchDeviceStatuesManager dispatchDeviceMessage normal,devAttrsMap.DeviceId{}", devAttrsMap.keySet());
            deviceChangedListener.onDeviceChanged(devAttrsMap);
        }
    }

    /**
     * 打开计算监控等待时间的定时器
     */
    public void startFlowTimer() {
        Log.logger().info("BatchDeviceStatuesManager startFLowTimer isSetTimer {}", isSetTimer);
        // 避免重复设置定时器
        if (isSetTimer.get()) { return; }
        isSetTimer.set(true);
        // Eleven ticks one second apart; the counter reads 0 to 10 at each check, so it is
        // incremented every time and ends at 11. The guard flag is never cleared, so the timer
        // cannot be started again.
        Observable.interval(1, TimeUnit.SECONDS).take(11).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) { }

            @Override
            public void onNext(Long aLong) {
                Log.logger().info("BatchDeviceStatuesManager timer onNext currentMonitorWaitingTime {}", currentMonitorWaitingTime);
                if (currentMonitorWaitingTime <= 10) { // 超过10秒不再增加数值
                    currentMonitorWaitingTime++;
                }
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                Log.logger().info("BatchDeviceStatuesManager timer onComplete");
            }
        });
    }

    /**
     * 上报的设备信息封装成模型对象并立即分发
     */
    private void dispatchAttributeImmediate(String deviceId, UpDevice device) {
        // Runs on the single scheduler, and the map is delivered on the main thread, so the caller
        // returns before dispatch.
        Observable.create(new ObservableOnSubscribe<Map<String, DeviceAttributeModel>>() {
            @Override
            public void subscribe(ObservableEmitter<Map<String, DeviceAttributeModel>> emitter) throws Exception {
                // With pending cached reports, this device is added and the whole cache is drained
                // together, so waiting reports travel in the same map. Otherwise a one-entry map
                // holds only this device.
                if(deviceInfos != null && !deviceInfos.isEmpty()) {
                    Log.logger().info("BatchDeviceStatuesManager onDeviceChange dispatch cache attribute");
                    deviceInfos.put(deviceId, device);
                    emitter.onNext(moveAllMsgToNewMap());
                } else {
                    Log.logger().info("BatchDeviceStatuesManager onDeviceChange dispatch immediate");
                    Map<String, DeviceAttributeModel> attributeModelMap = new HashMap<>();
                    attributeModelMap.put(deviceId, DeviceAttributeModel.createByUpDevice(device));
                    emitter.onNext(attributeModelMap);
                }
                // Every immediate dispatch is recorded with the flow manager, whichever branch
                // built the map.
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

/*
 * Keeps the last six negative RSSI samples for each temporary device id and averages them on a
 * fixed-delay timer. addRssi starts the timer lazily. Each periodic pass writes the average onto
 * the device's configurable info, updates the BLE and QC discovery flags and signal levels, and
 * notifies the listener when a level changed. refresh does the same for one device without
 * notifying. stop cancels the timer and forgets all samples and flags. start and addRssi do
 * nothing while both RSSI strategies are off.
 */
package com.galdarix.uhome.search.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.sumhttp.api.StrategyHelper;
import com.galdarix.uhome.usdk.base.api.BLERSSIStrategy;
import com.galdarix.uhome.usdk.base.api.BLESignalLevel;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.QCDeviceController;
import com.galdarix.uhome.usdk.base.api.QCRSSIStrategy;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RssiStatisticController implements RssiStatistic {

    private static final String TAG = "RssiStatisticController";

    /**
     * Null or done means no timer is running; start and addRssi create a new one in that state.
     */
    private ScheduledFuture<?> timer;
    private SignalLevelListener listener;
    /**
     * Concurrent map so the timer thread can iterate while addRssi inserts new ids.
     */
    private final Map<String, BoundedIntegerQueue> queues = new ConcurrentHashMap<>();
    /**
     * A missing entry in either flag map is read as discovered by the query methods.
     */
    private final Map<String, Boolean> bleDiscovered = new ConcurrentHashMap<>();
    private final Map<String, Boolean> qcDiscovered = new ConcurrentHashMap<>();

    @Override
    public void start() {
        if (isStrategyDisabled()) {
            uSDKLogger.d("%s: BLERSSIStrategy disable", TAG);
            return;
        }
        startTimer();
    }

    private void startTimer() {
        final ScheduledFuture<?> t = timer;
        // Unlocked read for the common case, then a recheck under the lock so concurrent callers
        // create only one timer.
        if (t == null || t.isDone()) {
            synchronized (this) {
                if (timer == null || timer.isDone()) {
                    timer = createTimer(getCalcInterval());
                }
            }
        }
    }

    /**
     * The QC interval wins whenever a QC strategy exists; a non-positive value, e.g. 0, falls back
     * to 500 ms.
     */
    private long getCalcInterval() {
        final BLERSSIStrategy bleStrategy = StrategyHelper.getBLERSSIStrategy();
        final QCRSSIStrategy qcStrategy = StrategyHelper.getQCRSSIStrategy();

        long calcInterval;
        if (qcStrategy != null) {
            calcInterval = qcStrategy.getQcRSSIAvgValueCalculateInterval();
        } else {
            calcInterval = bleStrategy.getBleRSSIAvgValueCalculateInterval();
        }

        if (calcInterval <= 0) {
            calcInterval = 500;
        }
        return calcInterval;
    }

    private ScheduledFuture<?> createTimer(final long calcInterval) {
        // Zero initial delay runs the first calculation at once; with a fixed delay, each run is
        // timed from the end of the previous one.
        return uSDKAsyncTask.scheduleWithFixedDelayToFuture(this::calculateAll, 0, calcInterval, TimeUnit.MILLISECONDS);
    }

    @Override
    public void stop() {
        final ScheduledFuture<?> t = timer;

        if (t == null) {
            return;
        }

        if (!t.isDone()) {
            // cancel(false) lets a calculation already in progress finish; clearing the maps
            // afterwards makes a later restart begin with no history.
            t.cancel(false);
        }

        timer = null;
        queues.clear();
        qcDiscovered.clear();
        bleDiscovered.clear();
    }

    @Override
    public void addRssi(final String tmpDevId, final int rssiValue) {
        if (isStrategyDisabled()) {
            uSDKLogger.d("bleSignalLevel: %sisRssiStrategyDisable", tmpDevId);
            return;
        }

        // The timer is started before validation, so even a rejected sample ensures periodic
        // calculation is running.
        startTimer();

        // Only negative readings are stored; zero or positive values are logged and dropped.
        if (rssiValue >= 0) {
            uSDKLogger.d("bleSignalLevel: %s rssi error:" + rssiValue, tmpDevId);
            return;
        }

        BoundedIntegerQueue queue = queues.get(tmpDevId);

        // Same double-checked creation as the timer, so two threads adding the first sample for an
        // id share one queue.
        if (queue == null) {
            synchronized (this) {
                queue = queues.get(tmpDevId);
                if (queue == null) {
                    queue = new BoundedIntegerQueue(6);
                    queues.put(tmpDevId, queue);
                }
            }
        }

        queue.addSample(rssiValue);
    }

    public void calculateAll() {
        for (final Map.Entry<String, BoundedIntegerQueue> entry : queues.entrySet()) {
            publishAverage(entry.getKey(), entry.getValue(), true);
        }
    }

    @Override
    public void refresh(final String deviceTmpId) {
        final BoundedIntegerQueue queue = queues.get(deviceTmpId);
        if (queue == null) {
            uSDKLogger.d("bleSignalLevel: %squeue is null so return!!", deviceTmpId);
            return;
        }
        publishAverage(deviceTmpId, queue, false);
    }

    /**
     * Averages a locked snapshot with integer division that truncates toward zero: samples -60 and
     * -61 give -121 / 2 = -60. Only periodic calls notify the listener.
     */
    private void publishAverage(String deviceTmpId, BoundedIntegerQueue queue, boolean isPeriodicUpdate) {
        // calc avg rssi value.
        final List<Integer> snapshot = queue.snapshot();

        if (snapshot.size() == 0) {
            uSDKLogger.d("bleSignalLevel: %squeue size is 0 so return!!", deviceTmpId);
            return;
        }

        int sum = 0;
        for (int value : snapshot) {
            sum += value;
        }

        final int avgRssi = sum / snapshot.size();
        if (avgRssi >= 0) {
            uSDKLogger.d("bleSignalLevel: %s avgRssi :" + avgRssi, deviceTmpId);
            return;
        }

        // If the device is unknown, the average is not stored and no flags or levels change.
        final UHomeDeviceInfo deviceInfo = UHomeDeviceManager.getInstance().getInfoByDeviceTmpId(deviceTmpId);
        if (deviceInfo == null) {
            uSDKLogger.w("%s: query deviceInfo is null by devTempId = %s", TAG, deviceTmpId);
            return;
        }

        final ConfigurableDeviceInfo configurableInfo = deviceInfo.getConfigurableInfo();
        configurableInfo.setAvgRssi(avgRssi);

        updateDiscoveryFlags(deviceTmpId, avgRssi);

        boolean updated = false;

        // updated is true if the QC controller reports a change or the BLE level changed; the |=
        // still calls updateSignalLevel when QC already reported a change.
        final QCDeviceController qcDeviceController = deviceInfo.getQCDeviceInfo().getQCDeviceController();
        if (qcDeviceController != null) {
            if (qcDeviceController.refreshSignalLevel(avgRssi)) {
                updated = true;
            }
        }

        updated |= updateSignalLevel(deviceTmpId, avgRssi, configurableInfo);

        // if this is periodic update, we should notify.
        if (isPeriodicUpdate && updated) {
            notifyListener(deviceInfo);
        }
    }

    private void updateDiscoveryFlags(String devTmpId, int avgRssi) {
        final int bleDiscoverThresholdRSSI = StrategyHelper.getBLERSSIStrategy().getBleDiscoverDevBefore30MinsRSSI();
        if (bleDiscoverThresholdRSSI < 0) {
            // A threshold is applied only when negative: with -70, an average of -65 sets true and
            // -75 sets false. A zero or positive threshold, or no QC strategy, leaves the earlier
            // flag unchanged.
            bleDiscovered.put(devTmpId, avgRssi >= bleDiscoverThresholdRSSI);
        }
        final QCRSSIStrategy qcStrategy = StrategyHelper.getQCRSSIStrategy();
        final int qcDiscoverThresholdRSSI = qcStrategy != null ? qcStrategy.getQcDiscoverDevBefore30MinsRSSI() : 0;
        if (qcDiscoverThresholdRSSI < 0) {
            qcDiscovered.put(devTmpId, avgRssi >= qcDiscoverThresholdRSSI);
        }

        uSDKLogger.d("%s: dev<%s> isBleDiscovery = %s, isQcDiscovery = %s, avgRssi = %d",
                TAG, devTmpId, bleDiscovered.get(devTmpId), qcDiscovered.get(devTmpId), avgRssi);
    }

    private boolean updateSignalLevel(String devTmpId, int avgRssi, ConfigurableDeviceInfo configurableInfo) {
        if (isStrategyDisabled()) {
            return false;
        }

        // The new level is stored only when it differs from the current one, and the return value
        // tells publishAverage whether to notify.
        final int originSignalLevel = configurableInfo.getBleSignalLevel();
        final int signalLevel = BLESignalLevel.of(avgRssi).getSignalLevel();
        final boolean isUpdated = originSignalLevel != signalLevel;

        if (isUpdated) {
            configurableInfo.setBleSignalLevel(signalLevel);

            uSDKLogger.d("%s: devTempId %s, avgRssi = %d, origin = %d, now = %d",
                    TAG, devTmpId, avgRssi, originSignalLevel, signalLevel);
        }
        return isUpdated;
    }

    private boolean isStrategyDisabled() {
        // Disabled only when neither the BLE nor the QC strategy is in use.
        return !StrategyHelper.isUseBLERSSIStrategy() && !StrategyHelper.isUseQCRSSIStrategy();
    }

    private void notifyListener(UHomeDeviceInfo deviceInfo) {
        SignalLevelListener l = listener;
        if (l != null) {
            l.onSignalLevelChange(deviceInfo);
        }
    }

    @Override
    public void setListener(SignalLevelListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isBleDiscovered(String deviceTmpId) {
        final Boolean aBoolean = bleDiscovered.get(deviceTmpId);
        // Defaults to true when no average has been recorded for the id, including after stop
        // cleared the flags.
        return aBoolean == null || aBoolean;
    }

    @Override
    public boolean isQcDiscovered(String deviceTmpId) {
        final Boolean aBoolean = qcDiscovered.get(deviceTmpId);
        return aBoolean == null || aBoolean;
    }
}

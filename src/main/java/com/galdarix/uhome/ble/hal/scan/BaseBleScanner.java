/*
 * Provides the shared scan logic for a BLE scanner whose subclasses supply startNativeScan and
 * stopNativeScan. startScan and stopScan store the caller's callback, report STARTED or STOPPED to
 * it at once, and queue the native work on the EventBus. Found devices and start failures reach
 * the same callback as Bundles keyed by "extra.code". While active, a check runs every
 * CHECK_INTERVAL_MS: it restarts a scan judged timed out, asks the mesh trigger to check, and
 * reconciles the cached Bluetooth state. clear and cancel pause and resume a started scan without
 * dropping the callback.
 */
package com.galdarix.uhome.ble.hal.scan;

import android.os.Bundle;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.ble.hal.core.BleScanState;
import com.galdarix.uhome.mesh.api.MeshSearchTrigger;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ScanState;
import com.galdarix.uhome.usdk.base.api.UncaughtExceptionListener;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.json.notify.BluetoothStateChangedNotify;
import com.galdarix.uhome.usdk.base.service.AppMonitor;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

abstract class BaseBleScanner implements BleScanner, UncaughtExceptionListener {

    // region Constant

    static final int RESULT_UNKNOWN = -1;
    static final int RESULT_BUSY = -2;
    static final int RESULT_FAILED = -3;
    static final int RESULT_IDLE = 0;
    static final int RESULT_OK = 1;
    /**
     * isScanActive treats the STARTING, RUNNING and STOPPED results as a scan still in progress.
     */
    static final int RESULT_STARTING = 2;
    static final int RESULT_RUNNING = 3;
    static final int RESULT_STOPPED = 4;

    /**
     * Period of the self-rescheduling check loop; with an 8000 ms timeout, an idle scan is
     * restarted by the first check that falls more than 8 s after the last activity, at most about
     * 10 s after it.
     */
    public static final long CHECK_INTERVAL_MS = 2000L;
    public static final long RESCAN_DELAY_MS = 1000L;
    public static final long SCAN_TIMEOUT_MS = 8000L;

    // endregion

    // region Property

    private volatile ScanState scanState = ScanState.Stopped;

    /**
     * True from construction and after postStarted; postStopped clears it, so a pending check
     * returns without rescheduling and the loop ends.
     */
    private final AtomicBoolean active = new AtomicBoolean(true);
    private int bluetoothState;

    /**
     * Wall-clock millis of the last start, restart or found device; reset to 0 by postStopped.
     */
    private final AtomicLong lastActivityTime = new AtomicLong(0);

    /**
     * Every schedulePeriodicCheck call increments this and captures the new value, so a pending
     * pass from an older loop sees a mismatch and stops, leaving one loop alive.
     */
    private final AtomicLong checkGeneration = new AtomicLong(0);

    private MeshSearchTrigger meshTrigger;

    /**
     * Raw int from the most recent startNativeScan, compared against the RESULT_ codes.
     */
    private int lastScanResult;

    // endregion

    // region Constructor

    BaseBleScanner() {
        AppMonitor.getSingleInstance().addUncaughtExceptionListener(this);
        // Registered at construction, so crash and adapter events can arrive before startScan is
        // ever called.
        BtStateNotifier.getInstance().addNotifier(this::onBluetoothStateChanged);
    }

    // endregion

    // region Bluetooth State

    void setBluetoothState(int bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    private void onBluetoothStateChanged(int bluetoothState) {
        setBluetoothState(bluetoothState);
        if (active.get()) {
            // Restarts the native scan when the adapter reports state 2 while a scan is logically
            // Started; tryStartScanByAdapter is used because it skips the Started shortcut in
            // tryStartScan.
            if (bluetoothState == 2 && scanState == ScanState.Started) {
                EventBus.getInstance().sendEvent(this::tryStartScanByAdapter);
            }
        }
    }

    // endregion

    // region Scan Control

    @Override
    public void startScan(final ICallback<Bundle> callback) {
        if (this.callback != null) {
            uSDKLogger.w("BLE", "HAL", "startScan callback duplicate");
        }
        // A second startScan replaces the earlier callback, so only the latest caller receives
        // events.
        this.callback = callback;

        // STARTED is delivered synchronously before the native start runs; a failed native start
        // is only logged here.
        postStarted();

        EventBus.getInstance().sendEvent(() -> uSDKLogger.d("BLE", "HAL", "startScan ret %s", tryStartScan()));
    }

    @Override
    public void stopScan(final ICallback<Bundle> callback) {
        if (this.callback == null) {
            uSDKLogger.w("BLE", "HAL", "startScan callback duplicate");
        }
        postStopped();
        // Cleared after postStopped so the current listener still receives STOPPED; later
        // found-device events reach nobody.
        clearCallback();

        // The stop outcome goes to the callback passed to stopScan; stopping while already Stopped
        // makes tryStopScan return false and reports ERR_INTERNAL.
        EventBus.getInstance().sendEvent(() -> {
            if (tryStopScan()) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, ErrorConst.ERR_INTERNAL.toError());
            }
        });
    }

    private void postStarted() {
        uSDKLogger.d("BLE", "HAL", "postStarted");
        // Each call schedules a new check loop; any earlier loop ends at its next check.
        active.compareAndSet(false, true);

        updateActivityTime();

        schedulePeriodicCheck();

        Bundle bundle = new Bundle();
        bundle.setClassLoader(getClass().getClassLoader());
        bundle.putInt("extra.code", BleScanState.STARTED.toCode());

        // Reading the field once into a local keeps a concurrent clearCallback from nulling it
        // between the check and the call.
        ICallback<Bundle> callback = this.callback;
        if (callback != null) {
            callback.onSuccess(bundle);
        }
    }

    private void postStopped() {
        uSDKLogger.d("BLE", "HAL", "postStopped");
        // Clearing active ends the check loop at its next pass.
        resetScanState();

        Bundle bundle = new Bundle();
        bundle.setClassLoader(getClass().getClassLoader());
        bundle.putInt("extra.code", BleScanState.STOPPED.toCode());

        ICallback<Bundle> callback = this.callback;
        if (callback != null) {
            callback.onSuccess(bundle);
        }
    }

    void postFound(String address, String name, int rssi, byte[] scanRecord) {
        // Activity is refreshed before the null-address check, so even unusable results keep the
        // scan from being judged timed out.
        updateActivityTime();

        if (address == null) {
            return;
        }

        address = address.toUpperCase();
        // A null scan record is sent as an empty array, so receivers always get a byte array.
        if (scanRecord == null) {
            scanRecord = new byte[0];
        }

        Bundle bundle = new Bundle();
        bundle.setClassLoader(getClass().getClassLoader());
        bundle.putInt("extra.code", BleScanState.FOUNDED.toCode());
        bundle.putString("extra.address", address);
        bundle.putString("extra.name", name);
        bundle.putInt("extra.rssi", rssi);
        bundle.putByteArray("extra.scan.record", scanRecord);

        ICallback<Bundle> callback = this.callback;
        if (callback != null) {
            callback.onSuccess(bundle);
        }
    }

    void postStartFail(int code) {
        uSDKLogger.d("BLE", "HAL", "postStartFail %d", code);

        Bundle bundle = new Bundle();
        bundle.setClassLoader(getClass().getClassLoader());
        // START_FAIL is delivered through onSuccess, and the code argument is only logged, not put
        // in the bundle.
        bundle.putInt("extra.code", BleScanState.START_FAIL.toCode());

        ICallback<Bundle> callback = this.callback;
        if (callback != null) {
            callback.onSuccess(bundle);
        }
    }

    private ICallback<Bundle> callback;

    private void clearCallback() {
        this.callback = null;
    }

    abstract int startNativeScan();

    abstract boolean stopNativeScan();

    private boolean tryStartScan() {
        uSDKLogger.d("BLE", "HAL", "tryStartScan");

        // The native call is skipped only when Started and the last result is not an in-progress
        // code; with STARTING, RUNNING or STOPPED stored, startNativeScan is called again.
        if (scanState == ScanState.Started && !isScanActive()) {
            uSDKLogger.i("BLE", "HAL", "tryStartScan is Started, so return");
            return true;
        }
        int ret = startNativeScan();
        uSDKLogger.i("BLE", "HAL", "tryStartScan ret = %s", ret);
        lastScanResult = ret;
        // State becomes Started whatever the native result, so a failed start still counts for the
        // timeout check and a later stop.
        scanState = ScanState.Started;
        // 0 means the native scan was started
        return ret == 0;
    }

    private void tryStartScanByAdapter() {
        uSDKLogger.d("BLE", "HAL", "tryStartScan by adapter");

        // Always calls the native start, with no Started shortcut, and returns nothing.
        int ret = startNativeScan();
        uSDKLogger.i("BLE", "HAL", "tryStartScan by adapter ret = %s", ret);
        lastScanResult = ret;
        scanState = ScanState.Started;
    }

    private boolean tryStopScan() {
        uSDKLogger.d("BLE", "HAL", "tryStopScan");

        // Only Stopped short-circuits; from Pause the native stop is still called.
        if (scanState == ScanState.Stopped) {
            uSDKLogger.i("BLE", "HAL", "tryStopScan not in scanning, so return");
            return false;
        }

        boolean ret = stopNativeScan();
        uSDKLogger.d("BLE", "HAL", "tryStopScan ret = %s", ret);
        scanState = ScanState.Stopped;
        return ret;
    }

    private boolean isScanActive() {
        return lastScanResult == RESULT_STARTING || lastScanResult == RESULT_STOPPED || lastScanResult == RESULT_RUNNING;
    }

    private boolean isScanTimedOut() {
        // An in-progress last result counts as timed out at once, so each check pass calls
        // rescheduleScan.
        if (isScanActive()) {
            return true;
        }
        long n = System.currentTimeMillis();
        long l = lastActivityTime.get();

        // Example: last activity 10000 and now 18001 gives 18001 > 18000, a timeout; now 18000 is
        // not.
        boolean timeout = (n > (l + SCAN_TIMEOUT_MS));

        if (timeout) {
            uSDKLogger.d("check timeout N = %d,L = %d", n, l);
        }

        return timeout && scanState == ScanState.Started;
    }

    private void schedulePeriodicCheck() {
        final long generation = checkGeneration.incrementAndGet();
        EventBus.getInstance().sendEvent(() -> {
            if (!active.get() || generation != checkGeneration.get()) {
                return;
            }
            if (isScanTimedOut()) {
                rescheduleScan();
            }

            // The mesh check runs on every pass, whether or not the scan timed out.
            MeshSearchTrigger meshTrigger = this.meshTrigger;
            if (meshTrigger != null) {
                meshTrigger.checkMeshScanIfNeed();
            }

            reviseBluetoothState();

            // Reschedules itself; the loop ends on the active flag or when a newer loop is scheduled.
            schedulePeriodicCheck();
        }, CHECK_INTERVAL_MS);
    }

    // Corrects a stale cached Bluetooth state and notifies the listeners
    private void reviseBluetoothState() {
        int state = BluetoothUtils.getBluetoothState();
        // Only a cached 2 against a current 1 is corrected; other mismatches are left to the
        // notifier.
        if (2 == bluetoothState && 1 == state) {
            int origin = bluetoothState;
            BluetoothStateChangedNotify data = new BluetoothStateChangedNotify();
            data.setState(state);
            data.getNotifyHandler().handle(data);
            setBluetoothState(state);
            uSDKLogger.d("BLE", "HAL", "revise bt state origin = %d, new = %d", origin, state);
        }
    }

    private void resetScanState() {
        lastActivityTime.set(0);
        active.compareAndSet(true, false);
    }

    private void rescheduleScan() {
        uSDKLogger.d("Schedule rescan, try stop scan!");

        // With an in-progress last result the scan is not stopped and the restart is queued with
        // no delay; otherwise it is stopped and restarted RESCAN_DELAY_MS later.
        boolean active = isScanActive();
        if (!active) {
            tryStopScan();
        }

        EventBus.getInstance().sendEvent(() -> {
            tryStartScan();
            // Refreshing activity after the restart gives the new scan a full SCAN_TIMEOUT_MS
            // before it can time out again.
            updateActivityTime();
        }, active ? 0 : RESCAN_DELAY_MS);
    }

    private void updateActivityTime() {
        lastActivityTime.set(System.currentTimeMillis());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Stops the native scan directly on the reporting thread, not through the EventBus.
        if (scanState == ScanState.Started) {
            uSDKLogger.d("App crash, try stop scan!");
            tryStopScan();
        }
    }

    // endregion

    // region Public Method

    @Override
    public void setSearchTrigger(MeshSearchTrigger trigger) {
        this.meshTrigger = trigger;
    }

    @Override
    public void clear() {
        // clear pauses and cancel resumes; both run on the EventBus and leave the callback and
        // check loop in place.
        EventBus.getInstance().sendEvent(this::tryPauseScan);
    }

    @Override
    public void cancel() {
        EventBus.getInstance().sendEvent(this::tryResumeScan);
    }

    // endregion

    // region Private Method

    private void tryPauseScan() {
        uSDKLogger.d("BLE", "HAL", "tryPauseScan");

        ScanState scanState = this.scanState;
        if (scanState == ScanState.Stopped) {
            uSDKLogger.i("BLE", "HAL", "tryPauseScan is Stopped, so return");
            return;
        }

        if (scanState == ScanState.Pause) {
            uSDKLogger.i("BLE", "HAL", "tryPauseScan is Pause, so return");
            return;
        }

        // Pause stops the native scan but keeps the scan logically alive, so tryResumeScan can
        // restart it; Stopped and Pause return early, so repeated pauses call the native stop
        // once.
        boolean ret = stopNativeScan();
        this.scanState = ScanState.Pause;
        uSDKLogger.d("BLE", "HAL", "tryPauseScan ret = %s", ret);
    }

    private void tryResumeScan() {
        uSDKLogger.d("BLE", "HAL", "tryResumeScan");

        ScanState scanState = this.scanState;
        if (scanState == ScanState.Stopped) {
            uSDKLogger.i("BLE", "HAL", "tryResumeScan is Stopped, so return");
            return;
        }
        if (scanState == ScanState.Started) {
            uSDKLogger.i("BLE", "HAL", "tryResumeScan is Started, so return");
            return;
        }

        // The resume result is stored like a start, so isScanActive and the timeout check see it.
        int ret = lastScanResult = startNativeScan();
        this.scanState = ScanState.Started;
        uSDKLogger.d("BLE", "HAL", "tryResumeScan ret = %s", ret);
    }

    @Override
    public ScanState getScanState() {
        return scanState;
    }

    // endregion
}

/*
 * Singleton BLE scanner whose getInstance builds a BleLeScanner; the native start and stop here
 * return false. startScan and stopScan store the caller's callback, report STARTED or STOPPED to
 * it at once and queue the native work on the EventBus, while found devices and start failures
 * arrive as Bundles keyed by "extra.code". A scanning flag records whether a native scan is
 * believed running, and a configuring flag blocks starts while set. While active, a check runs
 * every CHECK_INTERVAL_MS that restarts a scan idle for SCAN_TIMEOUT_MS only in the foreground
 * with the screen on; going to background, screen-off or a crash stops the scan.
 */
package com.galdarix.uhome.ble.hal.scan2;

import android.os.Bundle;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.ble.hal.core.BleScanState;
import com.galdarix.uhome.mesh.api.MeshSearchTrigger;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.SDKManager;
import com.galdarix.uhome.usdk.base.api.SystemListener;
import com.galdarix.uhome.usdk.base.api.UncaughtExceptionListener;
import com.galdarix.uhome.usdk.base.handler.BtStateNotifier;
import com.galdarix.uhome.usdk.base.json.notify.BluetoothStateChangedNotify;
import com.galdarix.uhome.usdk.base.service.AppMonitor;
import com.galdarix.uhome.usdk.base.service.ScreenMonitor;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class BleScanner implements SystemListener, UncaughtExceptionListener {

    // region Const

    public static final long RESCAN_DELAY_MS = 1000L;
    /**
     * Example: last activity at 5000 means the scan can be restarted only by a check running after
     * 13000.
     */
    public static final long SCAN_TIMEOUT_MS = 8000L;
    public static final long CHECK_INTERVAL_MS = 2000L;

    // endregion

    // region Parameter

    private final AtomicBoolean scanning = new AtomicBoolean(false);
    /**
     * While true, tryStartScan refuses to start; set by setConfiguring.
     */
    private final AtomicBoolean configuring = new AtomicBoolean(false);

    private final AtomicBoolean active = new AtomicBoolean(true);
    private int bluetoothState;

    private final AtomicLong lastActivityTime = new AtomicLong(0);

    /**
     * Advanced only by postStarted; each loop pass compares it with the value its loop captured
     * and stops once a newer postStarted has advanced it.
     */
    private final AtomicLong checkGeneration = new AtomicLong(0);

    private MeshSearchTrigger meshTrigger;

    // endregion

    // region Constructor

    BleScanner() {
        SDKManager.getInstance().addSystemListener(this);
        AppMonitor.getSingleInstance().addUncaughtExceptionListener(this);
        // Bluetooth changes only update the cached state here and never restart a scan.
        BtStateNotifier.getInstance().addNotifier(this::setBluetoothState);
    }

    void setBluetoothState(int bluetoothState) {
        this.bluetoothState = bluetoothState;
    }

    private static BleScanner instance;

    /**
     * Lazy creation under the class lock; the first call fixes the instance as a BleLeScanner.
     */
    public static synchronized BleScanner getInstance() {
        if (instance == null) {
            instance = new BleLeScanner();
        }
        return instance;
    }

    // endregion

    // region Scan Control

    boolean startNativeScan() {
        // Unless overridden, starts always fail, so tryStartScan reports false and then calls
        // tryStopScan.
        return false;
    }

    boolean stopNativeScan() {
        return false;
    }

    protected void startScan(final ICallback<Bundle> callback) {
        if (this.callback != null) {
            uSDKLogger.w("BLE", "HAL", "startScan callback duplicate");
        }
        // A second startScan replaces the earlier callback, so only the latest caller receives
        // events.
        this.callback = callback;

        postStarted();

        // STARTED has already reached the caller; the native start outcome is only logged.
        EventBus.getInstance().sendEvent(() -> uSDKLogger.d("startScan ret %s", tryStartScan()));
    }

    public void stopScan(final ICallback<Bundle> callback) {
        if (this.callback == null) {
            uSDKLogger.w("BLE", "HAL", "startScan callback duplicate");
        }
        postStopped();
        // Cleared after postStopped so the listener still receives STOPPED.
        clearCallback();

        // The stop outcome goes to the callback passed here; when no scan is flagged as running,
        // tryStopScan returns false and ERR_INTERNAL is reported.
        EventBus.getInstance().sendEvent(() -> {
            if (tryStopScan()) {
                CallbackCaller.success(callback, null);
            } else {
                CallbackCaller.failure(callback, ErrorConst.ERR_INTERNAL.toError());
            }
        });
    }

    public void setConfiguring(boolean configuring) {
        this.configuring.set(configuring);
        // Entering configuring queues a stop; leaving it restarts only when no scan is flagged as
        // running and a startScan callback is still held, meaning stopScan has not cleared it.
        if (configuring) {
            uSDKLogger.d("BLE", "HAL", "stop ble scanning when configuring");
            EventBus.getInstance().sendEvent(this::tryStopScan);
        } else {
            if (this.scanning.get()) {
                uSDKLogger.e("BLE", "HAL", "end ble configuring,but inScanning is doing !!");
            } else if (this.callback != null) {
                uSDKLogger.d("BLE", "HAL", "end ble configuring,start ble scanning !!");
                EventBus.getInstance().sendEvent(this::tryStartScan);
            } else {
                uSDKLogger.d("BLE", "HAL", "end ble configuring,and cae already call stop");
            }
        }
    }

    private void postStarted() {
        uSDKLogger.d("BLE", "HAL", "postStarted");
        active.compareAndSet(false, true);

        updateActivityTime();

        // Advancing the generation before scheduling makes any loop from an earlier startScan exit
        // at its next pass.
        checkGeneration.incrementAndGet();
        schedulePeriodicCheck();

        Bundle bundle = new Bundle();
        bundle.setClassLoader(getClass().getClassLoader());
        bundle.putInt("extra.code", BleScanState.STARTED.toCode());

        ICallback<Bundle> callback = this.callback;
        if (callback != null) {
            callback.onSuccess(bundle);
        }
    }

    private void postStopped() {
        uSDKLogger.d("BLE", "HAL", "postStopped");
        resetScanState();

        Bundle bundle = new Bundle();
        bundle.setClassLoader(getClass().getClassLoader());
        bundle.putInt("extra.code", BleScanState.STOPPED.toCode());

        ICallback<Bundle> callback = this.callback;
        if (callback != null) {
            callback.onSuccess(bundle);
        }
    }

    void postFound(String address, String dev_name, int rssi, byte[] scanRecord) {
        // Activity is refreshed before the null-address check, so even unusable results count
        // against the timeout.
        updateActivityTime();

        if (address == null) {
            return;
        }

        address = address.toUpperCase();
        // A null scan record is sent as an empty array.
        if (scanRecord == null) {
            scanRecord = new byte[0];
        }

        Bundle bundle = new Bundle();
        bundle.setClassLoader(getClass().getClassLoader());
        bundle.putInt("extra.code", BleScanState.FOUNDED.toCode());
        bundle.putString("extra.address", address);
        bundle.putString("extra.name", dev_name);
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
        // START_FAIL goes through onSuccess; the code argument is only logged.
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

    private boolean tryStartScan() {
        uSDKLogger.d("BLE", "HAL", "tryStartScan");
        boolean ret;
        if (configuring.get()) {
            uSDKLogger.i("BLE", "HAL", "tryStartScan configuring, so return");
            ret = false;
        } else if (scanning.get()) {
            uSDKLogger.i("BLE", "HAL", "tryStartScan in scanning, so return");
            ret = true;
        } else {
            ret = startNativeScan();
        }

        // Leaves scanning true if it already was, otherwise sets it to the native result; a
        // configuring refusal or failed start leaves it false.
        scanning.compareAndSet(false, ret);

        if (!ret) {
            // Any false result is followed by a stop, so a start refused while configuring also
            // stops a scan still flagged as running.
            tryStopScan();
        }

        return ret;
    }

    private boolean tryStopScan() {
        uSDKLogger.d("BLE", "HAL", "tryStopScan");
        boolean ret;
        if (scanning.get()) {
            ret = stopNativeScan();
        } else {
            uSDKLogger.i("BLE", "HAL", "tryStopScan not in scanning, so return");
            ret = false;
        }
        uSDKLogger.d("BLE", "HAL", "tryStopScan ret = %s", ret);
        // scanning becomes false only when the native stop returns true; a failed stop leaves it
        // true so a later stop tries again.
        scanning.compareAndSet(true, !ret);
        return ret;
    }

    private boolean isScanTimedOut() {
        long n = System.currentTimeMillis();
        long l = lastActivityTime.get();

        boolean timeout = (n > (l + SCAN_TIMEOUT_MS));

        if (timeout) {
            uSDKLogger.d("check timeout N = %d,L = %d", n, l);
        }

        // A timed-out scan in the background or with the screen off is left alone, and those
        // states stop it through the listeners below.
        return timeout && isForegroundAndScreenOn();
    }

    private boolean isForegroundAndScreenOn() {
        boolean f = AppMonitor.getSingleInstance().isForeground();
        boolean s = ScreenMonitor.getSingleInstance().isScreenOn();
        uSDKLogger.d("foreground = %s ,screenOn = %s", f, s);
        return f && s;
    }

    private void schedulePeriodicCheck() {
        // Reading rather than incrementing keeps the generation fixed across self-rescheduling, so
        // only postStarted ends an older loop.
        final long generation = checkGeneration.get();
        EventBus.getInstance().sendEvent(() -> {
            if (!active.get() || generation != checkGeneration.get()) {
                return;
            }
            if (isScanTimedOut()) {
                rescheduleScan();
            }

            MeshSearchTrigger meshTrigger = this.meshTrigger;
            if (meshTrigger != null) {
                meshTrigger.checkMeshScanIfNeed();
            }

            reviseBluetoothState();

            schedulePeriodicCheck();
        }, CHECK_INTERVAL_MS);
    }

    // Corrects a stale cached Bluetooth state and notifies the listeners
    private void reviseBluetoothState() {
        int state = BluetoothUtils.getBluetoothState();
        // Only a cached 2 against a current 1 is corrected; listeners are notified before the
        // cache is updated.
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
        tryStopScan();
        EventBus.getInstance().sendEvent(() -> {
            // The delayed restart is skipped when stopScan has cleared active in the meantime.
            if (!active.get()) {
                return;
            }
            tryStartScan();
            // Refreshing activity gives the restarted scan a full SCAN_TIMEOUT_MS before it can
            // time out again.
            updateActivityTime();
        }, RESCAN_DELAY_MS);
    }

    private void updateActivityTime() {
        lastActivityTime.set(System.currentTimeMillis());
    }

    @Override
    public void onAppStateChanged(boolean foreground) {
        // Returning to the foreground does not restart here; because a stop does not refresh
        // activity, the check loop's rescheduleScan restarts the scan once the timeout has passed.
        if (foreground) {
            return;
        }

        if (scanning.get()) {
            uSDKLogger.d("App go background, try stop scan!");
            tryStopScan();
        }
    }

    @Override
    public void onScreenStateChanged(boolean screenOn) {
        if (screenOn) {
            return;
        }
        if (scanning.get()) {
            uSDKLogger.d("App is screen off, try stop scan!");
            tryStopScan();
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Stops the native scan directly on the reporting thread, not through the EventBus.
        if (scanning.get()) {
            uSDKLogger.d("App crash, try stop scan!");
            tryStopScan();
        }
    }

    // endregion

    // region Public Method

    public void setMeshTrigger(MeshSearchTrigger trigger) {
        // The check loop reads this field on every pass, so a new trigger takes effect at the next
        // check.
        this.meshTrigger = trigger;
    }

    // endregion
}

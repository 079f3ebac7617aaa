/*
 * Configures a device over a soft access point in two steps. It first polls the toolkit for
 * soft-AP config info every two seconds, until the list holds an access point whose name equals
 * wifiName or about twenty seconds pass. It then fills in the credentials and starts configuration
 * with whatever remains of the caller's timeout. getConfigInfo wraps the callback-based query so
 * that configDevice can block on it, and tryConfigDevice maps the toolkit's final callback onto
 * the emitter.
 */
package com.galdarix.uhome.uplus.device.domain.usecase;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.UpDeviceError;
import com.galdarix.uhome.updevice.UpDeviceResult;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPoint;
import com.galdarix.uhome.updevice.adapter.usdk.SoftAccessPointConfigInfo;
import com.galdarix.uhome.updevice.device.UpDeviceCenter;
import com.galdarix.uhome.uplus.base.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

public class ConfigDeviceBySoftAP extends AbstractConfigDevice {

    public ConfigDeviceBySoftAP(UpDeviceCenter deviceCenter) {
        super(deviceCenter);
    }

    @Override
    protected void configDevice(String wifiName, String password, int timeout,
                                ObservableEmitter<ResponseValue> emitter) {

        Log.logger().info("ConfigDevice.SoftAP, {}, {}, {}", wifiName, "******", timeout);

        // The retry count and delay only set a time budget: endTime is startTime plus 2,000 × 10 =
        // 20,000 ms. Each pass also spends time in the query, so fewer than ten passes may fit.
        final int maxRetry = 10;
        final long delay = 2 * 1000;
        final long startTime = System.currentTimeMillis();
        final long endTime = startTime + delay * maxRetry;

        SoftAccessPointConfigInfo configInfo = null;
        long remainingTime;
        boolean result = false;
        // Each pass sleeps before it queries, so the first query comes two seconds in. The loop
        // always runs at least once and stops on a match or once the deadline has passed.
        do {
            Log.logger().info("ConfigDevice.SoftAP, getConfigInfo at {}", System.currentTimeMillis());
            try {
                Thread.sleep(delay);
                SoftAccessPointConfigInfo currentConfigInfo = getConfigInfo().blockingSingle();
                List<SoftAccessPoint> accessPointList = currentConfigInfo.getAccessPointList();
                if (accessPointList != null) {
                    // Only accept the config info once the target access point is visible
                    for (SoftAccessPoint ap : accessPointList) {
                        if (TextUtils.equals(wifiName, ap.getName())) {
                            result = true;
                            configInfo = currentConfigInfo;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // An interruption ends configuration. Any other failure, including a failed query
                // that blockingSingle rethrows, is only logged, and polling continues until the deadline.
                Log.logger().warn(e.getMessage(), e);
                // blockingSingle reports an interrupt as a RuntimeException whose cause is the
                // InterruptedException, which is why the cause is checked too. The interrupt flag
                // is restored and the method returns without sending any event to the emitter.
                if (e instanceof InterruptedException || e.getCause() instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            remainingTime = endTime - System.currentTimeMillis();
            Log.logger().info("ConfigDevice.SoftAP, configInfo={}, remainTime={}", configInfo, remainingTime);
        } while (!result && remainingTime > 0);

        // configInfo stays null unless some pass saw an access point named wifiName.
        if (configInfo == null) {
            Log.logger().info("ConfigDevice.SoftAP.ERROR, getConfigInfo Failed");
            if (!emitter.isDisposed()) {
                emitter.onError(new ConfigDeviceException(UpDeviceError.FAILURE, "Cannot get SoftApConfigInfo"));
            }
        } else {
            configInfo.setWifiName(wifiName);
            configInfo.setPassword(password);
            // Whole seconds already spent, rounded up, are taken off the caller's timeout. After
            // 21,300 ms, elapsed is 22, so a 60-second timeout leaves 38 for the device step.
            long elapsedTime = (long) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0);
            tryConfigDevice(configInfo, (int) (timeout - elapsedTime), emitter);
        }
    }

    /**
     * Each subscription issues one toolkit request and yields exactly one value followed by
     * completion. On failure it instead errors with a ConfigDeviceException carrying the result's
     * UpDeviceError.
     */
    private Observable<SoftAccessPointConfigInfo> getConfigInfo() {
        return Observable.create(emitter -> getDeviceCenter().getDeviceToolkit().getSoftApConfigInfo(updeviceResult -> {
            UpDeviceResult<SoftAccessPointConfigInfo> result = (UpDeviceResult<SoftAccessPointConfigInfo>) updeviceResult;
            Log.logger().info("ConfigDevice.SoftAP, getConfigInfo.result={}", result);
            if (result.isSuccess()) {
                Log.logger().info("ConfigDevice.SoftAP, getConfigInfo.success={}", result.getExtraData());
                emitter.onNext(result.getExtraData());
                emitter.onComplete();
            } else {
                Log.logger().info("ConfigDevice.SoftAP, getConfigInfo.failure={}", result.toString());
                emitter.onError(new ConfigDeviceException(result.getError(), result.toString()));
            }
        }));
    }

    /**
     * Success sends one ResponseValue and no completion. Failure sends a ConfigDeviceException
     * whose message is the result's extra data cast to String. If the emitter is already disposed,
     * the result is only logged.
     */
    private void tryConfigDevice(SoftAccessPointConfigInfo configInfo, int timeout,
                                 ObservableEmitter<ResponseValue> emitter) {

        Log.logger().info("ConfigDevice.SoftAP, configInfo={}, timeout={}", configInfo, timeout);

        getDeviceCenter().getDeviceToolkit().configDeviceBySoftAP(configInfo, timeout, updeviceResult -> {
            UpDeviceResult result = (UpDeviceResult) updeviceResult;
            Log.logger().info("ConfigDevice.SoftAP.RESULT, {}", result);
            if (emitter.isDisposed()) {
                Log.logger().info("ConfigDevice.SoftAP.ABORT, emitter is disposed");
            } else if (result.isSuccess()) {
                Log.logger().info("ConfigDevice.SoftAP.NOTIFY, command success");
                emitter.onNext(new ResponseValue(UpDeviceError.SUCCESS, null));
            } else {
                Log.logger().info("ConfigDevice.SoftAP.NOTIFY, error={}", result.getError());
                emitter.onError(new ConfigDeviceException(result.getError(), (String) result.getExtraData()));
            }
        });
    }

}

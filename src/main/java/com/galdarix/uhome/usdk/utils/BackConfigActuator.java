/*
 * Guards one configuration attempt so that its listener receives at most one result, either a
 * device or an error. A DeadlineTimer started in the constructor calls onExpired, which marks the
 * attempt as timed out. After a 1.5 second delay on the main thread, the generic timeout is turned
 * into a more specific error using the flags set by markConfigSent, markSoftApAckReceived and
 * setDeviceFound, the phone's current SSID and the listener's bind outcome. Success arrives
 * through onSuccess or onDeviceAdded once a device ID is set, and failures arrive through
 * onFailure. Every result goes through postResult, which stops the timer, calls the listener and
 * clears it.
 */
package com.galdarix.uhome.usdk.utils;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.NetUtil;
import com.galdarix.uhome.usdk.api.callback.MainThreadPoster;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.bind.status.ConfigOutcome;
import com.galdarix.uhome.usdk.bind.status.ConfigStatus2;
import com.galdarix.uhome.usdk.timeout.DeadlineTimer;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

//配置动作执行守卫者
public class BackConfigActuator implements ICallback {

    /**
     * The timer starts here, so the deadline is measured from construction. deviceId starts empty,
     * which blocks device-added success until setDeviceId supplies an ID.
     */
    public BackConfigActuator(ConfigListener listener, String ssid, int timeout, boolean safeWait) {
        this.listener = listener;
        this.configSent = new AtomicBoolean(false);
        this.timedOut = new AtomicBoolean(false);
        this.softApAckReceived = new AtomicBoolean(false);
        this.deviceId = "";
        this.deviceFound = false;
        this.timeoutError = uSDKErrorConst.ERR_USDK_TIMEOUT.toError();
        this.ssid = ssid;

        startTimer(timeout, safeWait);
    }

    public void setDeviceFound(boolean deviceFound) {
        this.deviceFound = deviceFound;
    }

    private void startTimer(int timeout, boolean safeWait) {
        // timeout is in seconds: 60 gives a deadline 60000 ms after the current time.
        final AtomicLong expectStop = new AtomicLong(timeout * 1000 + System.currentTimeMillis());
        timedOut.set(false);

        DeadlineTimer timer = new DeadlineTimer(expectStop, safeWait) {
            @Override
            public void onExpired() {
                // The flag is set at once, but the adjusted timeout is posted 1500 ms later. A
                // success posted within that window reaches the listener first, and the later
                // timeout then finds the listener cleared.
                MainThreadPoster.getInstance().postDelayed(
                        () -> adjustError(uSDKErrorConst.ERR_USDK_TIMEOUT.toError()), 1500);
                timedOut.set(true);
            }
        };

        timer.start();
        this.timer = timer;
    }

    public void markConfigSent() {
        configSent.set(true);
    }

    public void setTimeoutError(uSDKError timeoutError) {
        this.timeoutError = timeoutError;
    }

    public void markSoftApAckReceived() {
        softApAckReceived.set(true);
    }

    public boolean isTimedOut() {
        return timedOut.get();
    }

    /**
     * Picks the error to report for a timeout. With no listener or no bind outcome it returns the
     * given error. Otherwise the outcome's last recorded error, mapped by BindErrorMapper, comes
     * first, then the mapped status, and the given error is used only when both map to null.
     */
    private uSDKError resolveTimeoutError(uSDKError timeoutError) {
        ConfigListener listener = this.listener;
        if (listener == null) {
            return timeoutError;
        }

        ConfigOutcome outcome = listener.getBindInfo();
        if (outcome == null) {

            uSDKLogger.w("CFG&BD", "SFAP",
                    "Device config info not found!");

            return timeoutError;
        }

        ConfigStatus2 status = outcome.getStatus();

        uSDKError errorResult = BindErrorMapper.toUSDKError(outcome.getConfigResult().getLastErr());
        if (errorResult != null) {
            return errorResult;
        }

        errorResult = BindErrorMapper.toSdkError(status);
        if (errorResult != null) {
            return errorResult;
        }

        return timeoutError;
    }

    /**
     * Turns false once a result has been delivered, because postResult clears the listener.
     */
    public boolean isActive() {
        return this.listener != null;
    }

    public void setDeviceId(String deviceId) {
        // A null ID is logged and ignored, and the previous value is kept.
        if (deviceId == null) {
            uSDKLogger.w("CFG&BD", "SFAP",
                    "setDeviceId to BackConfigActuator with null");
            return;
        }

        uSDKLogger.d("CFG&BD", "SFAP",
                "set device id<%s> to BackConfigActuator", deviceId);

        this.deviceId = deviceId;
    }

    public void onConfigFinished(uSDKError error, uSDKDeviceHolder device) {
        postResult(device, error);
    }

    protected void adjustError(final uSDKError error) {
        // No result is posted at all when the actuator was built with a null SSID.
        if (ssid == null) {
            return;
        }

        uSDKError finalError;
        // Timeout case. Before the config was sent, the bind outcome decides the error. After
        // sending, a found device keeps the plain timeout. Otherwise the phone's current AP SSID
        // is compared with the configured one, and that comparison together with the soft-AP ack
        // flag picks one of four errors.
        if (error.sameAs(uSDKErrorConst.ERR_USDK_TIMEOUT.toError())) {
            if (!configSent.get()) {
                finalError = resolveTimeoutError(timeoutError);
            } else {
                if (deviceFound) {
                    resolveTimeoutError(timeoutError);
                    finalError = error;
                } else {
                    String ssid = NetUtil.getApSSID(SDKRuntime.getInstance().getContext());
                    if (ssid.equals(this.ssid)) {
                        if (softApAckReceived.get()) {
                            finalError =
                                    uSDKErrorConst.ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_FIND_DEVICE
                                            .toError();
                        } else {
                            finalError =
                                    uSDKErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE.toError();

                        }
                    } else {
                        if (softApAckReceived.get()) {
                            finalError =
                                    uSDKErrorConst
                                            .ERR_USDK_NOT_RECV_SOFTAP_ACK_AND_NOT_SWITCH_TO_CONFIGED_SSID
                                            .toError();
                        } else {
                            finalError = uSDKErrorConst
                                    .ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID
                                    .toError();
                        }
                    }
                }
            }
        } else if (error.sameAs(uSDKErrorConst.ERR_USDK_CONFIG_BE_CANCELED.toError())) {
            // Cancel case. Before sending it stays a cancel. After sending it becomes not-found if
            // the phone is still on the configured SSID, or not-switched if the phone is on
            // another network.
            if (!configSent.get()) {
                finalError = uSDKErrorConst.ERR_USDK_CONFIG_BE_CANCELED.toError();
            } else {
                String ssid = NetUtil.getApSSID(SDKRuntime.getInstance().getContext());
                if (!ssid.contentEquals(this.ssid)) {
                    finalError = uSDKErrorConst
                            .ERR_USDK_CONFIG_OK_BUT_NETWORK_NOT_SWITCH_TO_CONFIG_SSID.toError();
                } else {
                    finalError =
                            uSDKErrorConst.ERR_USDK_CONFIG_OK_BUT_NOT_FIND_DEVICE.toError();
                }
            }
        } else {
            // Any other error is passed on unchanged.
            finalError = error;
        }

        uSDKLogger.d("CFG&BD", "SFAP", "adjusted error from %s to %s",
                error, finalError.toString());

        postResult(null, finalError);
    }

    /**
     * A device counts as success only when the listener is still present and an ID has already
     * been set through setDeviceId; the device passed in is not compared with that ID.
     */
    private void handleDeviceAdded(uSDKDeviceHolder device) {
        if (device != null && listener != null) {
            if (TextUtils.isEmpty(deviceId)) {
                uSDKLogger.d("CFG&BD", "SFAP",
                        "device add to BackConfigActuator but it with a null device id");
                return;
            }
            onConfigFinished(uSDKErrorConst.RET_USDK_OK.toError(), device);
            uSDKLogger.d("CFG&BD", "SFAP",
                    "soft ap config worked by device add deviceId=" + device.getDevice()
                            .getDeviceId());
        }
    }

    private void postResult(final uSDKDeviceHolder device, final uSDKError error) {
        // The null check, timer stop, listener call and clearing all run inside one posted task.
        // The first result posted clears the listener, and every later task returns early.
        UIPoster.getInstance().post(() -> {
            if (listener == null) {
                return;
            }

            final DeadlineTimer timer = this.timer;
            if (timer != null) {
                timer.stop();
            }

            listener.onConfigResult(device, error);
            listener = null;
        });
    }

    public long getRemainingTime() {
        // Relies on the timer field, which the constructor always sets through startTimer.
        return timer.getRemainingMillis();
    }

    public void onDeviceAdded(uSDKDeviceHolder device) {
        handleDeviceAdded(device);
    }

    @Override
    public void onSuccess(Object o) {
        // The raw ICallback type delivers the argument as Object, so it is cast; anything other
        // than a uSDKDeviceHolder throws ClassCastException.
        uSDKDeviceHolder device = (uSDKDeviceHolder) o;
        onDeviceAdded(device);
    }

    @Override
    public void onFailure(uSDKError error) {
        uSDKLogger.d("BackConfigActuator onFailure error = %s", error.toString());
        adjustError(error);
    }

    /**
     * Supplied by the caller: onConfigResult receives the final result, and getBindInfo is read
     * only while resolving a timeout.
     */
    public interface ConfigListener {

        void onConfigResult(uSDKDeviceHolder device, uSDKError error);

        ConfigOutcome getBindInfo();
    }

    private DeadlineTimer timer;
    private ConfigListener listener;
    private AtomicBoolean configSent;
    private AtomicBoolean timedOut;
    private AtomicBoolean softApAckReceived;
    private uSDKError timeoutError;

    private String deviceId;
    /**
     * A plain field, unlike the atomic flags; it is written by setDeviceFound and read only when a
     * timeout is adjusted.
     */
    boolean deviceFound;
    private String ssid;
}

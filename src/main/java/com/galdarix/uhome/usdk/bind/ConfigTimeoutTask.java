/*
 * Sends a Wi-Fi configuration command through the cloud control API and resends it one second
 * after each non-OK result, until a result is OK or an absolute deadline passes. Results are
 * reported through the onSuccess and onFailure methods inherited from CallBackActuator. Builder2
 * copies its settings into a new task. scheduleConfig is the entry point: it makes the first send
 * and schedules a failure for the deadline. The error field is shared by the retry path and that
 * scheduled failure, so the failure reported at expiry carries the latest result.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.utils.CallBackActuator;

import java.util.concurrent.TimeUnit;

public class ConfigTimeoutTask extends CallBackActuator<Void> {

    /**
     * Absolute wall-clock time in epoch milliseconds, compared directly with
     * System.currentTimeMillis().
     */
    private long deadline;
    private String ssid;
    private String bssid;
    private String password;
    private int configMode;
    private String deviceId;
    private String uplusId;
    /**
     * Starts as a timeout error and is replaced by each non-OK config result. The scheduled expiry
     * lambda reads this field when it runs, so it reports the most recent cause rather than the
     * value at scheduling time.
     */
    uSDKError error = ErrorConst.ERR_USDK_TIMEOUT.toError();

    public ConfigTimeoutTask(ICallback<Void> callback) {
        super(callback);
    }

    public void scheduleConfig() {
        sendConfig();

        // The delay is measured from after the first send. For example, a deadline of now + 5000
        // gives a 5000 ms delay, and a deadline already passed is clamped to 0 so the failure
        // fires at once.
        long currentTimestamp = System.currentTimeMillis();
        long remainTimeMillis = deadline - currentTimestamp;
        if (remainTimeMillis < 0) {
            remainTimeMillis = 0;
        }
        uSDKAsyncTask.execute(() -> onFailure(error), remainTimeMillis, TimeUnit.MILLISECONDS);
    }

    private void sendConfig() {
        CloudControlApi controlApi = uSDKDeviceManager.getSingleInstance().getCloudUser();
        // Without a cloud user the task fails immediately and schedules no retry.
        if (controlApi == null) {
            onFailure(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }
        controlApi.sendRawCommand(ssid, bssid, password, configMode, deviceId, 15, uplusId, this::onConfigResult);
    }

    /**
     * The boundary is inclusive: a result arriving exactly at the deadline counts as timed out.
     */
    private boolean isTimedOut() {
        return System.currentTimeMillis() >= deadline;
    }

    private void onConfigResult(ErrorConst result) {
        if (result == ErrorConst.RET_USDK_OK) {
            onSuccess(null);
            return;
        }

        // prepare retry config
        if (isTimedOut()) {
            onFailure(error);
            uSDKLogger.w("onSaveVersionResult already timeout!");
            return;
        }

        // The error is stored before the retry is scheduled so that a deadline expiring during the
        // one-second wait reports this result.
        error = result.toError();
        uSDKAsyncTask.execute(this::sendConfig, 1000, TimeUnit.MILLISECONDS);
    }

    public static class Builder2 {
        private ICallback<Void> callback;
        private long deadline;
        private String ssid;
        private String bssid;
        private String password;
        private int configMode;
        private String deviceId;
        private String uplusId;

        public Builder2 setCallback(ICallback<Void> callback) {
            this.callback = callback;
            return this;
        }

        public Builder2 setDeadline(long deadline) {
            this.deadline = deadline;
            return this;
        }

        public Builder2 setSsid(String ssid) {
            this.ssid = ssid;
            return this;
        }

        public Builder2 setUplusId(String uplusId) {
            this.uplusId = uplusId;
            return this;
        }

        public Builder2 setBssid(String bssid) {
            this.bssid = bssid;
            return this;
        }

        public Builder2 setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder2 setConfigMode(int configMode) {
            this.configMode = configMode;
            return this;
        }

        public Builder2 setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Fields are copied one by one. Any setter that was never called leaves null, or 0 for
         * deadline and configMode; a deadline of 0 means scheduleConfig fires its failure at once.
         */
        public ConfigTimeoutTask build() {
            ConfigTimeoutTask task = new ConfigTimeoutTask(callback);
            task.deadline = this.deadline;
            task.ssid = this.ssid;
            task.bssid = this.bssid;
            task.password = this.password;
            task.configMode = this.configMode;
            task.deviceId = this.deviceId;
            task.uplusId = this.uplusId;
            return task;
        }
    }
}

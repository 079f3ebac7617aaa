/*
 * Polls the cloud for a device's bind result over MQTT, HTTP or both at once, until it succeeds,
 * fails or the deadline passes. start() launches one query loop per chosen channel. Each query
 * arms a timer that re-issues it after timeoutSeconds, and a failed reply schedules an earlier
 * retry instead. The running flag gates every loop, timer and reply, while the completed flag lets
 * the callback fire at most once, either with the first result equal to 1 or with an error.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.uhome.control.base.CloudBindResult;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class QueryBindResultActuator {

    private static final String TAG = "QueryBindResultActuator";

    /**
     * Set by the first success or failure; any later outcome from the other channel or a late
     * reply is dropped.
     */
    private final AtomicBoolean completed = new AtomicBoolean();
    /**
     * Cleared by stop(). Timers and scheduled retries are not cancelled; they check this flag and
     * do nothing once it is false.
     */
    private final AtomicBoolean running = new AtomicBoolean();

    private final String deviceId;
    private final long requestId;
    private final int productType;
    private final String productCode;
    private final boolean skipElapsed;
    private final long startTime;
    private final long sessionId;
    private final int attempt;
    private final int mode;
    private final int timeoutSeconds;
    private final ICallback<CloudBindResult> callback;
    private volatile long deadline;

    private QueryBindResultActuator(QueryBindResultActuatorBuilder builder) {
        this.deviceId = builder.deviceId;
        this.requestId = builder.requestId;
        this.productType = builder.deviceType;
        this.productCode = builder.productCode;
        this.skipElapsed = builder.skipElapsed;
        this.startTime = builder.startTime;
        this.sessionId = builder.sessionId;
        this.attempt = builder.attempt;
        this.mode = builder.mode;
        this.timeoutSeconds = builder.timeoutSeconds;
        this.deadline = builder.deadline;
        this.callback = builder.callback;
    }

    public void start() {
        // This early check only adds a warning; the compareAndSet below is what guarantees a
        // single start when callers race.
        if (running.get()) {
            uSDKLogger.w("%s: already start!", TAG);
            return;
        }

        if (running.compareAndSet(false, true)) {
            if (mode == QueryModes.MODE_HTTP) {
                queryByHttp();
            } else if (mode == QueryModes.MODE_MQTT) {
                queryByMqtt();
            } else if (mode == QueryModes.MODE_BOTH) {
                // Both loops run side by side and share the flags, so whichever channel first
                // reports result 1 wins.
                queryByMqtt();
                queryByHttp();
            } else {
                queryByMqtt();
            }
            uSDKLogger.d("%s: start actuator!", TAG);
        }
    }

    public void stop() {
        running.set(false);
        uSDKLogger.d("%s: stop actuator!", TAG);
    }

    /**
     * Synchronized because += is a read-modify-write. The deadline is absolute epoch milliseconds:
     * for example, a deadline of T+60000 extended by 30000 becomes T+90000.
     */
    public synchronized void extendDeadline(long millis) {
        this.deadline += millis;
    }

    private void queryByHttp() {
        if (!running.get()) return;
        if (isExpired()) {
            onTimeout();
            return;
        }

        uSDKLogger.d("%s: device query bind result by http!", TAG);

        // Safety net for a reply that never arrives: after timeoutSeconds the same query is sent
        // again if still running. It is armed before the cloud check, so if fail stops the
        // actuator below, its task does nothing.
        final Timer timer = TimeUtil.timer(timeoutSeconds, TimeUnit.SECONDS, () -> {
            if (running.get()) queryByHttp();
        });

        CloudControlApi cloudApi = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudApi == null) {
            fail(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }

        // Milliseconds since startTime, sent along with the query. For example, a startTime of
        // 10000 and a clock of 13500 give 3500; with skipElapsed set it is 0.
        long now = !skipElapsed ? (System.currentTimeMillis() - startTime) : 0L;
        cloudApi.queryStatusWithRange(deviceId, requestId, productType, attempt,
                productCode, sessionId, now, QueryModes.MODE_HTTP, new ICallback<CloudBindResult>() {
                    @Override
                    public void onSuccess(CloudBindResult result) {
                        uSDKLogger.d("%s: query bind result by http result = %s", TAG, result);
                        handleResult(timer, result);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.d("%s: query bind result by http error = %s", TAG, error);
                        // Retries early only if at least a second is left on the timer: the timer
                        // is cancelled and the query is rescheduled with a delay argument of 2.
                        // Otherwise the timer itself sends the next query shortly.
                        if (timer.getRemainTime(TimeUnit.SECONDS) >= 1L && running.get()) {
                            timer.cancel();
                            uSDKAsyncTask.execute(QueryBindResultActuator.this::queryByHttp, 2L);
                        }
                    }
                });
    }

    private void queryByMqtt() {
        if (!running.get()) return;
        if (isExpired()) {
            onTimeout();
            return;
        }

        uSDKLogger.d("%s: device query bind result by mqtt!", TAG);

        final Timer timer = TimeUtil.timer(timeoutSeconds, TimeUnit.SECONDS, () -> {
            if (running.get()) queryByMqtt();
        });

        CloudControlApi cloudApi = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudApi == null) {
            fail(ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }

        long now = !skipElapsed ? (System.currentTimeMillis() - startTime) : 0L;
        // Same flow as queryByHttp, except that the channel argument is MODE_MQTT and retries
        // re-enter this method.
        cloudApi.queryStatusWithRange(deviceId, requestId, productType, attempt,
                productCode, sessionId, now, QueryModes.MODE_MQTT, new ICallback<CloudBindResult>() {
                    @Override
                    public void onSuccess(CloudBindResult result) {
                        uSDKLogger.d("%s: query bind result by mqtt result = %s", TAG, result);
                        handleResult(timer, result);
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.d("%s: query bind result by mqtt error = %s", TAG, error);
                        if (timer.getRemainTime(TimeUnit.SECONDS) >= 1L && running.get()) {
                            timer.cancel();
                            uSDKAsyncTask.execute(QueryBindResultActuator.this::queryByMqtt, 2L);
                        }
                    }
                });
    }

    private void handleResult(Timer timer, CloudBindResult result) {
        if (!running.get()) return;
        // Only a result value of 1 finishes the query. Any other value is ignored, and the armed
        // timer later sends another query.
        if (result.getResult() == 1) {
            // Only this channel's timer is cancelled; in MODE_BOTH the other channel's timer stays
            // armed but finds running false.
            if (completed.compareAndSet(false, true) && callback != null) {
                stop();
                timer.cancel();
                callback.onSuccess(result);
            }
        }
    }

    private void onTimeout() {
        fail(ErrorConst.ERR_USDK_TIMEOUT.toError());
    }

    private void fail(uSDKError error) {
        // Guarded by the same completed flag as handleResult, so a timeout or missing cloud user
        // after a success, or a second failure, is dropped.
        if (completed.compareAndSet(false, true) && callback != null) {
            stop();
            callback.onFailure(error);
        }
    }

    private boolean isExpired() {
        // Treats the last second as already expired: a deadline of now+900 times out, while
        // now+1500 proceeds. A builder without withDeadline leaves 0, so the first query times
        // out.
        return (deadline - System.currentTimeMillis()) <= 1000L;
    }

    /**
     * Unset fields keep Java defaults (null, 0, false). withDeviceType fills the productType field
     * sent to the cloud.
     */
    public static class QueryBindResultActuatorBuilder {

        private String deviceId;
        private long requestId;
        private int deviceType;
        private String productCode;
        private boolean skipElapsed;
        private long startTime;
        private long sessionId;
        private int attempt;
        private int timeoutSeconds;
        private int mode;
        private long deadline;
        private ICallback<CloudBindResult> callback;

        public QueryBindResultActuatorBuilder withDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public QueryBindResultActuatorBuilder withRequestId(long requestId) {
            this.requestId = requestId;
            return this;
        }

        public QueryBindResultActuatorBuilder withDeviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public QueryBindResultActuatorBuilder withProductCode(String productCode) {
            this.productCode = productCode;
            return this;
        }

        public QueryBindResultActuatorBuilder withSkipElapsed(boolean skipElapsed) {
            this.skipElapsed = skipElapsed;
            return this;
        }

        public QueryBindResultActuatorBuilder withStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public QueryBindResultActuatorBuilder withSessionId(long sessionId) {
            this.sessionId = sessionId;
            return this;
        }

        public QueryBindResultActuatorBuilder withAttempt(int attempt) {
            this.attempt = attempt;
            return this;
        }

        public QueryBindResultActuatorBuilder withTimeoutSeconds(int timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        public QueryBindResultActuatorBuilder withMode(int mode) {
            this.mode = mode;
            return this;
        }

        public QueryBindResultActuatorBuilder withDeadline(long deadline) {
            this.deadline = deadline;
            return this;
        }

        public QueryBindResultActuatorBuilder withCallback(ICallback<CloudBindResult> callback) {
            this.callback = callback;
            return this;
        }

        public QueryBindResultActuator build() {
            return new QueryBindResultActuator(this);
        }
    }
}

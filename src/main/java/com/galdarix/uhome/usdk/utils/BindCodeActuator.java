/*
 * Polls the cloud for a device's bind code, keyed by its temporary id, over HTTP, over the cloud
 * control service (the MQTT path), or over both at once, and hands the first successful payload to
 * the callback. A builder fixes every setting, and start() picks the channel by queryMode. Each
 * query arms a retry timer and queries again on timeout or error. This repeats until a success
 * arrives, stop() is called, or the deadline is within one second, which sends the callback a
 * network error. The started and resultDelivered flags are shared by every channel and timer, so
 * only one outcome reaches the callback.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.TimeUtil;
import com.galdarix.library.common.util.Timer;
import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.bean.dto.BindCodeInfo;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.library.sumhttp.response.BindCodeInfoResponse;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.trace.api.DITraceNode;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.service.TraceNodeSystem;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.VersionManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class BindCodeActuator {

    private static final String logTag = "BindCodeActuator";
    private final String deviceId;
    private final String deviceTmpId;
    private final boolean enabled;
    private final int queryMode;
    private final String bindTag;
    private final String deviceType;
    private final int queryType;
    private final int retryIntervalSeconds;
    private final long deadlineMillis;
    private final Trace trace;
    private final ICallback<BindCodeInfo> callback;
    /**
     * Cleared by stop() and checked before every query, retry and delivery, so once it is false
     * any armed timer or late response does nothing further.
     */
    private final AtomicBoolean started = new AtomicBoolean();
    /**
     * Set by the first success or failure delivery and never reset, which stops answers from both
     * HTTP and MQTT in mode 3 from reaching the callback.
     */
    private final AtomicBoolean resultDelivered = new AtomicBoolean();

    private BindCodeActuator(BindCodeActuatorBuilder builder) {
        this.deviceId = builder.deviceId;
        this.deviceTmpId = builder.deviceTmpId;
        this.enabled = builder.enabled;
        this.bindTag = builder.bindTag;
        this.deviceType = builder.deviceType;
        this.queryType = builder.queryType;
        this.retryIntervalSeconds = builder.retryIntervalSeconds;
        this.queryMode = builder.queryMode;
        this.deadlineMillis = builder.deadlineMillis;
        this.trace = builder.trace;
        this.callback = builder.callback;
    }

    /**
     * The plain get() only logs a repeated call, while compareAndSet lets just one of two racing
     * callers start queries. The value of now is taken before any query, so HTTP trace spans count
     * from the start of polling.
     */
    public void start() {
        final long now = System.currentTimeMillis();
        if (started.get()) {
            uSDKLogger.w("%s: already start!", logTag);
            return;
        }
        if (!started.compareAndSet(false, true)) {
            return;
        }
        // Mode 2 queries by HTTP and mode 1 by MQTT. Mode 3 runs both channels side by side behind
        // one shared result guard. Any other value, including the builder default 0, falls back to
        // HTTP.
        if (queryMode == 2) {
            queryByHttp(now);
        } else if (queryMode == 1) {
            queryByMqtt();
        } else if (queryMode == 3) {
            queryByMqtt();
            queryByHttp(now);
        } else {
            queryByHttp(now);
        }
        uSDKLogger.d("%s: start actuator!", logTag);
    }

    /**
     * Only clears the flag; timers already armed still fire, but their tasks see started as false
     * and return.
     */
    public void stop() {
        started.set(false);
        uSDKLogger.d("%s: stop actuator!", logTag);
    }

    /**
     * Returns true only if polling is still started, the response reports success, this is the
     * first delivery and a callback exists. In that case it stops polling and cancels this
     * attempt's retry timer before calling onSuccess. A non-success response returns false and
     * leaves the timer to retry.
     */
    private boolean deliverResult(Timer timer, BindCodeInfoResponse response) {
        if (!started.get()) return false;
        if (response.isSuccess() && resultDelivered.compareAndSet(false, true)) {
            if (callback != null) {
                stop();
                timer.cancel();
                callback.onSuccess(response.getPayload());
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same resultDelivered flag as deliverResult, so a failure is dropped once a success
     * has gone out, and a success is dropped once a failure has.
     */
    private void failWithNetworkError() {
        if (resultDelivered.compareAndSet(false, true) && callback != null) {
            stop();
            callback.onFailure(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.toError());
        }
    }

    /**
     * queryStartTime is carried through every retry, so a trace span is measured from the first
     * attempt, not the current one.
     */
    private void queryByHttp(final long queryStartTime) {
        if (!started.get()) {
            return;
        }
        // Checked before each attempt, so the retry chain ends here once the deadline is near.
        if (isNearDeadline()) {
            failWithNetworkError();
            return;
        }
        // Each attempt arms its own timer whose task queries again while still started.
        // deliverResult cancels it on success, and the error path cancels it in favour of a
        // quicker retry.
        final Timer timer = TimeUtil.timer(retryIntervalSeconds, TimeUnit.SECONDS, () -> {
            if (started.get()) {
                queryByHttp(queryStartTime);
            }
        });
        Map<String, Object> params = new HashMap<>(1);
        params.put("type", 1);
        params.put("deviceTmpId", deviceTmpId);
        uSDKLogger.d("%s: device query only bindCode by http request param = %s", logTag, params);
        HttpRequestManager.getInstance().getBindCodeOnceByHttp(params, "", queryType, new IResponseCallback<BindCodeInfoResponse>() {
            @Override
            public void onSuccess(BindCodeInfoResponse response) {
                handleResponse(response);
            }

            @Override
            public void onError(Exception error) {
                uSDKLogger.d("%s: query only bind code by http error %s", logTag, error);
                // Retries early only when at least one second is left on the timer; otherwise the
                // timer's own task is left to query again.
                if (timer.getRemainTime(TimeUnit.SECONDS) >= 1L) {
                    if (started.get()) {
                        timer.cancel();
                        uSDKAsyncTask.execute(() -> queryByHttp(queryStartTime), 1L);
                    }
                }
                // Errors are traced with a null result, which addTraceNode records under the
                // network-exception error id.
                addTraceNode(JSON.toJSONString(params), null, System.currentTimeMillis() - queryStartTime);
            }

            public void handleResponse(BindCodeInfoResponse bindCodeInfoResponse) {
                uSDKLogger.d("%s: query only bind code by http result %s", logTag, bindCodeInfoResponse);
                // Only a delivered success is traced. A non-success response, or a success that
                // lost the race to the other channel, is neither delivered nor traced.
                if (deliverResult(timer, bindCodeInfoResponse)) {
                    addTraceNode(JSON.toJSONString(params), bindCodeInfoResponse, System.currentTimeMillis() - queryStartTime);
                }
            }
        });
    }

    /**
     * Mirrors queryByHttp over the cloud control service and passes the trace id along, or an
     * empty id without a trace. Unlike the HTTP path, it records no trace nodes.
     */
    private void queryByMqtt() {
        if (!started.get()) {
            return;
        }
        if (isNearDeadline()) {
            failWithNetworkError();
            return;
        }
        uSDKLogger.d("%s: device query only bindCode by mqtt!", logTag);
        final Timer timer = TimeUtil.timer(retryIntervalSeconds, TimeUnit.SECONDS, () -> {
            if (started.get()) {
                queryByMqtt();
            }
        });
        String traceId = (trace != null ? trace.getTraceId() : "");
        CloudControlService.getInstance().getBindCodeInfo(deviceTmpId, queryType, traceId, new ICallback<BindCodeInfoResponse>() {
            @Override
            public void onSuccess(BindCodeInfoResponse response) {
                handleResponse(response);
            }

            public void handleResponse(BindCodeInfoResponse bindCodeInfoResponse) {
                uSDKLogger.d("%s: query only bind code by mqtt result = %s", logTag, bindCodeInfoResponse);
                deliverResult(timer, bindCodeInfoResponse);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("%s: query only bind code by mqtt error = %s", logTag, error);
                // Same early-retry rule as the HTTP error path.
                if (timer.getRemainTime(TimeUnit.SECONDS) >= 1L) {
                    if (started.get()) {
                        timer.cancel();
                        uSDKAsyncTask.execute(BindCodeActuator.this::queryByMqtt, 1L);
                    }
                }
            }
        });
    }

    /**
     * Example: with the deadline 1500 ms away, 1500 > 1000 and the query runs; at 800 ms away this
     * returns true and the actuator fails. A deadline left at the builder default 0 makes the
     * first query fail at once.
     */
    private boolean isNearDeadline() {
        return deadlineMillis - System.currentTimeMillis() <= 1000L;
    }

    /**
     * Builds one DI trace node per HTTP outcome. The code field is the response's retCode, or the
     * network-exception id when result is null, and the protocol field is fixed to "http". Nothing
     * is recorded without a trace.
     */
    private void addTraceNode(String ipm, BindCodeInfoResponse result, long span) {
        if (trace == null) {
            return;
        }
        DITraceNode bindActuatorNode = new DITraceNode("bind", "/dcs/device-service-2c/get/device/binding/bindCode", deviceId, result == null ? String.valueOf(ErrorConst.ERR_USDK_NETWORK_EXCEPTION.getErrorId()) : result.getRetCode(), VersionManager.getInstance().getSDKVersion());
        bindActuatorNode.add("ipm", ipm);
        bindActuatorNode.add("rrt", result == null ? "" : JSON.toJSONString(result));
        bindActuatorNode.add("sys", TraceNodeSystem.USDK.name());
        bindActuatorNode.add("aId", SDKRuntime.getInstance().getAppId());
        bindActuatorNode.add("dId", deviceId);
        bindActuatorNode.add("span", String.valueOf(span));
        bindActuatorNode.add("prot", "http");
        bindActuatorNode.add("ver", VersionManager.getInstance().getSDKVersion());
        bindActuatorNode.add("tk", SDKRuntime.getInstance().getToken());
        bindActuatorNode.add("ts", String.valueOf(System.currentTimeMillis()));
        trace.addDITraceNode(bindActuatorNode);
    }

    /**
     * Unset fields keep Java defaults (null, false, 0). The constructor copies the values into
     * final fields, so setter calls made after build() don't change a built actuator.
     */
    public static class BindCodeActuatorBuilder {

        private String deviceId;
        private String deviceTmpId;
        private boolean enabled;
        private String bindTag;
        private String deviceType;
        private int queryType;
        private int retryIntervalSeconds;
        private ICallback<BindCodeInfo> callback;
        private long deadlineMillis;
        private Trace trace;
        private int queryMode;

        public BindCodeActuatorBuilder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public BindCodeActuatorBuilder setDeviceTmpId(String deviceTmpId) {
            this.deviceTmpId = deviceTmpId;
            return this;
        }

        public BindCodeActuatorBuilder setBindTag(String bindTag) {
            this.bindTag = bindTag;
            return this;
        }

        public BindCodeActuatorBuilder setDeviceType(String deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public BindCodeActuatorBuilder setQueryType(int queryType) {
            this.queryType = queryType;
            return this;
        }

        public BindCodeActuatorBuilder setQueryMode(int queryMode) {
            this.queryMode = queryMode;
            return this;
        }

        public BindCodeActuatorBuilder setRetryIntervalSeconds(int retryIntervalSeconds) {
            this.retryIntervalSeconds = retryIntervalSeconds;
            return this;
        }

        public BindCodeActuatorBuilder setDeadlineMillis(long deadlineMillis) {
            this.deadlineMillis = deadlineMillis;
            return this;
        }

        public BindCodeActuatorBuilder setTrace(Trace trace) {
            this.trace = trace;
            return this;
        }

        public BindCodeActuatorBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public BindCodeActuatorBuilder setCallback(ICallback<BindCodeInfo> callback) {
            this.callback = callback;
            return this;
        }

        public BindCodeActuator build() {
            return new BindCodeActuator(this);
        }
    }
}

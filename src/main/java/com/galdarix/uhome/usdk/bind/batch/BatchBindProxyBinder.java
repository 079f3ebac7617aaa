/*
 * Runs one batch bind from parameter check to final result. start validates the request, marks the
 * binder busy and fixes a deadline, then prepareDevices drops devices without batch support and
 * fetches bind codes for the rest in one HTTP call. startBinding then splits the devices by
 * config-type mask into a BLE task and a Zigbee task. Both tasks report through a shared
 * CompletionAggregator, which passes per-device events back here and forwards one completion once
 * every started task has finished. bindingFlag is the shared busy state: start sets it, completion
 * or cancel clears it, and notifyCompletion only delivers while it is set.
 */
package com.galdarix.uhome.usdk.bind.batch;

import android.util.Pair;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.bean.dto.ServiceBindCodeResultDto;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.uhome.search.notify.NotifyDispatcher;
import com.galdarix.uhome.trace.api.TraceBatchBindHelper;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.exception.ApiException;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.bind.BatchConfigBindInfo;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.IBatchConfigBindDevicesCallback;
import com.galdarix.uhome.usdk.bind.ListBindInfo;
import com.galdarix.uhome.usdk.bind.entity.ConfigDeviceWrapper;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.utils.BindTraceReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 批量绑定代理类
 */
public class BatchBindProxyBinder implements BindTask, BatchBindCallback {

    private static final String tag = "UHOMEBatchBindProxyBinder";

    /**
     * Extra bind-code requests allowed after failures that are not ApiException, so at most four
     * requests are sent in all.
     */
    private static final int MAX_RETRY = 3;

    /**
     * One wrapper per supported device, added by collectDeviceTempIds; onBindCodesReceived writes
     * bind codes into them, and startBinding filters a copy of this list so the list itself keeps
     * every entry.
     */
    private final List<ConfigDeviceWrapper> deviceEntries = new ArrayList<>();

    /**
     * Set by start through compareAndSet and cleared by resetBindingFlag; BatchBinderHolder reads
     * it through isBinding to refuse a second run.
     */
    private final AtomicBoolean bindingFlag = new AtomicBoolean(false);

    private final IBatchConfigBindDevicesCallback callback;

    private final CompletionAggregator aggregator;

    private final TraceBatchBindHelper traceHelper;

    /**
     * Null until the matching task is started; cancelTasks uses which of the two are set to decide
     * how many cancel results to wait for.
     */
    private BindTask bleTask;

    private BindTask zigbeeTask;

    private BatchConfigBindInfo bindInfo;

    /**
     * Wall-clock time in milliseconds at which the whole batch times out, set once in start.
     */
    private long deadline;

    /**
     * Counts bind-code requests retried after non-API errors; it is not reset, so the limit covers
     * the whole run.
     */
    private int retryCount = 0;

    BatchBindProxyBinder(BatchConfigBindInfo bind, IBatchConfigBindDevicesCallback cb) {
        this.bindInfo = bind;
        this.callback = cb;

        // The aggregator wraps this object, so the tasks' events and completions come back into
        // progressNotify, boundNotify and completionHandler here.
        this.aggregator = new CompletionAggregator(this);
        this.traceHelper = new TraceBatchBindHelper(bind.getAppCsNode());
    }

    /**
     * 是否在绑定中
     */
    @Override
    public boolean isBinding() {
        return bindingFlag.get();
    }

    // 校验参数
    private uSDKError validateParams() {
        // Checks run in order and the first failure is returned: SDK started, non-blank token, 1
        // to 30 devices, total timeout within 1..600 s, and per-device timeout within 30..60 s.
        if (uSDKState.STATE_STARTED != uSDKManager.getSingleInstance().getSDKState()) {
            uSDKError err = ErrorConst.ERR_USDK_UNSTARTED.toError();
            err.setDescription("SDK not start!");

            return err;
        }

        if (StringUtil.isNullOrBlank(SDKRuntime.getInstance().getToken())) {
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }

        List<ConfigurableDevice> devices = bindInfo.getDevices();

        if (null == devices || devices.isEmpty()) {
            uSDKError err = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            err.setDescription("device is null or empty!");

            return err;
        }

        if (devices.size() > 30) {
            uSDKError err = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            err.setDescription("devices count exceed max value");

            return err;
        }

        if (bindInfo.getTimeout() < MIN_TIMEOUT || bindInfo.getTimeout() > MAX_TIMEOUT) {
            uSDKError err = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            err.setDescription("timeout value illegal!");

            return err;
        }

        if (bindInfo.getTimeoutPer() < MIN_TIMEOUT_PER_DEVICE || bindInfo.getTimeoutPer() > MIN_TIMEOUT_PER_DEVICE * 2) {
            uSDKError err = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            err.setDescription("timePer value illegal!");

            return err;
        }

        return uSDKError.RET_USDK_OK;
    }

    /**
     * 开始绑定
     */
    @Override
    public void start() {
        // A failed check goes straight to the caller's callback without touching bindingFlag.
        uSDKError check = validateParams();
        if (uSDKError.RET_USDK_OK != check) {
            callback.completionHandler(check);

            uSDKLogger.d("%s setCompletion from %s %s", tag, "checkParam", check);

            return;
        }

        // Only the caller that flips the flag goes on; if a run is already active, this call stops
        // here with no callback. Example: a timeout of 120 puts the deadline 120000 ms from now.
        if (bindingFlag.compareAndSet(false, true)) {
            deadline = System.currentTimeMillis() + bindInfo.getTimeout() * 1000L;

            prepareDevices();
        }
    }

    private void notifyCompletion(uSDKError error, String from) {
        uSDKLogger.d("%s setCompletion from %s %s", tag, from, error);

        // Once an earlier completion or a cancel has cleared the flag, later completions are
        // dropped, so the caller sees only one.
        if (!isBinding()) {
            return;
        }

        if (callback != null) {
            this.callback.completionHandler(error);
        }

        resetBindingFlag();
    }

    private void prepareDevices() {
        List<ConfigurableDevice> devices = new ArrayList<>();

        // Each unsupported device gets its own failure through boundNotify right away and is left
        // out of the run.
        for (ConfigurableDevice device : bindInfo.getDevices()) {
            if (device.batchBindSupport()) {
                devices.add(device);

            } else {
                boundNotify(device, null, ErrorConst.ERR_BATCH_BIND_NOT_SUPPORT_ERROR.toError());
            }
        }

        // With nothing left to bind, the whole run ends with the same not-supported error.
        if (devices.isEmpty()) {
            notifyCompletion(ErrorConst.ERR_BATCH_BIND_NOT_SUPPORT_ERROR.toError(), "checkParam");

            return;
        }

        // From here on bindInfo holds only the supported devices, so the temp ids, the bind-code
        // request and the task split all cover that subset.
        bindInfo = bindInfo.rebuild().devices(devices).build();

        String[] tempIds = collectDeviceTempIds();

        traceBindCodeRequest(tempIds);

        requestBindCodes(tempIds);
    }

    private void requestBindCodes(String[] tempIds) {
        // Success and error both come back through this anonymous callback, which keeps tempIds so
        // a retry sends the same ids.
        HttpRequestManager.getInstance().getBindCodeBatch(tempIds, null, new IResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                handleBindCodes((List<ServiceBindCodeResultDto>) data);
            }

            @Override
            public void onError(Exception error) {
                BatchBindProxyBinder.this.onBindCodeError(error, tempIds);
            }

            public void handleBindCodes(List<ServiceBindCodeResultDto> result) {
                BatchBindProxyBinder.this.onBindCodesReceived(result, tempIds);
                // Success is traced with code 0 after the codes have been applied.
                traceBindCodeResult(0, result);
            }
        });
    }

    private void traceBindCodeRequest(String[] tempIds) {
        traceHelper.traceGetBindCodesCS(tempIds);
    }

    private void traceBindCodeResult(int code, List<ServiceBindCodeResultDto> result) {
        // A null or empty result produces an empty pair list.
        List<Pair<String, Long>> list = new ArrayList<>();

        if (result != null && result.size() > 0) {
            for (ServiceBindCodeResultDto dto : result) {
                Pair<String, Long> pair = Pair.create(dto.getDeviceTmpId(), dto.getBindCode());
                list.add(pair);
            }
        }

        traceHelper.traceGetBindCodesCR(code, list);
    }

    private void onBindCodesReceived(List<ServiceBindCodeResultDto> result, String[] tempIds) {
        // An empty reply ends the run with an internal error.
        if (result == null || result.isEmpty()) {
            uSDKError error = ErrorConst.ERR_INTERNAL.toError();
            error.setDescription("Batch bindCode empty!");

            BindTraceReporter.reportBindDeviceBatch(uSDKError.RET_USDK_OK, tempIds, null);

            notifyCompletion(error, "onSuccess");

            resetBindingFlag();

        } else {
            StringBuilder builder = new StringBuilder();

            // Each returned code is copied to every wrapper whose temp id matches; wrappers with
            // no matching entry are left unchanged. The builder only collects name, id and code
            // for the log line.
            for (ServiceBindCodeResultDto info : result) {
                for (ConfigDeviceWrapper deviceEntity : deviceEntries) {
                    if (StringUtil.equals(deviceEntity.getDeviceTempId(), info.getDeviceTmpId())) {
                        deviceEntity.setBindCode(info.getBindCode());

                        ConfigurableDevice searchDevice = deviceEntity.getConfigDevice();

                        builder.append("[")
                                .append(searchDevice.getName())
                                .append(" ")
                                .append(searchDevice.getDevId())
                                .append(" ")
                                .append(deviceEntity.getBindCode())
                                .append("] ");
                    }
                }
            }

            BindTraceReporter.reportBindDeviceBatch(uSDKError.RET_USDK_OK, tempIds, result);

            uSDKLogger.d("%s prepare devices = size:%d data:%s", tag, result.size(), builder);

            // Binding starts from a message handled by UHomeMq, not inside the HTTP callback.
            UHomeMq.obtain(msg -> startBinding()).send();
        }
    }

    private void onBindCodeError(Exception error, String[] tempIds) {
        uSDKError uSDKError;
        String from;

        // The exact class is compared, so only ApiException itself ends the run at once with its
        // own error; any other exception, subclasses included, is retried. Example: after three
        // retries, a fourth failure makes retryCount 4, which exceeds MAX_RETRY and ends the run.
        if (error.getClass() != ApiException.class) {
            retryCount++;

            if (retryCount <= MAX_RETRY) {
                requestBindCodes(tempIds);
                return;
            }

            uSDKError = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
            uSDKError.setDescription(error.getMessage());
            from = "error with Http";

        } else {
            uSDKError = ((ApiException) error).getError();
            from = "error with ApiException";
        }

        // On this path the trace gets the final error code and no pairs.
        traceBindCodeResult(uSDKError.getCode(), null);

        BindTraceReporter.reportBindDeviceBatch(uSDKError, tempIds, null);

        notifyCompletion(uSDKError, from);

        resetBindingFlag();
    }

    /*
     * 收集处理完需要绑定的设备
     */
    private String[] collectDeviceTempIds() {
        int count = bindInfo.getDevices().size();

        String[] tempIds = new String[count];

        // tempIds[i] is the temp id of the i-th device in bindInfo, in the same order as the
        // wrappers appended to deviceEntries.
        for (int i = 0; i < count; i++) {
            ConfigurableDevice device = bindInfo.getDevices().get(i);

            deviceEntries.add(new ConfigDeviceWrapper(device));

            tempIds[i] = device.getDeviceTempID();
        }

        return tempIds;
    }

    private int computeTimeout(int total, int count, int min) {
        int value = (total * 10) / count;

        return Math.max(value, min * 5);
    }

    private void startBinding() {
        // filterByType removes each device it assigns from this copy, so whatever is left after
        // both tasks are set up was taken by neither.
        List<ConfigDeviceWrapper> entries = new ArrayList<>(deviceEntries);

        // 计算并打印总超时时间
        int totalTimeout = (int) getRemainingSeconds();

        uSDKLogger.d("%s: batch bind total timeout %d", tag, totalTimeout);

        // 绑定处理
        bindBle(totalTimeout, entries);

        // Zigbee only sees devices that BLE did not take, so a device whose type matches both
        // masks goes to BLE.
        bindZigbee(totalTimeout, entries);

        // 剩余设备异常回调
        failNonBleDevices(entries);
    }

    private void bindBle(int timeout, List<ConfigDeviceWrapper> entries) {
        List<ConfigDeviceWrapper> devices = filterByType(entries, ConfigType.BLE);
        if (devices.isEmpty()) {
            uSDKLogger.i("%s: batch bind ble devices is empty!", tag);

            return;
        }

        // The type is registered with the aggregator before the task starts, so the aggregator
        // waits for that task's completion.
        aggregator.addPendingType(BindType.BLE);

        // The BLE pool size goes into setRetryCount and the per-device timeout into setTimeout;
        // timeout takes the remaining total.
        BatchBindInfo info = new BatchBindInfo.Builder()
                .setKeys(bindInfo.getSsid(), bindInfo.getBssid(), bindInfo.getPassword())
                .setRetryCount(bindInfo.getBlePoolSize())
                .setEntities(devices)
                .timeout(timeout)
                .csNode(bindInfo.getAppCsNode())
                .setTimeout(bindInfo.getTimeoutPer())
                .create();

        startBleTask(info);
    }

    private void bindZigbee(int timeout, List<ConfigDeviceWrapper> entries) {
        List<ConfigDeviceWrapper> devices = filterByType(entries, ConfigType.BATCH_ZIGBEE);
        if (devices.isEmpty()) {
            uSDKLogger.i("%s: batch bind zigbee devices is empty!", tag);

            return;
        }

        aggregator.addPendingType(BindType.Zigbee);

        ListBindInfo info = new ListBindInfo.Builder()
                .setDevices(devices)
                .csNode(bindInfo.getAppCsNode())
                .timeout(timeout)
                .buildList();

        startZigbeeTask(info);
    }

    private void failNonBleDevices(List<ConfigDeviceWrapper> remaining) {
        if (remaining.isEmpty()) {
            return;
        }

        // Each device left here matched neither mask, and it gets its own invalid-parameter
        // failure carrying its config type code.
        for (ConfigDeviceWrapper device : remaining) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is not BLE device!");
            error.put("ConfigurableDevice is not BLE device!");
            error.put("mConfigTypeCode", "" + device.getConfigDevice().getConfigType());

            boundNotify(device.getConfigDevice(), null, error);
        }
    }

    private List<ConfigDeviceWrapper> filterByType(List<ConfigDeviceWrapper> entries, ConfigType type) {
        List<ConfigDeviceWrapper> devices = new ArrayList<>();

        Iterator<ConfigDeviceWrapper> iterator = entries.iterator();

        while (iterator.hasNext()) {
            ConfigDeviceWrapper deviceEntity = iterator.next();

            int configType = deviceEntity.getConfigDevice().getConfigType();

            // A device is picked when its config-type bits share any bit with the type's mask;
            // picked entries are removed from the caller's list through the iterator.
            if ((type.getMask() & configType) != 0) {
                devices.add(deviceEntity);

                iterator.remove();
            }
        }

        return devices;
    }

    private void startBleTask(BatchBindInfo info) {
        BindTask bindTask = new BatchBleBinder(info, aggregator);

        // The task field is assigned only after start returns.
        bindTask.start();

        this.bleTask = bindTask;
    }

    private void startZigbeeTask(ListBindInfo info) {
        BindTask bindTask = new ZigbeeBatchBinder(info, aggregator);

        bindTask.start();

        this.zigbeeTask = bindTask;
    }

    @Override
    public void progressNotify(BindProgress bindProgress, ConfigurableDevice mSearchDevice) {
        callback.progressNotify(bindProgress, mSearchDevice);
    }

    @Override
    public void boundNotify(ConfigurableDevice searchDevice, uSDKDevice usdkDevice, uSDKError err) {
        callback.boundNotify(searchDevice, usdkDevice, err);

        // A result equal to RET_USDK_OK also sends status code 7 for that device id to
        // NotifyDispatcher; failures only go to the callback.
        updateSearchStatus(searchDevice.getDevId(), err);
    }

    private void updateSearchStatus(String deviceId, uSDKError error) {
        if (uSDKError.RET_USDK_OK.sameAs(error)) {
            NotifyDispatcher.getInstance().notifyDeviceCode(deviceId, 7);
        }
    }

    @Override
    public void completionHandler(uSDKError error) {
        // Reached through the aggregator once the last started task finishes.
        notifyCompletion(error, "completionHandler");
    }

    /**
     * 获取剩余时间 单位 秒
     */
    @Override
    public long getRemainingSeconds() {
        // Integer division truncates, and the value turns negative once the deadline has passed.
        // Example: with a 120 s timeout, 45.5 s later gives 74500 / 1000 = 74.
        return (deadline - System.currentTimeMillis()) / 1000;
    }

    /**
     * 取消绑定
     */
    @Override
    public void cancel(ICallback<Void> cb) {
        cancelTasks(cb);
    }

    /**
     * 取消蓝牙和zigbee绑定任务
     */
    public void cancelTasks(ICallback<Void> cb) {
        CountingCallback complex = new CountingCallback(cb);

        // The number of cancel results to wait for equals the number of started tasks; with none
        // started, the caller is told of success at once.
        if (bleTask == null || zigbeeTask == null) {
            if (zigbeeTask != null) {
                complex.setExpected(1);
                zigbeeTask.cancel(complex);

            } else if (bleTask != null) {
                complex.setExpected(1);
                bleTask.cancel(complex);
            } else if (cb != null) {
                // No task was started, so there is nothing to cancel.
                cb.onSuccess(null);
            }

        } else {
            complex.setExpected(2);
            this.bleTask.cancel(complex);
            this.zigbeeTask.cancel(complex);
        }

        // The flag is cleared without waiting for the tasks' cancel results and without calling
        // the completion callback.
        resetBindingFlag();

        BindTraceReporter.reportBindEnd(cb != null);
    }

    private void resetBindingFlag() {
        bindingFlag.compareAndSet(true, false);
    }
}

/*
 * Binds every device reported for one cellular module ID to the current account by polling a
 * device lookup until each device it has found is either bound or failed. bind checks SDK state,
 * parameters and token, sets a flag shared by all instances, and hands a BindTask to RetryExecutor
 * with the timeout in milliseconds. Each poll in queryUnbindList merges the returned devices into
 * the task's caches and puts unseen IDs on pendingQueue. One BindWorker thread takes them, tags
 * each through AccountManager, builds and connects a uSDKDevice and registers it with
 * DeviceRegisterer. The worker's callbacks move IDs from pendingDevices into boundDevices or
 * failedDevices, and once nothing is pending the task fills a CellularResp that onBindResult
 * traces, clears the flag for and posts to the caller.
 */
package com.galdarix.uhome.usdk.bind;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.Encrypt;
import com.galdarix.library.json.JSON;
import com.galdarix.library.sumhttp.bean.dto.BindResultDTO;
import com.galdarix.library.sumhttp.plugin.HttpParseException;
import com.galdarix.library.sumhttp.plugin.OnCompletedListener;
import com.galdarix.library.sumhttp.plugin.OnErrorListener;
import com.galdarix.library.sumhttp.plugin.Response;
import com.galdarix.library.sumhttp.plugin.RetryExecutor;
import com.galdarix.library.sumhttp.plugin.RetryTask;
import com.galdarix.library.sumhttp.plugin.resp.JsonArrayResponse;
import com.galdarix.uhome.account.api.interfaces.IAccountListener;
import com.galdarix.uhome.account.model.RespCommonModel;
import com.galdarix.uhome.account.request.AccountManager;
import com.galdarix.uhome.nfc.service.HttpHelper;
import com.galdarix.uhome.nfc.service.entity.ModuleDeviceInfoResultDto;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.uSDKManager;
import com.galdarix.uhome.usdk.api.uSDKState;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.bind.entity.CellularResp;
import com.galdarix.uhome.usdk.bind.entity.DeviceWithError;
import com.galdarix.uhome.usdk.bind.registration.DeviceRegisterer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each instance is built from a CellularDeviceBindInfo, and bind is the call that starts the work;
 * the busy flag is static, so it is shared by every instance.
 */
public class CellularDeviceBinder {
    /**
     * 是否正在绑定
     */
    private static final AtomicBoolean binding = new AtomicBoolean(false);

    /**
     * moduleID, timeout and the app trace node are read from here on each check and trace rather
     * than copied into fields.
     */
    private final CellularDeviceBindInfo bindInfo;

    /**
     * Only stores the reference; no value is checked until bind runs.
     */
    protected CellularDeviceBinder(CellularDeviceBindInfo bindInfo) {
        this.bindInfo = bindInfo;
    }

    /**
     * bind cellular connect device to uHome
     */
    protected void bind(IBindCellularDeviceCallback callback) {
        // Early rejections below trace against the app node from bindInfo, while node is used only
        // once the task is built.
        uSDKLogger.d("start working with:" + bindInfo.getModuleID());
        TraceNode node = startTrace();
        // 首先检查数据和状态
        uSDKError error = checkBindEnabled();
        if (error != null) {
            uSDKLogger.d("check bind enabled error with %s", error.toString());
            // 上报错误
            onBindError(callback, error, bindInfo.getAppCsNode());
            return;
        }

        // binding is static, so a bind still running on any instance rejects this one with
        // ERR_USDK_DEVICE_IS_IN_BINDING.
        if (binding.get()) {
            uSDKLogger.d("check bind enabled error with binder is running!");
            onBindError(callback, ErrorConst.ERR_USDK_DEVICE_IS_IN_BINDING.toError(), bindInfo.getAppCsNode());
            return;
        }

        String moduleID = bindInfo.getModuleID();
        if (TextUtils.isEmpty(moduleID)) {
            onBindError(callback, ErrorConst.ERR_USDK_INVALID_PARAM.toError(), bindInfo.getAppCsNode());
            return;
        }

        // timeout is in seconds and has already been limited to 30..180, so 60 gives both a 60000
        // ms executor limit and a task deadline 60000 ms from now.
        int timeout = bindInfo.getTimeout();
        // A completed CellularResp goes to onBindResult; an error (code, message) is wrapped by
        // makeError as ERR_INTERNAL before onBindError; both clear binding.
        BindTask task = new BindTask(moduleID, timeout, node, callback,
                result -> onBindResult(callback, result, node),
                (code, message) -> onBindError(callback, makeError(code, message), node)
        );

        // Set just before execution and cleared only in onBindResult or onBindError.
        binding.set(true);
        RetryExecutor.execute(task, timeout * 1000L);
    }

    /**
     * Handles the CellularResp of a finished task: it traces the outcome on the bind node, clears
     * the busy flag, then passes the error and both device lists to the caller.
     */
    private void onBindResult(IBindCellularDeviceCallback callback, CellularResp result, TraceNode node) {
        uSDKError error = result.getError();

        // OK is traced as "00000" and any other error as its numeric code in text, e.g. an error
        // with code 40001 is traced as "40001".
        String retCode = error != uSDKError.RET_USDK_OK ? error.getCode() + "" : "00000";

        // 上报
        traceStep(node, bindInfo.getModuleID(), retCode, error.getExtendedString());

        // 释放
        binding.set(false);
        // 回调
        notifyCallback(callback, error, result.getSuccess(), result.getFailed());
    }

    /**
     * Shared by the pre-check failures in bind and by task errors; both device lists go out as
     * null, so the caller gets only the error.
     */
    private void onBindError(IBindCellularDeviceCallback callback, uSDKError error, TraceNode node) {
        // 上报
        traceStep(node, bindInfo.getModuleID(), error.getCode() + "", error.getExtendedString());
        // 释放
        binding.set(false);
        // 回调
        notifyCallback(callback, error, null, null);
    }

    /**
     * The caller's completionHandler runs through UIPoster rather than on the polling or worker
     * thread; the lists are null on error paths.
     */
    private void notifyCallback(IBindCellularDeviceCallback callback, uSDKError error,
                                List<uSDKDevice> successBindDevice, List<DeviceWithError> failureBindDevice) {
        UIPoster.getInstance().post(() -> callback.completionHandler(successBindDevice, failureBindDevice, error));
    }

    /**
     * The node returned here is handed to BindTask and used for the final traceStep of a started
     * bind.
     */
    private TraceNode startTrace() {
        return TraceFactory.getSingleInstance().traceCellularBindSR(
                bindInfo.getAppCsNode(), bindInfo.getModuleID(), bindInfo.getTimeout());
    }

    private void traceStep(TraceNode node, String moduleId, String code, String detail) {
        TraceFactory.getSingleInstance().traceCellularSS(node, moduleId, code, detail);
    }

    /**
     * 1.uSDK是否已经开启
     * 2.moduleID是否存在
     * 3.timeout是否合法
     * 4.gateway是否已经连上了
     *
     * @return error
     */
    private uSDKError checkBindEnabled() {
        // Checks run in order and the first failure wins: SDK not started, empty moduleID, timeout
        // outside 30..180 inclusive, then empty token. E.g. a started SDK with moduleID set and
        // timeout 20 gives ERR_USDK_INVALID_PARAM with "timeout" = "20"; null means all checks
        // passed.
        String moduleID = bindInfo.getModuleID();
        int timeout = bindInfo.getTimeout();
        uSDKState sdkState = uSDKManager.getSingleInstance().getSDKState();
        uSDKError error = null;
        if (uSDKState.STATE_STARTED != sdkState) {
            error = ErrorConst.ERR_USDK_UNSTARTED.toError();
        } else if (TextUtils.isEmpty(moduleID)) {
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("param [moduleID] is required!");
            error.put("param [moduleID] is required!");
            error.put("moduleID", "");
        } else if (timeout < 30 || timeout > 180) {
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("param [timeout] is required!");
            error.put("param [timeout] is required!");
            error.put("timeout", timeout + "");
        } else if (TextUtils.isEmpty(SDKRuntime.getInstance().getToken())) {
            error = ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }
        return error;
    }

    /**
     * 找到所有需要新绑定的设备
     *
     * @param last   已经记录的待绑定设备
     * @param latest 最新的页
     * @param result 等待绑定队列
     */
    private static void collectNewDevices(ConcurrentHashMap<String, ModuleDeviceInfoResultDto> last, List<ModuleDeviceInfoResultDto> latest,
                                          Queue<ModuleDeviceInfoResultDto> result) {
        // last is the task's pending map, so an ID is queued only when it is not already pending;
        // it is put into the map before the queue, so it is pending before the worker can take it.
        // Null entries are skipped. Bound and failed IDs leave pending, so a failed ID that
        // appears again is queued again, while bound ones were removed from latest beforehand.
        for (int i = 0, size = latest.size(); i < size; i++) {
            ModuleDeviceInfoResultDto next = latest.get(i);
            if (next == null) {
                continue;
            }
            String deviceId = next.getDeviceId();
            if (last.get(deviceId) == null) {
                last.put(deviceId, next);
                // 放入等待绑定队列
                result.add(next);
            }
        }
    }

    /**
     * 从latest中移除已经绑定的设备
     */
    private static void removeBoundDevices(List<ModuleDeviceInfoResultDto> latest, ConcurrentHashMap<String, uSDKDevice> bound) {
        // Removes entries from latest in place through its iterator, so the list must support
        // removal; this keeps already bound IDs from being queued again by collectNewDevices.
        Iterator<ModuleDeviceInfoResultDto> iterator = latest.iterator();
        while (iterator.hasNext()) {
            ModuleDeviceInfoResultDto next = iterator.next();
            if (next == null) {
                continue;
            }
            String deviceId = next.getDeviceId();
            uSDKDevice device = bound.get(deviceId);
            if (device != null) {
                // 说明已经绑定成功
                iterator.remove();
            }
        }
    }

    /**
     * 重试任务信号
     */
    private static class LoopStatus extends Response {
        /**
         * The two shared instances carry 10000 for another poll and 10001 for completion;
         * queryUnbindList also creates one-off instances with an HTTP code. parse returns null, so
         * a LoopStatus carries only its code and message.
         */
        private static final LoopStatus LOOP = LoopStatus.create(10000, "looper");
        private static final LoopStatus COMPLETED = LoopStatus.create(10001, "completed");

        private static LoopStatus create(int code, String message) {
            return new LoopStatus(code, message);
        }

        private LoopStatus(int errorCode, String desc) {
            setError(errorCode, desc);
        }

        public CellularResp parseResult(String jsonString) {
            return null;
        }

        @Override
        public Object parse(String text) throws HttpParseException {
            return parseResult(text);
        }
    }

    /**
     * 构建内部错误
     */
    private static uSDKError makeError(int errorCode, String desc) {
        // E.g. (10003, "io") becomes ERR_INTERNAL with the description "[10003] [io]".
        uSDKError error = ErrorConst.ERR_INTERNAL.toError();
        error.setDescription("[" + errorCode + "] [" + desc + "]");
        return error;
    }

    /**
     * 绑定任务
     */
    private static class BindTask extends RetryTask {
        /**
         * Starts at -1, so the first non-empty poll always differs from lastDevices.size() and
         * runs the collection step.
         */
        private final AtomicInteger lastTotal = new AtomicInteger(-1);
        /**
         * Besides holding the final outcome, result is the lock that onDeviceBound and
         * queryUnbindList share while moving IDs between pending and bound.
         */
        private final CellularResp result = new CellularResp();
        /**
         * Every device ID any poll has returned; entries are never removed, so its size only grows
         * and change detection reacts only to new IDs.
         */
        private final Map<String, ModuleDeviceInfoResultDto> lastDevices = new HashMap<>();
        /**
         * IDs queued but without an outcome yet; an empty map with a non-empty lastDevices is the
         * completion test.
         */
        private final ConcurrentHashMap<String, ModuleDeviceInfoResultDto> pendingDevices = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<String, uSDKDevice> boundDevices = new ConcurrentHashMap<>();
        private final ConcurrentHashMap<String, DeviceWithError> failedDevices = new ConcurrentHashMap<>();
        /**
         * Filled by collectNewDevices and drained by the worker through takeNext, which blocks
         * while it is empty.
         */
        private final BlockingQueue<ModuleDeviceInfoResultDto> pendingQueue = new LinkedBlockingQueue<>();
        private final String moduleID;
        private final TraceNode traceNode;
        private final IBindCellularDeviceCallback callback;
        /**
         * An absolute time in epoch milliseconds, given to DeviceRegisterer so that registration
         * uses the same window as the whole bind.
         */
        private final long deadline;
        // bind child thread
        private BindWorker worker;

        /**
         * Each call runs one poll, and the LoopStatus it returns carries the code that decides
         * between polling again and finishing.
         */
        @Override
        public Response doWorking() {
            return queryUnbindList();
        }

        private BindTask(String moduleID, int timeout, TraceNode traceNode, IBindCellularDeviceCallback callback,
                         OnCompletedListener<CellularResp> listener, OnErrorListener errorListener) {
            super(listener, errorListener, 10000L);
            this.moduleID = moduleID;
            this.traceNode = traceNode;
            this.callback = callback;
            // E.g. a timeout of 90 puts the deadline 90000 ms after construction.
            this.deadline = System.currentTimeMillis() + timeout * 1000L;
        }

        /**
         * Blocks the worker until a device is queued; an interrupt from stopWorker surfaces as
         * InterruptedException and ends BindWorker.run.
         */
        private ModuleDeviceInfoResultDto takeNext() throws InterruptedException {
            return pendingQueue.take();
        }

        /**
         * 每成功到uhome上绑定一个设备就调用一次
         *
         * @param deviceId  绑定到uhome上的设备ID
         * @param newDevice 绑定
         */
        private void onDeviceBound(String deviceId, uSDKDevice newDevice) {
            // A success clears any earlier failure for the same id. It is recorded as bound if
            // the id was still pending or had been recorded as failed.
            synchronized (result) {
                // 移走
                ModuleDeviceInfoResultDto removed = pendingDevices.remove(deviceId);
                // 清理历史
                DeviceWithError cleared = failedDevices.remove(deviceId);
                // 放入成功列表
                if (removed != null || cleared != null) {
                    // Sharing the result lock with queryUnbindList keeps a poll from seeing this
                    // ID as neither pending nor bound.
                    boundDevices.put(deviceId, newDevice);
                }
            }

            // 通知绑定进度
            notifyProgress(lastTotal.get(), boundDevices.size());

            // Checked after every success, so the last pending ID ends the bind without waiting
            // for another poll; isBindCompleted also sets running to false.
            if (isBindCompleted()){
                // 最后一次刷新列表后全部绑定
                uSDKLogger.d("Bind Completed with last success, so interrupt and return!");
                interrupt();
            }

        }

        /**
         * 批量绑定失败
         */
        private void onBatchFailed(RespCommonModel tResp) {
            // Every ID still pending is failed with the same retCode and retInfo, not only the
            // device whose tag got the batch error; e.g. with A, B and C pending and A answered
            // with 301, all three go to failedDevices.
            for (Map.Entry<String, ModuleDeviceInfoResultDto> ePending : pendingDevices.entrySet()) {
                uSDKError error = ErrorConst.ERR_USDK_DEVICE_BIND_FAILED.toError();
                uSDKDeviceInfo deviceInfo = toDeviceInfo(ePending.getValue());
                DeviceWithError saved = new DeviceWithError(deviceInfo, ErrorUtil.http2Error(error, tResp.getRetCode(), tResp.getRetInfo()));
                failedDevices.put(deviceInfo.getDeviceId(), saved);
            }

            // Emptying pending makes isBindCompleted true whenever at least one device has been
            // seen.
            pendingDevices.clear();

            // After a batch failure this test passes whenever any device has been seen, so the
            // bind ends here.
            if (isBindCompleted()){
                // 最后一次刷新列表后全部绑定
                uSDKLogger.d("Bind Completed with last error, so interrupt and return!");
                interrupt();
            }
        }

        /**
         * 每绑定失败一次调用一次
         * <p>
         * 当前设备保存到failedDevices里面。
         *
         * @param deviceId   绑定失败的设备ID
         * @param deviceDTO  绑定失败的设备信息
         * @param commonResp 错误
         */
        private void onDeviceFailed(String deviceId, ModuleDeviceInfoResultDto deviceDTO, RespCommonModel commonResp) {
            // step 1 : 记录错误
            uSDKError error = ErrorConst.ERR_USDK_DEVICE_BIND_FAILED.toError();
            // The new entry replaces any earlier failure for the same ID, and a later success in
            // onDeviceBound removes it again.
            uSDKDeviceInfo deviceInfo = toDeviceInfo(deviceDTO);
            DeviceWithError saved = new DeviceWithError(deviceInfo, ErrorUtil.http2Error(error, commonResp.getRetCode(), commonResp.getRetInfo()));
            // The ID leaves pending before the completion test, so this failure can be what ends
            // the bind.
            pendingDevices.remove(deviceId);
            failedDevices.put(deviceId, saved);

            if (isBindCompleted()){
                // 最后一次刷新列表后全部绑定
                uSDKLogger.d("Bind Completed with last error, so interrupt and return!");
                interrupt();
            }
        }

        /**
         * 上报到埋点
         */
        private void reportResult(CellularResp result) {
            // Builds {"success":[ids],"failed":[ids]} for the descListDetail trace, skipping null
            // devices and failures with no device.
            List<uSDKDevice> success = result.getSuccess();
            List<DeviceWithError> failed = result.getFailed();

            List<String> usdkResultJson = new ArrayList<>(success.size());
            for (uSDKDevice temp : success) {
                if (temp == null) {
                    continue;
                }
                usdkResultJson.add(temp.getDeviceId());
            }

            List<String> errorResultJson = new ArrayList<>(success.size());
            for (DeviceWithError temp : failed) {
                if (temp == null || temp.getDevice() == null) {
                    continue;
                }
                errorResultJson.add(temp.getDevice().getDeviceId());
            }

            Map<String, List<String>> rootJson = new HashMap<>();
            rootJson.put("success", usdkResultJson);
            rootJson.put("failed", errorResultJson);

            String resultJsonStr = JSON.toJSONString(rootJson);
            traceDescList(resultJsonStr);
        }

        /**
         * Traces the polling window under "queryDevListWindowOpened" with the code and device JSON
         * passed by setError.
         */
        private void traceDeviceOpened(String retCode, String bindResultDetail) {
            TraceFactory.getSingleInstance().traceCellularDIOpened(
                    traceNode, "queryDevListWindowOpened", moduleID, null, retCode, bindResultDetail
            );
        }

        private void traceDescList(String text) {
            TraceFactory.getSingleInstance().traceCellularDIDescList(traceNode, "descListDetail", moduleID, null, text);
        }

        /**
         * 采用轮询的方式，获得模块对应的待绑定设备列表
         */
        public LoopStatus queryUnbindList() {
            uSDKLogger.d("get unbind list in http request");
            // The response is returned directly, so each poll waits here for the lookup to finish.
            JsonArrayResponse httpResponse = HttpHelper.getDeviceInfoByIMEI(moduleID, null);
            int code = httpResponse.getCode();
            String message = httpResponse.getMessage();
            uSDKLogger.d("get unbind list response in:" + code);
            // 10002 ends polling with a one-off status that carries the HTTP code; unlike 10003 it
            // leaves result and the completion test untouched.
            if (code == 10002) {
                // Http request url is service error. Just return;
                uSDKLogger.d("http response is error, so complete, message is:" + message);
                return LoopStatus.create(code, message);
            } else if (code == 10003) {
                // Http request return http response error, to try again;
                result.setError(makeError(code, message));
                // 10003 records the error in result but keeps polling unless the bind is already
                // done; a later 200 resets the error to OK, so only the latest outcome is kept.
                if (isBindCompleted()) {
                    // 绑定结束
                    uSDKLogger.d("http response is error with exception, but binding is finish so completed, error message is:" + message);
                    return LoopStatus.COMPLETED;
                } else {
                    uSDKLogger.d("http response is error with exception, so mark error and loop, error message is:" + message);
                    return LoopStatus.LOOP;
                }
            } else if (code == 200) {
                // Codes other than 200, 10002 and 10003 fall through with result's error unchanged
                // and the data still read.
                result.setError(uSDKError.RET_USDK_OK);
            }

            // A null or empty list counts as finding no devices this round.
            List<ModuleDeviceInfoResultDto> latestModuleDevices = (List<ModuleDeviceInfoResultDto>) httpResponse.getData();
            if (latestModuleDevices != null && latestModuleDevices.size() > 0) {
                // 已发现的数据缓存
                cacheDevices(latestModuleDevices);
                // 检查缓存的设备数量是否发生变化
                int lastTotal = this.lastTotal.get();
                // This is the size of the cumulative cache after the merge, not of this response.
                // E.g. a first poll of A and B gives -1 vs 2 and collects both; a later poll of B
                // and C gives 3 vs 2 and queues C; a poll of only A leaves 3 and changes nothing.
                int latestTotal = this.lastDevices.size();
                uSDKLogger.d("lastTotal:" + lastTotal + " currentTotal:" + latestTotal);
                if (lastTotal != latestTotal) {
                    uSDKLogger.d("update unbind cache");

                    // Without the lock, onDeviceBound could move an ID from pending to bound
                    // between the two steps, and the ID would pass removeBoundDevices, be missing
                    // from pending and be queued a second time.
                    synchronized (result) {
                        // 检查下之前刷新的结果中已经绑定的
                        removeBoundDevices(latestModuleDevices, boundDevices);
                        // 查看是否有新进入的设备
                        collectNewDevices(pendingDevices, latestModuleDevices, pendingQueue);
                    }

                    // Stored after collection, so the next poll compares against this cumulative
                    // size.
                    this.lastTotal.set(latestTotal);

                    // 计算当前绑定数
                    int currentProgress = latestTotal - pendingDevices.size();
                    // Progress is the total seen minus those still pending, so failed IDs count as
                    // done too; e.g. 3 seen with 2 pending reports (3, 1).
                    uSDKLogger.d("notify total size changed [%d/%d]", currentProgress, latestTotal);
                    // 通知数量变化了
                    notifyProgress(latestTotal, currentProgress);
                } else {
                    uSDKLogger.d("nothing change!");
                }

                // 启动绑定线程
                startWorker();

                // 当前批次绑定完成
                if (isBindCompleted()) {
                    // 绑定结束
                    uSDKLogger.d("normal end, but binding is finish so completed");
                    // Completion returns the shared status with code 10001, which is the code
                    // setError treats as the successful end.
                    return LoopStatus.COMPLETED;
                } else {
                    uSDKLogger.d("normal end, so loop");
                    return LoopStatus.LOOP;
                }
            } else {
                // 当前查询设备列表为空，需要检查排队是否已经完成绑定。
                if (isBindCompleted()) {
                    // 绑定结束
                    uSDKLogger.d("http response is empty, but binding is finish so completed");
                    // Before any device has been seen, an empty response always loops, because
                    // isBindCompleted needs a non-empty lastDevices.
                    return LoopStatus.COMPLETED;
                } else {
                    // 轮询
                    uSDKLogger.d("http response is empty, so loop");
                    return LoopStatus.LOOP;
                }
            }
        }

        private void notifyProgress(int allSize, int addSize) {
            UIPoster.getInstance().post(() -> callback.progressNotify(allSize, addSize));
        }

        /**
         * 绑定是否完成
         */
        private boolean isBindCompleted() {
            // E.g. 3 seen, 2 bound and 1 failed leaves pending empty and gives true. A true result
            // also calls setRunning(false), so each call can change the task's state.
            int pendingSize = pendingDevices.size();
            boolean isCompleted = lastDevices.size() != 0 && pendingSize == 0;
            if (isCompleted) {
                setRunning(false);
            }
            uSDKLogger.d("isBindCompleted:" + isCompleted);
            return isCompleted;
        }

        /**
         * 开启子线程
         */
        private void startWorker() {
            // At most one worker exists at a time; later polls reuse it, and only after stopWorker
            // has cleared it would a new one be created.
            if (worker == null) {
                worker = new BindWorker(this);
                uSDKAsyncTask.execute(worker);
            }
        }

        /**
         * 关闭绑定子线程
         */
        private void stopWorker() {
            // The interrupt wakes the worker from takeNext; setting worker to null makes the
            // second call, from setError then setCompleted, do nothing.
            if (worker != null) {
                worker.interrupt();
                worker = null;
            }
        }

        /**
         * 缓存已得到的绑定设备
         *
         * @param fTies 最新的列表
         */
        private void cacheDevices(List<ModuleDeviceInfoResultDto> fTies) {
            // Keyed by device ID, so a device returned on several polls is counted once, and its
            // latest DTO replaces the stored one.
            for (ModuleDeviceInfoResultDto fTie : fTies) {
                lastDevices.put(fTie.getDeviceId(), fTie);
            }
        }

        /**
         * 填充result
         */
        private synchronized void fillResult() {
            // Appends to whatever the lists already hold, so each call adds every bound and failed
            // entry again.
            List<uSDKDevice> success = result.getSuccess();
            //save all bound device
            for (Map.Entry<String, uSDKDevice> deviceEntry : boundDevices.entrySet()) {
                success.add(deviceEntry.getValue());
            }

            // add all last error device
            List<DeviceWithError> failed = result.getFailed();
            for (Map.Entry<String, DeviceWithError> deviceEntry : failedDevices.entrySet()) {
                failed.add(deviceEntry.getValue());
            }
        }

        /**
         * Lists every ID ever seen with its moduleType, bound or not, e.g.
         * [{"deviceId":"A","moduleType":...}].
         */
        private synchronized String buildResultJson() {
            List<Map<String, Object>> result = new ArrayList<>();
            for (Map.Entry<String, ModuleDeviceInfoResultDto> deviceEntry : lastDevices.entrySet()) {
                if (deviceEntry == null) {
                    continue;
                }
                ModuleDeviceInfoResultDto device = deviceEntry.getValue();
                Map<String, Object> fistResult = new HashMap<>();
                fistResult.put("deviceId", device.getDeviceId());
                fistResult.put("moduleType", device.getModuleType());
                result.add(fistResult);
            }

            String descString = JSON.toJSONString(result);

            uSDKLogger.d("rrt result size:" + result.size() + " json:" + descString);

            return descString;
        }

        private uSDKDeviceInfo toDeviceInfo(ModuleDeviceInfoResultDto moduleDeviceInfo) {
            return new uSDKDeviceInfo(moduleDeviceInfo.getDeviceId(), moduleDeviceInfo.getTypeId(), false);
        }

        @Override
        public void setError(int errorCode, String desc) {
            uSDKLogger.d("set error with code[%d] message[%s]", errorCode, desc);
            // 上报
            boolean successCode = errorCode == 10001;
            // Every call traces the polling window first, with "00000" for 10001 and the numeric
            // code otherwise.
            traceDeviceOpened(successCode ? "00000" : errorCode + "", buildResultJson());

            // On 10001 the result is finished: OK when no error was set, lists filled, the ID
            // summary traced, then setCompleted passes result on; other codes take the RetryTask
            // default. Both paths end with stopWorker.
            if (successCode) {
                // 10001是结束的状态码，未设置错误时用OK表示
                if (result.getError() == null) {
                    result.setError(uSDKError.RET_USDK_OK);
                }
                // 填充最后的结果
                fillResult();
                // 上报绑定结果
                reportResult(result);
                // 设置完成
                setCompleted(result);
            } else {
                // 执行默认的设置错误
                super.setError(errorCode, desc);
            }
            // 停止子线程
            stopWorker();
        }

        @Override
        public void setCompleted(Object result) {
            // Stops the worker here too, so a completion that comes through this path also ends
            // the thread.
            super.setCompleted(result);
            // 停止子线程
            stopWorker();
        }
    }

    /**
     * 绑定线程，由外部BindTask控制生命周期
     */
    static class BindWorker extends Thread {
        private final BindTask task;
        private final Context context;
        /**
         * Context and the token hash are taken once in the constructor, so a token set later is
         * not seen by this worker.
         */
        private final String tokenMd5;

        public BindWorker(BindTask task) {
            this.task = task;
            this.context = SDKRuntime.getInstance().getContext();
            String token = SDKRuntime.getInstance().getToken();
            this.tokenMd5 = Encrypt.md5(token);
            // Gives AccountManager the current SDK token before run makes any bindDevice call.
            AccountManager.getInstance().setAccessToken(token);
        }

        @Override
        public void run() {
            // 先尝试在本地取出一条待绑定设备，如果拿不到说明队列还是空的，等待
            // 如果拿到了，再去通知云端SDK绑定
            try {
                // The loop ends on interrupt; if the interrupt comes while blocked in takeNext, it
                // arrives as InterruptedException and is caught below.
                while (!isInterrupted()) {
                    // Takes exactly one queued device per pass, and each device's outcome reaches
                    // the task through the listener below.
                    ModuleDeviceInfoResultDto moduleDevice = task.takeNext();
                    // deviceID
                    String deviceId = moduleDevice.getDeviceId();

                    uSDKLogger.d("start bind device: %s", deviceId);
                    // 给设备打标
                    AccountManager.getInstance().bindDevice(context, deviceId, null, tokenMd5, new IAccountListener() {
                        @Override
                        public void onResponseSuccess(Object o) {
                            // The success payload is cast to BindResultDTO before use.
                            onBindSuccess((BindResultDTO) o);
                        }

                        public void onBindSuccess(BindResultDTO result) {
                            uSDKLogger.d("bind device success: %s", deviceId);
                            // 拿到设备ID就构建uSDKDevice
                            DeviceRegistry registry = DeviceRegistry.getInstance();
                            String typeId = moduleDevice.getTypeId();
                            // Passed to connectDevice together with the new device and NET_REMOTE.
                            com.galdarix.uhome.usdk.api.DeviceBaseInfo2 tempDevice = new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, typeId, "");
                            // 构建信息
                            uSDKDevice device = registry.createDevice(deviceId, "", "", typeId);
                            DeviceInfo hideInfo = device.getUHomeDeviceInfo().getDeviceInfo();
                            hideInfo.setName(result.getDeviceName());
                            hideInfo.setPid(result.getPid());
                            hideInfo.getCloudInfo().setDataFormat(result.getDf());
                            registry.connectDevice(device, tempDevice, uSDKDeviceNetTypeConst.NET_REMOTE);
                            // 注册设备到服务器
                            DeviceRegisterer.fromDeadline(task.deadline).register(device, new ICallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    onDeviceRegistered((uSDKDevice) o);
                                }

                                public void onDeviceRegistered(uSDKDevice newDevice) {
                                    // A registered device reaches onDeviceBound, which records it,
                                    // reports progress and may end the bind.
                                    task.onDeviceBound(deviceId, newDevice);
                                }

                                @Override
                                public void onFailure(uSDKError error) {
                                    // A registration failure is reshaped into a RespCommonModel,
                                    // with its code as text and its description as retInfo, so
                                    // onDeviceFailed treats it like a tag failure.
                                    RespCommonModel errorTab = new RespCommonModel();
                                    errorTab.setRetCode(error.getCode() + "");
                                    errorTab.setRetInfo(error.getDescription());
                                    task.onDeviceFailed(deviceId, moduleDevice, errorTab);
                                }
                            });
                        }

                        @Override
                        public void onResponseFailed(RespCommonModel resp) {
                            // A retCode of "301" goes to onBatchFailed and fails every pending ID;
                            // any other code fails only this device.
                            uSDKLogger.d("bind device with response failed: %s", resp.toString());
                            // 服务出错
                            if (resp.getRetCode().equals(String.valueOf(301))) {
                                // 打标返回301，记录整批失败
                                task.onBatchFailed(resp);
                            } else {
                                // 单台设备的打标接口调用错误
                                task.onDeviceFailed(deviceId, moduleDevice, resp);
                            }
                        }

                        @Override
                        public void onHttpError(RespCommonModel resp) {
                            // An HTTP error fails only this device, never the whole batch.
                            uSDKLogger.d("bind device with http error: %s", resp.toString());
                            // 记录错误
                            task.onDeviceFailed(deviceId, moduleDevice, resp);
                        }
                    });
                }
            } catch (InterruptedException e) {
                // The interrupt from stopWorker lands here and ends the thread; the exception is
                // only printed.
                e.printStackTrace();
            }
        }
    }

}

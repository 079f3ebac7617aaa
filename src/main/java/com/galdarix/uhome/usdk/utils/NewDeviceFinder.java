/*
 * Waits for a device to become visible in the device manager after configuration or binding, then
 * hands it to a callback as a uSDKDeviceHolder. Callers register a pending wait in one of two
 * expiring maps, remote or local, keyed by device id, mac or an id suffix. The cloud report
 * listener and the search listener set up in the constructor take matching entries out and poll
 * the manager in the background until the wait's Timeout ends. Entries that are never matched
 * expire and fail their callback. Bind flows also start cloud bind-status polling, through
 * RetryBindQuery or the QueryBindResultActuator kept in retryQuery, and their errors are mapped to
 * bind error codes before callers see them.
 */
package com.galdarix.uhome.usdk.utils;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.config.core.ConfigErrorCallback;
import com.galdarix.uhome.control.base.CloudBindResult;
import com.galdarix.uhome.control.base.json.RouterSsidPasswordEvent;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.control.cloud.handler.CloudEventDispatcher;
import com.galdarix.uhome.control.cloud.handler.NullCloudListener;
import com.galdarix.uhome.search.api.ISearchListener;
import com.galdarix.uhome.search.api.SearchManager;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.CommonResult;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.RetryDo;
import com.galdarix.uhome.usdk.bind.RetryBindDeviceHandler;
import com.galdarix.uhome.usdk.timeout.FixedTimeout;
import com.galdarix.uhome.usdk.timeout.Timeout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class NewDeviceFinder {

    private static final long RETRY_INTERVAL_MS = 1000L;
    private static final int STOP_ERROR_CODE = 2000005;

    /**
     * Actuator started by the latest retryQueryBindResult call. It is cleared when that same
     * actuator reports a result or by stopRetry, and setRetryTimeout reads it to push its deadline
     * out.
     */
    private QueryBindResultActuator retryQuery;

    /**
     * One pending wait. It holds the device id to look up, which is replaced with the full
     * reported id when the wait is matched by suffix or mac, plus the network type the device must
     * have, the deadline, the bind code and the caller's callback. error and protocol start null
     * and are filled by the bind-query path so that expiry or success can report them.
     */
    class MapItemInfo {

        private String deviceId;
        private uSDKDeviceNetTypeConst netType;
        private Timeout timeout;

        /**
         * Package-private so QueryCallback can complete the wait directly.
         */
        ICallback<uSDKDeviceHolder> callback;

        private uSDKError error;

        private String protocol;

        /**
         * Zero marks a wait that a plain cloud device report may complete. For a nonzero code, in
         * this code only a successful bind query in QueryCallback completes it.
         */
        private long bindCode;

        private MapItemInfo(String deviceId, uSDKDeviceNetTypeConst netType, Timeout timeout, long bindCode, ICallback<uSDKDeviceHolder> callback) {
            this.deviceId = deviceId;
            this.netType = netType;
            this.timeout = timeout;
            this.bindCode = bindCode;
            this.callback = callback;
        }

        public uSDKError getError() {
            return error;
        }

        public void setError(uSDKError error) {
            this.error = error;
        }

        public String getProtocol() {
            return protocol;
        }

        public void setProtocol(String protocol) {
            this.protocol = protocol;
        }

        public long getBindCode() {
            return bindCode;
        }

        public void setBindCode2(int bindCode) {
            this.bindCode = bindCode;
        }

        @Override
        public String toString() {
            return "MapItemInfo{" +
                    "deviceId='" + deviceId + '\'' +
                    ", netType=" + netType +
                    ", timeout=" + timeout +
                    ", callback=" + callback +
                    ", sdkError=" + error +
                    ", prot='" + protocol + '\'' +
                    ", bindCode=" + bindCode +
                    '}';
        }
    }

    /**
     * Pending remote waits. The map is package-private because RetryBindQuery and QueryCallback
     * read and remove its entries. On expiry the callback gets the error stored by onBindFinished,
     * or a timeout error when none was stored.
     */
    final ExpiringMap<String, MapItemInfo> remoteWaitMap = new ExpiringMap<String, MapItemInfo>() {

        @Override
        public void onExpired(String key, MapItemInfo mapItemInfo) {
            uSDKError error = mapItemInfo.getError();
            if (error == null) {
                error = ErrorConst.ERR_USDK_TIMEOUT.toError();
            }
            mapItemInfo.callback.onFailure(error);
            uSDKLogger.d("NewDeviceFind remote device<%s> timeout", key);
        }
    };

    /**
     * Pending local waits, filled by findDeviceLocalEase and drained by the search listener.
     * Expiry always reports a timeout error.
     */
    private final ExpiringMap<String, MapItemInfo> localWaitMap = new ExpiringMap<String, MapItemInfo>() {

        @Override
        public void onExpired(String deviceId, MapItemInfo mapItemInfo) {
            //发送超时
            mapItemInfo.callback.onFailure(uSDKErrorConst.ERR_USDK_TIMEOUT.toError());
            uSDKLogger.d("NewDeviceFind local device<%s> timeout", deviceId);
        }

    };

    /**
     * Finds the first pending key that the reported id ends with and removes that entry, so a wait
     * registered under a short suffix still matches the full id. For example, pending "123456"
     * matches reported "ABCDEF123456". A blank id matches nothing, and the loop breaks right after
     * the removal, so it never iterates the key set past a change.
     */
    private MapItemInfo matchPendingByPostfix(String deviceId, ExpiringMap<String, MapItemInfo> map) {
        if (StringUtil.isBlank(deviceId)) {
            return null;
        }
        MapItemInfo info = null;
        for (String pending : map.keySet()) {
            if (!deviceId.endsWith(pending)) {
                continue;
            }
            info = map.remove(pending);
            uSDKLogger.d("NewDeviceFind local device<%s> with postfix<%s>", deviceId, pending);
            break;
        }
        return info;
    }

    private MapItemInfo takeRemoteWait(String deviceId) {
        // 先按完整 deviceId 匹配，找不到再按后缀匹配
        MapItemInfo info = remoteWaitMap.remove(deviceId);
        if (info == null) {
            info = matchPendingByPostfix(deviceId, remoteWaitMap);
            // When only a suffix matched, the entry's deviceId is replaced with the reported id so
            // the later manager lookup uses the full id.
            if (info != null) {
                info.deviceId = deviceId;
            }
        }
        return info;
    }

    /**
     * 远端设备上报入口：取出待匹配项后异步查找设备。
     */
    private void finishRemoteWait(String deviceId) {
        MapItemInfo info = takeRemoteWait(deviceId);
        if (info == null) {
            return;
        }
        completeItem(info);
    }

    /**
     * 本地设备上报入口：先按 deviceId、再按 mac 取出待匹配项后异步查找设备。
     */
    private void finishByIdOrMac(String deviceId, String mac) {
        // Removing the entry from the map is what claims it: whichever of this path and
        // findDeviceLocalEase removes it first is the only one to use its callback.
        MapItemInfo info = takeLocalWait(deviceId);
        if (info != null) {
            info.deviceId = deviceId;
        } else {
            if (StringUtil.isBlank(mac)) {
                return;
            }
            // Fallback for waits registered under a mac. The entry's id is still set to the
            // reported device id, because the manager is looked up by id.
            info = takeLocalWait(mac);
            if (info != null) {
                info.deviceId = deviceId;
            }
        }
        if (info == null) {
            return;
        }
        completeItem(info);
    }

    /**
     * Tries the exact key first, then a suffix match. A blank key skips the exact lookup and also
     * matches no suffix, so it returns null.
     */
    private MapItemInfo takeLocalWait(String key) {
        MapItemInfo info = null;
        if (StringUtil.isNotBlank(key)) {
            info = localWaitMap.remove(key);
        }
        if (info == null) {
            info = matchPendingByPostfix(key, localWaitMap);
        }
        uSDKLogger.d("NewDeviceFind findMatchingInfo key = %s, info = %s", key, info);
        return info;
    }

    /**
     * Registers both listeners once. Because getInstance goes through InstanceHolder, this runs on
     * first use of the singleton.
     */
    protected NewDeviceFinder() {
        registerCloudListener();
        registerSearchListener();
    }

    public static NewDeviceFinder getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Looks the device up by id and drops it when netType is given and the device lacks that type.
     * It then scans every device for one whose local mac equals deviceId, so a mac may be passed
     * as the id. Returns null when neither lookup matches or the device list is empty.
     */
    public uSDKDevice findDevice(String deviceId, uSDKDeviceNetTypeConst netType) {
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (netType != null) {
           if (device != null && !device.isNetTypeContain(netType)) {
               device = null;
           }
        }
        if (device != null) {
            return device;
        }
        List<uSDKDevice> deviceList = uSDKDeviceManager.getSingleInstance().getDeviceList();
        if (deviceList == null || deviceList.size() == 0) {
            return null;
        }

        for (uSDKDevice singleDevice : deviceList) {
            if (singleDevice == null) continue;
            String typeId = singleDevice.getDeviceTmpId();
            String devId = singleDevice.getDeviceId();
            UHomeDeviceInfo info = UHomeDeviceManager.getInstance().getInfoById(typeId, devId, "");
            if (info != null && singleDevice.isNetTypeContain(netType) && StringUtil.equals(deviceId, info.getDeviceInfo().getLocalInfo().getMac())) {
                device = singleDevice;
                break;
            }
        }
        return device;
    }

    /**
     * Repeats findDevice through RetryDo with a 1000 ms interval, up to timeoutMs. Each attempt
     * that finds nothing ends with a timeout error, and finish reports success only for an OK
     * result that carries a device. A null callback drops the result.
     */
    public void findDeviceWithRetry(String deviceId, long timeoutMs, uSDKDeviceNetTypeConst netType, ICallback<uSDKDevice> callback) {
        new RetryDo<uSDKDevice>(timeoutMs, 1000L) {
            @Override
            public void onceBegin(long timeoutMs) {
                uSDKDevice device = getInstance().findDevice(deviceId, netType);
                if (device == null) {
                    onceEnd(new CommonResult<uSDKDevice>(ErrorConst.ERR_USDK_TIMEOUT.toError()));
                } else {
                    CommonResult<uSDKDevice> result = new CommonResult<uSDKDevice>(ErrorConst.RET_USDK_OK.toError());
                    result.setData(device);
                    onceEnd(result);
                }
            }

            @Override
            public void finish(CommonResult<uSDKDevice> result) {
                if (callback == null) return;
                if (result.getError().sameAs(ErrorConst.RET_USDK_OK) && result.getData() != null) {
                    callback.onSuccess(result.getData());
                } else {
                    callback.onFailure(result.getError());
                }
            }
        }.start();
    }

    /**
     * 零等待等待新的远程设备
     * @param deviceId 设备id
     * @param timeout 超时
     * @param callback 回调
     */
    private void waitForNewRemoteDevice(String deviceId, Timeout timeout, long bindCode, ICallback<uSDKDeviceHolder> callback) {
        // A device that is already reachable remotely completes the wait at once, named "mqtt",
        // without ever entering the map.
        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device != null && device.isNetTypeContain(uSDKDeviceNetTypeConst.NET_REMOTE)) {
            uSDKLogger.d("NewDeviceFind waitForNewRemoteDevice for device<%s> but it already with a old exist", deviceId);

            uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
            deviceHolder.setDevice(device);
            deviceHolder.setDeviceName("mqtt");
            CallbackCaller.onSuccess(callback, deviceHolder);
            return;
        }
        // Otherwise the wait stays in remoteWaitMap until a cloud report, a successful bind query
        // or its own expiry.
        remoteWaitMap.putWithTimeout(deviceId, new MapItemInfo(deviceId, uSDKDeviceNetTypeConst.NET_REMOTE, timeout, bindCode, callback), timeout);
        uSDKLogger.d("NewDeviceFind waitForNewRemoteDevice for device<%s>", deviceId);
    }

    /**
     * Removes the pending entry without calling its callback, so that caller is never notified.
     */
    public void cancelRemoteWait(String deviceId) {
        remoteWaitMap.remove(deviceId);
    }

    public void cancelLocalWait(String deviceId) {
        localWaitMap.remove(deviceId);
    }

    /**
     * Blocking poll on the calling thread. It checks findDevice every 200 ms and returns the
     * device, or null once the timeout has passed. An interrupt only restores the interrupt flag;
     * the loop keeps running until a device is found or the deadline passes.
     */
    public uSDKDevice findDeviceUntilTimeout(String deviceId, Timeout timeout, uSDKDeviceNetTypeConst netType) {
        while (true) {
            uSDKDevice device = findDevice(deviceId, netType);
            if (device != null || timeout.isTimeout()) {
                return device;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                uSDKLogger.d("findDeviceWithNetTypeSync get excp %s", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * 用待匹配项的信息异步查找设备并回调。
     */
    private void completeItem(MapItemInfo info) {
        asyncFindDevice(info.deviceId, info.timeout, info.netType, info.getProtocol(), info.callback);
    }

    /**
     * 异步查找设备，结果通过 callback 返回。
     */
    private void asyncFindDevice(String deviceId, Timeout timeout, uSDKDeviceNetTypeConst netType, String protocol, ICallback<uSDKDeviceHolder> callback) {
        // A null callback means nobody is listening, so no search is started.
        if (callback == null) {
            return;
        }
        // A wait that has already expired fails through the main-thread poster instead of starting
        // a background task.
        if (timeout.isTimeout()) {
            postFailure(uSDKErrorConst.ERR_USDK_TIMEOUT.toError(), callback);
            return;
        }

        new uSDKAsyncTask<Void, Void, uSDKDevice>() {
            @Override
            public uSDKDevice doInBackground(Void... params) {
                // Runs the 200 ms polling off the caller's thread until the same Timeout ends.
                return findDeviceUntilTimeout(deviceId, timeout, netType);
            }

            @Override
            public void onPostExecute(uSDKDevice device) {
                if (device == null) {
                    uSDKLogger.i("NewDeviceFind find device<%s> fail netType:%s", deviceId, netType);
                    callback.onFailure(uSDKErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError());
                } else {
                    uSDKLogger.d("NewDeviceFind find device<%s> success netType:%s, protocol : %s", deviceId, netType, protocol);
                    uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
                    deviceHolder.setDevice(device);
                    // protocol may be null, as it is for waitForLocalDevice and for local-map
                    // entries.
                    deviceHolder.setDeviceName(protocol);
                    callback.onSuccess(deviceHolder);
                }
            }
        }.execute();
    }

    /**
     * @thread 任意线程，callback 在主线程
     */
    private void postFailure(uSDKError error, ICallback<uSDKDeviceHolder> callback) {
        if(callback == null){
            return;
        }
        UIPoster.getInstance().post(() -> callback.onFailure(error));
    }

    private void registerSearchListener() {
        SearchManager.getInstance().addSearchListener(new ISearchListener() {
            @Override
            public void onDeviceAdd(String devType, DeviceInfo deviceInfo) {
                // Only newly added local devices and updates of any type complete local waits.
                // Deletions are ignored.
                if ("local".equals(devType)) {
                    finishByIdOrMac(deviceInfo.getDevId(), deviceInfo.getLocalInfo().getMac());
                }
            }

            @Override
            public void onDeviceDel(String devType, DeviceInfo deviceInfo, int reason) {
                uSDKLogger.d("nothing to do ~");
            }

            @Override
            public void onDeviceUpdate(String devType, DeviceInfo deviceInfo) {
                finishByIdOrMac(deviceInfo.getDevId(), deviceInfo.getLocalInfo().getMac());
            }
        });
    }

    /**
     * 等待本地设备上报，如果找到则调用callback 通知，否则超时会通知callback
     */
    public void waitForLocalDevice(String deviceId, Timeout localTimeout, ICallback<uSDKDeviceHolder> callback) {
        // Does not enter localWaitMap, so search reports do not affect this call; it just polls
        // until localTimeout.
        asyncFindDevice(deviceId, localTimeout, uSDKDeviceNetTypeConst.NET_LOCAL, null, callback);
    }

    public void findDeviceLocalEase(String deviceId, Timeout timeout, ICallback<uSDKDeviceHolder> callback) {
        // The wait is put in the map before the direct lookup, so a search report that arrives
        // during the lookup still finds it. If the device already exists, the entry is taken back
        // out. A null from remove means the search path already claimed the entry, so this path
        // calls the callback at most once.
        localWaitMap.putWithTimeout(deviceId, new MapItemInfo(deviceId, uSDKDeviceNetTypeConst.NET_LOCAL, timeout, 0, callback), timeout);
        uSDKLogger.d("NewDeviceFind findDeviceLocalEase put device<%s> to wait map", deviceId);
        uSDKDevice device = findDevice(deviceId, uSDKDeviceNetTypeConst.NET_LOCAL);
        if (device == null) {
            return;
        }
        MapItemInfo info = localWaitMap.remove(deviceId);
        if (info == null) {
            return;
        }
        uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
        deviceHolder.setDevice(device);
        // Nothing in this code sets protocol on local entries, so the name here is null.
        deviceHolder.setDeviceName(info.getProtocol());
        uSDKLogger.d("NewDeviceFind findDeviceLocalEase direct gotDevice<%s> ", deviceId);
        info.callback.onSuccess(deviceHolder);
    }

    public void bindDeviceEase(String deviceId, String typeId, long timeoutMs, boolean needRetryQueryBind, long bindCode, int bindCodeFrom,
                               TraceNode node, ICallback<uSDKDeviceHolder> callback) {
        // Records the bind parameters in the shared RetryBindDeviceHandler before waiting, with
        // user bind set to false.
        RetryBindDeviceHandler.getSingleInstance().setDeviceId(deviceId, typeId)
                .setNeedRetryReq(needRetryQueryBind)
                .setBindCode(bindCode)
                .setBindCodeFrom(bindCodeFrom)
                .setTraceNode(node)
                .setIsUserBind(false)
                .setTs1(System.currentTimeMillis());
        // The deadline is fixed when this Timeout is created, timeoutMs after the call. It counts
        // as expired only once the clock is strictly past it.
        Timeout timeout = new Timeout() {

            private long deadlineMillis = timeoutMs + System.currentTimeMillis();

            @Override
            public boolean isTimeout() {
                return System.currentTimeMillis() > deadlineMillis;
            }
        };

        waitRemoteDevice(deviceId, timeout, bindCode, new ICallback<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder holder) {
                CallbackCaller.success(callback, holder);
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(callback, error);
            }
        });

        if (needRetryQueryBind) {
            // Bind polling runs 2000 ms shorter than the wait. With timeoutMs 60000 the query
            // stops near 58000 ms, and its finish stores the last error on the remote entry
            // through onBindFinished. The expiry at 60000 ms then reports that error rather than a
            // plain timeout. A missing trace node sends an empty trace id.
            startQueryBindResult(deviceId, bindCode, bindCodeFrom, timeoutMs - 2000, node != null ? node.getTraceId() : "");
        }
    }

    private void startQueryBindResult(String deviceId, long bindCode, int bindCodeFrom, long timeoutMs, String traceId) {
        new RetryBindQuery(this, timeoutMs, 1000L, deviceId, bindCode, bindCodeFrom, traceId).start();
    }

    /**
     * Unlike bindDeviceEase, this always records needRetryReq as true in the handler and takes ts1
     * from the caller. It polls through QueryBindResultActuator instead of waiting in
     * remoteWaitMap.
     */
    public void bindDeviceWithRetry(String deviceId, String typeId, long bindCode, int bindCodeFrom, long timeoutMs, TraceNode node, boolean needRetryQueryBind, long ts1, long ts2, ICallback<uSDKDeviceHolder> callback) {
        RetryBindDeviceHandler.getSingleInstance().setDeviceId(deviceId, typeId)
                .setNeedRetryReq(true)
                .setBindCode(bindCode)
                .setBindCodeFrom(bindCodeFrom)
                .setTraceNode(node)
                .setIsUserBind(false)
                .setTs1(ts1);
        retryQueryBindResult(deviceId, typeId, bindCode, bindCodeFrom, timeoutMs, node, needRetryQueryBind, ts1, ts2, callback);
    }

    /**
     * Non-positive values are ignored; otherwise the running actuator's deadline is extended by
     * the time converted to milliseconds. The field is copied to a local first so the null check
     * and the call use the same reference.
     */
    public void setRetryTimeout(long time, TimeUnit timeUnit) {
        if (time <= 0) {
            return;
        }
        QueryBindResultActuator retryQuery = this.retryQuery;
        if (retryQuery != null) {
            retryQuery.extendDeadline(timeUnit.toMillis(time));
        }

    }

    public void retryQueryBindResult(String deviceId, String typeId, long bindCode, int bindCodeFrom, long timeoutMs, TraceNode node, boolean needRetryReq, long ts1, long ts2, ICallback<uSDKDeviceHolder> callback) {

        // Fails at once when no cloud user is connected.
        CloudControlApi cloudApi = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudApi == null) {
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError());
            return;
        }
        // ts2 is used as the session id. A value of -1 asks for the device's stored bind
        // timestamp, or 0 when the device info is unknown.
        long uId = ts2;
        if (uId == -1) {
            UHomeDeviceInfo info = UHomeDeviceManager.getInstance().getInfoById(typeId, deviceId, "");
            if (info != null) {
                uId = info.getDeviceInfo().getBindTimestamp();
            } else {
                uId = 0;
            }
        }
        uSDKLogger.d("retryQueryBindResultImpl start %s, %s, %s", deviceId, typeId, bindCode);

        // The one-element holder lets the callbacks compare retryQuery with the actuator they
        // belong to, which exists only after build(). A result from an older actuator therefore
        // leaves a newer one in retryQuery untouched.
        final QueryBindResultActuator[] self = new QueryBindResultActuator[1];
        // The deadline is absolute, now plus timeoutMs. The bind code goes in as the request id
        // and bindCodeFrom as the device type; the trace id, or an empty string without a node,
        // goes in as the product code.
        this.retryQuery = new QueryBindResultActuator
                .QueryBindResultActuatorBuilder()
                .withTimeoutSeconds(3)
                .withAttempt(30)
                .withMode(5)
                .withDeadline(timeoutMs + System.currentTimeMillis())
                .withRequestId(bindCode)
                .withDeviceType(bindCodeFrom)
                .withSkipElapsed(needRetryReq)
                .withDeviceId(deviceId)
                .withProductCode(node != null ? node.getTraceId() : "")
                .withStartTime(ts1)
                .withSessionId(uId)
                .withCallback(new ICallback<CloudBindResult>() {
                    @Override
                    public void onSuccess(CloudBindResult result) {
                        uSDKLogger.d("retryQueryBindResultImpl finish result = " + result);
                        // On success the cloud result becomes a connected remote device.
                        uSDKDeviceHolder deviceHolder = buildBindResult(result);
                        CallbackCaller.onSuccess(callback, deviceHolder);
                        if (retryQuery == self[0]) {
                            retryQuery = null;
                        }
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.d("retryQueryBindResultImpl finish error = " + error);
                        // Errors are mapped by resolveBindError before the caller sees them.
                        error = resolveBindError(deviceId, error, callback);
                        CallbackCaller.onFailure(callback, error);
                        if (retryQuery == self[0]) {
                            retryQuery = null;
                        }
                    }
                })
                .build();

        // The holder is filled before start, so every callback can compare against its own
        // actuator.
        self[0] = this.retryQuery;
        this.retryQuery.start();
    }

    /**
     * Creates the device in DeviceRegistry from the cloud result, connects it as a remote device,
     * and wraps it with the result's protocol, type id and state code. It also calls
     * openOtaTimeWindow(0) on the device.
     */
    public uSDKDeviceHolder buildBindResult(CloudBindResult result) {
        String resDevId = result.getDevId();
        String resUplusId = result.getUplusId();
        String resTypeId = result.getDeviceTmpId();
        DeviceRegistry registry = DeviceRegistry.getInstance();
        uSDKDevice device = registry.createDevice(resDevId, resTypeId, "", resUplusId);
        registry.connectDevice(
                device,
                new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(resDevId, resUplusId, "", resTypeId),
                uSDKDeviceNetTypeConst.NET_REMOTE
        );

        uSDKDeviceHolder deviceHolder = new uSDKDeviceHolder();
        deviceHolder.setDevice(device);
        deviceHolder.setDeviceName(result.getProtocol());
        deviceHolder.setDeviceType(resTypeId);
        deviceHolder.setStatus(result.getStateCode());
        device.openOtaTimeWindow(0);
        return deviceHolder;
    }

    /**
     * Makes one cloud status request. The elapsed value sent is 0 when needRetryReq is set,
     * otherwise ts2 - ts1; for example, ts1 1000 and ts2 5500 send 4500.
     */
    private void queryBindResultOnce(CloudControlApi api, String deviceId, long bindCode,
                                     int prodCode, String traceId, int timeoutSeconds, boolean needRetryReq,
                                     long ts1, long ts2, long uId, ICallback<CloudBindResult> callback) {
        api.queryStatus(deviceId, bindCode, prodCode, timeoutSeconds, traceId, uId,
                needRetryReq ? 0 : ts2 - ts1,
                new ICallback<CloudBindResult>() {
            @Override
            public void onSuccess(CloudBindResult bindResult) {
                uSDKLogger.d("queryBindResultOnce onSuccess result<%s>", bindResult.toString());
                callback.onSuccess(bindResult);
            }

            @Override
            public void onFailure(uSDKError error) {
                uSDKLogger.d("queryBindResultOnce error<%s>", error.toString());
                callback.onFailure(error);
            }
        });
    }

    private void registerCloudListener() {
        CloudEventDispatcher.getInstance().addListener(new NullCloudListener() {
            @Override
            public void onDeviceReport(String devId, int type, String prot, int uncd, String gid) {
                // Uses get, not remove. Entries with a nonzero bind code stay pending for the bind
                // query, and finishRemoteWait does the removal for the rest. Only the exact id is
                // checked here, so this path completes only waits registered under the full id.
                MapItemInfo itemInfo = remoteWaitMap.get(devId);
                uSDKLogger.d("NewDeviceFind notifyCloudDeviceAdd devId = %s, itemInfo = %s", devId, itemInfo);
                if (itemInfo == null) {
                    return;
                }
                if (itemInfo.getBindCode() == 0) {
                    finishRemoteWait(devId);
                }
            }

            @Override
            public void onDeviceError(String devId, int type, int ec) {
                uSDKLogger.d("NewDeviceFind notifyCloudDeviceDel devId = %s", devId);
            }
        });
    }

    /**
     * Stops the running actuator and clears the field.
     */
    public void stopRetry() {
        QueryBindResultActuator retryQuery = this.retryQuery;
        if (retryQuery != null) {
            retryQuery.stop();
            this.retryQuery = null;
        }
    }

    private void waitRemoteDevice(String deviceId, Timeout timeout, long bindCode, ICallback<uSDKDeviceHolder> callback) {
        waitForNewRemoteDevice(deviceId, timeout, bindCode, callback);
    }


    /**
     * Called by RetryBindQuery.finish with the last query error. The protocol is read from the
     * error's extended info before normalizeErrorCode rewrites the error in place. The entry is
     * updated but left in the map, so its expiry delivers this error.
     */
    void onBindFinished(String deviceId, uSDKError sdkError) {
        uSDKLogger.d("callFinish errorCode = " + sdkError.getCode());
        Map map = sdkError.getExtendedInfo();
        String prot = (String) map.get("prot");
        HashMap<String, String> cp = new HashMap<>(1);
        cp.put("prot", prot);
        sdkError = normalizeErrorCode(deviceId, sdkError);
        uSDKLogger.d("NewDeviceFind callFinish error = " + sdkError.toString());
        MapItemInfo itemInfo = remoteWaitMap.get(deviceId);
        if (itemInfo != null) {
            itemInfo.setError(sdkError);
            itemInfo.setProtocol(prot);
        }
    }

    /**
     * Special mapping applies only to a ConfigErrorCallback with cloud code -10003, and it uses
     * the error that callback already holds. A locally visible device, or a known earlier code,
     * gives need-retry-bind with that earlier code as failure reason and args_scode. Otherwise the
     * result is the earlier error itself, or local-not-exist timeout when there is none. Every
     * other case goes through normalizeErrorCode.
     */
    private uSDKError resolveBindError(String deviceId, uSDKError error, ICallback<uSDKDeviceHolder> callback) {
        if (callback instanceof ConfigErrorCallback) {
            ConfigErrorCallback onceRetryCallback = (ConfigErrorCallback) callback;
            uSDKError sdkError = onceRetryCallback.getError();
            if (-10003 == error.getCode()) {
                if (findLocalDevice(deviceId) != null || (sdkError != null && BindErrorMapper.isKnownErrorCode(sdkError.getCode()))) {
                    error = ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError();
                    if (sdkError != null) {
                        String code = String.valueOf(sdkError.getCode());
                        error.setFailureReason(code);
                        error.put("args_scode", code);
                    }
                } else if (sdkError != null) {
                    error = sdkError;
                } else {
                    error = ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT.toError();
                }
                return error;
            }
        }

        return normalizeErrorCode(deviceId, error);
    }

    /**
     * For the listed codes and 0, this keeps the original code in args_scode and rewrites code and
     * description in place on the same object. A blank id or no local device gives local-not-exist
     * timeout; a locally visible device gives need-retry-bind with the local-exist id as failure
     * reason. For example, -25001 with the device found locally becomes need-retry-bind with
     * args_scode "-25001". Other codes pass through unchanged.
     */
    private uSDKError normalizeErrorCode(String deviceId, uSDKError sdkError) {
        if (-10003 == sdkError.getCode()
                || -25001 == sdkError.getCode()
                || -25071 == sdkError.getCode()
                || 1900001 == sdkError.getCode()
                || 20202 == sdkError.getCode()
                || -40000 == sdkError.getCode()
                || -40004 == sdkError.getCode()
                || sdkError.getCode() == 0
        ) {

            if (TextUtils.isEmpty(deviceId)) {
                sdkError.put("args_scode", String.valueOf(sdkError.getCode()));
                sdkError.setCode(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT.toError().getCode());
                sdkError.setDescription(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT.toError().getDescription());
            } else if (findLocalDevice(deviceId) != null) {
                sdkError.put("args_scode", String.valueOf(sdkError.getCode()));
                sdkError.setCode(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError().getCode());
                sdkError.setDescription(ErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.toError().getDescription());
                sdkError.setFailureReason(String.valueOf(ErrorConst.ERR_USDK_DEVICE_LOCAL_EXIST_AND_GET_BIND_RESULT_TIMEOUT.getErrorId()));
            } else {
                sdkError.put("args_scode", String.valueOf(sdkError.getCode()));
                sdkError.setCode(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT.toError().getCode());
                sdkError.setDescription(ErrorConst.ERR_USDK_DEVICE_LOCAL_NOT_EXIST_AND_GET_BIND_RESULT_TIMEOUT.toError().getDescription());
            }
        }

        return sdkError;
    }

    private uSDKDevice findLocalDevice(String deviceId) {
        return findDevice(deviceId, uSDKDeviceNetTypeConst.NET_LOCAL);
    }

    /**
     * The holder class defers creating the singleton until the first getInstance call, and the
     * JVM's class initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        private static NewDeviceFinder INSTANCE = new NewDeviceFinder();
    }

    /**
     * Looks for the device remotely for up to 1000 ms. If it is found, the device receives a
     * RouterSsidPasswordEvent with progress 3, state 1 and state code 1000; a miss is only logged.
     */
    private void reportRouterProgress(String deviceId) {
        asyncFindDevice(
                deviceId,
                new FixedTimeout(1000L),
                uSDKDeviceNetTypeConst.NET_REMOTE,
                "mqtt",
                new ICallback<uSDKDeviceHolder>() {
                    @Override
                    public void onSuccess(uSDKDeviceHolder holder) {
                        if (holder.getDevice() != null) {
                            RouterSsidPasswordEvent isWifi = new RouterSsidPasswordEvent();
                            isWifi.setProgress(3);
                            isWifi.setState(1);
                            isWifi.setStateCode(1000);
                            holder.getDevice().onRouterSsidPasswordEvent(isWifi);
                        }
                    }

                    @Override
                    public void onFailure(uSDKError error) {
                        uSDKLogger.d("bleUpdateRouterProgress find uSDKDevice error is %s", error.toString());
                    }
                }
        );
    }

}

/*
 * Runs batch binding of BLE devices. After the parameters pass, at most a pool-size number of
 * devices are network-configured at once, and each finished or rejected device pulls the next one
 * from a shared queue. Devices that reach verification or success have their bind codes added to a
 * waiting set, which a self-rescheduling timer sends to the cloud batch bind-result query. Each
 * device is settled at most once, guarded by its wrapper's mark, and each settlement bumps a
 * shared counter; completion is reported when that counter reaches the device total. execute must
 * run before configNext or polling, since the queue is created there; timeout and cancel fail
 * everything still queued, running or waiting, then clear the state.
 */
package com.galdarix.uhome.usdk.bind.batch;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSONArray;
import com.galdarix.library.sumhttp.bean.dto.ServiceBindResultDto;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.request.HttpRequestManager;
import com.galdarix.uhome.config.core.ConfigStep;
import com.galdarix.uhome.config.service.ble.Configurator;
import com.galdarix.uhome.config.service.DeviceNetConfig;
import com.galdarix.uhome.search.api.DeviceScanManager;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.SDKUtils;
import com.galdarix.uhome.usdk.bind.BaseBindInfo;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.BindTask;
import com.galdarix.uhome.usdk.bind.entity.ConfigDeviceWrapper;
import com.galdarix.uhome.usdk.library.mq.core.UHomeMq;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;
import com.galdarix.uhome.usdk.utils.BindTraceReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * State is split across three collections: pendingQueue for devices not yet started, configTasks
 * for running configurators, and pendingDeviceIds for bind codes awaiting a cloud result. A device
 * can sit in configTasks and the waiting set at the same time.
 */
public class BatchBleBinder extends BatchBinder {

    private static final String TAG = "UHOMEBatchBLEBinder";

    /**
     * Receives per-device progress, per-device bound results and the single overall completion for
     * BindType.BLE.
     */
    private final BindTypeCallback notifier;
    /**
     * Holds bind codes as decimal strings (the key built in doConfig), not device IDs. Entries are
     * added at verification or success and removed when the cloud gives a final result or the item
     * fails.
     */
    private final Set<String> pendingDeviceIds = new CopyOnWriteArraySet<>();//等待用户绑定的列表
    /**
     * Keyed by wrapper. An entry lives from start() until the configurator reports onStopped, or
     * until failTasks stops every task and clears the map.
     */
    private final Map<ConfigDeviceWrapper, Configurator> configTasks = new ConcurrentHashMap<>();//配网中的设备列表
    /**
     * Created in onBind from all entities, so it is null before execute. Wrappers requeued after
     * an 801 error go to the tail.
     */
    private Queue<ConfigDeviceWrapper> pendingQueue;//待配网的设备列表
    /**
     * Set from the entity count in onBind; checkAllDone compares completedCount against it.
     */
    private int totalCount;//总操作数量
    /**
     * Incremented only in setBoundProgress, where the mark guard lets it rise once per wrapper.
     */
    private final AtomicInteger completedCount = new AtomicInteger(0);

    /**
     * Cloud bindResult value that handleResult turns into ERR_USDK_USER_BIND_COUNT_LIMIT for the
     * device.
     */
    private static final String COUNT_LIMIT_CODE = "301";

    /**
     * Reset by every doConfig, so the durations logged by all listeners count from the most
     * recently started device, not each device's own start.
     */
    private long startTime = 0L;

    /**
     * After the first 3000 ms delay set in onBind, the poll loop repeats at this interval while
     * binding runs.
     */
    private static final long POLL_INTERVAL_MS = 1000L;//查询绑定结果间隔
    private static final long RETRY_DELAY_MS = 200L;

    /**
     * Only the callback is kept here; bindInfo goes to the base class and is read back later
     * through getBindInfo.
     */
    BatchBleBinder(final BatchBindInfo bindInfo, final BindTypeCallback listener) {
        super(bindInfo);
        this.notifier = listener;
    }

    /**
     * Reached through prepare; it only logs.
     */
    protected void onCreate(final BatchBindInfo bindInfo) {
        uSDKLogger.d("%s onCreate", TAG);
    }

    @Override
    protected void prepare(final BaseBindInfo bindInfo) {
        this.onCreate((BatchBindInfo) bindInfo);
    }

    /**
     * Empties the waiting set and the queue but leaves configTasks as it is. The null check
     * matters for pendingQueue, which stays unassigned until onBind. timeout and cancel call this
     * after failing every item, so nothing is left to poll or start.
     */
    @Override
    protected void cleanup() {
        if (pendingDeviceIds != null) {
            pendingDeviceIds.clear();
        }
        if (pendingQueue != null) {
            this.pendingQueue.clear();
        }
        uSDKLogger.d("%s onDestroy", TAG);
    }

    @Override
    protected uSDKError validate(final BaseBindInfo baseBindInfo) {
        return this.checkParams((BatchBindInfo) baseBindInfo);
    }

    /**
     * Checks run in a fixed order and return the first failure with the bad value attached; null
     * means every check passed. The SSID comes from the primary key, the BSSID from the secondary
     * key, the password from the tertiary key and the concurrency from the retry count.
     */
    protected uSDKError checkParams(final BatchBindInfo bindInfo) {
        //网关端口:不能小于0
        int port = bindInfo.getPort();
        if (port < 0) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter port : " + port);
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("port = " + port);
            error.put("illegal parameter port :" + port);
            error.put("mainGatewayPort", "" + port);
            return error;
        }

        //BSSID:如果不为空，长度必须为12
        String bssid = bindInfo.getSecondaryKey();
        // A null or empty BSSID is allowed; otherwise exactly 12 characters are needed, so a
        // 17-character colon-separated form is rejected.
        if (!TextUtils.isEmpty(bssid) && bssid.length() != 12) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter bssid : " + bssid);
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("bssid = " + bssid);
            error.put("illegal parameter bssid : " + bssid);
            error.put("bssid", "" + bssid);
            return error;
        }

        //SSID:需通过SDKUtils.isAvailableSSID校验
        String ssid = bindInfo.getPrimaryKey();
        if (!SDKUtils.isAvailableSSID(ssid)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter ssid : " + ssid);
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ssid=" + ssid);
            error.put("illegal parameter ssid " + ssid);
            error.put("ssid", ssid);
            return error;
        }

        //密码
        String password = bindInfo.getTertiaryKey();
        if (BindTask.validateIllegalPassword(password)) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter password length : " + (password == null ? 0 : password.length()));
            uSDKError error = ErrorConst.ERR_USDK_PASSWORD_LENGTH_INVALID.toError();
            error.setFailureReason("password length=" + password.length());
            error.put("mPassword", "length:" + password.length());
            return error;
        }

        //并发数,需在3-7之间
        int poolSize = bindInfo.getRetryCount();
        // A retry count of 2 or 8 fails and 3 to 7 pass. onBind later uses the same value to cap
        // how many devices start at once.
        if (poolSize < 3 || poolSize > 7) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter poolSize : " + poolSize);
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("poolSize=" + poolSize);
            return error;
        }

        //配网设备集合
        List<ConfigDeviceWrapper> configDevices = bindInfo.getEntities();
        // Rejecting an empty list here lets onBind assume there is at least one entity.
        if (configDevices == null || configDevices.isEmpty()) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("ble config devices is null or empty!");
            return error;
        }

        return null;
    }

    /**
     * The cast device is not used by finishBindOk; only the completion check runs.
     */
    @Override
    protected void onBindSuccess(final Object device) {
        this.finishBindOk((ConfigurableDevice) device);
    }

    /**
     * A null error becomes RET_USDK_OK. Timeout and cancel both pass null, so their completion
     * goes through checkCompleted with an OK value.
     */
    @Override
    protected void onBindFailure(final uSDKError error) {
        this.checkCompleted(error != null ? error : uSDKError.RET_USDK_OK);
    }

    @Override
    protected void execute(final BaseBindInfo baseBindInfo) {
        this.onBind((BatchBindInfo) baseBindInfo);
    }

    /**
     * With 10 entities and a pool size of 3, totalCount becomes 10, three configurations start now
     * and seven stay queued. Each later onStopped or rejected device check pulls one more.
     */
    protected void onBind(final BatchBindInfo bindInfo) {
        List<ConfigDeviceWrapper> entities = bindInfo.getEntities();
        int count = entities.size();
        uSDKLogger.d("%s onBind with List:%d", TAG, count);
        this.totalCount = count;

        int i = 0;
        int poolSize = bindInfo.getRetryCount();
        count = Math.min(count, poolSize);
        this.pendingQueue = new ConcurrentLinkedDeque<>(entities);
        while (i < count) {
            ConfigDeviceWrapper wrapper = pendingQueue.poll();
            // A failed device check pulls the next entry itself through configNext, so the queue
            // can empty before count iterations. The loop then ends early and polling still starts.
            if (wrapper == null) {
                break;
            }
            this.startConfig(wrapper);
            i++;
        }

        // Polling starts 3 s after the first configurations begin and then reschedules itself.
        scheduleQuery(3000L);
    }

    /**
     * Ignores its argument. It is reached per device through onBindSuccess and from checkAllDone
     * with null.
     */
    protected void finishBindOk(final ConfigurableDevice device) {
        this.checkCompleted(uSDKError.RET_USDK_OK);
    }

    /**
     * Does nothing once binding has stopped. When every entity is counted complete it reports OK;
     * otherwise it forwards the given error.
     */
    private void checkCompleted(final uSDKError error) {
        if (!this.isBinding()) {
            uSDKLogger.d("%s setBindCompleted %s", TAG, error);
            return;
        }

        BatchBindInfo batchBleBindInfo = (BatchBindInfo) getBindInfo();
        List<ConfigDeviceWrapper> entities = batchBleBindInfo.getEntities();
        if (this.completedCount.get() == entities.size()) {
            this.notifyCompletion(uSDKError.RET_USDK_OK);
        } else {
            this.notifyCompletion(error);
        }
    }

    private void notifyCompletion(final uSDKError error) {
        notifier.completionHandler(BindType.BLE, error);
    }

    /**
     * Silently skips the wrapper when binding has stopped or the wrapper holds no device. Neither
     * case settles the item or pulls the next entry.
     */
    private void startConfig(ConfigDeviceWrapper wrapper) {
        if (!this.isBinding()) {
            return;
        }
        ConfigurableDevice device = wrapper.getConfigDevice();
        if (device == null) {
            return;
        }

        this.doConfig(wrapper);
    }

    /**
     * If the device check fails, the item is settled with that error and the next queued device
     * starts at once. This keeps the pool full without waiting for an onStopped that will never
     * come.
     */
    private void doConfig(final ConfigDeviceWrapper wrapper) {
        BatchBindInfo bindInfo = (BatchBindInfo) this.getBindInfo();
        String ssid = bindInfo.getPrimaryKey();
        String pwd = bindInfo.getTertiaryKey();
        ConfigurableDevice device = wrapper.getConfigDevice();

        uSDKError paramsCheck = this.checkDevice(device);
        if (paramsCheck != null) {
            BindTraceReporter.reportConfigNetInfo(paramsCheck, ssid, pwd, wrapper);
            this.setItemBindCompleted("paramsCheck", device.getDeviceTempID(), paramsCheck);
            this.configNext();
            return;
        } else {
            BindTraceReporter.reportConfigNetInfo(uSDKError.RET_USDK_OK, ssid, pwd, wrapper);
        }

        final String deviceId = device.getDeviceTempID();
        int protoVer = device.getProtocolVers();
        long bindCode = wrapper.getBindCode();
        // The bind code in decimal text: bind code 123 becomes "123". This is the form stored in
        // pendingDeviceIds and matched by findWrapperByKey, and handleResult removes entries using
        // the cloud's bind code string, so the two must match textually.
        final String key = "" + bindCode;

        Configurator configData = Configurator.newBuilder(protoVer, device.getDevId(), device.getBleDevId(), deviceId)
                .setCredentials(ssid, bindInfo.getSecondaryKey(), pwd)
                .setRouter(bindInfo.getAddress(), bindInfo.getPort(), bindInfo.getToken())
                .setTimeout(bindCode, 1)
                .setWaitSeconds(bindInfo.getBindTimeout())
                .setDelay(System.currentTimeMillis())
                .setRetryCount(protoVer)
                .setSmartConfig()
                .setVerbose(true)
                .setListener(new Configurator.ConfigListener() {
                    // Only the WRITE_OK step maps to VERIFICATION and adds the key to the waiting
                    // set, so polling can begin while the configurator is still running. Steps
                    // with no mapping give a null progress, which notifyProgress only logs.
                    @Override
                    public void onResult(ConfigStep step, String data) {
                        uSDKLogger.d("%s BleBatchConfig onProgress %s %s take time %d", TAG, data, step, System.currentTimeMillis() - startTime);
                        BindProgress progress = toBindProgress(step);
                        notifyProgress(progress, device);

                        if (progress == BindProgress.VERIFICATION) {
                            pendingDeviceIds.add(key);
                        }
                    }

                    // Clears any error stored by an earlier 801 attempt. The key is added only
                    // while the wrapper is unsettled (mark 0), so a device already failed or bound
                    // is not polled again.
                    @Override
                    public void onSuccess(DeviceNetConfig data) {
                        uSDKLogger.d("%s BleBatchConfig onSuccess: %s, take time %d", TAG, data.getProductId(), System.currentTimeMillis() - startTime);
                        wrapper.setError(null);
                        if (wrapper.getMark() == 0) {
                            pendingDeviceIds.add(key);
                        }

                        notifier.progressNotify(BindProgress.BIND_DEVICE, device);
                    }

                    // Handled by reason code. 801 stores the error with its reason code reset to 0
                    // and requeues the wrapper for another attempt. 802 only adds the key for
                    // polling if the wrapper is unsettled. 800 and every other code settle the
                    // item as failed and drop its key. A later configNext picks up any requeued
                    // wrapper.
                    @Override
                    public void onError(String extra, uSDKError error) {
                        boolean addBack = false;
                        int errorCode = error.getReasonCode();
                        if (errorCode == 801) {
                            error.setReasonCode(0);
                            wrapper.setError(error);
                            // The requeue is skipped only when the key is waiting and the wrapper
                            // is already settled; a waiting but unsettled wrapper is still
                            // requeued.
                            if (pendingDeviceIds.contains(key) && wrapper.getMark() != 0) {
                                addBack = false;
                            } else {
                                addBack = pendingQueue.offer(wrapper);
                            }
                        } else if (errorCode == 800) {
                            notifyProgress(BindProgress.BIND_PROGRESS_CONNECT_FAILURE, device);
                            setItemBindCompleted("ConfigListener", deviceId, error);
                            pendingDeviceIds.remove(key);
                        } else if (errorCode == 802) {
                            if (wrapper.getMark() == 0) {
                                pendingDeviceIds.add(key);
                            }
                        } else {
                            notifyProgress(BindProgress.BIND_PROGRESS_CONNECT_FAILURE, device);
                            setItemBindCompleted("ConfigListener", deviceId, error);
                            pendingDeviceIds.remove(key);
                        }
                        uSDKLogger.d("%s BleBatchConfig onFailure %s %s %s", TAG, extra, addBack, error);
                    }

                    // Frees this slot and starts the next queued device; this is how the pool
                    // advances after the first batch.
                    @Override
                    public void onStopped(String desc) {
                        configTasks.remove(wrapper);
                        uSDKLogger.d("%s BleBatchConfig onCompleted: %s, take time %d", TAG, desc, System.currentTimeMillis() - startTime);
                        configNext();
                    }
                })
                .build();
        // Registered before start() so the entry exists when any listener callback runs, including
        // the removal in onStopped.
        this.configTasks.put(wrapper, configData);
        configData.start();
        this.startTime = System.currentTimeMillis();
    }

    /**
     * Returns the first failing check as an error, or null if the device may be configured. In
     * order, it needs the device to be present, Bluetooth on, the BLE bit set in allConfigTypes,
     * CONFIG_ABLE status, protocol version 5, a match in the scan results and batch-bind support.
     */
    private uSDKError checkDevice(final ConfigurableDevice device) {
        if (device == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is null");
            return error;
        }

        String devName = device.getName();
        String devId = device.getDevId();
        int configType = device.getConfigType();
        int allConfigTypes = device.getAllConfigTypes();

        if (!BluetoothUtils.isBluetoothIsEnable()) {
            uSDKLogger.e("CFG&BD", "BD-INF", "bt adapter is off!");
            uSDKError error = ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError();
            error.setFailureReason("bluetooth not Enabled or not support ble");
            return error;
        }

        uSDKLogger.d("%s paramsCheck %s configType %d %d", TAG, devId, configType, allConfigTypes);
        // Tests the BLE bit of the full type mask rather than the current configType. A device
        // offering several types passes as long as BLE is one of them.
        if ((allConfigTypes & ConfigType.BLE.getMask()) == 0) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason(String.format("ConfigurableDevice %s %s is not BLE device", devName, devId));
            return error;
        }

        ConfigStatus configStatus = device.getConfigStatus();
        uSDKLogger.d("%s paramsCheck %s configStatus %s", TAG, devId, configStatus);
        if (ConfigStatus.CONFIG_ABLE != configStatus) {
            uSDKError error = ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE.toError();
            error.setFailureReason(String.format("device %s %s can not config", devName, devId));
            return error;
        }
        int protoVer = device.getProtocolVers();
        // Only protocol version 5 is accepted; 4 or any other value is rejected.
        if (protoVer != 5) {
            uSDKLogger.e("BLE bind: illegal parameter protocolVers: " + protoVer);
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("illegal parameter protocolVers " + protoVer);
            error.put("illegal parameter protocolVers " + protoVer);
            error.put("protoVer", "" + protoVer);
            return error;
        }

        String deviceId = device.getDeviceTempID();
        String bleDevId = device.getBleDevId();
        // Batch-bind support is read from the scan-result info, not from the device object, so a
        // device missing from the current scan list fails here.
        ConfigurableDeviceInfo info = findConfigurableInfo(bleDevId, deviceId);
        uSDKLogger.d("%s paramsCheck %s ConfigurableDeviceInfo is null", TAG, devId);
        if (info == null) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is null");
            return error;
        }
        boolean batchBindSupport = info.isBatchBindSupport();
        uSDKLogger.d("%s paramsCheck %s is batch bind support %s", TAG, devId, batchBindSupport);
        if (!batchBindSupport) {
            uSDKError error = ErrorConst.ERR_BATCH_BIND_NOT_SUPPORT_ERROR.toError();
            error.setFailureReason("isBatchBindSupport=false");
            return error;
        }

        return null;
    }

    /**
     * Scans the current scan results in order and returns the first entry whose BLE id or temp id
     * matches; either match is enough. An empty list gives null.
     */
    private ConfigurableDeviceInfo findConfigurableInfo(final String bleDevId, final String deviceTmpId) {
        List<UHomeDeviceInfo> devices = DeviceScanManager.getInstance().getDevices();
        if (devices.isEmpty()) {
            return null;
        }

        ConfigurableDeviceInfo info;
        for (UHomeDeviceInfo device : devices) {
            info = device.getConfigurableInfo();
            if (StringUtil.equals(info.getBleDevId(), bleDevId) || StringUtil.equals(info.getDeviceTmpId(), deviceTmpId)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Starts at most one queued device per call. An empty queue, for example when more tasks stop
     * than devices remain, makes this a no-op.
     */
    private void configNext() {
        if (!isBinding()) {
            uSDKLogger.d("%s next with no running", TAG);
            return;
        }
        int size = this.pendingQueue.size();
        if (size <= 0) {
            uSDKLogger.d("%s next with nothing need config %d", TAG, size);
            return;
        }
        ConfigDeviceWrapper wrapper = this.pendingQueue.poll();
        if (wrapper != null) {
            this.startConfig(wrapper);
        }
    }

    /**
     * Each tick queries only if codes are waiting, then schedules the next tick. The loop ends
     * through the isBinding check here: once timeout or cancel clears running, the next tick does
     * not reschedule.
     */
    private void scheduleQuery(long delay) {
        if (!this.isBinding()) {
            return;
        }
        UHomeMq.obtainDelay(delay, message -> {
            if (pendingDeviceIds.size() > 0) {
                queryBindResult();
            }

            scheduleQuery(POLL_INTERVAL_MS);
        }).send();
    }

    /**
     * Sends a snapshot of the waiting bind codes, so codes added while the request is in flight
     * wait for the next poll. A failed request only reports a cloud error for tracing; the codes
     * stay waiting and are asked again on the next tick.
     */
    private void queryBindResult() {
        List<String> list = new ArrayList<>(pendingDeviceIds);
        final String json = JSONArray.toJSONString(list);
        final long startedAt = System.currentTimeMillis();
        uSDKLogger.d("%s doQueryBindResponse start <%s>", TAG, json);
        HttpRequestManager.getInstance().getBindResultBatch(list, "", new IResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                onQuerySuccess((List<ServiceBindResultDto>) data);
            }

            @Override
            public void onError(Exception ex) {
                uSDKLogger.d("%s doQueryBindResponse error: %s", TAG, ex);
                long duration = System.currentTimeMillis() - startedAt;
                uSDKError cloudError = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError();
                BindTraceReporter.reportBindResult(cloudError, json, "", duration);
            }

            // Results are applied before the trace report, which records the request JSON, the
            // response JSON and the elapsed time.
            public void onQuerySuccess(final List<ServiceBindResultDto> list) {
                uSDKLogger.d("%s doQueryBindResponse onSuccess: %d", TAG, list == null ? 0 : list.size());
                handleResults(list);
                long duration = System.currentTimeMillis() - startedAt;
                final String json1 = BindTraceReporter.toBindResultJson(list);
                BindTraceReporter.reportBindResult(uSDKError.RET_USDK_OK, json, json1, duration);
            }
        });
    }

    private void handleResults(final List<ServiceBindResultDto> list) {
        if (list != null && list.size() > 0) {
            for (ServiceBindResultDto l : list) {
                handleResult(l);
            }
        }
    }

    /**
     * Only two bindResult values act: the count-limit code fails the device and "00000" binds it.
     * Any other value returns early and leaves its bind code waiting, so the next poll asks again.
     */
    private void handleResult(final ServiceBindResultDto dto) {
        if (dto == null) {
            return;
        }

        String bindResult = dto.getBindResult();
        String bindCode = dto.getBindCode();
        String deviceId = dto.getDeviceId();
        String deviceTmpId = dto.getDeviceTmpId();
        String typeId = dto.getTypeId();

        uSDKLogger.d("%s bindResult: %s %s", TAG, deviceId, bindResult);
        if (StringUtil.equals(bindResult, COUNT_LIMIT_CODE)) {
            // The code is removed even when no wrapper matches the temp id; in that case
            // setItemBindCompletedWithDevice ignores the item.
            pendingDeviceIds.remove(bindCode);

            uSDKError error = ErrorConst.ERR_USDK_USER_BIND_COUNT_LIMIT.toError();
            error.setFailureReason(bindResult);
            this.setItemBindCompletedWithDevice("setDeviceBind", deviceTmpId, null, error);
        } else {
            String successValue = "00000";
            if (!successValue.equals(bindResult)) {
                return;
            }
            // A successful result is matched to its wrapper by temp id. The bind code is dropped
            // only when a wrapper is found, so an unmatched success stays waiting and is queried
            // again.
            ConfigDeviceWrapper wrapper = this.findWrapper(deviceTmpId);
            if (wrapper != null) {
                pendingDeviceIds.remove(bindCode);
                notifier.progressNotify(BindProgress.BIND_DEVICE_SUCCESS, wrapper.getConfigDevice());
                // Builds the device from the cloud's device id, temp id and type id, then passes
                // it with a null error to settle the item as bound.
                uSDKDevice device = DeviceRegistry.getInstance().createDevice(deviceId, deviceTmpId, "", typeId);
                this.setItemBindCompletedWithDevice("setDeviceBind", deviceTmpId, device, null);
            } else {
                uSDKLogger.w("%s wrapper not found by %s %s", TAG, deviceTmpId, bindResult);
            }
        }
    }

    /**
     * Runs after every settled item. Once the count reaches totalCount, the OK completion path
     * runs through finishBindOk with a null device.
     */
    private void checkAllDone() {
        if (this.completedCount.get() >= this.totalCount) {
            this.finishBindOk((ConfigurableDevice) null);
        }
    }

    /**
     * Needs both a callback and a mapped progress. A null progress from toBindProgress falls into
     * the log branch, which reads the device id from connector.
     */
    private void notifyProgress(final BindProgress progress, final ConfigurableDevice connector) {
        if (notifier != null && progress != null) {
            notifier.progressNotify(progress, connector);
        } else {
            String deviceId = connector.getDevId();
            uSDKLogger.w("%s empty callback, so ignored progressNotify %s %s", TAG, deviceId, progress);
        }
    }

    /**
     * A bound result is delivered only with a non-null device; "nullDeviceId" serves only for
     * logging.
     */
    private void notifyBound(final ConfigurableDevice e, final uSDKDevice d, final uSDKError error) {
        String deviceId = "nullDeviceId";
        if (e != null) {
            deviceId = e.getDevId();
        }

        if (notifier != null && e != null) {
            uSDKLogger.d("%s boundNotify %s %s", TAG, deviceId, error);
            notifier.boundNotify(e, d, error);
        } else {
            uSDKLogger.d("%s empty callback, so ignored boundNotify %s %s", TAG, deviceId, error);
        }
    }

    private void setBindCompleted(final String methodName, final ConfigDeviceWrapper wrapper, final uSDKError error) {
        this.setBoundProgress(methodName, wrapper, null, error);
    }

    /**
     * The single place where an item is settled. Mark 0 means not yet notified, and any later call
     * for the same wrapper is ignored, so completedCount rises once per device even if config
     * errors, the cloud, timeout and cancel all try to settle it. A device failed by failTasks
     * gets mark 2, so failWaiting's later call for it is ignored.
     */
    private void setBoundProgress(final String method, final ConfigDeviceWrapper wrapper, final uSDKDevice device, final uSDKError error) {
        ConfigurableDevice dev = wrapper.getConfigDevice();
        String deviceId = dev.getDevId();

        //mark: 0未通知, 1成功, 2失败
        int mark = wrapper.getMark();
        if (mark != 0) {
            uSDKLogger.d("%s repeat notify %s, so ignored", TAG, deviceId);
            return;
        }

        // The two branches differ only in the mark (2 for failure, 1 for success) and the error
        // passed on.
        if (error != null) {
            completedCount.incrementAndGet();
            wrapper.setMark(2);

            uSDKLogger.d("%s setBoundProgress error %s %s %s", TAG, method, deviceId, error);
            notifyBound(dev, device, error);
        } else {
            completedCount.incrementAndGet();
            wrapper.setMark(1);

            uSDKLogger.d("%s setBoundProgress success %s", TAG, deviceId);
            notifyBound(dev, device, uSDKError.RET_USDK_OK);
        }

        checkAllDone();
    }

    /**
     * Looks the wrapper up by temp id. An unknown or empty id is logged and ignored, leaving
     * completedCount unchanged.
     */
    private void setItemBindCompleted(final String method, final String deviceId, final uSDKError error) {
        this.setItemBindCompletedWithDevice(method, deviceId, null, error);
    }

    private void setItemBindCompletedWithDevice(final String method, final String deviceId, final uSDKDevice device, final uSDKError error) {
        ConfigDeviceWrapper wrapper = this.findWrapper(deviceId);

        if (wrapper == null) {
            uSDKLogger.d("%s setItemBindCompleted with empty wrapper, so ignored", TAG);
            return;
        }

        this.setBoundProgress(method, wrapper, device, error);
    }

    /**
     * Returns the first entity whose temp id matches; a null or empty id gives null at once.
     */
    private ConfigDeviceWrapper findWrapper(final String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }

        BatchBindInfo batchBindInfo = (BatchBindInfo) this.getBindInfo();
        List<ConfigDeviceWrapper> entities = batchBindInfo.getEntities();
        for (ConfigDeviceWrapper wrapper : entities) {
            if (Objects.equals(deviceId, wrapper.getDeviceTempId())) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Compares bind codes in the same decimal text form used as the waiting-set key.
     */
    private ConfigDeviceWrapper findWrapperByKey(final String key) {
        BatchBindInfo batchBindInfo = (BatchBindInfo) this.getBindInfo();
        List<ConfigDeviceWrapper> entities = batchBindInfo.getEntities();
        for (ConfigDeviceWrapper wrapper : entities) {
            if (StringUtil.equals("" + wrapper.getBindCode(), key)) {
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Maps four configurator steps to bind progress; every other step returns null.
     */
    private BindProgress toBindProgress(final ConfigStep step) {
        switch (step) {
            case BEGIN_CONNECT:
                return BindProgress.CONNECT_DEVICE;
            case BEGIN_CONFIG:
                return BindProgress.SEND_CONFIG_INFO;
            case WRITE_OK:
                return BindProgress.VERIFICATION;
            case BEGIN_BIND:
                return BindProgress.BIND_DEVICE;
        }
        return null;
    }

    /**
     * Does nothing if binding has already ended. Otherwise it fails every item still queued,
     * running or waiting with the timeout error, then clears the collections. Completion is
     * reported here only if failing those items did not already bring completedCount to
     * totalCount, since checkAllDone reports it in that case.
     */
    @Override
    protected void timeout() {
        uSDKLogger.d("%s: %s!", "timeout", TAG);
        if (!this.isBinding()) {
            return;
        }

        // The queue goes first, so any configNext reached while tasks are being stopped finds
        // nothing to start.
        this.failPending("timeout", ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT);
        this.failTasks("timeout", ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT);
        this.failWaiting("timeout", ErrorConst.ERR_USDK_BIND_DEVICE_TIMEOUT);

        this.cleanup();
        // Runs before running is cleared, because checkCompleted returns early once isBinding()
        // is false.
        if (this.completedCount.get() < this.totalCount) {
            this.onBindFailure(null);
        }

        running = false;
    }

    /**
     * Drains the queue and settles each wrapper. For any code other than
     * ERR_USDK_DEVICE_IS_NOT_IN_BINDING, an error stored by an earlier 801 attempt wins over the
     * generic one, so a requeued device reports why its last attempt failed.
     */
    private void failPending(final String method, final ErrorConst errorCode) {
        if (pendingQueue == null) {
            return;
        }

        while (!pendingQueue.isEmpty()) {
            ConfigDeviceWrapper wrapper = pendingQueue.poll();
            if (wrapper == null) {
                continue;
            }

            uSDKError error = null;
            if (errorCode == ErrorConst.ERR_USDK_DEVICE_IS_NOT_IN_BINDING) {
                error = errorCode.toError();
            } else {
                uSDKError lastError = wrapper.getError();
                if (lastError == null) {
                    error = errorCode.toError();
                } else {
                    error = lastError;
                }
            }

            this.setBindCompleted(method, wrapper, error);
        }
    }

    /**
     * Stops every running configurator, settles its wrapper with a fresh error, then clears the
     * map. ConcurrentHashMap iteration tolerates onStopped removing entries during the loop, and
     * wrappers already settled are ignored by the mark guard.
     */
    private void failTasks(final String method, final ErrorConst errorCode) {
        if (configTasks.isEmpty()) {
            return;
        }

        for (Map.Entry<ConfigDeviceWrapper, Configurator> entry : configTasks.entrySet()) {
            ConfigDeviceWrapper key = entry.getKey();
            Configurator value = entry.getValue();
            value.stop();

            this.setBindCompleted(method, key, errorCode.toError());
        }

        configTasks.clear();
    }

    /**
     * Entries are settled but not removed here; cleanup clears the set afterwards. Keys with no
     * matching wrapper are skipped.
     */
    private void failWaiting(final String method, final ErrorConst errorCode) {
        if (pendingDeviceIds.isEmpty()) {
            return;
        }

        for (String key : pendingDeviceIds) {
            ConfigDeviceWrapper wrapper = findWrapperByKey(key);
            if (wrapper == null) {
                continue;
            }

            this.setBindCompleted(method, wrapper, errorCode.toError());
        }
    }

    /**
     * Unlike timeout, this runs without checking isBinding, and it answers the callback with
     * success after failing all items.
     */
    @Override
    public void cancel(final ICallback callback) {
        uSDKLogger.d("%s: %s!", "cancel", TAG);

        this.cancel();

        this.failPending("cancel", ErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED);
        this.failTasks("cancel", ErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED);
        this.failWaiting("cancel", ErrorConst.ERR_USDK_BIND_DEVICE_IS_CANCELED);

        this.cleanup();
        // Placed before running is cleared, for the same reason as in timeout.
        this.onBindFailure(null);

        running = false;
        callback.onSuccess(null);
    }

}

/*
 * Binds a batch of Zigbee sub-devices by sending one bind request list on the EventBus and then
 * reacting to per-device result messages that come back to onMessage. Each MSG_BIND_RESULT is
 * matched to its ConfigDeviceWrapper by bind code and turned into progress notifications. On
 * success it is passed to NewDeviceFinder to locate the bound device. Each located or failed
 * device raises completedCount until checkAllBound fires the final completion. cancel sends a stop
 * request, and its MSG_STOP_RESULT reply resolves the stored stopCallback and unregisters from the
 * bus.
 */
package com.galdarix.uhome.usdk.bind.batch;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.handler.RequestHandler;
import com.galdarix.uhome.usdk.base.json.dto.SlaveBindDTO;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.thread.EventMessage;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.ListBindInfo;
import com.galdarix.uhome.usdk.bind.entity.ConfigDeviceWrapper;
import com.galdarix.uhome.usdk.utils.BindTraceReporter;
import com.galdarix.uhome.usdk.utils.NewDeviceFinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * findWrapperByBindCode and checkAllBound read bindInfo's device list again on every call, so that
 * list must stay unchanged while a batch runs.
 */
class ZigbeeBatchBinder implements BindTask {
    private static final String TAG = "UHomeZigbeeBatchBinder";

    // -------------------- 消息定义 -----------------------
    private static final int MSG_BIND_START = 8196;
    /**
     * onMessage dispatches only on these two codes; MSG_BIND_START is sent from here but not
     * handled here.
     */
    private static final int MSG_BIND_RESULT = 8197;
    private static final int MSG_STOP_RESULT = 8198;

    private final ListBindInfo bindInfo;
    private final BindTypeCallback callback;
    /**
     * Counts devices whose find step has finished, success or failure. It is atomic so increments
     * from finder callbacks are not lost if those callbacks run on different threads.
     */
    private final AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * Listener from cancel, kept so handleStopResult can answer it when the stop reply arrives; it
     * stays null if cancel was never called.
     */
    private ICallback<Void> stopCallback;

    ZigbeeBatchBinder(ListBindInfo bindInfo, BindTypeCallback callback) {
        this.bindInfo = bindInfo;
        this.callback = callback;
    }

    @Override
    public void start() {

        List<ConfigDeviceWrapper> wrappers = bindInfo.getDevices();
        // A null or empty list fails at once with ERR_USDK_INVALID_PARAM; nothing is registered on
        // the bus and no request is sent.
        if (wrappers == null || wrappers.isEmpty()) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("zigbee devices is null or empty!");
            callback.completionHandler(BindType.Zigbee, error);

            // The trace report receives the same list, which may be null here.
            BindTraceReporter.reportZigbeeBatchBind(error, wrappers);
            return;
        }

        startBinding();
    }

    private void startBinding() {
        // Registering before sending lets fast MSG_BIND_RESULT replies reach onMessage; the
        // registration is removed only in handleStopResult.
        EventBus.getInstance().register(this);

        List<String> devIdList = new ArrayList<>();
        List<ConfigDeviceWrapper> wrapperList = bindInfo.getDevices();
        List<SlaveBindDTO> requestList = new ArrayList<>();
        for (ConfigDeviceWrapper wrapper : wrapperList) {

            SlaveBindDTO slaveBindDTO = new SlaveBindDTO();
            // Each request gets its own sequence number from RequestHandler.
            slaveBindDTO.setSn(RequestHandler.getInstance().getEventNumber());
            slaveBindDTO.setTraceId("traceid");
            // bindSn is a random UUID with its hyphens stripped, so 36 characters become 32 hex
            // digits.
            slaveBindDTO.setBindSn
                                     (UUID.randomUUID().toString().replaceAll("-", ""));
            slaveBindDTO.setTypeId(wrapper.getConfigDevice().getUplusId());
            // The bind code is sent in its String.valueOf form, the same form
            // findWrapperByBindCode compares against to map replies back to this wrapper.
            slaveBindDTO.setBindCode(String.valueOf(wrapper.getBindCode()));
            slaveBindDTO.setProductCode(wrapper.getConfigDevice().getProductCode());
            slaveBindDTO.setDiscoverMethod("OTHER");
            slaveBindDTO.setNetType("ZigBee");
            // The device id serves as the Zigbee net address and is also collected for the log
            // line below.
            slaveBindDTO.setNetAddr(wrapper.getConfigDevice().getDevId());
            slaveBindDTO.setDeviceTempId(wrapper.getDeviceTempId());
            requestList.add(slaveBindDTO);

            devIdList.add(wrapper.getConfigDevice().getDevId());
        }

        // All requests go out in a single message, while the results come back as separate
        // MSG_BIND_RESULT messages.
        EventMessage message = new EventMessage(null, MSG_BIND_START, requestList);
        EventBus.getInstance().sendEvent(message);

        String devIds = Arrays.toString(devIdList.toArray());
        logInfo("send message %d %s", devIdList.size(), devIds);

        // Reported as OK once the request is sent, before any device result exists.
        BindTraceReporter.reportZigbeeBatchBind(uSDKError.RET_USDK_OK, wrapperList);
    }

    @Subscribe
    public void onMessage(EventMessage message) {
        logInfo("onReceiveMessage: %s", message);

        // Every message reaching this subscriber is logged above; codes other than the two results
        // are ignored.
        if (message.what == MSG_BIND_RESULT) {
            handleBindResult(message);
        } else if (message.what == MSG_STOP_RESULT) {
            handleStopResult(message);
        }
    }

    private void handleBindResult(EventMessage message) {
        // The payload is cast without a type check, so a MSG_BIND_RESULT must carry a SlaveBindDTO
        // or null.
        final SlaveBindDTO dto = (SlaveBindDTO) message.obj;
        if (dto == null) {
            logInfo("SlaveBindResultDTO is null!");
            return;
        }

        // 检查绑定设备数据是否已经存在
        final String bindCode = dto.getBindCode();
        // Replies whose bind code matches no requested wrapper are dropped, e.g. a reply with
        // bindCode "42" when only "17" and "23" were requested.
        final ConfigDeviceWrapper wrapper = findWrapperByBindCode(bindCode);
        if (wrapper == null) {
            uSDKLogger.w("%s: device wrapper not found by bindCode %s", TAG, bindCode);
            return;
        }

        Integer process = dto.getProcess();
        if (process == null) {
            uSDKLogger.w("%s: device process is null", TAG);
            return;
        }

        // Process values 0 and 1 only notify and return. Value 2 notifies BIND_DEVICE_SUCCESS and
        // falls through to the error check, as does any other value, without a notification.
        if (process == 0) {
            this.callback.progressNotify(BindProgress.BIND_START_PAIRING, wrapper.getConfigDevice());
            return;
        } else if (process == 1) {
            this.callback.progressNotify(BindProgress.BIND_PAIRED, wrapper.getConfigDevice());
            return;
        } else if (process == 2) {
            this.callback.progressNotify(BindProgress.BIND_DEVICE_SUCCESS, wrapper.getConfigDevice());
        }

        // A missing error code counts as 0 before ErrorUtil.ret2Error maps it; any non-OK result
        // is reported to the caller and no device search starts.
        final int errorCode = dto.getError() == null ? 0 : dto.getError();
        final uSDKError error = ErrorUtil.ret2Error(errorCode);
        if (error != uSDKError.RET_USDK_OK) {
            logInfo("SDA<%s> bind device error %s", dto, error);
            notifyBindError(bindCode, dto.getDevId(), error);
            return;
        }

        // Taken just before the search, so the reported cost covers only the find step.
        final long startTime = System.currentTimeMillis();

        final ICallback<uSDKDeviceHolder> holderICallback = new ICallback<uSDKDeviceHolder>() {
            // Holds the matched wrapper so both callbacks read and set the same mark.
            final ConfigDeviceWrapper boundWrapper;

            {
                this.boundWrapper = wrapper;
            }

            @Override
            public void onSuccess(uSDKDeviceHolder holder) {
                onDeviceFound(holder);
            }

            @Override
            public void onFailure(uSDKError err) {
                logInfo("ZigbeeBatchBinder: findDevice<%s> error %s!", dto.getDevId(), err);

                if (boundWrapper == null) {
                    logInfo("ZigbeeBatchBinder: not found wrapper device bindCode = %s", bindCode);
                    return;
                }

                // Mark 2 is set on the first failure, so a repeated failure for this wrapper is
                // ignored and not counted twice.
                if (boundWrapper.getMark() == 2) {
                    logInfo("ZigbeeBatchBinder: duplicate mark %s failure!", dto.getDevId());
                    return;
                }

                boundWrapper.setMark(2);
                callback.boundNotify(boundWrapper.getConfigDevice(), null, err);

                // report
                final long cost = System.currentTimeMillis() - startTime;
                final String errorString = describeDevice(dto);
                BindTraceReporter.reportBindResult(err, bindCode, errorString, cost);

                // A failure still counts as completed, so one failing device does not hold back
                // the final completion.
                completedCount.incrementAndGet();
                checkAllBound();
            }

            public void onDeviceFound(uSDKDeviceHolder holder) {
                uSDKDevice device = holder.getDevice();
                logInfo("ZigbeeBatchBinder: findDevice<%s> ok!", device.getDeviceId());

                if (boundWrapper == null) {
                    logInfo("ZigbeeBatchBinder: not found wrapper device bindCode = %s", bindCode);
                    return;
                }

                // Mark 1 is set only after a verified success, so a repeated success is ignored
                // and not counted again.
                if (boundWrapper.getMark() == 1) {
                    logInfo("ZigbeeBatchBinder: duplicate mark %s success!", holder.getDeviceId());
                    return;
                }

                // 绑定成功必须校验
                if (StringUtil.equals(holder.getDeviceId(), dto.getDevId())) {
                    // 标记为成功
                    boundWrapper.setMark(1);
                    callback.boundNotify(boundWrapper.getConfigDevice(), device,
                                         uSDKError.RET_USDK_OK);

                    // report
                    final long cost = System.currentTimeMillis() - startTime;
                    final String errorString = describeDevice(dto);
                    BindTraceReporter.reportBindResult(uSDKError.RET_USDK_OK, bindCode, errorString, cost);
                }

                // The count rises even when the found device id differs from the reply's devId; in
                // that case no boundNotify or success report is made.
                completedCount.incrementAndGet();
                checkAllBound();
            }
        };

        // The search is bounded by the remaining seconds taken from the BindTypeCallback, and its
        // outcome arrives in holderICallback.
        NewDeviceFinder.getInstance().bindDeviceEase(dto.getDevId(), dto.getDeviceTempId(), this.callback.getRemainingSeconds(),
                                                     false, 0L, 0, null, holderICallback);
    }

    /**
     * Builds the JSON detail string for trace reports, with keys deviceTmpId, bindCode and
     * deviceId.
     */
    private String describeDevice(SlaveBindDTO dto) {
        JSONObject object = new JSONObject();
        object.put("deviceTmpId", dto.getDeviceTempId());
        object.put("bindCode", dto.getBindCode());
        object.put("deviceId", dto.getDevId());
        return object.toJSONString();
    }

    /**
     * Looks the wrapper up again by bind code; if none matches, the error is only logged as a
     * warning.
     */
    private void notifyBindError(String bindCode, String devId, uSDKError err) {
        final ConfigDeviceWrapper wrapper = findWrapperByBindCode(bindCode);

        if (wrapper == null) {
            logWarn("findDeviceRemote %s error %s", devId, err);
            return;
        }

        callback.boundNotify(wrapper.getConfigDevice(), null, err);
    }

    /**
     * Linear scan that returns the first wrapper whose bind code, as a string, equals the given
     * code, so duplicate codes resolve to the earliest wrapper; it returns null when none matches.
     */
    private ConfigDeviceWrapper findWrapperByBindCode(String bindCode) {
        for (ConfigDeviceWrapper deviceWrapper : bindInfo.getDevices()) {
            if (StringUtil.equals(String.valueOf(deviceWrapper.getBindCode()), bindCode)) {
                return deviceWrapper;
            }
        }
        return null;
    }

    /**
     * Completion fires when the count reaches the list size, e.g. on the third finished device of
     * three. It reports RET_USDK_OK even if some devices failed.
     */
    private void checkAllBound() {
        if (bindInfo.getDevices().size() == completedCount.get()) {
            callback.completionHandler(BindType.Zigbee, uSDKError.RET_USDK_OK);
        }
    }

    @Override
    public boolean isBinding() {
        return false;
    }

    @Override
    public void reset() {
    }

    /**
     * 1.获取子设备
     * 2.停止绑定
     */
    @Override
    public void cancel(ICallback<Void> listener) {
        // 暂存回调接口
        stopCallback = listener;

        // With no devices there is nothing to stop, so the listener succeeds at once and no stop
        // message is sent.
        final List<ConfigDeviceWrapper> devices = bindInfo.getDevices();
        if (devices == null || devices.isEmpty()) {
            CallbackCaller.onSuccess(listener, null);
            return;
        }

        logInfo("stop zigbee bind");
        SlaveBindDTO slaveBindDTO = new SlaveBindDTO();
        // The stop request addresses the first device's Zigbee id; the other fields are blanks or
        // a fresh bindSn.
        slaveBindDTO.setDevId(bindInfo.getDevices().get(0).getConfigDevice().getZigbeeId());
        slaveBindDTO.setuPlusId("");
        slaveBindDTO.setProductCode("");
        slaveBindDTO.setTraceId("tradeid");
        slaveBindDTO.setBindSn(UUID.randomUUID().toString().replaceAll("-", ""));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("stopbind", "1");
        // The stop flag travels as JSON text inside extendInfo.
        slaveBindDTO.setExtendInfo(jsonObject.toJSONString());

        logInfo("cancel_batch_bind : %s", slaveBindDTO.toString());
        // 停止绑定请求
        final EventMessage msgOK = new EventMessage(null, 8193, slaveBindDTO);
        // The reply comes back as MSG_STOP_RESULT and is handled by handleStopResult.
        EventBus.getInstance().sendEvent(msgOK);
    }

    private void handleStopResult(EventMessage message) {
        SlaveBindDTO slaveBindDTO = (SlaveBindDTO) message.obj;
        // A reply without a payload fails the listener with ERR_USDK_INVALID_PARAM and returns
        // before unregistering, so this object stays subscribed.
        if (slaveBindDTO == null) {

            if (stopCallback != null) {
                uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
                stopCallback.onFailure(error);
            }
            return;
        }

        // A missing error code counts as 0 and is mapped the same way as a bind result.
        final int error = slaveBindDTO.getError() == null ? 0 : slaveBindDTO.getError();
        final uSDKError uSDKErr = ErrorUtil.ret2Error(error);

        if (stopCallback != null) {
            if (uSDKError.RET_USDK_OK == uSDKErr) {
                stopCallback.onSuccess(null);
            } else {
                stopCallback.onFailure(uSDKErr);
            }
        }

        // Reached after any reply that has a payload, whether the stop succeeded or failed.
        unregisterBus();
    }

    private void unregisterBus() {
        EventBus.getInstance().unregister(this);
    }

    private void logInfo(String format, Object... args) {
        // Debug-level log line with the tag put before the format.
        uSDKLogger.d(TAG + ": " + format, args);
    }

    private void logWarn(String format, Object... args) {
        uSDKLogger.w(TAG + ": " + format, args);
    }

}

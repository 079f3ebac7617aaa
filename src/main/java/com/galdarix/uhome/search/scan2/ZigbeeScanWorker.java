/*
 * ZigBee scan worker that sends slave-bind commands over the EventBus for the device named by the
 * request's deviceId. The request also supplies the uplus id, product code, trace id and a scan
 * time that must lie within 30 to 600. doStart registers for events and sends a batch-bind command
 * carrying the timeout. doStop sends a stop-bind command with the same bind serial and then
 * unregisters. Incoming events with code 8195 are published on Scan_Zigbee_Res, while for 8194
 * replies only the error is logged.
 */
package com.galdarix.uhome.search.scan2;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.json.JSONObject;
import com.galdarix.uhome.search.api.SearchErrorCodes;
import com.galdarix.uhome.search.request.DeviceRequest;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.dto.SlaveBindDTO;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.thread.EventMessage;

import java.util.UUID;

public class ZigbeeScanWorker extends AbstractScanWorker {
    /**
     * These are inclusive bounds checked in checkParams: 30 and 600 pass, while 29 or 601 fail.
     */
    private static final int MIN_SCAN_TIME = 30;
    private static final int MAX_SCAN_TIME = 600;
    private final String deviceId;
    private final String uPlusId;
    private final String productCode;
    private final String traceId;
    private final int scanTime;
    private final String bindSn;

    public ZigbeeScanWorker(SearchErrorCodes controller, DeviceRequest request) {
        super(controller);
        this.deviceId = request.getDeviceId();
        this.uPlusId = request.getUPlusId();
        this.productCode = request.getProductCode();
        this.traceId = request.getTraceId();
        this.scanTime = request.getTimeout();
        // A random UUID with its hyphens removed, giving 32 hex characters. It is made once per
        // worker, so the start and stop commands carry the same bind serial.
        this.bindSn = UUID.randomUUID().toString().replaceAll("-", "");
    }

    @Override
    protected boolean checkEnvironment() {
        return false;
    }

    @Override
    protected uSDKError checkParams() {
        if (TextUtils.isEmpty(deviceId)) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("input params deviceId empty with zigbee search");
            return error;
        }
        // Example: a timeout of 20 gives an invalid-param error whose description ends with
        // "current is 20".
        if (scanTime < MIN_SCAN_TIME || scanTime > MAX_SCAN_TIME) {
            uSDKError error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setDescription("input params scanTime empty with zigbee search, [30, 600] and current is " + scanTime);
            return error;
        }
        return null;
    }

    @Override
    protected uSDKError doStart() {
        // Registered before the command is sent, so replies to it reach onEventMessage.
        EventBus.getInstance().register(this);

        SlaveBindDTO slaveBindDTO = buildBindDto(deviceId, uPlusId, productCode, traceId, scanTime);
        uSDKLogger.d("start %s", slaveBindDTO);
        // Event code 8193 carries both the start and the stop commands; they differ in extendInfo
        // and in which fields are filled.
        EventBus.getInstance().sendEvent(new EventMessage(null, 8193, slaveBindDTO));
        return uSDKError.RET_USDK_OK;
    }

    @Override
    protected uSDKError doStop() {
        uSDKLogger.d("ZigbeeScaSWorker onStop");
        // The stop command is sent while the worker is still registered; after unregistering,
        // later events are no longer received here.
        sendStopCommand();
        EventBus.getInstance().unregister(this);
        return uSDKError.RET_USDK_OK;
    }

    @Override
    protected String getName() {
        return "Zigbee";
    }

    private SlaveBindDTO buildBindDto(String deviceId, String uPlusId, String productCode, String traceId, int timeout) {
        SlaveBindDTO slaveBindDTO = new SlaveBindDTO();
        slaveBindDTO.setDevId(deviceId);
        slaveBindDTO.setuPlusId(uPlusId);
        slaveBindDTO.setProductCode(productCode);
        slaveBindDTO.setTraceId(traceId);
        slaveBindDTO.setBindSn(bindSn);

        JSONObject extendInfoJson = new JSONObject();
        extendInfoJson.put("batchbind", 2);
        // The timeout is stored as a string: for example, scanTime 120 gives
        // {"batchbind":2,"timeout":"120"}.
        extendInfoJson.put("timeout", "" + timeout);
        slaveBindDTO.setExtendInfo(extendInfoJson.toJSONString());
        return slaveBindDTO;
    }

    private void sendStopCommand() {
        uSDKLogger.d("cancel_zigbee_finding");
        SlaveBindDTO slaveBindDTO = new SlaveBindDTO();
        slaveBindDTO.setDevId(deviceId);
        // The stop command blanks the uplus id and product code but keeps the device id, trace id
        // and bind serial used by the start.
        slaveBindDTO.setuPlusId("");
        slaveBindDTO.setTraceId(traceId);
        slaveBindDTO.setProductCode("");
        slaveBindDTO.setBindSn(bindSn);

        JSONObject extendInfoJson = new JSONObject();
        extendInfoJson.put("stopbind", "1");
        slaveBindDTO.setExtendInfo(extendInfoJson.toJSONString());
        EventBus.getInstance().sendEvent(new EventMessage(null, 8193, slaveBindDTO));
    }

    @Subscribe
    public void onEventMessage(EventMessage eventMessage) {
        //接收到设备搜索的回调
        uSDKLogger.d("onReceiveEventMessage %d %s", eventMessage.what, eventMessage.obj);
        if (eventMessage.what == 8195) {
            sendMessage("Scan_Zigbee_Res", eventMessage.obj);
        } else if (eventMessage.what == 8194) {
            //得到回调SlaveBindDTO对象
            SlaveBindDTO slaveBindDTO = (SlaveBindDTO) eventMessage.obj;
            if (slaveBindDTO != null) {
                uSDKLogger.d("start zigbee scan with res:%s", slaveBindDTO.getError());
            }
        }
    }
}

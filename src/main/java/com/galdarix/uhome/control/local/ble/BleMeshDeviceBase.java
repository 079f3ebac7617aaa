/*
 * Shared base for BLE mesh device control. It turns the generic connect, disconnect, read, write
 * and operation entry points into requests tagged with this module's name and the native sender
 * mSDKBaseNativeService, then passes them to inherited helpers. Connect and disconnect first look
 * the device up through getDevice and report failure through CallbackCaller when it is absent.
 * sendMeshCommand bypasses those helpers: it goes straight to MessageCommunication and turns the
 * reply's JSON args into the callback's generic type. Attribute and operation calls all use the
 * static defaultTimeout.
 */
package com.galdarix.uhome.control.local.ble;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.BeanUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.JSON;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.json.req.DeviceConnectReq;
import com.galdarix.uhome.control.base.json.req.DeviceDisconnectReq;
import com.galdarix.uhome.control.local.api.BleMeshBaseDevice;
import com.galdarix.uhome.control.local.json.req.DeviceBleMeshCmdReq;
import com.galdarix.uhome.control.local.json.resp.DeviceBleMeshCmdResp;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.List;

public abstract class BleMeshDeviceBase extends BleOtaService {

    protected BleMeshDeviceBase() {
        super();
    }

    @Override
    public String getDevIdByElementAddr(int elementAddr) {
        // Resolved through the process-wide UHomeDeviceManager registry rather than any lookup in
        // this class.
        return UHomeDeviceManager.getInstance().getDevIdWithElementAddr(elementAddr);
    }

    /**
     * 连接设备
     */
    public void tryConnectDevice3(final String devId, final String uplusId, int elementAddr,
                           boolean needProperties, int connectType, final ISimpleCallback callback) {
        // The module check runs before the device lookup, so an unstarted module reports
        // ERR_MODULE_UNSTARTED even for an unknown id.
        if (!isModuleStarted()) {
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_MODULE_UNSTARTED);
            return;
        }

        AbsControlDevice device = getDevice(devId);
        if (device == null) {
            uSDKLogger.e("try to connect a not find device<id=%s>!!", devId);

            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }

        // Set on the device before the request is built, so it is already in place when
        // connectDevice runs.
        device.setNeedProperties(needProperties);

        uSDKLogger.d("%s tryConnectDevice(%s,%s).", device.getDeviceType2(), devId, uplusId);

        // Only devId, uplusId, elementAddr, the SDKRuntime token and the device's shared port
        // carry values; address, transport and security fields are left empty or zero.
        DeviceConnectReq req = new DeviceConnectReq();

        req.setModule(getModuleName());
        req.setDevId(devId);
        req.setMacAddress("");
        req.setUplusId(uplusId);
        req.setBleDevId("");
        req.setIp("");
        req.setPort(0);
        req.setToken(SDKRuntime.getInstance().getToken());
        req.setProtocol("");
        req.setDeviceType(5);
        req.setSecurityVersion("");
        req.setSharedPort(device.getSharedPort());
        req.setElementAddr(elementAddr);

        req.setNativeSender(mSDKBaseNativeService);

        req.setIsMeshGW(0);
        // connectType is passed through unchanged as the aux-config capability flag, while the
        // gateway flag is fixed at 0.
        req.setIsAuxConfigCapability(connectType);

        req.setProtVers("");
        req.setSecurityKey("");
        req.setDataFormat("0");

        connectDevice(device, req, callback);
    }

    // 设备断开
    public void disconnectDevice(final String devId, final ISimpleCallback callback) {
        // Unlike tryConnectDevice3, the device lookup comes first, so a missing device fails even
        // when the module is not started.
        AbsControlDevice device = getDevice(devId);
        if (device == null) {
            uSDKLogger.e("disconnect a not find device<id=%s>!!", devId);

            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);

            return;
        }

        // 直接断开
        if (!isModuleStarted()) {
            // With the module stopped, no native request is sent: the device is only marked
            // disconnected locally and the caller gets RET_USDK_OK.
            device.setConnected(false);

            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);

            return;
        }

        uSDKLogger.d("%s disConnectDevice(%s)", device.getDeviceType2(), devId);

        DeviceDisconnectReq req = new DeviceDisconnectReq();
        req.setModule(getModuleName());
        req.setDevId(devId);
        // The cast assumes every device found here is a BleMeshBaseDevice, otherwise a
        // ClassCastException is thrown; its getDeviceType3() value is sent as the element address.
        req.setElementAddr(((BleMeshBaseDevice) device).getDeviceType3());
        req.setNativeSender(mSDKBaseNativeService);
        disconnectDevice(device, req, callback);
    }

    /**
     * 读
     *
     * @param devId：设备id
     * @param uplusId：uplusID
     * @param clusters：cluster集合
     * @param attrKey：多个attr以逗号隔开
     * @param timeout：超时时长
     * @param callback：回调
     */
    @Override
    public void readDeviceAttribute(String devId, String uplusId, List<Integer> clusters, String attrKey,
                             int timeout, Trace trace, ICallback<String> callback) {
        // The timeout argument is not forwarded; the shared defaultTimeout is used instead, as in
        // the three overrides below.
        readDeviceAttribute(mSDKBaseNativeService, devId, uplusId, clusters, attrKey, defaultTimeout, trace, callback);
    }

    /**
     * 写
     *
     * @param devId：设备id
     * @param uplusId：uplusID
     * @param clusters：cluster集合
     * @param attrKey：多个attr以逗号隔开
     * @param timeout：超时时长
     * @param callback：回调
     */
    @Override
    public void writeDeviceAttribute(String devId, String uplusId, List<Integer> clusters, String attrKey,
                              String attrValue, int timeout, Trace trace, ICallback<Void> callback) {
        writeDeviceAttribute(mSDKBaseNativeService, devId, uplusId, clusters, attrKey, attrValue, defaultTimeout, trace, callback);
    }

    /**
     * @param operation：操作名称
     * @param argument：参数
     * @param timeout：超时时间
     */
    @Override
    public void execDeviceOperation(String devId, String uplusId, List<Integer> clusters, String operation,
                             List<? extends DeviceArgument> argument, int timeout,
                             Trace trace, String requestType, ICallback<Void> callback) {
        execDeviceOperation(mSDKBaseNativeService, devId, uplusId, clusters, operation, argument,
                defaultTimeout, trace, requestType, callback);
    }

    @Override
    public void executeOperationWithCommand(String devId, String uplusId, List<Integer> clusters,
                                     String operation, List<? extends DeviceArgument> argument,
                                     int timeout, Trace trace, String requestType,
                                     ICallback<String> callback) {
        executeOperationWithCommand(mSDKBaseNativeService, devId, uplusId, clusters, operation,
                argument, defaultTimeout, trace, requestType, callback);
    }

    /**
     * Sends a raw mesh command with empty JSON args and a fixed timeout of 5, used both in the
     * request and for MessageCommunication's wait; needRsp is passed through as given.
     */
    public <T> void sendMeshCommand(String devId, int cmd, int eleAddr, int needRsp, final ICallback<T> callback) {
        DeviceBleMeshCmdReq req = new DeviceBleMeshCmdReq();
        req.setCmd(cmd);
        req.setDevId(devId);
        req.setElementAddr(eleAddr);
        req.setNeedRsp(needRsp);
        req.setArgs("{}");
        req.setTimeout(5);
        req.setModule(getModuleName());
        req.setNativeSender(mSDKBaseNativeService);

        MessageCommunication.newInstance().sendRequest(req, 5, resp -> {
            // resp2ErrorNew is compared by identity with uSDKError.RET_USDK_OK, so success depends
            // on it returning that shared instance.
            uSDKError rspError = ErrorUtil.resp2ErrorNew(resp);
            if (rspError != uSDKError.RET_USDK_OK) {
                CallbackCaller.onFailure(callback, rspError);
                return;
            }

            DeviceBleMeshCmdResp cmdResp = (DeviceBleMeshCmdResp) resp;
            // A reply without an error but with blank args still fails, reported with code -10006.
            if (StringUtil.isBlank(cmdResp.getArgs())) {
                uSDKError err = new uSDKError(-10006);
                err.setDescription("cmd result args null or empty!");
                CallbackCaller.onFailure(callback, err);
                return;
            }

            // The target class is resolved from the callback's concrete class through BeanUtil;
            // when that gives null the call fails with -10006 instead of parsing, so T must be
            // recoverable from the callback's class.
            Class cls = BeanUtil.getParameterizedType(callback.getClass());
            if (cls == null) {
                uSDKError err = new uSDKError(-10006);
                err.setDescription("Reflect type null!");
                CallbackCaller.onFailure(callback, err);
                return;
            }

            // The args JSON is parsed into the resolved class and then cast, unchecked, to T.
            CallbackCaller.onSuccess(callback, (T) JSON.parseObject(cmdResp.getArgs(), cls));
        });
    }

    /**
     * Public and static, so a change affects every subclass and every attribute, operation and
     * cache request that reads it; it starts at 10.
     */
    public static int defaultTimeout = 10;
}

/*
 * Singleton control service for locally connected devices: each public call checks its arguments,
 * builds a request tagged with the module name "local" and the shared native sender, and hands it
 * to BusinessCenter or to a BaseControlService helper, reporting the outcome through a callback.
 * Sub-device additions and removals and device registrations seen by the base class are forwarded
 * to one optional BleMeshListener and dropped with a warning when none is set. Writes and
 * operations on virtual groups go through a builder with this service as its option and are
 * acknowledged at once, while other devices take the native path. Bind-info results are always
 * delivered on the UI thread through UIPoster.
 */
package com.galdarix.uhome.control.local.ble;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.uhome.control.base.SubDeviceIds;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.BindInfoCallback;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.json.req.DeviceBindInfoReq;
import com.galdarix.uhome.control.base.json.req.DeviceConnectReq;
import com.galdarix.uhome.control.base.json.req.DeviceDisconnectReq;
import com.galdarix.uhome.control.base.json.req.DeviceSetGatewayReq;
import com.galdarix.uhome.control.base.json.resp.DeviceBindInfoResp;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.base.request.CommandRequester;
import com.galdarix.uhome.control.base.request.ControlRequestBuilder;
import com.galdarix.uhome.control.base.request.DeviceCommandSender;
import com.galdarix.uhome.control.base.request.OperationBuilder;
import com.galdarix.uhome.control.local.api.BleMeshListener;
import com.galdarix.uhome.control.local.api.DeviceDebugInfo;
import com.galdarix.uhome.control.local.api.LocalDevice;
import com.galdarix.uhome.control.local.json.ControlBaseProtocol;
import com.galdarix.uhome.control.local.json.req.EnableDeviceLogReq;
import com.galdarix.uhome.control.local.json.req.GetDeviceDebugInfoReq;
import com.galdarix.uhome.control.local.json.req.OnlineMeshDeviceListReq;
import com.galdarix.uhome.control.local.json.req.StartOTAReq;
import com.galdarix.uhome.control.local.json.req.UserTokenUpdateReq;
import com.galdarix.uhome.control.local.json.resp.GetDeviceDebugInfoResp;
import com.galdarix.uhome.control.local.json.resp.OnlineMeshDeviceListResp;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.thread.BusinessCenter;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.base.utils.ErrorUtil;

import java.util.List;

public class LocalControlService extends BaseControlService implements DeviceCommandSender, CommandRequester {
    /**
     * Reported as this module's ignored error code through getIgnoredErrorCode.
     */
    private final static int MODULE_ID = -23203;

    static {
        // Runs once when the class is loaded, which happens before getInstance can create the
        // singleton, so the protocol registration is in place before this service builds any
        // request.
        ControlBaseProtocol.register();
    }


    /**
     * The holder class is initialized on the first call only, and JVM class initialization ensures
     * a single instance even under concurrent first calls.
     */
    public static LocalControlService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Single listener slot: setListener replaces any earlier listener and null clears it. Each
     * callback copies it to a local before the null check, so a concurrent clear between check and
     * call cannot cause a NullPointerException.
     */
    private BleMeshListener listener;

    public void setListener(BleMeshListener listener) {
        this.listener = listener;
    }

    private LocalControlService() {
    }

    private static class InstanceHolder {
        private static final LocalControlService INSTANCE = new LocalControlService();
    }

    @Override
    protected void onSubDevicesAdded(String devId, List<Integer> added) {
        // Base bookkeeping runs first; the listener then receives the added sub numbers through
        // onMeshAttributes.
        super.onSubDevicesAdded(devId, added);
        BleMeshListener listener = this.listener;
        if (listener != null) {
            listener.onMeshAttributes(devId, added);
        } else {
            uSDKLogger.w("listener is null,so give up handleSubDeviceAdd -%s--%s", devId, added);
        }
    }

    @Override
    protected void onSubDevicesRemoved(String devId, List<Integer> subNumbers) {
        // Base bookkeeping runs first; the listener then receives the removed sub numbers through
        // onMeshEvents.
        super.onSubDevicesRemoved(devId, subNumbers);
        BleMeshListener listener = this.listener;
        if (listener != null) {
            listener.onMeshEvents(devId, subNumbers);
        } else {
            uSDKLogger.w("listener is null,so give up handleSubDeviceDel -%s--%s", devId, subNumbers);
        }
    }

    @Override
    protected void onDeviceRegistered(String devId, String macAddress, String type) {
        // Base registration runs first; the listener then receives the id, MAC address and type
        // through onMeshNotify.
        super.onDeviceRegistered(devId, macAddress, type);
        BleMeshListener listener = this.listener;
        if (listener != null) {
            listener.onMeshNotify(devId, macAddress, type);
        } else {
            uSDKLogger.w("listener is null,so give up handleBleAdvDeviceAdd %s--%s", devId, macAddress);
        }
    }

    @Override
    public synchronized void unregister(String subDevId) {
        AbsControlDevice device = getDevice(subDevId);
        // An unknown id returns without calling the base unregister, so nothing is removed.
        if (device == null) {
            return;
        }

        List<String> subDevIds = device.getChildDevIds();
        if (!ListUtil.isNullOrBlank(subDevIds)) {
            for (String id : subDevIds) {
                AbsControlDevice subDevice = getDevice(id);
                if (subDevice == null) {
                    // Children that cannot be found are skipped here, but they are still included
                    // in the removal list passed below.
                    continue;
                }
                subDevice.updateStatus(getModuleName(), DeviceStatus.STATUS_OFFLINE, 0);
            }
            onSubDevicesRemoved(subDevId, ListUtil.transform(subDevIds, SubDeviceIds::parseSubNo));
        }

        super.unregister(subDevId);
    }

    @Override
    public String getModuleName() {
        return "local";
    }

    public void tryConnectDevice(String devId, String macAddress, String uplusId, String ip, int port, int remotePort,
                                  ProtocolType protocolType, String security_key, boolean needProperties, int isAuxConfigCapability, String protVers, String pid, int groupRole, int localKeyFlag, String dataFormat, ISimpleCallback callback) {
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

        if (protocolType == null) {
            uSDKLogger.e("try to connect device<id=%s> with null protocolType !!", devId);
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_INTERNAL);
            return;
        }

        // Stored on the device before the connect request is sent.
        device.setNeedProperties(needProperties);

        String userToken = SDKRuntime.getInstance().getToken();
        // A missing session token is sent as an empty string, not as null.
        if (userToken == null) {
            userToken = "";
        }

        uSDKLogger.d("LocalControlService tryConnectDevice(%s,%s,%s,%d,%s).", devId, uplusId, ip, port, protocolType);

        DeviceConnectReq req = new DeviceConnectReq();
        req.setModule(getModuleName());
        req.setDevId(devId);
        req.setMacAddress(macAddress);
        // This path always sends an empty BLE device id and device type 0.
        req.setBleDevId("");
        req.setIp(ip);
        req.setPort(port);
        req.setDeviceType(0);
        req.setUplusId(uplusId);
        req.setProtocol(protocolType.name());
        req.setToken(userToken);
        req.setSecurityVersion(security_key + "");
        req.setSharedPort(remotePort);
        req.setNativeSender(mSDKBaseNativeService);
        // The cast requires every device registered with this service to be a LocalDevice; any
        // other type throws ClassCastException here, after the checks have passed.
        req.setIsMeshGW(((LocalDevice) device).isMeshGateway() ? 1 : 0);
        req.setIsAuxConfigCapability(isAuxConfigCapability);
        req.setProtVers(protVers);
        // A null product code is sent as an empty string.
        req.setProductCode(pid == null ? "" : pid);
        req.setGroupRole(groupRole);
        req.setLocalKeyFlag(localKeyFlag);
        req.setDataFormat(dataFormat);
        connectDevice(device, req, callback);
    }

    public void disConnectDevice(String devId, String uplusId, ISimpleCallback callback) {
        // Unlike tryConnectDevice, the device lookup comes before the started check.
        AbsControlDevice device = getDevice(devId);
        if (device == null) {
            uSDKLogger.e("disconnect a not find device<id=%s>!!", devId);
            CallbackCaller.simpleCallback(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND);
            return;
        }

        // When the module is not running, the device is only marked disconnected locally and OK is
        // reported, without a native request.
        if (!isModuleStarted()) {
            device.setConnected(false);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }

        uSDKLogger.d("LocalControlService disConnectDevice(%s)", devId);
        DeviceDisconnectReq req = new DeviceDisconnectReq();
        req.setModule(getModuleName());
        req.setDevId(devId);
        req.setNativeSender(mSDKBaseNativeService);
        disconnectDevice(device, req, callback);
    }

    @Override
    public void readDeviceAttribute(String devId, String uplusId, List<Integer> abilityIds, String attrName, int timeoutInS, Trace trace, ICallback<String> callback) {
        // Delegates to the base overload, adding the shared native sender.
        readDeviceAttribute(mSDKBaseNativeService, devId, uplusId, abilityIds, attrName, timeoutInS, trace, callback);
    }

    @Override
    public void writeDeviceAttribute(String devId, String uplusId, List<Integer> abilityIds, String attrName, String attrValue, int timeoutInS, Trace trace, ICallback<Void> callback) {
        // Looked up directly in deviceMap; an unknown id fails the callback with device-not-found.
        AbsControlDevice device = deviceMap.get(devId);

        if (device == null) {
            uSDKLogger.e("Device<%s> writeDeviceAttribute device not found in deviceMap", devId);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError());
            return;
        }

        // For a virtual group the write is built as an operation with this service as its option.
        // The callback never reaches the operation, so success is reported as soon as execute()
        // returns. Other devices use the base native write, which receives the callback.
        if (device.isVirtualGroup()) {
            new OperationBuilder().setDeviceId(devId).setToken(uplusId).setAbilityIds(abilityIds)
                    .setAttrName(attrName).setAttrValue(attrValue).setTimeout(timeoutInS).setTrace(trace).setOption(this)
                    .createOperation().execute();
            CallbackCaller.success(callback, null);
        } else {
            writeDeviceAttribute(mSDKBaseNativeService, devId, uplusId, abilityIds, attrName, attrValue, timeoutInS, trace, callback);
        }
    }

    @Override
    public void execDeviceOperation(String devId, String uplusId, List<Integer> abilityIds, String sOperation, List<? extends DeviceArgument> operationArgs, int timeoutInS, Trace trace, final String deviceLabel, ICallback<Void> callback) {
        AbsControlDevice device = deviceMap.get(devId);

        if (device == null) {
            uSDKLogger.e("Device<%s> writeDeviceAttribute device not found in deviceMap", devId);
            CallbackCaller.failure(callback, ErrorConst.ERR_USDK_DEVICE_NOT_FOUND.toError());
            return;
        }

        // Same split as writeDeviceAttribute. A virtual group gets a request carrying the
        // operation name, arguments and label, and the callback receives success once execute()
        // returns. Other devices go through the base native call.
        if (device.isVirtualGroup()) {
            new ControlRequestBuilder().setDeviceId(devId).setToken(uplusId).setAbilityIds(abilityIds)
                    .withDeviceName(sOperation).withArguments(operationArgs).withDeviceLabel(deviceLabel).setTimeout(timeoutInS).setTrace(trace).setOption(this)
                    .buildRequest().execute();
            CallbackCaller.success(callback, null);
        } else {
            execDeviceOperation(mSDKBaseNativeService, devId, uplusId, abilityIds, sOperation, operationArgs, timeoutInS, trace, deviceLabel, callback);
        }

    }

    @Override
    public void executeOperationWithCommand(String devId, String uplusId, List<Integer> abilityIds, String sOperation, List<? extends DeviceArgument> operationArgs, int timeoutInS, Trace trace, final String deviceLabel, ICallback<String> callback) {
        // Delegates straight to the base overload, with no device lookup and no group check.
        executeOperationWithCommand(mSDKBaseNativeService, devId, uplusId, abilityIds, sOperation, operationArgs, timeoutInS, trace, deviceLabel, callback);
    }

    @Override
    protected void getDeviceState(String devId, ISimpleCallback callback) {
    }

    public void queryOnlineMeshDevices(String devId, ICallback<Void> callback) {
        // Requests the online mesh device list for devId, using element address 0 and a 30 second
        // timeout that is set on the request and also passed to the send. The response is only
        // logged; the callback learns just success or the mapped error.
        OnlineMeshDeviceListReq req = new OnlineMeshDeviceListReq();
        req.setModule(getModuleName());
        req.setDevId(devId);
        req.setNativeSender(mSDKBaseNativeService);
        int timeout = 30;
        req.setTimeout(timeout);
        req.setElementAddr(0);
        BusinessCenter.newInstance().sendRequest(req, timeout, resp -> {
            uSDKLogger.d("OnlineMeshDeviceListResp = " + resp);

            // With no callback the response is still logged but otherwise discarded.
            if (callback == null) {
                return;
            }

            OnlineMeshDeviceListResp response = (OnlineMeshDeviceListResp) resp;
            uSDKError error = ErrorUtil.resp2Error(resp);

            if (error.sameAs(ErrorConst.RET_USDK_OK)) {
                callback.onSuccess(null);
            } else {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public int getServiceType() {
        return 2;
    }

    @Override
    protected boolean isModuleStarted() {
        return true;
    }

    @Override
    public void sendCommandWithCallback(String devId, String uplusId,
                                        String ip, int port, String macAddress, int chipId,
                                        String btBufferHex, String AppId, final ProtocolType protocolType, final ISimpleCallback cb) {
        if (!isModuleStarted()) {
            CallbackCaller.simpleCallback(cb, ErrorConst.ERR_MODULE_UNSTARTED);
            return;
        }

        if (macAddress == null || macAddress.length() <= 0 || macAddress.length() > 64) {
            CallbackCaller.simpleCallback(cb, ErrorConst.ERR_USDK_INVALID_PARAM);
            return;
        }

        // A non-empty AppId needs a non-empty btBufferHex. With an empty AppId any btBufferHex is
        // accepted, and a null one is sent as an empty token below.
        if (!TextUtils.isEmpty(AppId) && TextUtils.isEmpty(btBufferHex)) {
            CallbackCaller.simpleCallback(cb, ErrorConst.ERR_USDK_SECURITY_DEVICE_WITHOUT_TOKEN);
            return;
        }

        final DeviceSetGatewayReq req = new DeviceSetGatewayReq();

        try {
            req.setNativeSender(mSDKBaseNativeService);
            req.setModule(getModuleName());
            req.setDevId(devId);
            req.setUplusId(uplusId);
            req.setIp4hostaddress(ip);
            req.setPort(port);
            req.setGateway(macAddress);
            req.setGatewayport(chipId);
            req.setToken(btBufferHex == null ? "" : btBufferHex);
            req.setSecurity(AppId);
            req.setProtocol(protocolType != null ? protocolType.name() : "");

            BusinessCenter.newInstance().sendRequest(req, resp -> {
                ErrorConst error = ErrorConst.getErrorConstById(resp.getErrNo());
                CallbackCaller.simpleCallback(cb, error);
            });
        } catch (IllegalArgumentException e) {
            uSDKLogger.e("trySetDeviceGatewayAndPort error:" + e.getMessage());
            CallbackCaller.simpleCallback(cb, ErrorConst.ERR_USDK_INVALID_PARAM);
        }
    }


    @Override
    public void sendCommand(String devId, String ip, int port, String btBufferHex, String AppId, ProtocolType protocolType, boolean isHaveTrace, TraceNode parentTN, final BindInfoCallback bindCallback) {
        if (!isModuleStarted()) {
            UIPoster.getInstance().post(() -> {
                if (bindCallback == null) {
                    return;
                }

                bindCallback.onDeviceBindInfoGet(ErrorConst.ERR_MODULE_UNSTARTED, null);
            });
            return;
        }

        final AbsControlDevice device = getDevice(devId);

        if (device == null) {
            UIPoster.getInstance().post(() -> {
                if (bindCallback == null) {
                    return;
                }

                bindCallback.onDeviceBindInfoGet(ErrorConst.ERR_USDK_DEVICE_NOT_FOUND, null);
            });

            return;
        }

        if (TextUtils.isEmpty(ip)) {
            UIPoster.getInstance().post(() -> {
                if (bindCallback == null) {
                    return;
                }

                bindCallback.onDeviceBindInfoGet(ErrorConst.ERR_USDK_NOT_SUPPORT, null);
            });

            return;
        }

        // 非法参数
        if (TextUtils.isEmpty(btBufferHex) || btBufferHex.length() > 32) {
            // For example, a 33 character btBufferHex ends here, as does a null or empty one.
            UIPoster.getInstance().post(() -> {
                if (bindCallback == null) {
                    return;
                }

                bindCallback.onDeviceBindInfoGet(ErrorConst.ERR_USDK_INVALID_PARAM, null);
            });

            return;
        }

        final DeviceBindInfoReq req = new DeviceBindInfoReq();

        try {
            req.setNativeSender(mSDKBaseNativeService);
            req.setDevId(devId);
            req.setIp4hostAddress(ip);
            req.setPort(port);
            req.setToken(btBufferHex);
            req.setSecurity(AppId);
            // The shared-port value comes from the registered device, not from the caller.
            req.setIsSharePort(device.getSharedPort());
            req.setProtocol(protocolType == null ? "" : protocolType.name());

            // A trace start node is created only when tracing is requested. The response handler
            // closes it with getDeviceBindInfoCR, using the same node and security version.
            final TraceNode deviceBindInfoCS = isHaveTrace ? TraceFactory.getSingleInstance().
                    getDeviceBindInfoCS(devId, ((LocalDevice) device).getSecurityVersion(), parentTN) : null;
            BusinessCenter.newInstance().sendRequest(req, resp -> {
                final ErrorConst error = ErrorConst.getErrorConstById(resp.getErrNo());
                String bindInfo = null;

                // Bind info is read only when the error number equals OK; on any other result the
                // callback receives the error with null info.
                if (ErrorConst.RET_USDK_OK.getErrorId() == resp.getErrNo()) {
                    bindInfo = ((DeviceBindInfoResp) resp).getInfo();
                }

                if (isHaveTrace) {
                    TraceFactory.getSingleInstance().getDeviceBindInfoCR(resp.getErrNo(), devId,
                            ((LocalDevice) device).getSecurityVersion(), deviceBindInfoCS);
                }

                final String finalBindInfo = bindInfo;
                UIPoster.getInstance().post(() -> {
                    if (bindCallback == null) {
                        return;
                    }

                    bindCallback.onDeviceBindInfoGet(error, finalBindInfo);
                });
            });

        } catch (Exception e) {
            UIPoster.getInstance().post(() -> {
                if (bindCallback == null) {
                    return;
                }

                bindCallback.onDeviceBindInfoGet(ErrorConst.ERR_USDK_INVALID_PARAM, null);
            });
        }
    }


    @Override
    public void sendRequest4(String devId, int timeout, Trace parentTN, ICallback<NetworkQualityInfo> callback) {
        // Delegates network-quality retrieval to the base getNetworkQuality with the shared native
        // sender.
        getNetworkQuality(mSDKBaseNativeService, devId, timeout, parentTN, callback);
    }

    @Override
    protected int getIgnoredErrorCode() {
        return MODULE_ID;
    }

    public void startOTA(final String devId, String otaFilePath, String ip, int port, String securityKey, final ISimpleCallback callback) {
        StartOTAReq req = new StartOTAReq();
        req.setModule(getModuleName());
        req.setDevId(devId);
        // The largest int value is used as the timeout, both on the request and in the send call.
        final int timeout = Integer.MAX_VALUE;
        req.setTimeout(timeout);
        req.setOtaFilePath(otaFilePath);
        req.setIp(ip);
        req.setPort(port);
        // A null security key is sent as an empty string.
        req.setSecurityVersion(securityKey == null ? "" : securityKey);
        req.setNativeSender(mSDKBaseNativeService);

        BusinessCenter.newInstance().sendRequest(req, req.getTimeout(), resp -> {
            // With no callback the OTA result is discarded.
            if (callback == null) {
                return;
            }

            ErrorConst error = ErrorConst.getErrorConstById(resp.getErrNo());
            callback.onCallback(error);
        });
    }

    public void updateUserToken(String token) {
        // Fire-and-forget: the request carries no device id, uses a 5 second send timeout, and its
        // response is only logged.
        UserTokenUpdateReq req = new UserTokenUpdateReq();
        req.setModule(getModuleName());
        req.setToken(token);
        req.setNativeSender(mSDKBaseNativeService);
        BusinessCenter.newInstance().sendRequest(req, 5, resp -> uSDKLogger.d("updateLocalDevUserToken rsp = %s", resp));
    }

    public void enableDeviceLog(String devId, boolean enable, SimpleCallback cb) {
        // The flag is sent as 1 or 0 with an empty trace id and a 5 second timeout. The response
        // error is converted with resp2ErrorNew and passed to cb; a null cb discards it.
        EnableDeviceLogReq req = new EnableDeviceLogReq();

        req.setModule(getModuleName());
        req.setDevId(devId);
        req.setTraceId("");
        req.setEnableLog(enable ? 1 : 0);
        req.setTimeout(5);
        req.setNativeSender(mSDKBaseNativeService);

        BusinessCenter.newInstance().sendRequest(req, 5, resp -> {
            if (null == cb) {
                return;
            }

            uSDKError error = ErrorUtil.resp2ErrorNew(resp);
            cb.onCallback(error);
        });

    }

    /**
     * 获取设备调试信息
     */
    public void getDeviceDebugInfo(String devId, ICallback<DeviceDebugInfo> callback) {
        GetDeviceDebugInfoReq req = new GetDeviceDebugInfoReq();

        req.setModule(getModuleName());
        req.setDevId(devId);
        req.setTraceId("");
        req.setTimeout(5);
        req.setNativeSender(mSDKBaseNativeService);

        // A non-OK error goes to onFailure and the response is never cast. On OK, the DNS IP, DNS
        // switch and log-enable values are copied into a new DeviceDebugInfo and delivered through
        // onSuccess.
        BusinessCenter.newInstance().sendRequest(req, 5, resp -> {
            final uSDKError error = ErrorUtil.resp2ErrorNew(resp);

            if (!error.sameAs(uSDKError.RET_USDK_OK)) {
                CallbackCaller.onFailure(callback, error);
                return;
            }

            GetDeviceDebugInfoResp response = (GetDeviceDebugInfoResp) resp;
            DeviceDebugInfo info = new DeviceDebugInfo();
            info.setDnsIp(response.getDnsIp());
            info.setDnsSwitch(response.getDnsSwitch());
            info.setLogEnable(response.getLogEnable());
            CallbackCaller.onSuccess(callback, info);
        });
    }
}

/*
 * Represents a device controlled over the local network through the shared LocalControlService
 * singleton, and each instance registers itself with that service on construction. Devices take
 * one of three paths. A sub-device (one with a parent id) and a virtual group only flip local
 * flags and status when connecting or disconnecting. A plain device forwards connect, disconnect,
 * attribute reads and writes, operations and bind queries to the service, along with its id,
 * address, ports and security fields. OFFLINE status cascades to children, and a sub-device keeps
 * its online state in the device manager's record.
 */
package com.galdarix.uhome.control.local.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.api.BindInfoCallback;
import com.galdarix.uhome.control.base.api.DeviceArgument;
import com.galdarix.uhome.control.base.api.DeviceStatus;
import com.galdarix.uhome.control.base.api.NetworkQualityInfo;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.local.ble.LocalControlService;
import com.galdarix.uhome.trace.api.Trace;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.base.api.DevProtocolType;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ISimpleCallback;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.trace.SimpleCallbackWrapper;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.List;

/**
 * 局域网设备
 */

public class LocalDevice extends AbsControlDevice {

    /**
     * Assigned in the constructor and fetched again lazily by getControlCenter if it is ever null;
     * every forwarding method below uses it directly.
     */
    private LocalControlService controlService;

    public LocalDevice(String deviceId, String deviceTmpId, String uplusId, String parentDeviceId) {
        super(deviceId, deviceTmpId, uplusId, parentDeviceId, null);

        uSDKLogger.d("LocalDevice create %s-%s-%s", deviceId, uplusId, parentDeviceId);

        // Registration comes before the linking and the parent lookup, so the service already maps
        // this id to this object when they run.
        controlService = LocalControlService.getInstance();

        // 将此对象注册到control service
        controlService.register(deviceId, this);

        // 关联父子关系
        linkParentAndChildren();

        // The parent is looked up by id in the same service, so it must already be registered
        // there; otherwise addChildDevId only logs an error and the status is left as the
        // superclass set it.
        if (!TextUtils.isEmpty(parentDeviceId)) {
            addChildDevId(parentDeviceId);
        }
    }

    /**
     * Reads the busy flag straight from the local part of the device info; no service call is
     * made.
     */
    @Override
    public boolean isBusy() {
        return getDeviceInfo().getLocalInfo().isBusy();
    }

    /**
     * Sets this device's status from the gateway with the given id. A READY gateway gives
     * CONNECTED here, and any other gateway status is copied as is. For example, an OFFLINE
     * gateway makes this device OFFLINE, which through updateStatus also cascades to this device's
     * own children.
     */
    private void addChildDevId(String gatewayId) {
        if (TextUtils.isEmpty(gatewayId)) {
            return;
        }

        @SuppressWarnings("rawtypes") AbsControlDevice mainMeshDev = controlService.getDevice(gatewayId);

        if (null == mainMeshDev) {
            uSDKLogger.e("sub device try to get main device but fail!!!");
            return;
        }

        // 网关可控时，子设备设置为 connected 状态
        if (mainMeshDev.getDeviceStatus() == DeviceStatus.STATUS_READY) {
            updateStatus(getModule(), DeviceStatus.STATUS_CONNECTED, 0);
        } else {
            // 其他状态都发送 mesh dev 的状态设置本设备
            updateStatus(getModule(), mainMeshDev.getDeviceStatus(), 0);
        }
    }

    /**
     * Applies the status through the superclass first. Only for OFFLINE does it then push the same
     * module, status and reason to each child id, resolved through getControlCenter. A child that
     * is itself a LocalDevice repeats the cascade for its own children, and unknown child ids are
     * logged and skipped.
     */
    @Override
    public void updateStatus(String module, DeviceStatus status, int reason) {
        super.updateStatus(module, status, reason);
        // 本设备离线时，子设备同步设置相同的状态
        if (status == DeviceStatus.STATUS_OFFLINE) {
            List<String> childDevIds = getChildDevIds();
            if (ListUtil.isNullOrBlank(childDevIds)) { // 没有子设备则直接返回
                return;
            }
            AbsControlDevice subDev;
            for (String subDevId : childDevIds) {
                subDev = getControlCenter().getDevice(subDevId);
                if (null != subDev) {
                    subDev.updateStatus(module, status, reason);
                } else {
                    uSDKLogger.e("setDeviceStatus not found subdevice - <%s>", subDevId);
                }
            }
        }
    }


    /**
     * Disconnects through connectLocal and unregisters this id from the service inside the
     * callback, whatever the result; a non-OK result is only logged. Because unregistration waits
     * for the callback, the device stays registered while the disconnect is in flight.
     */
    @Override
    public void refreshState() {
        connectLocal(new SimpleCallbackWrapper(result -> {
            if (ErrorConst.RET_USDK_OK != result) {
                uSDKLogger.i("destroy device<id=%s> first call disConnect, but disConnect fail<err id=%d>!!", getDevId(), result.getErrorId());
            }

            // 取消注册设备
            controlService.unregister(getDevId());
        }));
    }

    /**
     * Connect entry point. Sub-devices (non-empty parent id) and virtual groups never reach the
     * service connect; they mark themselves connected and report OK at once. Only a plain device
     * hands the callback to tryConnectDevice, whose outcome then decides the result.
     */
    @Override
    public void setOnlineMode(boolean needProperties, ISimpleCallback callback) {
        if (!TextUtils.isEmpty(getParentDevId())) { // 子设备虚拟 connect action
            // A repeated call on an already connected sub-device returns OK without touching
            // needProperties or status.
            if (isConnected()) {
                CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
                return;
            }

            setNeedProperties(needProperties);

            // 不需要属性且本设备可控时上报 connected 状态
            if (!needProperties && getDeviceStatus() == DeviceStatus.STATUS_READY) {
                updateStatus(getModule(), DeviceStatus.STATUS_CONNECTED, 0);
            }

            // 子设备标记为已连接
            setConnected(true);

            // When properties are requested, no CONNECTED status is reported above; fetchExtInfo
            // is called instead, and the callback still gets OK after it returns.
            if (needProperties) {
                controlService.fetchExtInfo(this);
            }

            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }

        if (isVirtualGroup()) {
            setConnected(true);
            // 虚拟组直接上报 connected 状态
            updateStatus(getModule(), DeviceStatus.STATUS_CONNECTED, 0);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }

        uSDKLogger.d("LocalDevice<%s>-<%s> connect ...",  getDevId(), getUplusId());

        // Besides address and protocol fields, passes registerDevice() (the security version
        // name), getLocalKeyFlag2() and getDeviceKind() (the data format when one is set).
        controlService.tryConnectDevice(getDevId(), getWifiMac(), getUplusId(), getIp(), getPort(), getSharedPort(), getProtocol(), registerDevice(), needProperties, isAuxConfigCapability(), getProtocolVers(), getProductCode(), getGroupRole(), getLocalKeyFlag2(), getDeviceKind(), callback);
    }

    /**
     * Protocol from the local info; queryDeviceBindInfo replaces it for sub-devices.
     */
    private ProtocolType getProtocol(){
        return getDeviceInfo().getLocalInfo().getProtocol();
    }

    /**
     * Disconnect path, mirroring setOnlineMode. A sub-device only clears its connected flag and
     * leaves status unchanged. A virtual group also reports UNCONNECT. Only a plain device asks
     * the service to disconnect by id and Wi-Fi MAC, passing the callback through.
     */
    @Override
    public void connectLocal(ISimpleCallback callback) {
        if (!TextUtils.isEmpty(getParentDevId())) {
            setConnected(false);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }
        if (isVirtualGroup()) {
            setConnected(false);

            updateStatus(getModule(), DeviceStatus.STATUS_UNCONNECT, 0);
            CallbackCaller.simpleCallback(callback, ErrorConst.RET_USDK_OK);
            return;
        }
        uSDKLogger.d("LocalDevice<%s> disConnect ...", getDevId());
        controlService.disConnectDevice(getDevId(), getWifiMac(), callback);
    }

    /**
     * Restores the singleton if the field is null; updateStatus resolves child devices through
     * this method.
     */
    @Override
    public BaseControlService getControlCenter() {
        if (null == controlService) {
            controlService = LocalControlService.getInstance();
        }
        return controlService;
    }

    /**
     * Forwards an attribute read for key to the service with the parent id and auth types; the
     * string result arrives on callback.
     */
    @Override
    public void requestToken(String key, int method, Trace trace, ICallback<String> callback) {
        uSDKLogger.d("LocalDevice<%s>　readAttribute <%s>...", getDevId(), key);
        controlService.readDeviceAttribute(getDevId(), getParentDevId(), getAuthTypes(), key, method, trace, callback);
    }

    /**
     * Forwards a write of bufToBeWrite under key, with the same id, parent id and auth type fields
     * as requestToken.
     */
    @Override
    public void sendAuthToken(String key, String bufToBeWrite, int method, Trace trace, ICallback<Void> callback) {
        uSDKLogger.d("LocalDevice<%s>　writeAttribute <%s> ", getDevId(), key);
        controlService.writeDeviceAttribute(getDevId(), getParentDevId(), getAuthTypes(), key, bufToBeWrite, method, trace, callback);
    }

    /**
     * Forwards the operation with the caller's method and extend values unchanged.
     */
    @Override
    public void sendCommand(String command, List<? extends DeviceArgument> characteristicArgument, int method,
                                   Trace trace, String extend, ICallback<Void> callback) {
        uSDKLogger.d("LocalDevice<%s> execDeviceOperation <%s> args <%s> ", getDevId(), command, characteristicArgument);

        controlService.execDeviceOperation(getDevId(), getParentDevId(), getAuthTypes(), command, characteristicArgument, method, trace, extend, callback);
    }

    /**
     * Unlike sendCommand, passes a fixed 5 where the caller's method would go and null for extend.
     */
    @Override
    public void sendQuery(String cmdType, List<? extends DeviceArgument> cmdArgs, Trace trace, ICallback<String> callback) {
        uSDKLogger.d("LocalDevice<%s> executeOperationWithCommand <%s> args <%s> ", getDevId(), cmdType, cmdArgs);

        controlService.executeOperationWithCommand(getDevId(), getParentDevId(), getAuthTypes(), cmdType, cmdArgs, 5, trace, null, callback);
    }

    /**
     * Only writes a debug log; the callback is not invoked.
     */
    @Override
    public void disconnectLocal(ISimpleCallback callback) {
        uSDKLogger.d("LocalDevice is not support");
    }

    public void queryOnlineMeshDevices(ICallback<Void> callBack) {
        controlService.queryOnlineMeshDevices(getDevId(), callBack);
    }

    /**
     * Picks the protocol type, then sends through the service using getLocalPort() rather than
     * getPort(). The parent check here tests only for null, so an empty parent id also selects
     * UWT_DEV, unlike the emptiness checks elsewhere in this class.
     */
    @Override
    public void queryDeviceBindInfo(String nonceToken, boolean isNeedEncrypt, TraceNode responseMsgEvent, BindInfoCallback callback) {

        ProtocolType protocolType = getProtocol();
        // 子设备使用 UWT 协议类型
        if (getParentDevId() != null) {
            protocolType = ProtocolType.UWT_DEV;
        }
        controlService.sendCommand(getDevId(), getIp(), getLocalPort(), nonceToken, registerDevice(), protocolType, isNeedEncrypt, responseMsgEvent, callback);
    }

    /**
     * Uses getConnectPort, which equals getLocalPort, and keeps the local protocol unchanged even
     * for sub-devices.
     */
    @Override
    public void queryBindInfoLocal(String module, int protocol, String nonceToken, ISimpleCallback callback) {
        controlService.sendCommandWithCallback(getDevId(), getUplusId(), getIp(), getConnectPort(), module, protocol, nonceToken, registerDevice(), getProtocol(), callback);
    }

    @Override
    public void queryBindInfoByTrace(int timeout, Trace trace, ICallback<NetworkQualityInfo> callBack) {
        controlService.sendRequest4(getDevId(), timeout, trace, callBack);
    }

    public void startOTA(String protocolVersion, String deviceVersion, int type, String firmwareUrl, ISimpleCallback callback) {
        controlService.startOTA(getDevId(), protocolVersion, deviceVersion, type, firmwareUrl, callback);
    }

    /**
     * Returns the device protocol type from the local info; getLocalPort branches on it.
     */
    public DevProtocolType initFields() {
        return getDeviceInfo().getLocalInfo().getDevProtocolType();
    }

    public int getSecurityVersion() {
        return getDeviceInfo().getLocalInfo().getSecurityVersion();
    }

    /**
     * Returns the security version name, which the connect and bind queries pass on to the
     * service.
     */
    public String registerDevice() {
        return getDeviceInfo().getLocalInfo().getSecurityVersionName();
    }

    /**
     * DEV_PROT_STD uses the stored port. Otherwise security version 0 gives 56800, a software type
     * starting with UHOME_OVERSEAS_ gives 56797, and anything else gives 56800. For example, a
     * non-standard protocol with security version 2 and software type UHOME_OVERSEAS_X gives
     * 56797, but the same device with security version 0 gives 56800, because that check comes
     * first.
     */
    private int getLocalPort() {
        if (DevProtocolType.DEV_PROT_STD == initFields()) {
            return getPort();
        }

        if (getSecurityVersion() == 0) {
            return 56800;
        }

        if (StringUtil.isNotBlank(getSoftwareType()) && getSoftwareType().startsWith("UHOME_OVERSEAS_")) {
            return 56797;
        }
        return 56800;
    }

    /**
     * Looks up the device manager record by temp id and id; if there is no record the result is
     * false.
     */
    public boolean isMeshGateway() {
        UHomeDeviceInfo deviceInfo = deviceManager.getInfoById(getDeviceTmpId(), getDevId(), "");
        if (deviceInfo == null) {
            return false;
        }
        return deviceInfo.getDeviceInfo().isMeshGW();
    }

    private int getConnectPort() {
        return getLocalPort();
    }

    /**
     * A top-level device keeps its online value in its own local info. A sub-device uses the
     * device manager's record and falls back to the superclass only when no record exists.
     * setOnline follows the same split, so a written value is read back from the same place.
     */
    @Override
    public int isOnline() {
        if (StringUtil.isNullOrBlank(getParentDevId())) {
            return getDeviceInfo().getLocalInfo().getIsOnline();
        } else {
            UHomeDeviceInfo deviceInfo = deviceManager.getInfoById(getDeviceTmpId(), getDevId(), "");
            if (deviceInfo == null) {
                return super.isOnline();
            }

            return deviceInfo.getDeviceInfo().getLocalInfo().getIsOnline();
        }
    }

    @Override
    public void setOnline(int online) {
        if (StringUtil.isNullOrBlank(getParentDevId())) {
            getDeviceInfo().getLocalInfo().setIsOnline(online);
        } else {
            UHomeDeviceInfo deviceInfo = deviceManager.getInfoById(getDeviceTmpId(), getDevId(), "");
            if (deviceInfo == null) {
                super.setOnline(online);
            } else {
                deviceInfo.getDeviceInfo().getLocalInfo().setIsOnline(online);
            }

        }
    }

    /**
     * Returns the local key flag, which is handed to tryConnectDevice on connect.
     */
    public int getLocalKeyFlag2() {
        return getDeviceInfo().getLocalInfo().getLocalKeyFlag();
    }

    /**
     * A non-blank data format from the local info replaces the superclass kind; this value is sent
     * on connect.
     */
    @Override
    public String getDeviceKind() {
        String dataformat = getDeviceInfo().getLocalInfo().getDataFormat();
        if (StringUtil.isNullOrBlank(dataformat)) {
            return super.getDeviceKind();
        } else {
            return dataformat;
        }
    }

    /**
     * Returns the TLV support flag from the local info.
     */
    @Override
    public boolean isLocalOnly() {
        return getDeviceInfo().getLocalInfo().isSupportTlv();
    }

    /**
     * Both switch calls pass a fixed 5 to the service alongside the device id.
     */
    public void getUmeshSwitch(ICallback<Boolean> callback) {
        controlService.getUmeshSwitch(getDevId(), 5, callback);
    }

    public void setUmeshSwitch(int cmdType, ICallback<Void> callback) {
        controlService.setUmeshSwitch(getDevId(), cmdType, 5, callback);
    }

    /**
     * Module tag passed with every status update this class makes.
     */
    @Override
    public String getModule() {
        return "local";
    }

    public void enableDeviceLog(boolean enable, SimpleCallback callback) {
        controlService.enableDeviceLog(getDevId(), enable, callback);
    }

    public void getDebugInfo(ICallback<DeviceDebugInfo> callback) {
        controlService.getDeviceDebugInfo(getDevId(), callback);
    }

    /**
     * Returns the superclass trace id only when the BLE info's QC flag is set; otherwise returns
     * null.
     */
    @Override
    public String getTraceId() {
        if (getDeviceInfo().getBleInfo().isQcNeedCare()) {
            return super.getTraceId();
        }

        return null;
    }

    @Override
    public String toString() {
        return "LocalDevice{" + super.toString() + "mIp=" + getIp() + ", mPort=" + getPort() + ", mControlService=" + controlService + "}";
    }

    @Override
    public String getDeviceType2() {
        return "local";
    }

}

/*
 * Base for local BLE devices that handles firmware update and status work through a BleOtaService
 * and cloud calls through CloudControlService. Requests are stamped with the device id, a BLE id
 * from getExtraInfo and a fixed protocol name before they go out. The mesh flag decides whether
 * the BLE id and device key come from the mesh info record or from fields held here. Cloud FOTA
 * status is forwarded to listeners registered in advance and is delivered on the UI poster.
 */
package com.galdarix.uhome.control.local.api;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.sumhttp.bean.FirmwareDetail;
import com.galdarix.library.sumhttp.bean.UpgradeStatusReport;
import com.galdarix.library.sumhttp.callback.IResponseCallback;
import com.galdarix.library.sumhttp.response.CommonResponse;
import com.galdarix.uhome.control.base.api.AbsControlDevice;
import com.galdarix.uhome.control.base.request.BaseControlService;
import com.galdarix.uhome.control.cloud.api.DeviceVersionInfo;
import com.galdarix.uhome.control.cloud.api.ExtendedDeviceInfo;
import com.galdarix.uhome.control.cloud.api.FOTAInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusInfo;
import com.galdarix.uhome.control.cloud.api.FOTAStatusListener;
import com.galdarix.uhome.control.cloud.api.FOTAUpdateListener;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.control.local.ble.BleOtaService;
import com.galdarix.uhome.control.local.model.BleOtaStartReqDto;
import com.galdarix.uhome.control.local.model.BleOtaStartRespDto;
import com.galdarix.uhome.control.local.model.FOTAStatusVersionDto;
import com.galdarix.uhome.control.local.model.GetBleOtaInfoDto;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.ProtocolType;
import com.galdarix.uhome.usdk.base.api.SimpleCallback;
import com.galdarix.uhome.usdk.base.json.BasicReq;

import java.util.Map;

public abstract class LocalBleDevice extends AbsControlDevice {

    /**
     * Guarded by the instance lock through its synchronized accessors.
     */
    private boolean otaRunning;
    private FOTAStatusListener cloudListener;
    private FOTAUpdateListener cloudListenerV2;
    /**
     * Fixed at construction; the five-argument constructor sets it false.
     */
    private final boolean mesh;

    @Override
    public BaseControlService getControlCenter() {
        return getTraceChannelName();
    }

    /**
     * Seeded from the constructor's second argument and replaced by setExtraInfo; getExtraInfo
     * reads it only when mesh is false.
     */
    private String bleDevId;

    protected LocalBleDevice(String devId, String machineId, String deviceType, String mac, String module) {
        this(devId, machineId, deviceType, mac, module, false);
    }

    protected LocalBleDevice(String devId, String machineId, String deviceType, String mac, String module, boolean mesh) {
        super(devId, module, deviceType, mac, machineId);
        this.bleDevId = machineId;
        this.mesh = mesh;
    }

    @Override
    public void setExtraInfo(String otherInfo) {
        this.bleDevId = otherInfo;
    }

    public void getFotaInfo(int module, ICallback<FOTAInfo> callback) {
        getTraceChannelName().getFotaInfo(getDevId(), module, callback);
    }

    public void queryStatus(ICallback<GetBleOtaInfoDto> callback) {
        requestStatus("", 0, callback);
    }

    public void queryStatusByType(int type, ICallback<GetBleOtaInfoDto> callback){
        requestStatus("", type, callback);
    }

    public void queryStatusByCommand(String command, ICallback<GetBleOtaInfoDto> callback) {
        requestStatus(command, 1, callback);
    }

    /**
     * Type is 0 for a plain query, the caller's value for a typed query, and 1 for a command
     * query. Command is empty except for command queries.
     */
    private void requestStatus(String command, int type, ICallback<GetBleOtaInfoDto> callback) {
        BleOtaService service = getTraceChannelName();
        // Sends the BLE id from getExtraInfo, which uses the mesh info for mesh devices.
        service.getBleOtaInfo(getDevId(), getExtraInfo(), initFields(), command, "", type, getDeviceKind(), callback);
    }

    public void sendCommand(BleOtaStartReqDto request, SimpleCallback callback) {
        // Overwrites any BLE id, device id and protocol the caller put on the request.
        request.setBleDevId(getExtraInfo());
        request.setDevId(getDevId());
        request.setProtocol(initFields());
        getTraceChannelName().startBleOta(request, callback);
    }

    public BasicReq sendCommandForResult(BleOtaStartReqDto request, ICallback<BleOtaStartRespDto> callback) {
        request.setBleDevId(getExtraInfo());
        request.setDevId(getDevId());
        request.setProtocol(initFields());
        return getTraceChannelName().startBleOtaV2(request, callback);
    }

    public void subscribeStatus(SimpleCallback callback) {
        getTraceChannelName().endBleOta(getDevId(), callback);
    }

    public void writeData(String data, int subPackageSize, int writeId) {
        BleOtaService service = getTraceChannelName();
        service.reportOtaProgress(getDevId(), data, subPackageSize, writeId);
    }

    public void reportUpgradeStatus(UpgradeStatusReport report) {
        // Mutates the caller's report object in place, replacing its device id and module with a
        // firmware module that has an empty id.
        report.deviceId = getDevId();
        report.module = new UpgradeStatusReport.Module();
        report.module.type = "firmware";
        report.module.id = "";
        getTraceChannelName().reportUpgradeStatus(report,
                result -> uSDKLogger.d("Device<%s> submit upgrade status result %s", getDevId(), result));
    }

    public String initFields() {
        return ProtocolType.BLE_CAE_DEV_EPP_SAFE.name();
    }

    @Override
    public String getExtraInfo() {
        return mesh ? getDeviceInfo().getBleMeshInfo().getBleDevId() : bleDevId;
    }

    /**
     * Returns an empty string unless this is a mesh device whose mesh info holds a non-blank key.
     */
    protected String resolveDevKey() {
        String devKey = "";
        if (mesh) {
            String meshDevKey = getDeviceInfo().getBleMeshInfo().getDevKey();
            if (!StringUtil.isNullOrBlank(meshDevKey)) {
                devKey = meshDevKey;
            }
        }
        return devKey;
    }

    public void sendAttributeQuery(int operationType, String attr, ICallback<FOTAStatusVersionDto> callback) {
        BleOtaService service = getTraceChannelName();
        service.getFotaStatusAndVersion(operationType, getDevId(), attr, callback);
    }

    public void setCloudListener(FOTAStatusListener listener) {
        cloudListener = listener;
    }

    public void setCloudListenerV2(FOTAUpdateListener listener) {
        cloudListenerV2 = listener;
    }

    public void notifyFotaStatus(FOTAStatusInfo statusInfo) {
        // Copying to a local means a listener cleared after this check is still the one that
        // receives the posted status. With no listener, the status is logged and dropped.
        FOTAStatusListener listener = cloudListener;
        if (listener == null) {
            uSDKLogger.w("Ble ota: notify status but listener is null");
            return;
        }

        UIPoster.getInstance().post(() -> {
            listener.onFOTAStatus(statusInfo);
        });
    }

    public void notifyFotaStatusV2(FOTAStatusInfo statusInfo) {
        FOTAUpdateListener listener = cloudListenerV2;
        if (listener == null) {
            uSDKLogger.w("Ble ota: notify status but listenerV2 is null");
            return;
        }

        UIPoster.getInstance().post(() -> {
            listener.onUpdateFOTAStatus(statusInfo);
        });
    }

    public synchronized void setOtaRunning(boolean state) {
        otaRunning = state;
    }

    public synchronized boolean isOtaRunning() {
        return otaRunning;
    }

    public void sendCloudCommand(DeviceVersionInfo deviceVersionInfo, SimpleCallback callback) {
        CloudControlService service = CloudControlService.getInstance();
        // Both cloud overloads send the same operation type and differ only in payload and service
        // method.
        int operationType = 15;
        service.upDeviceVersion(operationType, getDevId(), deviceVersionInfo, callback);
    }

    public void sendCloudCommand(ExtendedDeviceInfo extendedDeviceInfo, SimpleCallback callback) {
        CloudControlService service = CloudControlService.getInstance();
        int operationType = 15;
        service.upDeviceVersionV2(operationType, getDevId(), extendedDeviceInfo, callback);
    }

    public void postRequest(Map<String, Object> request, IResponseCallback<CommonResponse> callback) {
        getTraceChannelName().sendCloudRequest(request, callback);
    }

    public abstract BleOtaService getTraceChannelName();

    public String getMachineId2() {
        return "";
    }

    @Override
    public int isOnline() {
        return getDeviceInfo().getBleInfo().getIsOnline();
    }

    @Override
    public void setOnline(int state) {
        // Logs before writing so the old value is read first.
        uSDKLogger.d("LocalBLEDevice<%s-%s> origin online = %d, new online = %d", getDevId(), getExtraInfo(), isOnline(), state);
        getDeviceInfo().getBleInfo().setIsOnline(state);
    }

    public boolean isConnectable() {
        // Only an exact 1 counts as connectable.
        return getDeviceInfo().getBleInfo().getIsConnectable() == 1;
    }

    public boolean isOtaAvailable() {
        return getDeviceInfo().getBleInfo().isOTA();
    }

    public void getFirmwareDetail(String id, ICallback<FirmwareDetail> callback) {
        getTraceChannelName().getFirmwareDetail(getDevId(), id, callback);
    }

    public boolean isMesh() {
        return mesh;
    }

    @Override
    public String getModule() {
        return super.getModule();
    }
}

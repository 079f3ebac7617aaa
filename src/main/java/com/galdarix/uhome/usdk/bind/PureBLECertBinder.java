/*
 * Binds a pure-BLE configurable device by first running a cloud security authentication and then
 * registering the user binding. startBind reports progress, builds a BleConfigParam from the
 * configurable device, the SDK token and the remaining time, and hands it to the cloud strategy
 * from ConfigManager. Two specific failure codes re-send the same param while time remains. On
 * success the returned device and uplus ids create and connect a registry device over BLE, and
 * legacyApply asks BindSessionManager to bind it. Trace nodes opened in onBindStart and
 * startBindCodeFlow are kept in fields so later steps attach to them.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.config.entity.BleConfigParam;
import com.galdarix.uhome.config.entity.BleSecurityAuthDto;
import com.galdarix.uhome.config.service.session.ResultCallback;
import com.galdarix.uhome.control.cloud.api.CloudConnectionState;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.control.cloud.service.CloudControlService;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.DeviceBaseInfo2;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.DeviceInfo;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.base.utils.BluetoothUtils;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public class PureBLECertBinder extends BluetoothBindTask {

    /**
     * Error codes from the security authentication that make sendConfigWithRetry try again instead
     * of failing.
     */
    private static final int RETRY_CODE_NOT_FOUND = -404;

    private static final int RETRY_CODE_TIMEOUT = -23102;

    /**
     * The same object passed to the base constructor, kept with its concrete type so the
     * configurable device, timeout and app trace node can be read.
     */
    private PureBLEBindInfo pureBleBindInfo;

    /**
     * Set by onBindStart; its trace id parents the authentication request, and the trace id is
     * empty while this is null.
     */
    private TraceNode srTraceNode;

    /**
     * The authentication request node, created in startBindCodeFlow and handed to
     * BindSessionManager in legacyApply.
     */
    private TraceNode authTraceNode;

    protected PureBLECertBinder(PureBLEBindInfo bindInfo) {
        super(bindInfo);
        setSupportDeviceBind(false);
        pureBleBindInfo = bindInfo;
    }

    @Override
    protected void startBind(final IBindCallback<uSDKDeviceHolder> callback) {
        notifyBindProgress(callback, BindProgress.CONNECT_DEVICE);
        startBindCodeFlow(callback);
    }

    @Override
    protected void onDeviceBound() {
        // After binding, asks the logged-in cloud user, if there is one, to query the device
        // status.
        CloudControlApi cloud = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloud != null) {
            long bindCode = 0;
            // The bind code is sent only when the base class supports it and stays 0 otherwise.
            if (isSupportBindCode()) {
                bindCode = getBindCode();
            }
            cloud.queryStatus(getDevId(), bindCode, 1, 5, getTraceId(), null);
        }
    }

    @Override
    protected uSDKError checkBindState() {
        // The base class result is the default return value; each failing check below replaces it,
        // and the checks run in order so the first failure is returned.
        uSDKError error = super.checkBindState();

        ConfigurableDevice configurableDevice = pureBleBindInfo.getConfigurableDevice();
        // Checked first because every later check reads this device.
        if (configurableDevice == null) {
            uSDKLogger.e("CFG&BD", "BD-INF", "ConfigurableDevice is null!");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is null!");
            error.put("ConfigurableDevice is null!");
            error.put("ConfigurableDevice", "");
            return error;
        }
        // The config type is a bit mask, so the device passes whenever the PURE_BLE bit is set,
        // whatever other bits it carries.
        if ((ConfigType.PURE_BLE.getMask() & configurableDevice.getConfigType()) == 0) {
            uSDKLogger.e("CFG&BD", "BD-INF", "ConfigurableDevice is not PURE_BLE device!");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is not BLE device!");
            error.put("ConfigurableDevice is not BLE device!");
            error.put("mConfigTypeCode", configurableDevice.getConfigType() + "");
            return error;
        }
        if (configurableDevice.getConfigStatus() != ConfigStatus.CONFIG_ABLE) {
            uSDKLogger.e("CFG&BD", "BD-INF", "ConfigurableDevice is in triggerConfigurable!");
            error = ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE.toError();
            error.setFailureReason("ConfigurableDevice is not in CONFIG_ABLE!");
            return error;
        }

        // The accepted timeout is 30 to 180 seconds inclusive, so 30 and 180 pass while 29 or 181
        // fail.
        if (pureBleBindInfo.getTimeout() < 30 || pureBleBindInfo.getTimeout() > 180) {
            uSDKLogger.e("CFG&BD", "BD-INF", "illegal parameter timeout :" + pureBleBindInfo.getTimeout());
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout=" + pureBleBindInfo.getTimeout());
            error.put("illegal parameter timeout :" + pureBleBindInfo.getTimeout());
            error.put("mTimeout", pureBleBindInfo.getTimeout() + "");
            return error;
        }
        // A blank token ends the check before the cloud connection state is read.
        String token = SDKRuntime.getInstance().getToken();
        if (StringUtil.isBlank(token)) {
            return ErrorConst.ERR_USDK_CALL_CONNECT_TO_GATEWAY_INTERFACE_FIRST.toError();
        }
        if (CloudControlService.getInstance().getConnectState() != CloudConnectionState.CONNECTED) {
            error = ErrorConst.ERR_USDK_CLOUD_OFFLINE.toError();
            error.setFailureReason("cloud connect fail =" + CloudControlService.getInstance().getConnectState());
            return error;
        }
        return error;
    }

    private void startBindCodeFlow(final IBindCallback<uSDKDeviceHolder> callback) {

        TraceNode parent = srTraceNode;
        String traceId = parent == null ? "" : parent.getTraceId();

        final ConfigurableDevice configurableDevice = pureBleBindInfo.getConfigurableDevice();
        String bleId = configurableDevice.getBleDevId();
        String token = SDKRuntime.getInstance().getToken();
        // Remaining bind time in whole seconds, truncated: 45900 ms gives 45.
        int timeout = (int) (getRemainTime() / 1000);

        // Also stored in a field because legacyApply needs this node after the callback chain
        // completes.
        final TraceNode node = authTraceNode = startSecurityAuth(token, traceId, timeout);
        final BleConfigParam param = new BleConfigParam();
        param.setBleDevId(bleId);
        param.setTraceId(traceId);
        param.setToken(token);
        param.setTimeout(timeout);
        param.setDataFormat(configurableDevice.getDataFormat());
        param.setProtVers(String.valueOf(configurableDevice.getProtocolVers()));

        notifyBindProgress(callback, BindProgress.SEND_CONFIG_INFO);
        // The same strategy instance is reused for every retry.
        final ResultCallback<BleConfigParam, BleSecurityAuthDto, ICallback<BleSecurityAuthDto>> resultCallback = ConfigManager.getInstance().createCloudStrategy();
        sendConfigWithRetry(resultCallback, token, node, param, callback);
    }

    private void sendConfigWithRetry(final ResultCallback<BleConfigParam, BleSecurityAuthDto, ICallback<BleSecurityAuthDto>> resultCallback,
                                     final String token,
                                     final TraceNode node,
                                     final BleConfigParam param,
                                     final IBindCallback<uSDKDeviceHolder> callback) {
        resultCallback.handleResult(param, new ICallback<BleSecurityAuthDto>() {
            @Override
            public void onSuccess(BleSecurityAuthDto dto) {
                // Closes the authentication trace with result 0 before the binding step starts.
                finishSecurityAuth(0, token, node);
                bindAuthenticatedDevice(dto.getDevId(), dto.getUplusId(), callback);
            }

            @Override
            public void onFailure(uSDKError error) {
                // A disabled Bluetooth adapter is reported as its own error and is checked before
                // the retry codes, so no retry happens in that case.
                if (!BluetoothUtils.isBluetoothIsEnable()) {
                    finishSecurityAuth(ErrorConst.ERR_USDK_BLE_NOT_OPEN.getErrorId(), token, node);
                    CallbackCaller.failure(callback, ErrorConst.ERR_USDK_BLE_NOT_OPEN.toError());
                    return;
                }
                // retry with the remaining time while at least 5 seconds are left
                if (error.getCode() == RETRY_CODE_NOT_FOUND || error.getCode() == RETRY_CODE_TIMEOUT) {
                    // Recomputed on each failure: 4999 ms left gives 4, below the limit, so the
                    // original error is returned; 5000 ms gives 5 and one more attempt with
                    // timeout 5.
                    int timeout = (int) (getRemainTime() / 1000);
                    if (timeout >= 5) {
                        param.setTimeout(timeout);
                        // Recurses with the same param and trace node, so the number of attempts
                        // is bounded only by the remaining time.
                        sendConfigWithRetry(resultCallback, token, node, param, callback);
                        return;
                    }
                }
                finishSecurityAuth(error.getCode(), token, node);
                CallbackCaller.failure(callback, error);
            }
        });
    }

    /**
     * Registers the authenticated device locally and then starts the user binding; setBindIds
     * records the three ids for the base task before the device is created.
     */
    private void bindAuthenticatedDevice(String devId, String uplusId, IBindCallback<uSDKDeviceHolder> callback) {
        DeviceRegistry registry = DeviceRegistry.getInstance();
        final ConfigurableDevice configurableDevice = pureBleBindInfo.getConfigurableDevice();
        String tmpId = configurableDevice.getDeviceTempID();
        String bleId = configurableDevice.getBleDevId();
        DeviceBaseInfo2 info = new DeviceBaseInfo2(devId, uplusId, bleId, tmpId);
        setBindIds(devId, tmpId, uplusId);
        uSDKDevice device = registry.createDevice(devId, tmpId, "", uplusId);
        // Opens the connection over the BLE net type, using the ids from authentication plus the
        // BLE and temporary ids of the scanned device.
        registry.connectDevice(device, info, uSDKDeviceNetTypeConst.NET_BLE);

        uSDKDeviceHolder holder = new uSDKDeviceHolder();
        holder.setDevice(device);
        holder.setDeviceName("");

        // The holder carries an empty device name into the user binding.
        notifyBindProgress(callback, BindProgress.BIND_DEVICE);
        legacyApply(holder, callback);
    }

    @Override
    protected void legacyApply(uSDKDeviceHolder deviceHolder, ICallback<uSDKDeviceHolder> callback) {
        uSDKDevice device = deviceHolder.getDevice();
        // Uses the remaining time as the session timeout and the authentication node as trace
        // parent; the callback receives the final bind result.
        BindSessionManager.getInstance().bindUserDevice(device.getDeviceId(), device.getDeviceTmpId(), device.getUplusId(),
                0, 0, getRemainTime(), authTraceNode, callback);
    }

    private DeviceBaseInfo2 createDeviceInfo(String devId, String uplusId, String bleId) {
        return new DeviceBaseInfo2(devId, uplusId, bleId);
    }

    private TraceNode startSecurityAuth(String token, String traceId, int timeout) {
        String devId = pureBleBindInfo.getConfigurableDevice().getDevId();
        return TraceFactory.getSingleInstance().setSecurityAuthCS(devId, token, traceId, timeout, getSRNode());
    }

    /**
     * Closes the node opened by startSecurityAuth with the given result code: 0 on success,
     * otherwise the error's code.
     */
    private void finishSecurityAuth(int resultCode, String token, TraceNode request) {
        String devId = pureBleBindInfo.getConfigurableDevice().getDevId();
        TraceFactory.getSingleInstance().setSecurityAuthCR(resultCode, devId, token, request);
    }

    @Override
    protected void onBindError(uSDKError error) {
        // Reports the failing code, security version and device id under the root trace node, with
        // the error's extended text.
        int code = error.getCode();
        ConfigurableDevice configurableDevice = pureBleBindInfo.getConfigurableDevice();
        int mSecurityVersionCode = getDeviceSecurityVersion(configurableDevice);
        String devId = configurableDevice.getDevId();
        TraceFactory.getSingleInstance().bleCertBindSS(code, mSecurityVersionCode, devId, getSRNode(), error.getExtendedString());
    }

    @Override
    protected void onBindStart() {
        ConfigurableDevice configurableDevice = pureBleBindInfo.getConfigurableDevice();
        String devId = configurableDevice.getDevId();
        String uplusId = configurableDevice.getUplusId();
        int mSecurityVersionCode = getDeviceSecurityVersion(configurableDevice);
        // Opens the root trace node for this bind, linked to the app's node, and registers it
        // through setSRNode so later trace calls reach it through getSRNode.
        srTraceNode = TraceFactory.getSingleInstance().bleCertBindSR(mSecurityVersionCode, devId, uplusId, pureBleBindInfo.getTimeout(), pureBleBindInfo.getAppCsNode());
        setSRNode(srTraceNode);
    }

    private int getDeviceSecurityVersion(ConfigurableDevice configurableDevice) {
        // Maps the device info's raw security version through DeviceInfo.getSecurityVersion.
        return DeviceInfo.getSecurityVersion(configurableDevice.getDeviceInfo().getSecurityVersion());
    }

}

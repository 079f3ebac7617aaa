package com.galdarix.uhome.usdk.bind;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.config.entity.BleConfigParam;
import com.galdarix.uhome.config.core.ConfigManager;
import com.galdarix.uhome.config.service.DeviceNetConfig;
import com.galdarix.uhome.control.cloud.api.CloudControlApi;
import com.galdarix.uhome.search.service.entity.DeviceBleEvent;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.DeviceRegistry;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceNetTypeConst;
import com.galdarix.uhome.usdk.base.api.BLEKeyEntity;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IProcessCallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;
import com.galdarix.uhome.usdk.scanner.ConfigStatus;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public class PureBleBindImpl extends BluetoothBindTask {

    private PureBLEBindInfo pureBleBindInfo;
    private TraceNode configTraceNode;

    protected PureBleBindImpl(PureBLEBindInfo bindInfo) {
        super(bindInfo);
        setSupportDeviceBind(false);
        this.pureBleBindInfo = bindInfo;
    }

    @Override
    protected void startBind(IBindCallback<uSDKDeviceHolder> bindCallback) {
        configTraceNode = createTraceNode();

        config(new BindCallbackAdapter<uSDKDeviceHolder>() {
            @Override
            public void onSuccess(uSDKDeviceHolder holder) {
                endBleTrace(0, configTraceNode);
                legacyApply(holder, bindCallback);
            }

            @Override
            public void onFailure(uSDKError error) {
                endBleTrace(error.getCode(), configTraceNode);
                CallbackCaller.failure(bindCallback, error);
            }
        });
    }

    @Override
    protected void onDeviceBound() {
        CloudControlApi cloudUser = uSDKDeviceManager.getSingleInstance().getCloudUser();
        if (cloudUser != null) {
            long bindCode = isSupportBindCode() ? getBindCode() : 0;
            cloudUser.queryStatus(getDevId(), bindCode, 1, 5, getTraceId(), null);
        }
    }

    /**
     * 检验配置数据
     *
     * @return 检验错误
     */
    @Override
    protected uSDKError checkBindState() {
        uSDKError error = super.checkBindState();

        if (pureBleBindInfo.getConfigurableDevice() == null) {
            uSDKLogger.e("CFG&BD", "", "ConfigurableDevice is null!");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is null!");
            error.put("ConfigurableDevice is null!");
            error.put("ConfigurableDevice", "");
            return error;
        }

        if ((ConfigType.PURE_BLE.getMask() & pureBleBindInfo.getConfigurableDevice().getConfigType()) == 0) {
            uSDKLogger.e("CFG&BD", "", "ConfigurableDevice is not PURE_BLE device!");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is not BLE device!");
            error.put("ConfigurableDevice is not BLE device!");
            error.put("mConfigTypeCode", "" + pureBleBindInfo.getConfigurableDevice().getConfigType());
            return error;
        }

        if (!ConfigStatus.CONFIG_ABLE.equals(pureBleBindInfo.getConfigurableDevice().getConfigStatus())) {
            uSDKLogger.e("CFG&BD", "", "ConfigurableDevice is in triggerConfigurable!");
            error = ErrorConst.ERR_USDK_DEVICE_IS_NOT_CONFIG_STATE.toError();
            error.setFailureReason("ConfigurableDevice is not in CONFIG_ABLE!");
            return error;
        }

        if (pureBleBindInfo.getTimeout() < 30 || pureBleBindInfo.getTimeout() > 180) {
            uSDKLogger.e("CFG&BD", "", "illegal parameter timeout :" + pureBleBindInfo.getTimeout());
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("timeout=" + pureBleBindInfo.getTimeout());
            error.put("illegal parameter timeout :" + pureBleBindInfo.getTimeout());
            error.put("mTimeout", "" + pureBleBindInfo.getTimeout());
            return error;
        }

        return error;
    }

    private boolean isConfigResultValid(DeviceNetConfig deviceNetConfig) {
        if (deviceNetConfig == null) {
            return false;
        }
        int security = deviceNetConfig.getSecurityType();
        String deviceId = deviceNetConfig.getDeviceId();
        String productId = deviceNetConfig.getProductId();
        String macAddress = deviceNetConfig.getMacAddress();
        boolean isResultValid = security != 0 && !TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(productId) && !TextUtils.isEmpty(macAddress);
        return isResultValid;
    }

    private void handleConfigResult(DeviceNetConfig deviceNetConfig, BluetoothBindTask.MainThreadBindCallback<uSDKDeviceHolder> bindCallback) {
        setUplusId(deviceNetConfig.getDeviceId());

        uSDKDeviceHolder holder = new uSDKDeviceHolder();
        holder.setDeviceName("");
        if (isConfigResultValid(deviceNetConfig)) {
            ConfigTimeoutTask timeoutTask = new ConfigTimeoutTask.Builder2()
                    .setConfigMode(deviceNetConfig.getSecurityType())
                    .setSsid(deviceNetConfig.getProductId())
                    .setUplusId(this.pureBleBindInfo.getConfigurableDevice().getDeviceInfo().getMachineID())
                    .setDeviceId(deviceNetConfig.getSsid())
                    .setBssid(deviceNetConfig.getDeviceId())
                    .setDeadline(getBindDeadline())
                    .setPassword(pureBleBindInfo.getConfigurableDevice().getProductCode())
                    .setCallback(new ICallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            holder.setDevice(buildDevice(deviceNetConfig.getProductId()));
                            CallbackCaller.success(bindCallback, holder);
                        }

                        @Override
                        public void onFailure(uSDKError error) {
                            CallbackCaller.onFailure(bindCallback, error);
                        }
                    })
                    .build();
            timeoutTask.scheduleConfig();
        } else {
            holder.setDevice(buildDevice(deviceNetConfig.getProductId()));
            CallbackCaller.success(bindCallback, holder);
        }
    }

    private uSDKDevice buildDevice(String devId) {

        ConfigurableDevice deviceInfo = pureBleBindInfo.getConfigurableDevice();
        String deviceTempID = deviceInfo.getDeviceTempID();
        String userId = getUplusId();

        DeviceRegistry deviceRegistry = DeviceRegistry.getInstance();

        String macAddress = "";
        String deviceId = "";
        String bleDevId = deviceInfo.getBleDevId();

        final BLEKeyEntity keyEntity = BLEKeyEntity.getBLEKeyEntity(bleDevId);
        if (keyEntity != null) {
            macAddress = keyEntity.getMac();
            deviceId = !StringUtil.isNotBlank(devId) ? deviceInfo.getDevId() : devId;
        }
        uSDKDevice device = deviceRegistry.createDevice(deviceId, deviceTempID, macAddress, userId);
        deviceRegistry.connectDevice(device, newDeviceBuilder(
                deviceId,
                deviceTempID,
                userId,
                bleDevId), uSDKDeviceNetTypeConst.NET_BLE);
        return device;
    }

    @Override
    public void config(IBindCallback<uSDKDeviceHolder> bindCallback) {

        MainThreadBindCallback<uSDKDeviceHolder> callback = new MainThreadBindCallback<>(bindCallback);

        uSDKAsyncTask.execute(() -> runConfigProcess(callback), 1L);
    }

    private void runConfigProcess(MainThreadBindCallback<uSDKDeviceHolder> bindCallback) {

        BleConfigParam configParam = new BleConfigParam();
        ConfigurableDevice deviceInfo = pureBleBindInfo.getConfigurableDevice();

        configParam.setBleDevId(deviceInfo.getBleDevId());
        configParam.setDevId(deviceInfo.getDevId());
        configParam.setDeviceTmpId(deviceInfo.getDeviceTempID());

        ConfigManager configManager = ConfigManager.getInstance();

        int timeoutSecond = (int) (getRemainTime() / 1000);

        configManager.setSimpleParam(configParam, timeoutSecond, getSRNode(), new IProcessCallback<DeviceBleEvent, DeviceNetConfig>() {
            @Override
            public void onProcess(DeviceBleEvent event) {
                BindProgress progress = toBindProgress(event.getStateSeconds());
                if (progress != null) {
                    notifyBindProgress(bindCallback, progress);
                }
            }

            @Override
            public void onSuccess(DeviceNetConfig deviceNetConfig) {
                handleConfigResult(deviceNetConfig, bindCallback);
            }

            @Override
            public void onFailure(uSDKError error) {
                CallbackCaller.failure(bindCallback, error);
            }
        });
    }

    /**
     * 开始激活设备
     *
     * @param deviceHolder device holder
     * @param listener     bind callback
     */
    @Override
    protected void legacyApply(uSDKDeviceHolder deviceHolder, ICallback<uSDKDeviceHolder> listener) {
        BindSessionManager.getInstance().bindUserDevice(
                deviceHolder.getDeviceId(),
                deviceHolder.getDeviceType(),
                getUplusId(),
                0L,
                0,
                getRemainTime(),
                configTraceNode,
                listener);
    }

    private com.galdarix.uhome.usdk.api.DeviceBaseInfo2 newDeviceBuilder(String deviceId, String vendorId, String uplusId, String advertiseMac) {
        return new com.galdarix.uhome.usdk.api.DeviceBaseInfo2(deviceId, uplusId, advertiseMac, vendorId);
    }

    private TraceNode createTraceNode() {
        return TraceFactory.getSingleInstance().setBleDevIdCS(pureBleBindInfo.getConfigurableDevice().getDevId(), getSRNode());
    }

    private void endBleTrace(int code, TraceNode traceNode) {
        TraceFactory.getSingleInstance().setBleDevIdCR(code, pureBleBindInfo.getConfigurableDevice().getDevId(), getUplusId(), traceNode);
    }

    @Override
    protected void onBindError(uSDKError error) {
        String prot = error.getExtendedInfo().get("prot");
        if (prot == null || prot.isEmpty()) {
            prot = "local";
        }
        int errCode = error.getCode();
        TraceFactory.getSingleInstance().pureBleBindSS(errCode, pureBleBindInfo.getConfigurableDevice().getDevId(), getSRNode(), prot ,error.getExtendedString());
    }

    @Override
    protected void onBindStart() {
        setSRNode(TraceFactory.getSingleInstance().pureBleBindSR(
                pureBleBindInfo.getConfigurableDevice().getDevId(),
                pureBleBindInfo.getTimeout(), pureBleBindInfo.getAppCsNode()));
    }
}

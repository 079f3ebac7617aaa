/*
 * Runs a BLE bind that needs no Wi-Fi credentials and accepts only devices whose config types
 * include BIND_WITHOUT_WIFI. prepareConfig always starts the timed wait, sets state 1 and may copy
 * country and gateway values from the SDK runtime. It then either queries a bind code and session
 * key or requests a bind code with the device's stored session key. On success the device info is
 * flagged as unfinished, and finishing is scheduled asynchronously, which also takes the device
 * out of binding mode.
 */
package com.galdarix.uhome.usdk.bind;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.config.entity.BleConfigParam;
import com.galdarix.uhome.trace.api.TraceFactory;
import com.galdarix.uhome.trace.api.TraceNode;
import com.galdarix.uhome.usdk.api.uSDKDeviceHolder;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.IDCAreaCustomData;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceManager;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.service.SDKRuntime;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

class WithoutWifiBindTask extends BaseBleBindTask {

    /**
     * Typed reference to the same info given to the base class, used for the configurable device's
     * DN-config support check.
     */
    private final WithoutWifiBindInfo bindInfo;

    WithoutWifiBindTask(WithoutWifiBindInfo withoutWifiBindInfo) {
        super(withoutWifiBindInfo);
        this.bindInfo = withoutWifiBindInfo;
    }

    @Override
    boolean reset() {
        return false;
    }

    @Override
    protected uSDKError checkBindState() {
        uSDKError error = super.checkBindState();
        ConfigurableDevice configurableDevice = getConfigurableDevice();
        // Without the BIND_WITHOUT_WIFI bit the result is an invalid-parameter error whatever the
        // base check returned. Otherwise the base result is passed through unchanged.
        if ((configurableDevice.getAllConfigTypes() & ConfigType.BIND_WITHOUT_WIFI.getMask()) == 0) {
            uSDKLogger.e("BLE bind: configurableDevice is not BLE device!");
            error = ErrorConst.ERR_USDK_INVALID_PARAM.toError();
            error.setFailureReason("ConfigurableDevice is not BLE device!");
            error.put("ConfigurableDevice is not BLE device!");
            error.put("mConfigTypeCode", "" + getConfigurableDevice().getConfigType());
        }

        return error;
    }

    @Override
    protected void prepareConfig(BleConfigParam config) {
        String devId = config.getDeviceTmpId();
        // Unlike a plain BLE bind, the timed wait here does not depend on the user-bind strategy.
        bindTimedWaiting(devId);

        long uplinkStartTime = System.currentTimeMillis();

        // The session key is read up front. A blank key later triggers the combined query instead
        // of a bind-code request.
        String sessionKey = getConfigurableDevice().getSessionKey();
        setState(1);

        if (bindInfo.getConfigurableDevice() != null && bindInfo.getConfigurableDevice().isSuppDNConfig()) {
            // Runtime gateway values are the defaults. When custom data exists, its country,
            // domain and port replace them, even if they are null.
            String uGwDomain = SDKRuntime.getInstance().getUGwDomain();
            int uGwPort = SDKRuntime.getInstance().getUGwPort();
            String country = null;
            IDCAreaCustomData customData = SDKRuntime.getInstance().getCustomData();
            if (customData != null) {
                country = customData.getCountry();
                uGwDomain = customData.getUplugDomain();
                uGwPort = customData.getUplugPort();
                uSDKLogger.d("device support dn, so send country and port<%s> to device",
                        config.getDevId() + ":" + config.getDeviceTmpId() + "-" + country + ":" +
                                config.getMainGatewayDomain());
            }

            // The country is written only when known, so a null leaves the config's existing
            // country.
            if (country != null) {
                config.setCountry(country);
            }

            // The domain and port are set together, only when the domain is non-null and the port
            // is not negative. For example, a port of -1 keeps the config's current gateway.
            if (uGwDomain != null && uGwPort >= 0) {
                config.setMainGatewayDomain(uGwDomain);
                config.setMainGatewayPort(uGwPort);
            }
        }

        if (StringUtil.isNullOrBlank(sessionKey)) {
            queryBindCodeAndSessionKey(config, uplinkStartTime);
        } else requestBindCode(config, sessionKey, uplinkStartTime);
    }

    @Override
    protected void onBindSuccess(uSDKDeviceHolder deviceHolder) {
        // Cleanup is disabled and the unfinished flag set before the base success handling.
        // finishBindWithoutWifi runs later on uSDKAsyncTask with a delay argument of 2.
        disableCleanup();
        UHomeDeviceInfo uhomeDeviceInfo = deviceHolder.getDevice().getUHomeDeviceInfo();
        uhomeDeviceInfo.setBindWithoutWifiNotFinished(true);

        super.onBindSuccess(deviceHolder);

        uSDKLogger.d("BLE bind: stop ble config delay!");
        uSDKAsyncTask.execute(()-> {
            finishBindWithoutWifi(uhomeDeviceInfo, deviceHolder);
        }, 2L);
    }

    @Override
    protected void finishBindWithoutWifi(UHomeDeviceInfo info, uSDKDeviceHolder holder) {
        super.finishBindWithoutWifi(info, holder);
        // Binding mode is stopped only after the base finishing step returns.
        holder.getDevice().stopBindingMode();
    }

    @Override
    protected void onBindStart() {
        BaseBleBindInfo<?> bleBindInfo = getBleBindInfo();
        // When the base class has no BLE bind info, an SR node is created with a null argument.
        TraceNode srTraceNode = bleBindInfo != null ? createSrTraceNode(bleBindInfo)
                : TraceFactory.getSingleInstance().
                bindDeviceByBleWithoutWifiSRWithNoIpm(null);
        setSRNode(srTraceNode);
    }

    @Override
    protected void onBindError(uSDKError error) {
        String qcTraceId = getQcTraceId();
        // The error trace always reports protocol "local" and carries the QC trace id of the
        // matching device, if any.
        TraceFactory.getSingleInstance().bindDeviceByBleWithoutWifiSS(error.getCode(),
                getDevId(), qcTraceId, getSRNode(), "local", error.getExtendedString());
    }

    private TraceNode createSrTraceNode(BaseBleBindInfo<?> bindInfo) {
        ConfigurableDevice configurableDevice = getConfigurableDevice();
        String devName = configurableDevice != null ? configurableDevice.getName() : "";
        String extendInfoStr = configurableDevice != null && configurableDevice.getExtendInfo() != null
                ? configurableDevice.getExtendInfo().toString() : "";
        return TraceFactory.getSingleInstance().bindDeviceByBleWithoutWifiSR(
                configurableDevice.getDevId(),
                bindInfo.getTimeout(), getRssi(configurableDevice), getQcTraceId(),
                bindInfo.getAppCsNode(), devName, extendInfoStr);
    }

    private String getQcTraceId() {
        // The lookup uses the temporary id, the device id and an empty MAC. It returns "" when no
        // device info matches.
        UHomeDeviceInfo infoById = UHomeDeviceManager.getInstance().getInfoById(getDeviceTmpId(), getDevId(), "");
        if (infoById != null) {
            return infoById.getQCDeviceInfo().getQcTraceId();
        }
        return "";
    }

    @Override
    int getBindType() {
        // A fixed value of 1 for every bind of this task, with no per-SSID lookup.
        return 1;
    }
}

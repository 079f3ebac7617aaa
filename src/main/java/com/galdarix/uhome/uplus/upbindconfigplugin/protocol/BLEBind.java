/*
 * Binds pure-Bluetooth devices of three config types. init stores the delegate, the discovered
 * device, the timeout and the callback, and it must run before startBind. startBind checks those
 * inputs, finds the scanned configurable device with the discovered id, and dispatches on its
 * exact config type to the mesh, advertising or pure-BLE handler. Each handler builds the matching
 * bind info with a null csNode and the timeout, then calls the matching delegate bind method with
 * a fresh BindResultCallBack. That inner class converts SDK progress, success and failure through
 * the BaseBind helpers and retries on the timeout-needs-retry error.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindError;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BLEAdvBindInfo;
import com.galdarix.uhome.usdk.bind.BLEMeshBindInfo;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.bind.PureBLEBindInfo;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public class BLEBind extends BaseBind {

    private DiscoverDevInfo discoverDevInfo;

    /**
     * Sets fields only; calling it again replaces all four, so the same instance can then bind a
     * different device.
     */
    public void init(UsdkManagerDelegate usdkManager, DiscoverDevInfo discoverDevInfo, int timeoutInterval,
                     BindCallback bindCallback) {
        this.mUsdkManager = usdkManager;
        this.discoverDevInfo = discoverDevInfo;
        this.timeoutInterval = timeoutInterval;
        this.bindCallback = bindCallback;
    }

    @Override
    public void startBind() {
        super.startBind();
        Log.logger().debug("UPBindConfigPlugin BleDeviceBinding START");
        // With no callback or no delegate, the bind stops after logging, and no failure is
        // reported in either case.
        if(bindCallback == null || mUsdkManager == null){
            Log.logger().debug("UPBindConfigPlugin BleDeviceBinding bindCallback || mUsdkManager == null");
            return;
        }
        // A missing discovered device or a blank id is rejected with a fixed parameter-error code
        // before the scanner list is searched.
        if (discoverDevInfo == null || StringUtil.isBlank(discoverDevInfo.getDeviceId())) {
            Log.logger().debug("UPBindConfigPlugin BleDeviceBinding startBind discoverDevInfo == null or deviceId isBlank");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900003");
            bindFailure.setRetInfo("非法参数错误");
            bindCallback.onFailure(bindFailure);
            return;
        }
        ConfigurableDevice configurableDevice = this.getConfigurableDevice(discoverDevInfo);
        // No scanned device with a matching id is reported as not in configuration mode.
        if (configurableDevice == null) {
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode(BindError.BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE.getRetCode());
            bindFailure.setRetInfo(BindError.BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE.getRetInfo());
            bindCallback.onFailure(bindFailure);
            return;
        }
        // Types are checked in the order mesh, advertising, pure BLE, each by exact equality with
        // its mask, and the first match handles the bind and returns. For example, a config type
        // equal to ConfigType.BLE_ADV.getMask() skips the mesh branch and goes to
        // handleBindBleAdvDevice.
        if (configurableDevice.getConfigType() == ConfigType.BLE_MESH.getMask()) {
            handleBindBleMeshDevice(configurableDevice);
            return;
        }
        if (configurableDevice.getConfigType() == ConfigType.BLE_ADV.getMask()) {
            handleBindBleAdvDevice(configurableDevice);
            return;
        }

        if (configurableDevice.getConfigType() == ConfigType.PURE_BLE.getMask()){
            handleBindPureBleDevice(configurableDevice);
            return;
        }

        // Reached only when the config type matched none of the three masks.
        BindFailure bindFailure = new BindFailure();
        bindFailure.setRetCode(BindError.BIND_ERROR_DEVICE_CONFIG_TYPE_NOT_MATCH.getRetCode());
        bindFailure.setRetInfo(BindError.BIND_ERROR_DEVICE_CONFIG_TYPE_NOT_MATCH.getRetInfo());
        bindCallback.onFailure(bindFailure);
    }

    private void handleBindBleMeshDevice(final ConfigurableDevice configurableDevice) {
        // If the builder yields null, the bind fails with a fixed generic code and no bind request
        // is sent; the other two handlers follow the same pattern.
        BLEMeshBindInfo bleMeshBindInfo = buildBleMeshBindInfo(configurableDevice, timeoutInterval);
        if (bleMeshBindInfo == null) {
            Log.logger().debug("UPBindConfigPlugin BleDeviceBinding bleMeshBindInfo== null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("操作失败");
            bindCallback.onFailure(bindFailure);
            return;
        }
        // A new BindResultCallBack is created for each request. It holds no state and reports
        // through the enclosing instance's bindCallback as it stands when the SDK calls back.
        mUsdkManager.bindBLEMeshDevice(bleMeshBindInfo, new BindResultCallBack());
    }

    private void handleBindBleAdvDevice(final ConfigurableDevice configurableDevice) {
        BLEAdvBindInfo bleAdvBindInfo = buildBLEAdvBindInfo(configurableDevice, timeoutInterval);
        if (bleAdvBindInfo == null) {
            Log.logger().debug("UPBindConfigPlugin BleDeviceBinding bleAdvBindInfo == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("操作失败");
            bindCallback.onFailure(bindFailure);
            return;
        }
        mUsdkManager.bindBLEAdvDevice(bleAdvBindInfo, new BindResultCallBack());
    }

    private void handleBindPureBleDevice(final ConfigurableDevice configurableDevice) {
        PureBLEBindInfo pureBLEBindInfo = buildPureBLEBindInfo(configurableDevice, timeoutInterval);
        if (pureBLEBindInfo == null) {
            Log.logger().debug("UPBindConfigPlugin BleDeviceBinding pureBLEBindInfo == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("操作失败");
            bindCallback.onFailure(bindFailure);
            return;
        }
        mUsdkManager.bindPureBLEDevice(pureBLEBindInfo, new BindResultCallBack());
    }

    /**
     * Inner class rather than static, so it can call the enclosing instance's BaseBind helpers and
     * retryBind.
     */
    public class BindResultCallBack implements IBindResultCallback<uSDKDevice> {

        @Override
        public void notifyProgress(BindProgress progress, String desc, String errorDetails) {
            if (progress != null) {
                Log.logger().debug("UPBindConfigPlugin BleDeviceBinding bindProgress={}", progress.getStateDescription());
            }
            progressCallBack(progress);
        }

        @Override
        public void onSuccess(uSDKDevice result) {
            if (result != null) {
                Log.logger().debug("UPBindConfigPlugin BleDeviceBinding result={},{}", result.getDeviceId(), result.getUplusId());
            }
            successCallBack(result);
        }

        @Override
        public void onFailure(uSDKError error) {
            // Only the timeout-needs-retry error retries. A null error goes to failureCallBack,
            // which substitutes a fixed code and message.
            if (error != null && error.getCode() == uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()) {
                retryBind();
            } else {
                failureCallBack(error);
            }
        }
    }

    /**
     * All three builders set csNode to null explicitly and pass the timeout from init unchanged.
     */
    public BLEMeshBindInfo buildBleMeshBindInfo(ConfigurableDevice configurableDevice, int timeoutInterval) {
        return new BLEMeshBindInfo.Builder()
                .csNode(null)
                .setConfigurableDevice(configurableDevice)
                .timeout(timeoutInterval)
                .build();
    }

    public BLEAdvBindInfo buildBLEAdvBindInfo(ConfigurableDevice configurableDevice, int timeoutInterval) {
        return new BLEAdvBindInfo.Builder()
                .setConfigurableDevice(configurableDevice)
                .csNode(null)
                .timeout(timeoutInterval)
                .build();
    }

    public PureBLEBindInfo buildPureBLEBindInfo(ConfigurableDevice configurableDevice, int timeoutInterval) {
        return new PureBLEBindInfo.Builder()
                .setConfigurableDevice(configurableDevice)
                .csNode(null)
                .timeout(timeoutInterval)
                .build();
    }
}

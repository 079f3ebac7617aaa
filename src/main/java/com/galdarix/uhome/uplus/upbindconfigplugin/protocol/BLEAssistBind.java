/*
 * Binds a device over Bluetooth-assisted configuration. startBind builds a BLEBindInfo from the
 * Wi-Fi, NFC and timeout values through the delegate, then finds the scanned configurable device
 * whose id matches the discovered device. Only when that device's config type equals the BLE mask
 * does it call Binding.bindDeviceByBLE, with this object as the result callback. Each failed
 * precondition reports one BindFailure to bindCallback and stops. SDK progress, success and
 * failure arrive on the overrides and are translated through the BaseBind helpers; a
 * timeout-needs-retry error triggers retryBind instead of a report.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import com.galdarix.uhome.nfc.service.entity.NFCInfo;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindError;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BLEBindInfo;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.scanner.ConfigType;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

public class BLEAssistBind extends BaseBind implements IBindResultCallback<uSDKDevice> {

    /**
     * Discovered device whose id is looked up among the scanned configurable devices when
     * startBind runs.
     */
    private DiscoverDevInfo discoverDevInfo;
    protected WiFiInfo wiFiInfo;
    protected NFCInfo nfcInfo;

    /**
     * Only stores the inputs; nothing runs until startBind. Being protected, it can only be called
     * from this package or from subclasses.
     */
    protected BLEAssistBind(UsdkManagerDelegate usdkManager, WiFiInfo wiFiInfo, DiscoverDevInfo discoverDevInfo,
                         NFCInfo nfcInfo, int timeoutInterval, BindCallback bindCallback) {
        this.mUsdkManager = usdkManager;
        this.discoverDevInfo = discoverDevInfo;
        this.wiFiInfo = wiFiInfo;
        this.timeoutInterval = timeoutInterval;
        this.nfcInfo = nfcInfo;
        this.bindCallback = bindCallback;
    }

    @Override
    public void startBind() {
        super.startBind();
        // The bind info is built first, so a null from the delegate fails with a fixed generic
        // code before any device lookup.
        BLEBindInfo bleBindInfo = buildBleBindInfo(wiFiInfo, nfcInfo, timeoutInterval);
        if (bleBindInfo == null) {
            Log.logger().debug("UPBindConfigPlugin BindByBluetooth bleBindInfo == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("操作失败");
            bindCallback.onFailure(bindFailure);
            return;
        }
        ConfigurableDevice configurableDevice = getConfigurableDevice(discoverDevInfo);
        if (configurableDevice != null) {
            Log.logger().debug("UPBindConfigPlugin BleBinding startBind configurableDevice.getConfigType() = " + configurableDevice.getConfigType());
        } else {
            Log.logger().debug("UPBindConfigPlugin BleBinding startBind configurableDevice = null");
        }
        // No scanned device with a matching id is reported with the not-in-configuration-mode
        // BindError code.
        if (configurableDevice == null) {
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode(BindError.BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE.getRetCode());
            bindFailure.setRetInfo(BindError.BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE.getRetInfo());
            bindCallback.onFailure(bindFailure);
            return;
        }
        // The config type is compared for exact equality with the BLE mask, so any other value
        // fails as a type mismatch, including a mask with extra bits set.
        if (configurableDevice.getConfigType() != ConfigType.BLE.getMask()) {
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode(BindError.BIND_ERROR_DEVICE_CONFIG_TYPE_NOT_MATCH.getRetCode());
            bindFailure.setRetInfo(BindError.BIND_ERROR_DEVICE_CONFIG_TYPE_NOT_MATCH.getRetInfo());
            bindCallback.onFailure(bindFailure);
            return;
        } else {
            // Progress and results of this bind come back to this object's notifyProgress,
            // onSuccess and onFailure.
            Binding.getSingleInstance().bindDeviceByBLE(configurableDevice, bleBindInfo, this);
        }
    }

    @Override
    public void retryBind() {
        // The retry is done in BaseBind.retryBind. Its outcome reaches bindCallback through
        // successCallBack or failureCallBack, not through this class's overrides.
        super.retryBind();
        Log.logger().debug("UPBindConfigPlugin BleBinding RETRY");
    }

    @Override
    public void notifyProgress(BindProgress progress, String code, String desc) {
        if (progress != null) {
            Log.logger().debug("UPBindConfigPlugin BindByBluetooth bindProgress={}", progress.getStateDescription());
        }
        // Progress is forwarded even when null; BaseBind converts it with BindProgressUtil before
        // calling bindCallback.
        progressCallBack(progress);
    }

    @Override
    public void onSuccess(uSDKDevice result) {
        if (result != null) {
            Log.logger().debug("UPBindConfigPlugin BindByBluetooth result={},{}", result.getDeviceId(), result.getUplusId());
        }
        // A null device is forwarded as well, and successCallBack then drops it without notifying
        // bindCallback.
        successCallBack(result);
    }

    @Override
    public void onFailure(uSDKError error) {
        if (error != null) {
            Log.logger().debug("UPBindConfigPlugin BindByBluetooth error={}", error.toString());
            // Only the timeout-needs-retry SDK error retries. Every other error becomes a
            // BindFailure carrying the SDK code and description.
            if (error.getCode() == uSDKErrorConst.ERR_USDK_BIND_TIMEOUT_NEED_RETRY_BIND.getErrorId()) {
                retryBind();
            } else {
                failureCallBack(error);
            }
        } else {
            // A null error is reported with the same fixed code and message that failureCallBack
            // uses for null, guarded by its own bindCallback null check.
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("999999");
            bindFailure.setRetInfo("未知错误");

            if(bindCallback != null) {
                bindCallback.onFailure(bindFailure);
            }
        }
    }

    /**
     * Building goes through the delegate; a null result makes startBind fail before the device
     * lookup.
     */
    public BLEBindInfo buildBleBindInfo(WiFiInfo wiFiInfo, NFCInfo nfcInfo, int timeoutInterval) {
        return mUsdkManager.buildBleBindInfo(wiFiInfo, nfcInfo, timeoutInterval);
    }
}

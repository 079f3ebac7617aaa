/*
 * Binds a device that needs no Wi-Fi credentials. bindDeviceWithoutWiFi finds the device by id
 * among the delegate's configurable devices and builds bind info with a fixed timeout. It then
 * starts the bind on the Binding singleton with itself as the callback. Progress becomes event
 * strings through BindProgressUtil, success carries the device's uplus id and device id, and
 * failure maps the SDK error to a BindFailure. The callback is kept on the instance for those
 * later calls, so one instance serves one bind at a time.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import android.text.TextUtils;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindError;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess;
import com.galdarix.uhome.uplus.upbindconfigplugin.util.BindProgressUtil;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindResultCallback;
import com.galdarix.uhome.usdk.bind.WithoutWifiBindInfo;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.util.List;

public class WithoutWiFiBind implements IBindResultCallback<uSDKDevice> {

    private BindCallback mBindCallback;

    public void bindDeviceWithoutWiFi(UsdkManagerDelegate mUsdkManager,
                                      String deviceId, BindCallback bindCallback) {
        // Stored before the checks so the SDK callbacks below can reach it.
        mBindCallback = bindCallback;
        // With no callback or no delegate the call returns without reporting anything.
        if (bindCallback == null || mUsdkManager == null) return;
        if (StringUtil.isBlank(deviceId)) {
            Log.logger().debug("UPBindConfigPlugin BindDeviceWithoutWiFi deviceId isBlank");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900003");
            bindFailure.setRetInfo("\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            bindCallback.onFailure(bindFailure);
            return;
        }

        // Only a device currently in the delegate's configurable list can be bound; if it is
        // absent, the bind fails with BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE.
        ConfigurableDevice configurableDevice = getConfigurableDevice(mUsdkManager, deviceId);
        if (configurableDevice == null) {
            Log.logger().debug("UPBindConfigPlugin BindDeviceWithoutWiFi configurableDevice == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode(BindError.BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE.getRetCode());
            bindFailure.setRetInfo(BindError.BIND_ERROR_DEVICE_NOT_IN_CONFIGURATION_MODE.getRetInfo());
            bindCallback.onFailure(bindFailure);
            return;
        }
        // The timeout is fixed at 30 whatever the caller uses elsewhere.
        WithoutWifiBindInfo withoutWifiBindInfo = ((WithoutWifiBindInfo.Builder) new WithoutWifiBindInfo.Builder()
                .setConfigurableDevice(configurableDevice)
                .timeout(30)).build();
        // A null bind info ends the call with fixed code 900000, and the bind is never started.
        if (withoutWifiBindInfo == null) {
            Log.logger().debug("UPBindConfigPlugin BindDeviceWithoutWiFi wifiBindInfo == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("\u64cd\u4f5c\u5931\u8d25");
            bindCallback.onFailure(bindFailure);
            return;
        }
        // The bind goes straight to the Binding singleton, not through the delegate used for the
        // lookup.
        Binding.getSingleInstance().bindDeviceWithoutWifi(withoutWifiBindInfo, this);
    }

    /**
     * Linear scan that returns the first device whose id equals deviceId, so with duplicate ids
     * the earlier entry wins; it returns null when nothing matches.
     */
    private ConfigurableDevice getConfigurableDevice(UsdkManagerDelegate mUsdkManager,
                                                     String deviceId) {
        List<ConfigurableDevice> configurableDevices = mUsdkManager.getConfigurableDevices();
        for (ConfigurableDevice configurableDevice : configurableDevices) {
            if (TextUtils.equals(configurableDevice.getDevId(), deviceId)) {
                return configurableDevice;
            }
        }
        return null;
    }

    @Override
    public void notifyProgress(BindProgress bindProgress, String tag, String s) {
        Log.logger().debug("UPBindConfigPlugin BindByBluetooth process={},{},{}", bindProgress, tag, s);

        // Each SDK progress step is mapped to an event string before it reaches the callback.
        String tips = BindProgressUtil.bindProgressTransform(bindProgress);
        if (mBindCallback != null) {
            mBindCallback.onEvent(tips);
        }
    }

    /**
     * A null device result is dropped without calling either callback.
     */
    @Override
    public void onSuccess(uSDKDevice result) {
        if (result != null) {
            Log.logger().debug("UPBindConfigPlugin BindDeviceWithoutWiFi result={},{}", result.getDeviceId(), result.getUplusId());
            BindSuccess bindSuccess = new BindSuccess();
            bindSuccess.setUplusId(result.getUplusId());
            bindSuccess.setDeviceId(result.getDeviceId());
            if (mBindCallback != null) {
                mBindCallback.onSuccess(bindSuccess);
            }
        }
    }

    @Override
    public void onFailure(uSDKError error) {
        BindFailure bindFailure = new BindFailure();
        // A null error maps to code 999999; otherwise the SDK's numeric code is turned into text
        // and its description is reused as the message.
        if (error == null) {
            bindFailure.setRetCode("999999");
            bindFailure.setRetInfo("\u672a\u77e5\u9519\u8bef");
        } else {
            Log.logger().debug("UPBindConfigPlugin BindDeviceWithoutWiFi error={}", error.toString());
            bindFailure.setRetCode(String.valueOf(error.getCode()));
            bindFailure.setRetInfo(error.getDescription());
        }
        if (mBindCallback != null) {
            mBindCallback.onFailure(bindFailure);
        }
    }
}

/*
 * Shared base for the bind protocols. It holds the usdk delegate, the BindCallback and a timeout
 * that subclasses fill in, and turns SDK results into plugin models. progressCallBack,
 * successCallBack and failureCallBack convert BindProgress, uSDKDevice and uSDKError into the
 * event string, BindSuccess and BindFailure sent to bindCallback, and each skips the call when no
 * callback is set. retryBind asks the delegate to retry and routes its result through the same
 * helpers. getBindUserPhoneNumSuffix stores its delegate and callback on the instance before
 * querying, so a later failure reaches that callback.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import android.text.TextUtils;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.StringCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess;
import com.galdarix.uhome.uplus.upbindconfigplugin.util.BindProgressUtil;
import com.galdarix.uhome.uplus.updiscoverdevice.model.DiscoverDevInfo;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.scanner.ConfigurableDevice;

import java.util.List;

public class BaseBind implements IBind {

    /**
     * Set by subclasses or by getBindUserPhoneNumSuffix; retryBind and getConfigurableDevice
     * return early when it is unset.
     */
    protected UsdkManagerDelegate mUsdkManager;
    protected BindCallback bindCallback;
    /**
     * Passed to the subclasses' bind info builders; no method of this class reads it.
     */
    protected int timeoutInterval;

    @Override
    public void startBind() {
        // Only logs; subclasses call it first and then do the real work.
        Log.logger().debug("UPBindConfigPlugin BaseBinding START");
    }

    @Override
    public void retryBind() {
        if (mUsdkManager == null) {
            Log.logger().debug("UPBindConfigPlugin retryBindDevice mUsdkManager == null");
            return;
        }
        // Passes a fixed 30 rather than timeoutInterval. The retry result goes straight to
        // successCallBack or failureCallBack, bypassing any subclass callback overrides.
        mUsdkManager.retryBindDevice(30, new ICallback<uSDKDevice>() {

            @Override
            public void onSuccess(uSDKDevice device) {
                if (device != null) {
                    Log.logger().debug("UPBindConfigPlugin BindByBluetooth retryBindDevice result={},{}", device.getDeviceId(), device.getUplusId());
                }
                successCallBack(device);
            }

            @Override
            public void onFailure(uSDKError error) {
                if (error != null) {
                    Log.logger().debug("UPBindConfigPlugin BindByBluetooth retryBindDevice error={}", error.toString());
                }
                failureCallBack(error);
            }
        });
    }

    public void progressCallBack(BindProgress progress) {
        // The conversion runs even when no callback is set, and the string is then dropped.
        String bindProgress = BindProgressUtil.bindProgressTransform(progress);
        if (bindCallback != null) {
            bindCallback.onEvent(bindProgress);
        }
    }

    public void successCallBack(uSDKDevice device) {
        // A null device produces no callback at all, so bindCallback sees neither success nor
        // failure for that result.
        if (device == null) {
            return;
        }
        BindSuccess success = new BindSuccess();
        success.setDeviceId(device.getDeviceId());
        success.setUplusId(device.getUplusId());
        if (bindCallback != null) {
            bindCallback.onSuccess(success);
        }
    }

    public void failureCallBack(uSDKError error) {
        BindFailure bindFailure = new BindFailure();
        // A null error gets a fixed code and message. Otherwise the numeric SDK code is turned
        // into a string, for example code 12345 becomes retCode "12345", and the description
        // becomes retInfo.
        if (error == null) {
            bindFailure.setRetCode("999999");
            bindFailure.setRetInfo("未知错误");
        } else {
            bindFailure.setRetCode(String.valueOf(error.getCode()));
            bindFailure.setRetInfo(error.getDescription());
        }
        if (bindCallback != null) {
            bindCallback.onFailure(bindFailure);
        }
    }

    protected ConfigurableDevice getConfigurableDevice(final DiscoverDevInfo discoverDevInfo) {
        ConfigurableDevice configurableDevice = null;
        if (discoverDevInfo == null || mUsdkManager == null) {
            return null;
        }
        List<ConfigurableDevice> configurableDevices = mUsdkManager.getConfigurableDevices();
        // Linear scan in which the first scanner device whose devId equals the discovered deviceId
        // wins. TextUtils.equals treats two nulls as equal, so a null deviceId matches a device
        // with a null devId; no match returns null.
        for (ConfigurableDevice scannerDevice : configurableDevices) {
            if (TextUtils.equals(scannerDevice.getDevId(), discoverDevInfo.getDeviceId())) {
                configurableDevice = scannerDevice;
                break;
            }
        }
        return configurableDevice;
    }

    /**
     * Validates the arguments before touching instance state. A null callback returns silently,
     * and a blank id reports a fixed parameter-error code to the passed bindCallback. Only after
     * that are the delegate and callback stored, replacing any earlier ones.
     */
    public void getBindUserPhoneNumSuffix(String deviceId, UsdkManagerDelegate usdkManager, BindCallback bindCallback, StringCallback stringCallback) {
        if (bindCallback == null || stringCallback == null) {
            Log.logger().debug("UPBindConfigPlugin getBindUserPhoneNumSuffix bindCallback == null || stringCallback == null");
            return;
        }
        Log.logger().debug("UPBindConfigPlugin getBindUserPhoneNumSuffix deviceId = " + deviceId);
        if (StringUtil.isBlank(deviceId)) {
            Log.logger().debug("UPBindConfigPlugin getBindUserPhoneNumSuffix ILLEGAL_ARGUMENT");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900003");
            bindFailure.setRetInfo("非法参数错误");
            bindCallback.onFailure(bindFailure);
            return;
        }
        this.mUsdkManager = usdkManager;
        this.bindCallback = bindCallback;
        // A null delegate is stored and then stops the call without any report.
        if (mUsdkManager == null) {
            Log.logger().debug("UPBindConfigPlugin getBindUserPhoneNumSuffix mUsdkManager == null");
            return;
        }
        mUsdkManager.getBindUserPhoneNumSuffix(deviceId, new ICallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.logger().debug("UPBindConfigPlugin getBindUserPhoneNumSuffix onSuccess string = {}", s);
                if (stringCallback != null) {
                    stringCallback.onStringCallback(s);
                }
            }

            @Override
            public void onFailure(uSDKError error) {
                if (error != null) {
                    Log.logger().debug("UPBindConfigPlugin getBindUserPhoneNumSuffix error = {}, {}", error.getCode(), error.getDescription());
                }
                // failureCallBack reads the instance bindCallback stored above, so the failure
                // goes to this call's callback unless a later call has replaced it.
                failureCallBack(error);
            }
        });
    }

}

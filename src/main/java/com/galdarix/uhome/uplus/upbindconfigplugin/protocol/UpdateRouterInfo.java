/*
 * Moves a device that the SDK delegate already knows onto a new router. updateRouterInfo validates
 * the input, looks the device up by id, builds router info with a fixed timeout and passes itself
 * as the SDK callback. Progress becomes events through BindProgressUtil. Success reports the
 * stored device's uplus id and device id, and failure maps the SDK error to a BindFailure. The
 * callback and the device are held on the instance for those later calls, so one instance serves
 * one update at a time.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import android.text.TextUtils;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.control.local.api.UpdateProgress;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.BindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindError;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess;
import com.galdarix.uhome.uplus.upbindconfigplugin.util.BindProgressUtil;
import com.galdarix.uhome.uplus.upnetworkconfigplugin.model.WiFiInfo;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKUpdateRouterSSIDCallBack;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKRouterInfo;
import com.galdarix.uhome.usdk.base.api.uSDKError;

public class UpdateRouterInfo implements IuSDKUpdateRouterSSIDCallBack {

    /**
     * Device under update; set by updateRouterInfo and read by onSuccess to fill the result.
     */
    private uSDKDevice uSDKDevice;
    private BindCallback mBindCallback;

    public void updateRouterInfo(UsdkManagerDelegate mUsdkManager,
                                 WiFiInfo wifiInfo, String deviceId, BindCallback bindCallback) {
        // Stored before the null checks; the SDK callbacks below read this field, not the
        // argument.
        mBindCallback = bindCallback;
        // With no callback or no delegate the call returns without reporting anything.
        if (bindCallback == null || mUsdkManager == null) return;
        if (wifiInfo != null) {
            Log.logger().debug("UPBindConfigPlugin UpdateRouterInfo wifiInfo.getName() = " + wifiInfo.getName());
        } else {
            Log.logger().debug("UPBindConfigPlugin UpdateRouterInfo wifiInfo = null");
        }
        // A blank device id, a null wifiInfo or an empty SSID fail with code 900003; BSSID and
        // password are not checked.
        if (StringUtil.isBlank(deviceId) || wifiInfo == null ||
                TextUtils.isEmpty(wifiInfo.getName())) {
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900003");
            bindFailure.setRetInfo("\u975e\u6cd5\u53c2\u6570\u9519\u8bef");
            bindCallback.onFailure(bindFailure);
            return;
        }

        // The device must already be known to the delegate; otherwise the bind fails with
        // BIND_ERROR_DEVICE_NOT_EXIST.
        uSDKDevice = mUsdkManager.getDevice(deviceId);
        if (uSDKDevice == null) {
            Log.logger().debug("UPBindConfigPlugin UpdateRouterInfo uSDKDevice = null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode(BindError.BIND_ERROR_DEVICE_NOT_EXIST.getRetCode());
            bindFailure.setRetInfo(BindError.BIND_ERROR_DEVICE_NOT_EXIST.getRetInfo());
            bindCallback.onFailure(bindFailure);
            return;
        }

        // The timeout is fixed at 30 whatever the caller uses elsewhere.
        uSDKRouterInfo usdkRouterInfo = new uSDKRouterInfo.Builder()
                .setSSID(wifiInfo.getName())
                .setBSSID(wifiInfo.getMac())
                .setPassword(wifiInfo.getPassword())
                .setTimeoutInterval(30).build();
        if (usdkRouterInfo == null) {
            Log.logger().debug("UPBindConfigPlugin UpdateRouterInfo uSDKRouterInfo == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("\u64cd\u4f5c\u5931\u8d25");
            bindCallback.onFailure(bindFailure);
            return;
        }
        // Passing this routes the update's progress, success and failure to the methods below.
        uSDKDevice.updateRouterSSID(usdkRouterInfo, this);
    }

    @Override
    public void updateSSIDProgress(UpdateProgress process) {
        Log.logger().debug("UPBindConfigPlugin UpdateRouterInfo process={}", process);

        // The SDK progress value is mapped to an event string before it reaches the callback.
        String tips = BindProgressUtil.UpdateProgressTransform(process);
        if (mBindCallback != null) {
            mBindCallback.onEvent(tips);
        }
    }

    /**
     * If no device was stored, success is dropped without any callback.
     */
    @Override
    public void onSuccess(Integer result) {
        if (uSDKDevice != null) {
            Log.logger().debug("UPBindConfigPlugin UpdateRouterInfo result={},{}", uSDKDevice.getDeviceId(), uSDKDevice.getUplusId());
            BindSuccess bindSuccess = new BindSuccess();
            bindSuccess.setUplusId(uSDKDevice.getUplusId());
            bindSuccess.setDeviceId(uSDKDevice.getDeviceId());
            if (mBindCallback != null) {
                mBindCallback.onSuccess(bindSuccess);
            }
        }
    }

    @Override
    public void onFailure(uSDKError error) {
        BindFailure bindFailure = new BindFailure();
        // A null error maps to code 999999; otherwise the SDK's numeric code is turned into text,
        // for example 5 becomes "5".
        if (error == null) {
            bindFailure.setRetCode("999999");
            bindFailure.setRetInfo("\u672a\u77e5\u9519\u8bef");
        } else {
            Log.logger().debug("UPBindConfigPlugin UpdateRouterInfo error={}", error.toString());
            bindFailure.setRetCode(String.valueOf(error.getCode()));
            bindFailure.setRetInfo(error.getDescription());
        }
        if (mBindCallback != null) {
            mBindCallback.onFailure(bindFailure);
        }
    }
}

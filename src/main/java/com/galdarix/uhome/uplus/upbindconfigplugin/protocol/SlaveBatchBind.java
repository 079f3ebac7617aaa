/*
 * Starts a batch bind of sub-devices under a ready master device and relays the SDK's per-device
 * progress and final result to a SlaveBindCallback. bindSlaveDevices checks the device ID and
 * looks the master up through the manager delegate, and it requires the master to be in
 * STATUS_READY. It then builds a SlaveDeviceBindInfo with a small JSON extend string and registers
 * this object as the listener on the Binding singleton. The SDK then calls progressNotify, which
 * turns each step into a SlaveBindEvent, and completionHandler. In completionHandler a null error
 * means a normal end and is reported as onComplete, not as a failure.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.SlaveBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkManagerDelegate;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindError;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindSuccess;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.SlaveBindEvent;
import com.galdarix.uhome.uplus.upbindconfigplugin.util.BindProgressUtil;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.BindProgress;
import com.galdarix.uhome.usdk.bind.Binding;
import com.galdarix.uhome.usdk.bind.IBindSlaveDevicesCallback;
import com.galdarix.uhome.usdk.bind.SlaveDeviceBindInfo;
import com.galdarix.uhome.usdk.bind.entity.BindProgressInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 子设备批量绑定
 */
public class SlaveBatchBind extends BaseBind implements IBindSlaveDevicesCallback {
    /**
     * Set by bindSlaveDevices and read by both SDK callbacks, which do nothing while it is null. A
     * new bind on the same instance replaces it.
     */
    private SlaveBindCallback mCallback;

    /**
     * mUsdkManager must be non-null, since getDevice is called on it without a check.
     */
    public void bindSlaveDevices(UsdkManagerDelegate mUsdkManager,String deviceId, int timeout, SlaveBindCallback callback) {
        if (callback == null) {
            Log.logger().debug("UPBindConfigPlugin BatchBinding bindSlaveDevices callback = null");
            return;
        }
        mCallback = callback;
        // A blank ID fails with 900003 before any device lookup.
        if (StringUtil.isBlank(deviceId)) {
            Log.logger().debug("UPBindConfigPlugin BatchBinding bindSlaveDevices deviceId isBlank");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900003");
            bindFailure.setRetInfo("非法参数错误");
            mCallback.onFailure(bindFailure);
            return;
        }
        uSDKDevice uSDKDevice = mUsdkManager.getDevice(deviceId);
        // An unknown ID is reported with BIND_ERROR_DEVICE_NOT_EXIST's code and text.
        if (uSDKDevice == null) {
            Log.logger().debug("UPBindConfigPlugin BatchBinding bindSlaveDevices uSDKDevice = null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode(BindError.BIND_ERROR_DEVICE_NOT_EXIST.getRetCode());
            bindFailure.setRetInfo(BindError.BIND_ERROR_DEVICE_NOT_EXIST.getRetInfo());
            mCallback.onFailure(bindFailure);
            return;
        }
        // Any status other than STATUS_READY is refused with BIND_ERROR_DEVICE_STATUS_NOT_READY
        // before the SDK is asked to bind.
        if (uSDKDevice.getStatus() != uSDKDeviceStatusConst.STATUS_READY) {
            Log.logger().debug("UPBindConfigPlugin BatchBinding bindSlaveDevices uSDKDevice is not ready");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode(BindError.BIND_ERROR_DEVICE_STATUS_NOT_READY.getRetCode());
            bindFailure.setRetInfo(BindError.BIND_ERROR_DEVICE_STATUS_NOT_READY.getRetInfo());
            mCallback.onFailure(bindFailure);
            return;
        }
        // Both values are stored as strings; for example, a timeout of 60 gives batchbind "1" and
        // timeout "60". If building the JSON throws, extendInfo stays empty and the bind still
        // goes ahead.
        String extendInfo = "";
        try {
            JSONObject json = new JSONObject();
            json.put("batchbind", "1");
            json.put("timeout", String.valueOf(timeout));
            extendInfo = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The timeout travels twice, once inside the extend string and once through the builder.
        SlaveDeviceBindInfo slaveDeviceBindInfo = buildSlaveDeviceBindInfo(extendInfo, uSDKDevice, timeout);
        if (slaveDeviceBindInfo == null) {
            Log.logger().debug("UPBindConfigPlugin BatchBinding bindSlaveDevices SlaveDeviceBindInfo == null");
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("操作失败");
            mCallback.onFailure(bindFailure);
            return;
        }
        Log.logger().debug("UPBindConfigPlugin BatchBinding bindSlaveDevices parameter = {}, {}, {}", uSDKDevice.getDeviceId(), extendInfo, timeout);
        // This instance receives progressNotify and completionHandler for this bind.
        Binding.getSingleInstance().bindSlaveDevicesWithBindInfo(slaveDeviceBindInfo, this);
    }

    @Override
    public void progressNotify(BindProgressInfo bindProgressInfo, uSDKDevice uSDKDevice) {
        if (mCallback == null) {
            return;
        }
        // A null progress info or a null progress value is ignored, and no event is sent.
        if (bindProgressInfo != null && bindProgressInfo.getBindProgress() != null) {
            Log.logger().debug("UPBindConfigPlugin BatchBinding bindSlaveDevices progressNotify " + bindProgressInfo.getBindProgress().getStateDescription());
            // The success branch reads the device argument without a null check, so a null device
            // here would throw NullPointerException. Other steps ignore the device.
            if (bindProgressInfo.getBindProgress() == BindProgress.BIND_DEVICE_SUCCESS) {
                Log.logger().debug("UPBindConfigPlugin BatchBinding bindSlaveDevices result = {}, {}, {}", uSDKDevice.getDeviceId(), uSDKDevice.getUplusId(), uSDKDevice.getProductCode());
                BindSuccess bindSuccess = new BindSuccess();
                bindSuccess.setUplusId(uSDKDevice.getUplusId());
                bindSuccess.setDeviceId(uSDKDevice.getDeviceId());
                SlaveBindEvent slaveBindEvent = new SlaveBindEvent();
                // The success event carries a fixed event name plus the sub-device's uplusId and
                // deviceId.
                slaveBindEvent.setBindEvent("BindEventBindDeviceSuccess");
                slaveBindEvent.setSuccessDevice(bindSuccess);
                mCallback.onSlaveEvent(slaveBindEvent);
            } else {
                // Every other progress value is mapped to an event name by BindProgressUtil and
                // sent without a device.
                String event = BindProgressUtil.bindProgressTransform(bindProgressInfo.getBindProgress());
                SlaveBindEvent slaveBindEvent = new SlaveBindEvent();
                slaveBindEvent.setBindEvent(event);
                mCallback.onSlaveEvent(slaveBindEvent);
            }
        }
    }

    @Override
    public void completionHandler(uSDKError uSDKError) {
        if (mCallback == null) {
            return;
        }
        // A non-null error becomes a failure with its numeric code as a string; for example, code
        // -10001 gives retCode "-10001".
        if (uSDKError != null) {
            Log.logger().debug("UPBindConfigPlugin BatchBinding bindSlaveDevices error = {},{}", uSDKError.getCode(), uSDKError.getDescription());
            BindFailure bindFailure = new BindFailure();
            bindFailure.setRetCode(String.valueOf(uSDKError.getCode()));
            bindFailure.setRetInfo(uSDKError.getDescription());
            mCallback.onFailure(bindFailure);
        } else {
            // A null error is logged as a timeout but reported to the caller as onComplete, not as
            // a failure.
            Log.logger().debug("UPBindConfigPlugin BatchBinding bindSlaveDevices binding timeout");
            mCallback.onComplete();
        }
    }

    public SlaveDeviceBindInfo buildSlaveDeviceBindInfo(String extendInfo, uSDKDevice uSDKDevice, int timeout) {
        // The cast is needed because timeout() returns the base builder type.
        SlaveDeviceBindInfo slaveDeviceBindInfo = ((SlaveDeviceBindInfo.Builder) new SlaveDeviceBindInfo.Builder()
                .extendInfo(extendInfo)
                .masterDevice(uSDKDevice)
                .timeout(timeout))
                .build();
        return slaveDeviceBindInfo;
    }

}

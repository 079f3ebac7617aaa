/*
 * Asks the SDK to stop a running batch sub-device bind and reports the result through a
 * StopSlaveBindCallback. stopBind stores the callback and passes this object to the Binding
 * singleton as its result listener. The SDK's onSuccess or onFailure then forward to the stored
 * callback.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol;

import com.galdarix.uhome.uplus.upbindconfigplugin.Log;
import com.galdarix.uhome.uplus.upbindconfigplugin.callback.StopSlaveBindCallback;
import com.galdarix.uhome.uplus.upbindconfigplugin.model.BindFailure;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.bind.Binding;

/**
 * 停止子设备批量绑定
 */
public class SlaveBatchStopBind implements ICallback<Void> {
    private StopSlaveBindCallback mStopSlaveBindCallback;

    public void stopBind(StopSlaveBindCallback callback) {
        // A null callback means no stop request is sent at all.
        if (callback == null) {
            Log.logger().debug("UPBindConfigPlugin BatchBinding stopBindSlaveDevices callback == null");
            return;
        }
        // Stored before the SDK call so the result callbacks can reach it. A later stopBind
        // replaces it.
        mStopSlaveBindCallback = callback;
        Binding.getSingleInstance().stopBindSlaveDevices(this);
    }

    @Override
    public void onSuccess(Void data) {
        Log.logger().debug("UPBindConfigPlugin BatchBinding stopBindSlaveDevices onSuccess");
        if (mStopSlaveBindCallback != null) {
            mStopSlaveBindCallback.onSuccess();
        }
    }

    @Override
    public void onFailure(uSDKError uSDKError) {
        // An SDK error keeps its code as a string and its description. A null error falls back to
        // the generic 900000 failure.
        BindFailure bindFailure = new BindFailure();
        if (uSDKError != null) {
            Log.logger().debug("UPBindConfigPlugin BatchBinding stopBindSlaveDevices error = {},{}", uSDKError.getCode(), uSDKError.getDescription());
            bindFailure.setRetCode(String.valueOf(uSDKError.getCode()));
            bindFailure.setRetInfo(uSDKError.getDescription());
        } else {
            bindFailure.setRetCode("900000");
            bindFailure.setRetInfo("操作失败");
        }
        if (mStopSlaveBindCallback != null) {
            mStopSlaveBindCallback.onFailure(bindFailure);
        }
    }
}

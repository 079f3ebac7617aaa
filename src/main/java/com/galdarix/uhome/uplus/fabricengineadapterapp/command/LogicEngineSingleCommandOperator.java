/*
 * Sends one command to one device and reports a single result to a callback on the Android main
 * thread. execute rejects null input with FAILED_DEVICE_ERROR, otherwise runs the command on the
 * io scheduler and maps the engine result to SUCCESS or FAILED_EXECUTE_ERROR, while stream errors
 * become FAILED_OTHER. Every outcome passes through sendResultToCallback, which attaches the
 * stored attribute name and value.
 */
package com.galdarix.uhome.uplus.fabricengineadapterapp.command;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandCallback;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandResult;
import com.galdarix.uhome.uplus.fabricengine.adapter.command.FabricCommandResultEnum;
import com.galdarix.uhome.uplus.fabricengineadapterapp.util.Log;
import com.galdarix.uhome.uplus.logic.model.Command;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LogicEngineSingleCommandOperator extends LogicEngineOperator {
    FabricCommandCallback callback;

    public LogicEngineSingleCommandOperator(FabricCommandCallback callback, String originAttrName, String originAttrValue) {
        super(originAttrName, originAttrValue);
        this.callback = callback;
    }

    /**
     * deviceId only labels the result; it is not checked against device and may be null.
     */
    public void execute(Command command, UpDevice device, String deviceId) {
        if (command == null || device == null) {
            Log.logger().error("[FE_FabricAdapter] :::LogicEngineSingleCommandOperator param is null:::");
            sendResultToCallback(FabricCommandResultEnum.FAILED_DEVICE_ERROR, false, "command or device is null", deviceId);
            return;
        }
        executeCommand(device, command)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updeviceResult -> {
                    // The result's toString becomes the detail text in both branches, so failures
                    // carry the engine's own description.
                    if (updeviceResult.isSuccessful()) {
                        sendResultToCallback(FabricCommandResultEnum.SUCCESS, true, updeviceResult.toString(), deviceId);
                    } else {
                        sendResultToCallback(FabricCommandResultEnum.FAILED_EXECUTE_ERROR, false, updeviceResult.toString(), deviceId);
                    }
                }
                        , throwable -> throwableConsumer(deviceId, throwable));
    }

    /**
     * The throwable's toString is the only error detail passed on; the stack trace is not kept.
     */
    private void throwableConsumer(String deviceId, Throwable throwable) {
        sendResultToCallback(FabricCommandResultEnum.FAILED_OTHER, false, throwable.toString(), deviceId);
    }

    private void sendResultToCallback(FabricCommandResultEnum resultEnum, boolean isSuccess,
                                      String detail, String deviceId) {
        // With no callback the result is dropped without any log entry.
        if (callback != null) {
            FabricCommandResult fabricCommandResult = new FabricCommandResult(resultEnum, isSuccess, detail, deviceId, originAttrName, originAttrValue);
            callback.onResult(fabricCommandResult);
        }
    }
}

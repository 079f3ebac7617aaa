/*
 * Starts a board firmware upgrade on a device or one of its sub-devices and returns the extra data
 * of a successful result. The target is resolved inside Observable.create, so argument and lookup
 * errors become stream errors. flatMap then calls startBoardFota on the device viewed as
 * UpDeviceFota, and map turns a failed result into a thrown failure. All of this runs on the
 * manager's io scheduler, and the outcome reaches invokeSuccessResult or throwableConsumer on the
 * ui scheduler.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceFota;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpSubDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import org.json.JSONObject;

/**
 * 启动板端fota升级
 */
public class StartBoardFotaWithFotaInfoAction extends UpDevicePluginAction {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.StartBoardFotaWithFotaInfoAction";

    public static final String ACTION = "startBoardFotaWithFotaInfoForDevice";

    public StartBoardFotaWithFotaInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @SuppressLint("CheckResult")
    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);
        String deviceId = JsonUtil.optString(param, "deviceId");
        String subDevId = JsonUtil.optString(param, "subDevId");

        Observable.create((ObservableEmitter<UpDevice> emitter) -> {
            try {
                UpDevice device = null;
                // deviceId must be non-blank and must not be the text null, ignoring letter case;
                // for example "NULL" leads to the argument exception.
                if (!StringsUtil.isNullOrBlank(deviceId) && !"null".equalsIgnoreCase(deviceId)) {
                    device = DeviceHelper.getDevice(deviceId);
                    // The parent lookup always runs first, so an unknown parent fails as
                    // device-not-exist even when subDevId is given. Only then is the target
                    // replaced by the sub-device.
                    if (device != null && !StringsUtil.isNullOrBlank(subDevId)) {
                        try {
                            device = DeviceHelper.getSubDevice(subDevId);
                        } catch (UpSubDeviceNotFoundException e) {
                            // A missing sub-device is mapped to the sub-device-not-exist error, so
                            // the caller can tell it apart from a missing parent.
                            throw getSubDeviceNotExistException();
                        }
                    }
                } else {
                    throw getArgumentException(param);
                }
                emitter.onNext(device);
                emitter.onComplete();
            } catch (UpDeviceNotFoundException e) {
                // Thrown from the create lambda, this becomes the stream's error and reaches
                // throwableConsumer on the ui scheduler.
                throw getDeviceNotExistException();
            }
        })
                .flatMap((device) -> {
                    UpDeviceFota fota = device;
                    // The device is used through its UpDeviceFota interface, and the returned
                    // observable's result decides success.
                    return fota.startBoardFota();
                })
                .map(result -> {
                    // Only a successful result passes on its extra data. Otherwise
                    // getFailureException(result) ends the stream with an error.
                    if (result.isSuccessful()) {
                        return result.getExtraData();
                    } else {
                        throw getFailureException(result);
                    }
                })
                .subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe((data) -> invokeSuccessResult(data), this::throwableConsumer);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

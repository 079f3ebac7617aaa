/*
 * Reports whether a device board needs a firmware update. The target is the device itself, or one
 * of its sub-devices when subDevId is given. The id checks, device lookups, the UpDeviceFota check
 * call and the JSON conversion all run in one Rx chain on the manager's io scheduler, and the
 * result is delivered on its ui scheduler. A successful check becomes a JSON object with six
 * fields. All errors, whether from input, lookup or the check result, go to
 * checkBoardInfoThrowableConsumer rather than the generic throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.device.UpDeviceFota;
import com.galdarix.uhome.updevice.entity.impl.DeviceFotaInfo;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpSubDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

public class CheckBoardFotaInfoAction extends UpDevicePluginAction {

    public static final String NAME = CheckBoardFotaInfoAction.class.getName();

    public static final String ACTION = "checkBoardFotaInfoForDevice";

    public CheckBoardFotaInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject actionArgs, Activity activity) {
        super.execute(action, actionArgs, activity);
        String deviceId = JsonUtil.optString(actionArgs, "deviceId");
        String subDevId = JsonUtil.optString(actionArgs, "subDevId");

        final CheckBoardFotaInfoAction action1 = this;

        // Validation and lookups happen inside the emitter, so their exceptions travel down the
        // chain to the error consumer.
        Observable.create((ObservableOnSubscribe<UpDevice>) upDeviceObservableEmitter -> {
            UpDevice upDevice = null;
            try {
                // A deviceId that is the literal text "null", in any case such as "NULL", is
                // treated the same as a missing id.
                if (StringsUtil.isNullOrBlank(deviceId) || "null".equalsIgnoreCase(deviceId)) {
                    throw getArgumentException(actionArgs);
                }
                upDevice = DeviceHelper.getDevice(deviceId);
                // The parent device is looked up first, even when a sub-device is requested. An
                // unknown parent therefore reports device-not-exist before subDevId is looked at.
                if (upDevice != null && !StringsUtil.isNullOrBlank(subDevId)) {
                    try {
                        upDevice = DeviceHelper.getSubDevice(subDevId);
                    } catch (UpSubDeviceNotFoundException e) {
                        throw getSubDeviceNotExistException();
                    }
                }
            } catch (UpDeviceNotFoundException e) {
                throw getDeviceNotExistException();
            }
            upDeviceObservableEmitter.onNext(upDevice);
            upDeviceObservableEmitter.onComplete();
        }).flatMap(UpDeviceFota::checkBoardFotaInfoSuccess).map(upDeviceResult -> {
            // The extra data is read before the success check but is used only on the success
            // branch.
            DeviceFotaInfo deviceFotaInfo = upDeviceResult.getExtraData();
            if (!upDeviceResult.isSuccessful()) {
                throw getFailureException(upDeviceResult);
            } else {
                // The key names, including "isNeedFOTA" with that capitalisation, form the payload
                // contract for callers. Values come directly from the DeviceFotaInfo accessors.
                final JSONObject deviceFotaInfoJson = new JSONObject();
                deviceFotaInfoJson.put("isNeedFOTA", deviceFotaInfo.isNeedFota());
                deviceFotaInfoJson.put("currentVersion", deviceFotaInfo.currentVersion());
                deviceFotaInfoJson.put("newestVersion", deviceFotaInfo.newestVersion());
                deviceFotaInfoJson.put("newestVersionDescription", deviceFotaInfo.newestVersionDescription());
                deviceFotaInfoJson.put("model", deviceFotaInfo.model());
                deviceFotaInfoJson.put("timeoutInterval", deviceFotaInfo.timeoutInterval());
                return deviceFotaInfoJson;
            }
        }).subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe(jsonObject -> action1.invokeSuccessResult(jsonObject), this::checkBoardInfoThrowableConsumer);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

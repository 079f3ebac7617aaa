/*
 * Fetches the firmware-update status of a device board, or of a sub-device when subDevId is given.
 * The chain checks the id, looks up the device and then the optional sub-device, and calls
 * UpDeviceFota's fetch on the chosen device. It runs on the manager's io scheduler and reports on
 * its ui scheduler. A successful result is converted to JSON by UpFotaInfoToJsonAdapter. Failures
 * from input, lookup or the fetch are routed to throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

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
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpFotaInfoToJsonAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

public class FetchBoardFotaStatusAction extends UpDevicePluginAction {

    public static final String NAME = FetchBoardFotaStatusAction.class.getName();

    public static final String ACTION = "fetchBoardFotaStatusForDevice";

    public FetchBoardFotaStatusAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject actionArgs, Activity activity) {
        super.execute(action, actionArgs, activity);
        String deviceId = JsonUtil.optString(actionArgs, "deviceId");
        String subDevId = JsonUtil.optString(actionArgs, "subDevId");
        final FetchBoardFotaStatusAction action1 = this;

        Observable.create((ObservableOnSubscribe<UpDevice>) upDeviceObservableEmitter -> {
            UpDevice device = null;
            try {
                // Blank ids and the literal text "null", in any case, are rejected as argument
                // errors.
                if (StringsUtil.isNullOrBlank(deviceId) || "null".equalsIgnoreCase(deviceId)) {
                    throw getArgumentException(actionArgs);
                } else {
                    device = DeviceHelper.getDevice(deviceId);
                }
            } catch (UpDeviceNotFoundException e) {
                throw getDeviceNotExistException();
            }
            // The parent device is the default target. The sub-device lookup replaces it only for
            // a non-blank subDevId. For example, an empty subDevId fetches the status of the
            // parent.
            UpDevice subDevice = device;
            try {
                if (!StringsUtil.isNullOrBlank(subDevId)) {
                    subDevice = DeviceHelper.getSubDevice(subDevId);
                }
            } catch (UpSubDeviceNotFoundException e) {
                throw getSubDeviceNotExistException();
            }
            upDeviceObservableEmitter.onNext(subDevice);
            upDeviceObservableEmitter.onComplete();
        }).flatMap(UpDeviceFota::fetchBoardFotaStatusSuccess).map(upDeviceResult -> {
            // An unsuccessful fetch is turned into a failure exception. Only a successful result's
            // extra data reaches the JSON adapter.
            if (!upDeviceResult.isSuccessful()) {
                throw getFailureException(upDeviceResult);
            } else {
                return UpFotaInfoToJsonAdapter.execute(upDeviceResult.getExtraData());
            }
        }).subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe(jsonObject -> action1.invokeSuccessResult(jsonObject), this::throwableConsumer);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}

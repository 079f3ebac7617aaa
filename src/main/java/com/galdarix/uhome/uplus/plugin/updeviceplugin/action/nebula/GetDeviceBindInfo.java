/*
 * Fetches the binding information of a device through the UpDeviceInjection device manager. The
 * deviceId check runs inside the Rx chain, so a blank id reaches throwableConsumer like any other
 * error instead of being reported directly. The chain subscribes on the manager's io scheduler and
 * delivers on its ui scheduler. A successful result's extra data is passed as-is to
 * invokeSuccessResult, and an unsuccessful one becomes a failure exception.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;

import com.galdarix.uhome.updevice.UpDeviceInjection;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

public class GetDeviceBindInfo extends UpDevicePluginAction {

    public static final String NAME = GetDeviceBindInfo.class.getName();

    public static final String ACTION = "getDeviceBindInfoForDevice";

    public GetDeviceBindInfo(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject actionArgs, Activity activity) {
        super.execute(action, actionArgs, activity);
        String deviceId = JsonUtil.optString(actionArgs, "deviceId");
        final GetDeviceBindInfo action1 = this;
        // The id is emitted only after validation. Downstream steps therefore always receive a
        // non-blank deviceId.
        Observable.create((ObservableOnSubscribe<String>) e -> {
            if (StringsUtil.isNullOrBlank(deviceId)) {
                throw getArgumentException(actionArgs);
            }
            e.onNext(deviceId);
            e.onComplete();
        }).flatMap(s -> UpDeviceInjection.getInstance().getManager().getDeviceBindInfo(s))
                .map(result -> {
                    // Only the extra data of a successful result is returned to the caller. Any
                    // other result is converted by getFailureException into an error for
                    // throwableConsumer.
                    if (!result.isSuccessful()) {
                        throw getFailureException(result);
                    } else {
                        return result.getExtraData();
                    }
                }).subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe(s -> action1.invokeSuccessResult(s), this::throwableConsumer);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

/*
 * Asks the device manager to refresh its device list and reports the outcome, passing the
 * argument's immediate flag straight through. On success the device list is converted to JSON on
 * the io scheduler, in the Flutter format or by the array adapter for other platforms, and the
 * result is delivered on the ui scheduler. A failed refresh becomes an exception handled by
 * throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpDeviceToJsonArrayAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;

import java.util.List;

import org.json.JSONObject;

public class UpdateDeviceListAction extends UpDevicePluginAction {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpdateDeviceListAction";

    public static final String ACTION = "updateDeviceListForDevice";

    public UpdateDeviceListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String service, JSONObject argument, Activity context) {
        super.execute(service, argument, context);
        boolean immediate = JsonUtil.optBoolean(argument, "immediate");
        updateDeviceList(immediate);
    }

    protected void updateDeviceList(boolean immediate) {
        UpPluginDeviceManager.getInstance().getDeviceManager()
                .updateDeviceList(immediate)
                .map(
                        result -> {
                            List<UpDevice> upDeviceList = result.getExtraData();
                            // A failed result is thrown as UpDeviceException, so it skips
                            // conversion and reaches throwableConsumer, which maps its error code
                            // to 900000, 900001 or 900002.
                            if (result.isSuccessful()) {
                                return getPluginPlatform() == PluginPlatform.Flutter ? JsonHelper.createFlutterDeviceInfoArray(upDeviceList) : UpDeviceToJsonArrayAdapter.execute(upDeviceList);
                            }
                            throw getFailureException(result);
                        })
                .subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe(
                        jsonArray -> {
                            // Flutter callers get only the success code with null data; the
                            // converted array is built but not returned to them. Other platforms
                            // receive the array.
                            if (getPluginPlatform() == PluginPlatform.Flutter) {
                                invokeSuccessResult(null);
                            } else {
                                invokeSuccessResult(jsonArray);
                            }
                        }, throwable -> throwableConsumer(throwable));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

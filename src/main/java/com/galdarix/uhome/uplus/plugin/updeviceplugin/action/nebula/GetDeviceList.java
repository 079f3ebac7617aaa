/*
 * Refreshes the device list through the shared device manager and returns the devices as a JSON
 * array that includes connection data, either all devices or only one family's. execute reads
 * familyId and immediate, then calls updateDeviceList(immediate). Only after that result arrives
 * does it read the local list through a family filter. The work runs on the manager's io
 * scheduler, and the outcome is delivered on its ui scheduler to invokeSuccessResult or
 * throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpPluginDeviceManager;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpDeviceToJsonArrayWithConnectionAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;

import org.json.JSONObject;

/**
 * 接口：获取device列表接口。
 * 参数：
 *  familyId：String类型，家庭id，为空时返回全部设备。
 *  immediate：boolean类型，是否立刻更新设备数据，即先在服务器获取并更新本地数据，再将本地数据返回。
 */
public class GetDeviceList extends UpDevicePluginAction {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetDeviceList";

    public static final String ACTION = "getDeviceListForDevice";

    public GetDeviceList(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @SuppressLint("CheckResult")
    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);
        String familyId = JsonUtil.optString(param, "familyId");
        boolean immediate = JsonUtil.optBoolean(param, "immediate");

        UpPluginDeviceManager.getInstance().getDeviceManager().updateDeviceList(immediate)
                .map(upDeviceResult -> {
                    if (!upDeviceResult.isSuccessful()) {
                        // Throwing inside map turns a failed update into the stream's error, so
                        // the local list is never read and throwableConsumer reports the failure
                        // instead of returning stale data.
                        throw getFailureException(upDeviceResult);
                    }
                    return UpPluginDeviceManager.getInstance().getDeviceManager().getDeviceList((device) -> {
                        // A null or blank familyId keeps every device. Otherwise only exact
                        // matches pass: with familyId "f1", devices whose family id is "f2" or
                        // absent are dropped.
                        if (UpBaseHelper.isBlank(familyId)) {
                            return true;
                        } else {
                            return familyId.equals(DeviceHelper.getDeviceFamilyId(device));
                        }
                    });
                })
                .subscribeOn(UpPluginDeviceManager.getInstance().getScheduler().io())
                .observeOn(UpPluginDeviceManager.getInstance().getScheduler().ui())
                .subscribe((list) -> invokeSuccessResult(UpDeviceToJsonArrayWithConnectionAdapter.execute(list)),
                        this::throwableConsumer);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

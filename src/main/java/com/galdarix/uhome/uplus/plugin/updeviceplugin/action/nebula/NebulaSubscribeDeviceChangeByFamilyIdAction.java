/*
 * Specialises the family-based device-change subscription by shaping its two payloads: a
 * per-device immediate result and a batched change notification. The base class decides when each
 * hook runs, and these overrides only build the JSON.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.SubscribeDeviceChangeByFamilyIdAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpDeviceToJsonArrayAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备列表增量回调
 */
public class NebulaSubscribeDeviceChangeByFamilyIdAction extends SubscribeDeviceChangeByFamilyIdAction {
    public NebulaSubscribeDeviceChangeByFamilyIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    protected JSONObject getImmediateResult(UpDevice device)throws JSONException{
        // Each immediate result carries the device id and its configState together with a fixed
        // retCode and retInfo pair, the same fields the unsubscribe action returns per device.
        JSONObject data = new JSONObject();
        data.put("deviceId", device.deviceId());
        data.put("retCode", "000000");
        data.put("retInfo", "操作成功");
        data.put("configState", device.configState());

        return data;
    }

    @Override
    protected JSONObject getOnChangeResult(List<UpDevice> list)throws JSONException{
        JSONObject data = new JSONObject();
        // A changed batch is converted with the plain array adapter and wrapped under the single
        // key retDevInfo.
        JSONArray retDevInfo = UpDeviceToJsonArrayAdapter.execute(list);
        data.put("retDevInfo", retDevInfo);

        return data;
    }
}

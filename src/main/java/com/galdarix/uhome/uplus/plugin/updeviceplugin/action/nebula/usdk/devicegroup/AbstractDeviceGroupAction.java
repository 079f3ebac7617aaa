/*
 * Shared base for the device-group actions. It holds the params key for member ids and turns each
 * kind of uSDK group result into JSON before passing it to invokeSuccessResult from
 * CallUsdkDeviceAction. Each subclass registers a CallInterface whose handleResult picks one of
 * three helpers by result type: a list of base infos, a single base info, or a success/failure
 * split.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.devicegroup;

import android.app.Activity;

import com.galdarix.uhome.updevice.entity.UpDeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.DeviceListOperateResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.usdk.CallUsdkDeviceAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpBaseInfoToJsonArrayAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpBaseInfoToJsonObjectAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.JsonHelper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractDeviceGroupAction<T> extends CallUsdkDeviceAction<T> {

    /**
     * Params key that AddDevicesToGroupAction reads to get the JSON array of device ids to add to
     * the group.
     */
    protected static final String GROUP_DEVICE_IDS = "deviceIds";

    public AbstractDeviceGroupAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);
    }

    protected void handleDeviceBaseInfoListResult(List<UpDeviceBaseInfo> list) throws JSONException {
        JSONArray data = UpBaseInfoToJsonArrayAdapter.execute(list);
        invokeSuccessResult(data);
    }

    protected void handleDeviceBaseInfoResult(UpDeviceBaseInfo info) throws JSONException {
        JSONObject data = UpBaseInfoToJsonObjectAdapter.execute(info);
        invokeSuccessResult(data);
    }

    protected void handleDeviceListOperateResult(DeviceListOperateResult result) throws JSONException {
        JSONObject data = createGroupJsonArray(result.getSuccessList(), result.getFailureList());
        invokeSuccessResult(data);
    }

    /**
     * Builds the reply for a partial outcome as one object. Its "success" and "failure" keys each
     * hold the adapter's JSON array for that list, so the caller sees both sides of one request.
     */
    private JSONObject createGroupJsonArray(List<UpDeviceBaseInfo> successList, List<UpDeviceBaseInfo> failureList) throws JSONException {
        JSONObject obj = new JSONObject();
        JsonHelper.put(obj,"success", UpBaseInfoToJsonArrayAdapter.execute(successList));
        JsonHelper.put(obj,"failure", UpBaseInfoToJsonArrayAdapter.execute(failureList));
        return obj;
    }
}

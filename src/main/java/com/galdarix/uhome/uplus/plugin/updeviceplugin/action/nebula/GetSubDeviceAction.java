/*
 * Looks up one sub-device by the subDevId parameter and returns its JSON form, built with
 * executeWithConnection, synchronously on the calling thread. A blank id is answered with an
 * argument failure before any lookup. A missing sub-device yields the sub-device-not-exist result,
 * a JSON conversion error yields a generic failure, and success returns the converted object.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import android.app.Activity;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.UpSubDeviceNotFoundException;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.action.UpDevicePluginAction;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.adapter.UpDeviceToNebulaAdapter;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.DeviceHelper;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口：根据子设备id获取子设备信息。
 * 参数：
 * subDevId：String类型，必传，子设备id。
 */
public class GetSubDeviceAction extends UpDevicePluginAction {

    public static final String NAME = "com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula.GetSubDeviceAction";

    public static final String ACTION = "getSubDevInfoByIdForDevice";

    public GetSubDeviceAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);
        final String subDeviceId = JsonUtil.optString(param, "subDevId");
        // Null or blank ids stop here, so DeviceHelper.getSubDevice is only reached with a
        // non-blank id.
        if (StringsUtil.isNullOrBlank(subDeviceId)) {
            invokeArgumentFailureResult(param);
        } else {
            try {
                UpDevice subDevice = DeviceHelper.getSubDevice(subDeviceId);
                invokeSuccessResult(UpDeviceToNebulaAdapter.executeWithConnection(subDevice));
            } catch (UpSubDeviceNotFoundException e) {
                Log.logger().error("getSubDevInfoByIdForDevice subDevice is not exist");
                // The lookup failure is logged and mapped to a dedicated result instead of the
                // generic failure, so the caller can tell a missing sub-device from a conversion
                // error.
                invokeSubDeviceNotExistResult();
            } catch (JSONException e) {
                e.printStackTrace();
                // Conversion errors print their stack trace and echo the parameters back through
                // invokeFailureResult, so the call still ends with a result.
                invokeFailureResult(param);
            }
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

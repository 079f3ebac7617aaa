/*
 * Looks up a device by the "deviceId" argument and reports its FOTA ability, copying fields from
 * the SDK's FOTAAbilityInfo into the plugin's FOTAAbility model before passing it to result. A
 * blank id or an unknown device ends the call with an exception before any result is produced. A
 * device that returns no ability info gets the empty result instead of an error.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException;
import com.galdarix.uhome.uplus.plugin.usdk.model.FOTAAbility;
import com.galdarix.uhome.usdk.api.FOTAAbilityInfo;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;

import org.json.JSONObject;

public class GetAbilityAction extends BasePluginAction {

    public static final String ACTION = "getFOTAAbilityForUSDKPlugin";

    public GetAbilityAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args) {

        String deviceId = JsonUtil.optString(args, "deviceId");
        if (StringsUtil.isNullOrBlank(deviceId)) {
            // This is the plugin's own IllegalArgumentException from its exception package, not
            // java.lang's, and it carries the whole args object.
            throw new IllegalArgumentException(args);
        }

        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device == null) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        FOTAAbilityInfo info = device.getFOTAAbilityInfo();
        if (info != null) {
            FOTAAbility ability = new FOTAAbility();
            // Channel and connection state are sent as enum ordinals, so reordering the SDK's enum
            // constants would change the numbers the caller receives; sleep state uses its own
            // getCode value instead.
            ability.setFOTAChannel(info.getFotaChannel().ordinal());
            ability.setConnectionState(info.getConnectionState().ordinal());
            ability.setSleepState(info.getSleepState().getCode());
            ability.setFOTAFunctionVersion(info.getFotaFunctionVersion());
            log.debug("ability = {}", ability);
            result(ability);
        } else {
            // With no ability info the no-argument result is used, so the caller gets no model.
            result();
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

/*
 * Handles the user's confirmation of a firmware upgrade on one device. execute requires three
 * non-blank arguments (deviceId, traceID and firmwareID), looks up the device in the shared
 * manager, and passes the trace and firmware ids to userConfirmFOTA with a fixed true flag. The
 * outcome arrives through the callback. Success goes through result(). Failure builds its own
 * failure result from the SDK error rather than calling invokeExecuteFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.json.JSONObject;

/**
 * 用户确认固件升级
 */
public class UserConfirmFOTAAction extends BasePluginAction {

    public static final String ACTION = "userConfirmFOTAForUSDKPlugin";

    /**
     * These are the argument keys, and JSONObject matches them case-sensitively, so the exact
     * spelling "traceID" is required.
     */
    public static final String TRACE_ID = "traceID";
    public static final String FW_ID = "firmwareID";
    public static final String TASK_STATUS = "taskStatus";

    public UserConfirmFOTAAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String action, final JSONObject args) {
        String deviceId = JsonUtil.optString(args, "deviceId");
        String traceID = JsonUtil.optString(args, TRACE_ID);
        String firmwareID = JsonUtil.optString(args, FW_ID);

        // All three arguments must be present. A single blank value, such as an empty firmwareID,
        // rejects the whole call before the device is looked up.
        if (StringsUtil.isNullOrBlank(deviceId)
                || StringsUtil.isNullOrBlank(traceID)
                || StringsUtil.isNullOrBlank(firmwareID)) {
            throw new com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException(args);
        }

        uSDKDevice uSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (null == uSDKDevice) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        uSDKDevice.userConfirmFOTA(traceID,firmwareID,true, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                result();
            }

            @Override
            public void onFailure(uSDKError uSDKError) {
                if (null != uSDKError) {
                    // The numeric SDK code is converted to a string to match the string-coded
                    // result, so code 12345 becomes "12345". It is paired with the SDK's own
                    // description.
                    onResult(createFailureResult(String.valueOf(uSDKError.getCode()), uSDKError.getDescription()));
                }
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}

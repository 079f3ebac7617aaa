/*
 * Runs a named operation on one device over a chosen communication channel. The execute method
 * reads deviceId, operationName, channel and the uSDKArguments array from the request and builds
 * an OperationCommand. It then sends the final result from the SDK's asynchronous callback.
 * Validation errors stop the call before the SDK is reached: a blank device id gives a parameter
 * failure, while an unknown device, a missing name and bad arguments give ApiExceptions with their
 * own error codes.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.control.base.api.CommunicationChannel;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException;
import com.galdarix.uhome.usdk.api.OperationCommand;
import com.galdarix.uhome.usdk.api.uSDKArgument;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExecOperationAction extends BasePluginAction {

    public static final String ACTION = "uSDKDeviceExecOperationPlugin";
    /**
     * These are the only channel values recognized in the "channel" argument.
     */
    public static final String CHANNEL_LOCAL = "uSDKCommunicationChannelLocal";
    public static final String CHANNEL_BLE = "uSDKCommunicationChannelBLE";
    public static final String CHANNEL_REMOTE = "uSDKCommunicationChannelRemote";

    public ExecOperationAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args) {
        String deviceId = JsonUtil.optString(args, DEVICE_ID);
        if (StringsUtil.isNullOrBlank(deviceId)) {
            throw new IllegalArgumentException(args);
        }

        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device == null) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        String commandName = JsonUtil.optString(args, "operationName");
        if (StringsUtil.isNullOrBlank(commandName)) {
            // A missing operation name is reported as COMMAND_NAME_NULL through ApiException, not
            // as a parameter failure.
            throw new ApiException(PluginError.COMMAND_NAME_NULL);
        }

        String channelStr = JsonUtil.optString(args, "channel");
        CommunicationChannel channel;
        // Any other value, including absent or "BLE" without the prefix, falls back to the local
        // channel.
        if (CHANNEL_LOCAL.equals(channelStr)) {
            channel = CommunicationChannel.Local;
        } else if (CHANNEL_BLE.equals(channelStr)) {
            channel = CommunicationChannel.BLE;
        } else if (CHANNEL_REMOTE.equals(channelStr)) {
            channel = CommunicationChannel.Remote;
        } else {
            channel = CommunicationChannel.Local;
        }

        List<uSDKArgument> usdkArguments = new ArrayList<>();

        try {
            // getJSONArray throws JSONException when the key is missing or holds a non-array, and
            // that becomes COMMAND_USDKARGUMENTS_NULL.
            JSONArray jsonArray = args.getJSONArray("uSDKArguments");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Every element must be an object with "name" and "value", or the whole
                    // request fails with COMMAND_USDKARGUMENTS_NULL. For example,
                    // [{"name":"a","value":"1"}] yields one argument a=1, and an empty array
                    // yields an empty list that still runs.
                    String name = jsonArray.getJSONObject(i).getString("name");
                    String value = jsonArray.getJSONObject(i).getString("value");
                    usdkArguments.add(new uSDKArgument(name, value));
                }
            } else {
                throw new ApiException(PluginError.COMMAND_USDKARGUMENTS_NULL);
            }
        } catch (JSONException e) {
            throw new ApiException(PluginError.COMMAND_USDKARGUMENTS_NULL);
        }

        OperationCommand operationCommand = new OperationCommand(commandName, usdkArguments, channel, 15.0, null);

        // The reply comes from the callback. Success sends an empty JSON object, and failure sends
        // "000001" with the SDK error text.
        device.execOperation(operationCommand, new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                result();
            }

            @Override
            public void onFailure(uSDKError errorCode) {
                invokeExecuteFailureResult(errorCode);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

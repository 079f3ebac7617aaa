/*
 * Reads one named attribute from a device over a chosen communication channel and reports the
 * string that comes back. The args supply deviceId, name and an optional channel string. The
 * device and name are checked first, then the channel string is turned into a CommunicationChannel
 * and a ReadCommand is built. The callback of readAttribute supplies either the result or the
 * error.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.control.base.api.CommunicationChannel;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException;
import com.galdarix.uhome.usdk.api.ReadCommand;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.json.JSONObject;

public class ReadAttributeAction extends BasePluginAction{

    public static final String ACTION = "uSDKDevicReadAttributePlugin";

    /**
     * These three strings are the only values the channel argument is compared against, and the
     * match is exact and case-sensitive.
     */
    public static final String CHANNEL_LOCAL = "uSDKCommunicationChannelLocal";

    public static final String CHANNEL_BLE = "uSDKCommunicationChannelBLE";

    public static final String CHANNEL_REMOTE = "uSDKCommunicationChannelRemote";


    public ReadAttributeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args) {
        String deviceId = JsonUtil.optString(args, "deviceId");
        if (StringsUtil.isNullOrBlank(deviceId)) {
            throw new IllegalArgumentException(args);
        }

        uSDKDevice device = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (device == null) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        String name = JsonUtil.optString(args, "name");
        if (StringsUtil.isNullOrBlank(name)) {
            // A blank name fails with COMMAND_NAME_NULL, so it carries a different error from the
            // IllegalArgumentException used for a bad deviceId.
            throw new ApiException(PluginError.COMMAND_NAME_NULL);
        }

        String channelStr = JsonUtil.optString(args, "channel");
        CommunicationChannel channel = null;
        // Calling equals on the constant means a null channelStr simply fails every test. Null,
        // unknown or differently cased strings all fall back to Local; for example,
        // "uSDKCommunicationChannelble" reads over Local.
        if (CHANNEL_LOCAL.equals(channelStr)) {
            channel = CommunicationChannel.Local;
        } else if (CHANNEL_BLE.equals(channelStr)) {
            channel = CommunicationChannel.BLE;
        } else if (CHANNEL_REMOTE.equals(channelStr)) {
            channel = CommunicationChannel.Remote;
        } else {
            channel = CommunicationChannel.Local;
        }

        ReadCommand command = new ReadCommand(name, channel, 15.0, null);
        // The string passed to onSuccess goes straight to result, so its format is whatever
        // readAttribute supplies.
        device.readAttribute(command, new ICallback<String>() {
            @Override
            public void onSuccess(String s) {
                result(s);
            }

            @Override
            public void onFailure(uSDKError error) {
                invokeExecuteFailureResult(error);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

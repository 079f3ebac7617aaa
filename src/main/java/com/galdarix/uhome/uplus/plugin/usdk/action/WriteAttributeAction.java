/*
 * Writes one named attribute value to a device. execute validates deviceId and looks up the
 * device, then checks name and value. It picks a communication channel from the optional "channel"
 * argument and sends a WriteCommand asynchronously. The callback reports success via result() or
 * failure via invokeExecuteFailureResult. Every validation failure is thrown before the write is
 * sent.
 */
package com.galdarix.uhome.uplus.plugin.usdk.action;

import com.galdarix.uhome.control.base.api.CommunicationChannel;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.StringsUtil;
import com.galdarix.uhome.uplus.plugin.usdk.error.PluginError;
import com.galdarix.uhome.uplus.plugin.usdk.exception.ApiException;
import com.galdarix.uhome.usdk.api.WriteCommand;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.uSDKError;

import org.json.JSONObject;

/**
 * 填写属性
 */
public class WriteAttributeAction extends BasePluginAction {

    public static final String ACTION = "uSDKDevicWriteAttributePlugin";

    /**
     * These are the accepted values of the "channel" argument. Each one is matched exactly, by
     * equals, to one CommunicationChannel constant below.
     */
    public static final String CHANNEL_REMOTE = "uSDKCommunicationChannelRemote";
    public static final String CHANNEL_LOCAL = "uSDKCommunicationChannelLocal";
    public static final String CHANNEL_BLE = "uSDKCommunicationChannelBLE";

    public WriteAttributeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(final String action, final JSONObject args) {
        String deviceId = JsonUtil.optString(args, "deviceId");
        if (StringsUtil.isNullOrBlank(deviceId)) {
            throw new com.galdarix.uhome.uplus.plugin.usdk.exception.IllegalArgumentException(args);
        }

        // The device is looked up before name and value are checked. A request with an unknown
        // device and an empty name therefore fails with DEVICE_NOT_FOUND, not COMMAND_NAME_NULL.
        uSDKDevice uSDKDevice = uSDKDeviceManager.getSingleInstance().getDevice(deviceId);
        if (null == uSDKDevice) {
            throw new ApiException(PluginError.DEVICE_NOT_FOUND);
        }

        String name = JsonUtil.optString(args, "name");
        if (StringsUtil.isNullOrBlank(name)) {
            throw new ApiException(PluginError.COMMAND_NAME_NULL);
        }
        String value = JsonUtil.optString(args, "value");
        // A blank value is rejected as well, so this action cannot write an empty string to an
        // attribute.
        if (StringsUtil.isNullOrBlank(value)) {
            throw new ApiException(PluginError.COMMAND_VALUE_NULL);
        }
        String channel = JsonUtil.optString(args, "channel");
        // Local is the fallback. A missing or unrecognized channel, such as
        // "uSDKCommunicationChannelWiFi", leaves Local in place, while
        // "uSDKCommunicationChannelBLE" selects BLE. The CHANNEL_LOCAL branch only restates this
        // default.
        CommunicationChannel finalChannel = CommunicationChannel.Local;
        if (CHANNEL_LOCAL.equals(channel)) {
            finalChannel = CommunicationChannel.Local;
        } else if (CHANNEL_BLE.equals(channel)) {
            finalChannel = CommunicationChannel.BLE;
        } else if (CHANNEL_REMOTE.equals(channel)) {
            finalChannel = CommunicationChannel.Remote;
        }
        // The command always carries the fixed 15.0 and null as its last two arguments; only name,
        // value and channel vary from call to call.
        uSDKDevice.writeAttribute(new WriteCommand(name, value, finalChannel, 15.0, null), new ICallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                result();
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

/*
 * Base for the unsubscribe request: detach lowers the subscribe action's subscriber count and,
 * once it reaches zero, detaches that action from every device it attached. It collects each such
 * device through the subclass's convertJsonArray and then clears the subscribe action's state.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import java.util.Map;

import org.json.JSONArray;

public abstract class UnSubscribeDeviceChangeByFamilyIdAction extends UpDevicePluginAction {

    public static final String ACTION = "batchUnsubscribeDeviceChangeForDevice";

    public UnSubscribeDeviceChangeByFamilyIdAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }


    protected JSONArray detach(SubscribeDeviceChangeByFamilyIdAction action) {
        int count = action.decrementAndGet();
        JSONArray array = null;
        // A non-zero count means other subscribers remain, so nothing is detached and null is
        // returned; a count already at zero becomes -1 and also takes this path.
        if (count == 0) {
            Map<String, UpDevice> cacheAttachDevice = action.getCacheAttachDevice();
            // With no attached devices the caches are still released, and the result is null
            // rather than an empty array.
            if (cacheAttachDevice == null || cacheAttachDevice.isEmpty()) {
                action.releaseCache();
                return array;
            }
            for (UpDevice device : cacheAttachDevice.values()) {
                if (null == device) {
                    continue;
                }
                device.detach(action);
                // array starts as null; the subclass receives it on each call, and its return
                // value is carried into the next call.
                array = convertJsonArray(array, device);
                Log.logger().debug("action ={}  UpDevice设备解除订阅成功 deviceId={}",
                        getAction(),
                        device.deviceId());
            }
            action.releaseCache();
        }
        return array;
    }

    public abstract JSONArray convertJsonArray(JSONArray array, UpDevice device);

    @Override
    public String getAction() {
        return ACTION;
    }
}

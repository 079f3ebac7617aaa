/*
 * Subscribes to one device resource in its raw form. It gives the base class a listener that calls
 * attachResource, plus the key its subscriptions are stored under.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.updeviceplugin.util.Log;

import io.reactivex.Observable;

/**
 * Describe:  subscribe resource by nebula plugin
 */

public class SubscribeResourceAction extends AbstractSubscribeResourceAction {
    public static final String ACTION = "subscribeResourceForDevice";
    public static final String NAME = SubscribeResourceAction.class.getName();

    /**
     * Field initializers run after super(pluginPlatform) returns, so this listener exists before
     * the constructor passes it to setAttachResourceListener.
     */
    private AttachResourceListener listener = new AttachResourceListener() {
        @Override
        public Observable<UpDeviceResult<String>> attach(UpDevice device, String key) {
            Log.logger().debug("AttachResourceListener before, attachResource device is {}. device = {}", key, device);
            return device.attachResource(key);
        }
    };

    public SubscribeResourceAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        setAttachResourceListener(listener);
    }

    @Override
    protected String getListenerId(String deviceId, String resName) {
        // Must stay in step with keyResource in UnsubscribeResourceAction. For example, device d1
        // and resource r on platform P give SubscribeResource_P_d1_r.
        return "SubscribeResource_" + getPluginPlatform().name() + "_" + deviceId + "_" + resName;
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

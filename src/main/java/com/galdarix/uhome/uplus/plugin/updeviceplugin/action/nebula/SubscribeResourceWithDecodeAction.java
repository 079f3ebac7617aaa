/*
 * Same as the raw resource subscription, but it attaches through attachDecodeResource and stores
 * under a separate SubscribeDecodeResource_ key.
 */
package com.galdarix.uhome.uplus.plugin.updeviceplugin.action.nebula;

import com.galdarix.uhome.updevice.device.UpDeviceResource;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;

/**
 * Describe: attachResourceWithDecode resource by nebula plugin
 */

public class SubscribeResourceWithDecodeAction extends AbstractSubscribeResourceAction {
    public static final String ACTION = "subscribeResourceWithDecodeForDevice";
    public static final String NAME = SubscribeResourceWithDecodeAction.class.getName();

    /**
     * Unbound method reference: the first argument becomes the receiver, so attach(device, key)
     * runs device.attachDecodeResource(key).
     */
    private AttachResourceListener listener = UpDeviceResource::attachDecodeResource;

    public SubscribeResourceWithDecodeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        setAttachResourceListener(listener);
    }

    @Override
    protected String getListenerId(String deviceId, String resName) {
        // Must match keyDecodeResource in UnsubscribeResourceAction, so that an unsubscribe finds
        // this entry.
        return "SubscribeDecodeResource_" + getPluginPlatform().name() + "_" + deviceId + "_" + resName;
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}

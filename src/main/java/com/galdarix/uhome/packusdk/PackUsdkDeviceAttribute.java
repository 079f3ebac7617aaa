/*
 * Adapts a uSDKDeviceAttribute to UsdkDeviceAttributeDelegate by asking the wrapped object for its
 * name and value at each call.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceAttributeDelegate;
import com.galdarix.uhome.usdk.api.uSDKDeviceAttribute;

/**
 * Forwards to the wrapped attribute on each call.
 */
public class PackUsdkDeviceAttribute implements UsdkDeviceAttributeDelegate {

    /**
     * Set once by the constructor and not checked, so a null attribute only shows up as a
     * NullPointerException in getName or getValue.
     */
    private uSDKDeviceAttribute attribute;

    public PackUsdkDeviceAttribute(uSDKDeviceAttribute attribute) {
        this.attribute = attribute;
    }

    @Override
    public String getName() {
        return attribute.getName();
    }

    @Override
    public String getValue() {
        return attribute.getValue();
    }
}

/*
 * Accepts devices whose uplusId is one of the given ids. The varargs constructor wraps the array
 * in a list, and both forms copy the ids into the parent's set.
 */
package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

import java.util.Arrays;
import java.util.Collection;

public class UpTypeIdentifierFilter extends UpStringDeviceFilter {

    public UpTypeIdentifierFilter(String... typeIds) {
        this(Arrays.asList(typeIds));
    }

    public UpTypeIdentifierFilter(Collection<String> collection) {
        super(collection);
    }

    @Override
    protected String getCheckString(UpLegacyDevice device) {
        return device.uplusId();
    }

}

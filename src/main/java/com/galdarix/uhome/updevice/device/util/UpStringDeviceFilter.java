/*
 * Accepts a device only when the string the subclass extracts from it is in a set copied from the
 * constructor's collection. accept is final, so subclasses choose just that string. A null
 * collection leaves the set empty, which rejects every device.
 */
package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class UpStringDeviceFilter implements UpDeviceFilter {

    protected final Set<String> checkSet = new HashSet<String>();

    public UpStringDeviceFilter(Collection<String> collection) {
        if (collection != null) {
            checkSet.addAll(collection);
        }
    }

    @Override
    public final boolean accept(UpLegacyDevice device) {
        return checkSet.contains(getCheckString(device));
    }

    protected abstract String getCheckString(UpLegacyDevice device);

}

/*
 * Orders devices by where their uplusId first appears in the constructor's collection, following
 * that collection's iteration order. Appending with keys 0, 1, 2 and so on keeps each value's
 * SparseArray index equal to its position. Ids that are not found get -1 and sort before every
 * listed id.
 */
package com.galdarix.uhome.updevice.device.util;

import android.util.SparseArray;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

import java.util.Collection;

public class UpTypeIdentifierComparator implements UpDeviceComparator {

    private final SparseArray<String> typeIndex = new SparseArray<String>();

    public UpTypeIdentifierComparator(Collection<String> typeIdCollection) {
        int index = 0;
        for (String typeId : typeIdCollection) {
            typeIndex.append(index++, typeId);
        }
    }

    @Override
    public int compare(UpLegacyDevice device, UpLegacyDevice target) {
        int devIndex = indexOfTypeId(device.uplusId());
        int tgtIndex = indexOfTypeId(target.uplusId());
        // With ["A","B"], A vs B gives 0-1 = -1, and an unknown id vs A gives -1-0 = -1.
        return devIndex - tgtIndex;
    }

    // SparseArray.indexOfValue compares by reference, so look up by string equality
    private int indexOfTypeId(String typeId) {
        for (int i = 0; i < typeIndex.size(); i++) {
            String value = typeIndex.valueAt(i);
            if (value == null ? typeId == null : value.equals(typeId)) {
                return i;
            }
        }
        return -1;
    }

}

/*
 * Chains device comparators so that later ones only break ties left by earlier ones, giving a
 * multi-key sort order.
 */
package com.galdarix.uhome.updevice.device.util;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;

import java.util.Comparator;

public class UpCompositeComparator implements UpDeviceComparator {

    private final UpDeviceComparator[] comparators;

    public UpCompositeComparator(UpDeviceComparator... comparators) {
        this.comparators = comparators;
    }

    @Override
    public int compare(UpLegacyDevice lhs, UpLegacyDevice rhs) {
        // Null entries are skipped and the first non-zero result is returned; an empty array, all
        // nulls or all-equal results give 0.
        int res = 0;
        for (Comparator<UpLegacyDevice> comparator : comparators) {
            if (comparator == null) {
                continue;
            }
            res = comparator.compare(lhs, rhs);
            if (res != 0) {
                break;
            }
        }
        return res;
    }

}

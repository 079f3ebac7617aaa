package com.galdarix.uhome.hcamera.storage;

import com.galdarix.uhome.cam.bean.StorageOrder;

import java.util.Comparator;

// Orders cloud storage orders by pay date, newest first
final class StorageOrderActivity$3 implements Comparator {

    final StorageOrderActivity activity;

    StorageOrderActivity$3(StorageOrderActivity activity) {
        this.activity = activity;
    }

    /**
     * Sorts by pay date, newest first: a later first order returns -1 and sorts ahead, and equal
     * dates return 0. Any exception while reading the dates makes the pair compare equal.
     */
    private static int compareByPayDate(StorageOrder.CloudStorageOrder first, StorageOrder.CloudStorageOrder second) {
        try {
            if (first.getPayDate() <= second.getPayDate()) {
                int order;
                if (first.getPayDate() < second.getPayDate()) {
                    order = 1;
                } else {
                    order = 0;
                }
                return order;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int compare(Object o1, Object o2) {
        return StorageOrderActivity$3.compareByPayDate(((StorageOrder.CloudStorageOrder) o1), ((StorageOrder.CloudStorageOrder) o2));
    }
}

package com.galdarix.uhome.uplus.device.domain.model;

/**
 * A device's warranty as the older device detail shows it: days of warranty and days left.
 */
public class DeviceWarranty {

    private int warrantyDays;

    private int remainingDays;

    public int getWarrantyDays() {
        return warrantyDays;
    }

    public void setWarrantyDays(int warrantyDays) {
        this.warrantyDays = warrantyDays;
    }

    public int getRemainingDays() {
        return remainingDays;
    }

    public void setRemainingDays(int remainingDays) {
        this.remainingDays = remainingDays;
    }
}

/*
 * Each constant bundles a vendor, a chip code and a configuration mode. Both constants use vendor
 * `YD` and the smart-link mode, differing only in chip.
 */
package com.galdarix.uhome.sdk.model;

public enum ConfigType {
    /**
     * The codes are qualified with `ConfigType.` because they are declared below. A simple name
     * would be an illegal forward reference. As compile-time constants, they already hold their
     * values here.
     */
    YD_HF_SMART_LINK(Vendor.YD, ConfigType.CHIP_HF, ConfigType.MODE_SMART_LINK),
    YD_MX_SMART_LINK(Vendor.YD, ConfigType.CHIP_MX, ConfigType.MODE_SMART_LINK);

    /**
     * The chip codes are 200 and 201, and the mode codes are 300 and 301.
     */
    public static final int CHIP_HF = 200;
    public static final int CHIP_MX = 201;
    public static final int MODE_SMART_LINK = 300;
    public static final int MODE_SOFT_AP = 301;

    private Vendor vendor;
    private int chip;
    private int mode;

    ConfigType(Vendor vendor, int chip, int mode) {
        this.vendor = vendor;
        this.chip = chip;
        this.mode = mode;
    }

    public int getChip() {
        return chip;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public int getMode() {
        return mode;
    }
}

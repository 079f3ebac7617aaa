package com.galdarix.uhome.uplus.upscan.provider;

/**
 * Hands the scan page and its views the configured look (ScanModuleData). Until a configuration
 * is set every getter answers null and the views keep their default drawables.
 */
public class ScanManager {

    private static volatile ScanModuleData scanModuleData;

    private ScanManager() {
    }

    public static void setScanModuleData(ScanModuleData data) {
        scanModuleData = data;
    }

    public static String getScanLineIcon() {
        ScanModuleData data = scanModuleData;
        return data == null ? null : data.getScanLineIcon();
    }

    public static String getScanButtonBackground() {
        ScanModuleData data = scanModuleData;
        return data == null ? null : data.getScanButtonBackground();
    }

    public static ScanModuleData.ScanBoderLineBean getScanBoderLineBean() {
        ScanModuleData data = scanModuleData;
        return data == null ? null : data.getScanBoderLine();
    }
}

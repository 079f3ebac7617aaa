/*
 * Bundles an upgrade-needed flag with a LocalUpgradePackInfo and the target device's ID and MAC
 * address, and all of these can be changed after construction.
 */
package com.galdarix.uhome.control.local.model;

/**
 * 对固件信息的包装对象
 *
 */
public final class OtaInfoWrapper {

    private boolean need;
    private LocalUpgradePackInfo packInfo;
    private String deviceId;
    private String macAddress;

    /**
     * Starts with need set to false and an empty pack info, so toString has a non-null object to
     * print.
     */
    public OtaInfoWrapper() {
        this.packInfo = new LocalUpgradePackInfo();
    }

    /**
     * Marks the update as needed whenever a pack is supplied, and stores the pack as given without
     * a null check.
     */
    public OtaInfoWrapper(LocalUpgradePackInfo packInfo) {
        this.need = true;
        this.packInfo = packInfo;
    }

    public boolean isNeed() {
        return need;
    }

    public void setNeed(boolean need) {
        this.need = need;
    }

    public LocalUpgradePackInfo getPackInfo() {
        return packInfo;
    }

    public void setPackInfo(LocalUpgradePackInfo packInfo) {
        this.packInfo = packInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    @Override
    public String toString() {
        return "OtaInfoWrapper{" +
                "need=" + need +
                ", packInfo=" + packInfo.toString() +
                ", deviceId='" + deviceId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }
}

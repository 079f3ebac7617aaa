/*
 * OTA module upgrade stages, each holding a label, with lookups by name or position that fall back
 * to sendUpgradePackage.
 */
package com.galdarix.uhome.updevice.entity;

/**
 *OTA模块升级状态
 */
public enum UpDeviceOtaStatus {
    sendUpgradePackage("发送升级包"),
    moduleRestart("模块重启"),
    usdaSuccess("小循环升级成功");
    private String otaStatus;
    private UpDeviceOtaStatus(String otaStatus) {
        this.otaStatus = otaStatus;
    }

    /**
     * Rewrites the label on the shared constant for every later reader.
     */
    public void setOtaStatus(String otaStatus) {
        this.otaStatus = otaStatus;
    }

    public String getOtaStatus() {
        return otaStatus;
    }

    public String getValue(){
        return otaStatus;
    }

    /**
     * An unknown or null name is caught and mapped to sendUpgradePackage.
     */
    public static UpDeviceOtaStatus getInstance(String name){
        UpDeviceOtaStatus info;
        try{
            info = UpDeviceOtaStatus.valueOf(name);
        }catch (Exception exception){
            info =  sendUpgradePackage;
        }

        return info;
    }

    /**
     * Index 2 gives usdaSuccess, and any index outside 0 to 2 gives sendUpgradePackage.
     */
    public static UpDeviceOtaStatus getInstance(int index){
        UpDeviceOtaStatus info;
        try{
            info =   UpDeviceOtaStatus.values()[index];
        }catch (Exception exception){
            info =  sendUpgradePackage;
        }

        return info;
    }
}

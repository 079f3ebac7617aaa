/*
 * Device connection status constants, each holding a display label, with lookups by constant name
 * or position that fall back to OFFLINE.
 */
package com.galdarix.uhome.updevice.entity;

/**
 *设备连接状态枚举类
 */
public enum UpDeviceConnectStatus {
    CLOUD_CONNECTED("远程连接"),
    LOCAL_CONNECTED("本地连接"),
    LOCAL_BLE_CONNECTED("蓝牙连接"),
    OFFLINE("离线");
    private String connectStatus;
    private UpDeviceConnectStatus(String connectStatus) {
        this.connectStatus = connectStatus;
    }

    /**
     * Changes the label on the shared constant, so every later getConnectStatus and getValue call
     * sees the new text.
     */
    public void setOtaStatus(String connectStatus) {
        this.connectStatus = connectStatus;
    }

    public String getConnectStatus() {
        return connectStatus;
    }

    public String getValue(){
        return connectStatus;
    }

    /**
     * An unknown or null name makes valueOf throw; the exception is caught and OFFLINE is
     * returned.
     */
    public static UpDeviceConnectStatus getInstance(String name){
        UpDeviceConnectStatus info;
        try{
            info = UpDeviceConnectStatus.valueOf(name);
        }catch (Exception exception){
            info =  OFFLINE;
        }

        return info;
    }

    /**
     * Positions follow declaration order: 1 gives LOCAL_CONNECTED, and a negative or out-of-range
     * index gives OFFLINE.
     */
    public static UpDeviceConnectStatus getInstance(int index){
        UpDeviceConnectStatus info;
        try{
            info =   UpDeviceConnectStatus.values()[index];
        }catch (Exception exception){
            info =  OFFLINE;
        }

        return info;
    }
}

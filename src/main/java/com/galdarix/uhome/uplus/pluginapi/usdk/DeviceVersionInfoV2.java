/*
 * Read-only view of device version data whose fields can only be filled by of, since the
 * constructor is private and there are no setters. of copies each value from a
 * DeviceVersionInfoDto, renaming isSupportUpgrade to supportOTA and wifiType to typeId.
 */
package com.galdarix.uhome.uplus.pluginapi.usdk;

public class DeviceVersionInfoV2 {
    /**
     * 设备类型
     */
    private String fwType;
    /**
     * 设备固件版本号
     */
    private String fwVer;
    /**
     * 是否支持OTA
     */
    private boolean supportOTA;
    /**
     * 设备实体标识，可映射为物模型所用TypeId
     */
    private String typeId;

    private DeviceVersionInfoV2() {

    }

    public String getFwType() {
        return fwType;
    }

    public String getFwVer() {
        return fwVer;
    }

    public boolean isSupportOTA() {
        return supportOTA;
    }

    public String getTypeId() {
        return typeId;
    }

    @Override
    public String toString() {
        return "DeviceVersionInfo{" +
                "fwType='" + fwType + '\'' +
                ", fwVer='" + fwVer + '\'' +
                ", supportOTA=" + supportOTA +
                ", typeId='" + typeId + '\'' +
                '}';
    }

    /**
     * A null argument still yields an instance, with null strings and supportOTA false, so callers
     * never get null back.
     */
    public static DeviceVersionInfoV2 of(DeviceVersionInfoDto old) {
        DeviceVersionInfoV2 info = new DeviceVersionInfoV2();
        if (old != null) {
            info.fwType = old.getFwType();
            info.fwVer = old.getFwVer();
            info.supportOTA = old.isSupportUpgrade();
            info.typeId = old.getWifiType();
        }
        return info;
    }
}

/*
 * Describes one device type by display name, type code, icon name, icon URL and version, all as
 * Strings. It is filled either by the five-argument constructor or by setters after the empty one,
 * with no parsing or checks.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 设备类型(名称, 类型码, 图标与版本).
 */
public class HDDevType {
    private String devName;
    private String devType;
    private String iconName;
    private String iconUrl;
    private String version;

    public HDDevType() {
    }

    /**
     * All five parameters are Strings taken in field order; a swapped pair still compiles, so keep
     * call sites in this order.
     */
    public HDDevType(String devName, String devType, String iconName, String iconUrl, String version) {
        this.devName = devName;
        this.devType = devType;
        this.iconName = iconName;
        this.iconUrl = iconUrl;
        this.version = version;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}

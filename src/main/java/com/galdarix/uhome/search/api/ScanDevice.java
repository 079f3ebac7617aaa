/*
 * Holds one deprecated, serializable record of a scanned device, built once from raw strings. The
 * constructor stores the fields and then decodes the type string, whose layout depends on the AP
 * version. Equality and hashing use only the unique id.
 */
package com.galdarix.uhome.search.api;

import com.galdarix.uhome.usdk.base.api.DeviceType;

import java.io.Serializable;

/**
 * 搜索到的设备.<br>
 *
 */
@Deprecated
public class ScanDevice implements Serializable {

    private String manufacturer;
    private DeviceType deviceType;
    private int middleType;
    private String devIdSuffix;
    protected String ssid;
    private String version;
    private String configType;
    private String uniqueId;
    private boolean supportNoPwdConfig;
    private String devId;

    public ScanDevice(String manufacturer, String type, String idsuffix, String apver, String encryType, String ssid, String id, boolean supportNoPwdConfig, String devId) {
        this.manufacturer = manufacturer;
        this.devIdSuffix = idsuffix;
        this.version = apver;
        this.configType = encryType;
        this.ssid = ssid;
        this.uniqueId = id;
        this.supportNoPwdConfig = supportNoPwdConfig;
        this.devId = devId;
        // Must run after version is assigned, because parseDeviceType reads it through getVersion.
        parseDeviceType(type);
    }

    /**
     * A version that is missing or not numeric counts as 0. From version 5 on, the first two hex
     * characters give the device type and the next two give the middle type; for example, "1A2B"
     * gives 26 and 43. Older versions pass the whole string to getInstanceByAb and set the middle
     * type to 0.
     */
    private void parseDeviceType(String type) {
        int version = 0;
        try {
            version = Integer.parseInt(getVersion());
        } catch (Exception e) {
            // do nothing
        }
        if (version >= 5) {
            deviceType = DeviceType.getInstance(parseHex(type, 0, 2));
            middleType = parseHex(type, 2, 4);
        } else {
            deviceType = DeviceType.getInstanceByAb(type);
            middleType = 0;
        }
    }

    /**
     * Any failure, such as null, a string that is too short, or characters that are not hex,
     * yields 0 instead of throwing.
     */
    private int parseHex(String hex, int start, int end) {
        try {
            return Integer.valueOf(hex.substring(start, end), 16);
        } catch (Exception e) {
            return 0;
        }
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public int getMiddleType() {
        return middleType;
    }

    public String getDevIdSuffix() {
        return devIdSuffix;
    }

    public String getSsid() {
        return ssid;
    }

    /**
     * @return AP版本号
     */
    public String getVersion() {
        return version;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    /**
     * Returns false when the version is null or not numeric.
     */
    public boolean isVersionAtLeast3() {
        try {
            int v = Integer.parseInt(version);
            return v >= 3;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 唯一标识
     */
    public String getId() {
        return uniqueId;
    }

    public boolean isSupportNoPwdConfig() {
        return supportNoPwdConfig;
    }

    public void setSupportNoPwdConfig(boolean supportNoPwdConfig) {
        this.supportNoPwdConfig = supportNoPwdConfig;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * Compares uniqueId only, so two devices that both have a null id are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScanDevice that = (ScanDevice) o;

        return uniqueId != null ? uniqueId.equals(that.getId()) : that.getId() == null;

    }

    /**
     * Matches equals: a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return uniqueId != null ? uniqueId.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ScanDevice{" +
            "manufacturer=" + manufacturer +
            ", deviceType=" + deviceType +
            ", middleType=" + middleType +
            ", devIdSuffix=" + devIdSuffix +
            ", ssid=" + ssid +
            ", version=" + version +
            ", configType=" + configType +
            ", id=" + uniqueId +
            ", supportNoPwdConfig=" + supportNoPwdConfig +
            ", devId=" + devId +
            "}";
    }
}

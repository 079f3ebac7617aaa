package com.galdarix.uhome.updevice.device.model;

import com.google.gson.annotations.SerializedName;
import com.galdarix.uhome.updevice.UpDeviceLog;
import com.galdarix.uhome.updevice.device.api.UpDeviceModel;
import com.galdarix.uhome.updevice.device.api.UpInformation;
import com.galdarix.uhome.updevice.device.api.UpManufacturer;
import com.galdarix.uhome.updevice.device.util.UpDeviceHelper;

/**
 * The type Up cloud device.
 */
public class UpCloudDevice implements UpInformation {

    /**
     * Gson reads and writes this field under the JSON key "id". Renaming the field keeps the wire
     * format, but changing the annotation value does not.
     */
    @SerializedName("id")
    private String cloudId = null;
    private String mac = null;
    private String name = null;
    private UpCloudDeviceStatus status = null;
    private UpCloudDeviceType type = null;
    private UpCloudDeviceVersion version = null;
    private UpCloudDeviceBaseboardVersion baseboard = null;
    private UpCloudDeviceLocation location = null;
    /**
     * Gson maps the JSON key "attrs" onto this field.
     */
    @SerializedName("attrs")
    private UpCloudDeviceAttribute attribute = null;

    /**
     * Marked transient so Gson neither serializes nor fills it. It is a cache derived from the
     * other fields and filled lazily by getInformation().
     */
    protected transient UpInformation information;

    /**
     * Gets id.
     *
     * @return the id
     */
    public String getId() {
        return cloudId;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(String id) {
        this.cloudId = id;
    }

    /**
     * Gets mac.
     *
     * @return the mac
     */
    public String getMac() {
        return mac;
    }

    /**
     * Sets mac.
     *
     * @param mac the mac
     */
    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Gets name.
     *
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets status.
     *
     * @return the status
     */
    public UpCloudDeviceStatus getStatus() {
        return status;
    }

    /**
     * Sets status.
     *
     * @param status the status
     */
    public void setStatus(UpCloudDeviceStatus status) {
        this.status = status;
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public UpCloudDeviceType getType() {
        return type;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(UpCloudDeviceType type) {
        this.type = type;
    }

    /**
     * Gets version.
     *
     * @return the version
     */
    public UpCloudDeviceVersion getVersion() {
        return version;
    }

    /**
     * Sets version.
     *
     * @param version the version
     */
    public void setVersion(UpCloudDeviceVersion version) {
        this.version = version;
    }

    /**
     * Gets baseboard.
     *
     * @return the baseboard
     */
    public UpCloudDeviceBaseboardVersion getBaseboard() {
        return baseboard;
    }

    /**
     * Sets baseboard.
     *
     * @param baseboard the baseboard
     */
    public void setBaseboard(UpCloudDeviceBaseboardVersion baseboard) {
        this.baseboard = baseboard;
    }

    /**
     * Gets location.
     *
     * @return the location
     */
    public UpCloudDeviceLocation getLocation() {
        return location;
    }

    /**
     * Sets location.
     *
     * @param location the location
     */
    public void setLocation(UpCloudDeviceLocation location) {
        this.location = location;
    }

    /**
     * Gets attribute.
     *
     * @return the attribute
     */
    public UpCloudDeviceAttribute getAttribute() {
        return attribute;
    }

    /**
     * Sets attribute.
     *
     * @param attribute the attribute
     */
    public void setAttribute(UpCloudDeviceAttribute attribute) {
        this.attribute = attribute;
    }

    /**
     * Gets information.
     *
     * @return the information
     */
    protected UpInformation getInformation() {
        // The conversion runs only until it yields a non-null result, which is then cached. Later
        // changes to mac, type or other fields do not refresh a cached value.
        if (this.information == null) {
            try {
                this.information = UpDeviceHelper.obtainInformation(this);
            } catch (Exception e) {
                // A failed conversion leaves the cache null, so the next accessor call tries again
                // and logs again at verbose level.
                UpDeviceLog.verbose("Cannot convert to UpInformation, please check the data.", e);
            }
        }
        return this.information;
    }

    /**
     * Sets information.
     *
     * @param information the information
     */
    protected void setInformation(UpInformation information) {
        // Replaces the cache directly. Passing null makes the next accessor attempt the conversion
        // again.
        this.information = information;
    }

    @Override
    public String specVersion() {
        // Every UpInformation accessor below delegates to the converted information. When none is
        // available, each returns its own fallback.
        UpInformation information = getInformation();
        return information != null ? information.specVersion() : null;
    }

    @Override
    public String deviceId() {
        UpInformation information = getInformation();
        // Without converted information, the raw mac is used as the device id.
        return information != null ? information.deviceId() : mac;
    }

    @Override
    public int deviceIdType() {
        UpInformation information = getInformation();
        // Falls back to 1 when no information is available.
        return information != null ? information.deviceIdType() : 1;
    }

    @Override
    public String deviceType() {
        UpInformation information = getInformation();
        return information != null ? information.deviceType() : null;
    }

    @Override
    public String uplusId() {
        UpInformation information = getInformation();
        // The fallback path reads the type id, or returns null when type is not set.
        return information != null ? information.uplusId() : (this.type != null ? this.type.getTypeId() : null);
    }

    @Override
    public UpDeviceModel deviceModel() {
        UpInformation information = getInformation();
        return information != null ? information.deviceModel() : null;
    }

    @Override
    public UpManufacturer manufacturer() {
        UpInformation information = getInformation();
        return information != null ? information.manufacturer() : null;
    }

    @Override
    public int accessWay() {
        UpInformation information = getInformation();
        // Falls back to 1, the same value as deviceIdType() above.
        return information != null ? information.accessWay() : 1;
    }

    @Override
    public String toString() {
        return "UpCloudDevice{" + "cloudId='" + cloudId + '\'' + ", mac='" + mac + '\'' + ", name='" + name + '\''
                + ", status=" + status + ", location=" + location + ", attribute=" + attribute + ", type=" + type
                + ", version=" + version + ", baseboard=" + baseboard + '}';
    }
}

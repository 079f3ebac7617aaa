/*
 * Groups a device's version data: id and type strings, a set of modules, a base property object
 * and a location, each filled from the JSON key in its JSONField annotation and null until set.
 * GEAModule, GEABaseProperty and GEALocation resolve to classes in this same geamodel package.
 */
package com.galdarix.uhome.account.model.geamodel;

import com.galdarix.library.json.annotation.JSONField;

import java.util.Set;

public class GEADeviceVersion {

    @JSONField(name = "deviceId")
    private String deviceId;

    /**
     * As a Set it carries no order guarantee and holds no two modules that GEAModule's equals and
     * hashCode treat as equal.
     */
    @JSONField(name = "modules")
    private Set<GEAModule> modules;

    @JSONField(name = "wifiType")
    private String wifiType;

    @JSONField(name = "deviceType")
    private String deviceType;

    /**
     * The field and its JSON key are both spelled basePropertiy; the annotation must keep that
     * exact key for replies to bind here.
     */
    @JSONField(name = "basePropertiy")
    private GEABaseProperty basePropertiy;

    @JSONField(name = "location")
    private GEALocation location;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Set<GEAModule> getModules() {
        return modules;
    }

    public void setModules(Set<GEAModule> modules) {
        this.modules = modules;
    }

    public String getWifiType() {
        return wifiType;
    }

    public void setWifiType(String wifiType) {
        this.wifiType = wifiType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public GEABaseProperty getBasePropertiy() {
        return basePropertiy;
    }

    public void setBasePropertiy(GEABaseProperty basePropertiy) {
        this.basePropertiy = basePropertiy;
    }

    public GEALocation getLocation() {
        return location;
    }

    public void setLocation(GEALocation location) {
        this.location = location;
    }

}

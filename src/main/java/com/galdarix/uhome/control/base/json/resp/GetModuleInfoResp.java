/*
 * Response describing a device module: its access type, machineId, and hardware and software types
 * and versions, all held as Strings on top of BasicDeviceResp.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.json.annotation.JSONField;

/**
 * No toString override, so logging shows only what BasicDeviceResp prints.
 */
public class GetModuleInfoResp extends BasicDeviceResp {

    @JSONField(name = "module")
    private String module;

    @JSONField(name = "accessType")
    private String accessType;

    @JSONField(name = "machineId")
    private String machineId;

    @JSONField(name = "hardwareType")
    private String hardwareType;

    /**
     * Versions are kept as raw Strings, so ordering them needs parsing outside this class. A plain
     * string comparison puts "10" before "9".
     */
    @JSONField(name = "hardwareVer")
    private String hardwareVer;

    @JSONField(name = "softwareType")
    private String softwareType;

    @JSONField(name = "softwareVer")
    private String softwareVer;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getAccessType() {
        return accessType;
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getHardwareType() {
        return hardwareType;
    }

    public void setHardwareType(String hardwareType) {
        this.hardwareType = hardwareType;
    }

    public String getHardwareVer() {
        return hardwareVer;
    }

    public void setHardwareVer(String hardwareVer) {
        this.hardwareVer = hardwareVer;
    }

    public String getSoftwareType() {
        return softwareType;
    }

    public void setSoftwareType(String softwareType) {
        this.softwareType = softwareType;
    }

    public String getSoftwareVer() {
        return softwareVer;
    }

    public void setSoftwareVer(String softwareVer) {
        this.softwareVer = softwareVer;
    }


}

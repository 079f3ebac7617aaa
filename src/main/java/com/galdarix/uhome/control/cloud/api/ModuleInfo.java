/*
 * Plain holder for a device module's access type, machine id, and software and hardware type and
 * version, delivered by CloudDevice.getModuleInfo through the service's getModuleInfo. Every field
 * is a String that stays null until its setter is called, and nothing here validates or converts
 * the values.
 */
package com.galdarix.uhome.control.cloud.api;

public class ModuleInfo {
    private String deviceAccessType;
    private String machineId;
    private String softwareType;
    private String softwareVer;
    private String hardwareType;
    private String hardwareVer;

    public String getDeviceAccessType() {
        return deviceAccessType;
    }

    public void setDeviceAccessType(String deviceAccessType) {
        this.deviceAccessType = deviceAccessType;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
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

    @Override
    public String toString() {
        // Unset fields appear as 'null' inside quotes, because string concatenation turns a null
        // reference into the text null.
        return "ModuleInfo{" +
                "deviceAccessType='" + deviceAccessType + '\'' +
                ", machineId='" + machineId + '\'' +
                ", softwareType='" + softwareType + '\'' +
                ", softwareVer='" + softwareVer + '\'' +
                ", hardwareType='" + hardwareType + '\'' +
                ", hardwareVer='" + hardwareVer + '\'' +
                '}';
    }
}

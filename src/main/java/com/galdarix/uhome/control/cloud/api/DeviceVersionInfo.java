/*
 * Serializable bean carrying a device's software and hardware types and versions, a combined
 * versions string, a module type code and an address. CloudControlApi.updateVersion passes it to
 * the cloud service. getModuleName maps the module code to one of the three module-name constants.
 */
package com.galdarix.uhome.control.cloud.api;

import com.galdarix.library.common.util.StringUtil;

import java.io.Serializable;

public class DeviceVersionInfo implements Serializable {

    public static final String BLE_SDK_MODULE = "blesdkmodule";
    public static final String BLE_MESH_MODULE = "blemeshmodule";
    public static final String BLE_MODULE = "blemodule";
    //设备软件类型
    private String softType;
    //设备软件版本号
    private String softVersion;
    //硬件类型
    private String hardType;
    //硬件版本号
    private String hardVersion;
    private String devVersions;
    //2=blesdkmodule（默认），1=blemeshmodule，3=blemodule
    private int moduleType;
    /**
     * Stored as given. getMac turns a null or blank value into an empty string, but toString
     * prints the raw value.
     */
    private String mac;

    public String getSoftType() {
        return softType;
    }

    public void setSoftType(String softType) {
        this.softType = softType;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getHardType() {
        return hardType;
    }

    public void setHardType(String hardType) {
        this.hardType = hardType;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public String getDevVersions() {
        return devVersions;
    }

    public void setDevVersions(String devVersions) {
        this.devVersions = devVersions;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getMac() {
        if (StringUtil.isBlank(mac)) {
            return "";
        }
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        // moduleType is printed in quotes like the string fields, although it is an int.
        return "DeviceVersionInfo{" +
                "softType='" + softType + '\'' +
                ", softVer='" + softVersion + '\'' +
                ", hardType='" + hardType + '\'' +
                ", hardVer='" + hardVersion + '\'' +
                ", devVers='" + devVersions + '\'' +
                ", moduleType='" + moduleType + '\'' +
                ", mac='" + mac + '\'' +
                '}';
    }

    /**
     * Example: 1 gives blemeshmodule and 3 gives blemodule. 2, or any other value including the
     * field's default 0, gives blesdkmodule.
     */
    public static String getModuleName(int moduleType){
        if(moduleType==2){
            return BLE_SDK_MODULE;
        }else if(moduleType==1){
            return BLE_MESH_MODULE;
        }else if(moduleType==3){
            return BLE_MODULE;
        }else{
            return BLE_SDK_MODULE;
        }
    }

}

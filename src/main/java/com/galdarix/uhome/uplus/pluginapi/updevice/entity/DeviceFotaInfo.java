/*
 * Holds a device firmware-update check result: whether an update is needed, the current and newest
 * versions, the newest version's description, the model and a timeout interval. All of these are
 * set once in the constructor and read through accessors named after the fields.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public class DeviceFotaInfo {
    private boolean isNeedFota;
    private String currentVersion;
    private String newestVersion;
    private String newestVersionDescription;
    private String model;
    /**
     * No unit is applied here; the value is passed through unchanged from the constructor.
     */
    private int timeoutInterval;

    public DeviceFotaInfo(boolean isNeedFota,String currentVersion,String newestVersion,String newestVersionDescription,String model,int timeoutInterval){
        this.isNeedFota=isNeedFota;
        this.currentVersion=currentVersion;
        this.newestVersion=newestVersion;
        this.newestVersionDescription=newestVersionDescription;
        this.model=model;
        this.timeoutInterval=timeoutInterval;
    }

    public boolean isNeedFota(){
        return isNeedFota;
    }

    public String currentVersion(){
        return currentVersion;
    }

    public String newestVersion(){
        return newestVersion;
    }

    public String newestVersionDescription(){
        return newestVersionDescription;
    }

    public String model(){
        return model;
    }

    public int timeoutInterval(){
        return timeoutInterval;
    }
}

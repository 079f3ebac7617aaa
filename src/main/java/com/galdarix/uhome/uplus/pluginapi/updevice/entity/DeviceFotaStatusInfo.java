/*
 * Value holder implementing UpDeviceFotaStatusInfo that carries a firmware upgrade status code,
 * error text and error code. All three are set once in the constructor, and the class has no
 * setters.
 */
package com.galdarix.uhome.uplus.pluginapi.updevice.entity;

public class DeviceFotaStatusInfo implements UpDeviceFotaStatusInfo {

    private int  upgradeStatus;
    private String  upgradeErrInfo;
    private int  upgradeErrCode;

    public DeviceFotaStatusInfo(int upgradeStatus,String upgradeErrInfo,int upgradeErrCode){
        this.upgradeStatus=upgradeStatus;
        this.upgradeErrInfo=upgradeErrInfo;
        this.upgradeErrCode=upgradeErrCode;
    }

    @Override
    public int upgradeStatus(){
        return upgradeStatus;
    }

    @Override
    public String upgradeErrInfo(){
        return upgradeErrInfo;
    }

    @Override
    public int upgradeErrCode(){
        return upgradeErrCode;
    }
}

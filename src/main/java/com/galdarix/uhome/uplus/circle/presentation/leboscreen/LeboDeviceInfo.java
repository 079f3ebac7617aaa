/*
 * Wraps a cast device descriptor from the hpplay library with a connected flag, so the list
 * adapter and presenter can carry connection state with each device.
 */
package com.galdarix.uhome.uplus.circle.presentation.leboscreen;

import com.hpplay.bean.CastDeviceInfo;

import java.io.Serializable;

/**
 * 乐播投屏设备信息，附带是否已连接的状态
 */
public class LeboDeviceInfo implements Serializable {
    private CastDeviceInfo castDeviceInfo;
    /**
     * False until set; the presenter sets it to true when a connection is requested for this
     * device.
     */
    private boolean isConnect;

    public CastDeviceInfo getCastDeviceInfo() {
        return castDeviceInfo;
    }

    public void setCastDeviceInfo(CastDeviceInfo castDeviceInfo) {
        this.castDeviceInfo = castDeviceInfo;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }
}

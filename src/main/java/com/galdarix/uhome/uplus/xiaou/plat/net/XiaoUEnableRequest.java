/*
 * Body of the enable-state request: a device ID and a package name, set only in the constructor.
 */
package com.galdarix.uhome.uplus.xiaou.plat.net;

public class XiaoUEnableRequest {
    private String deviceId;
    private String packageName;
    public XiaoUEnableRequest(String deviceId, String packageName) {
        this.deviceId = deviceId;
        this.packageName = packageName;
    }
}

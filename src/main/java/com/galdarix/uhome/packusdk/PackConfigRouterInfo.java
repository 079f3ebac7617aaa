/*
 * Adapts a ConfigRouterInfo to the UpConfigRouterInfo interface by forwarding SSID, BSSID and
 * password reads to the wrapped object on each call.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.config.entity.ConfigRouterInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UpConfigRouterInfo;

public class PackConfigRouterInfo implements UpConfigRouterInfo {

    public PackConfigRouterInfo(ConfigRouterInfo configRouterInfo) {
        this.configRouterInfo = configRouterInfo;
    }

    /**
     * A null wrapped object is accepted by the constructor but fails with NullPointerException on
     * the first getter call.
     */
    private ConfigRouterInfo configRouterInfo;

    @Override
    public String getSsid() {
        return configRouterInfo.getSsid();
    }

    @Override
    public String getBssid() {
        return configRouterInfo.getBssid();
    }

    @Override
    public String getPassword() {
        return configRouterInfo.getPassword();
    }
}

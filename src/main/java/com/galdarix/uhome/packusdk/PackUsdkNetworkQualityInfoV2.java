/*
 * Exposes a uSDKNetworkQualityInfoV2 through UsdkNetworkQualityInfoV2Delegate as a read-only
 * wrapper. Every getter reads the wrapped info on each call, so the values follow the underlying
 * object rather than a copy taken at construction. Only the connect status is converted, through
 * PackUsdkHelper; identifiers, timestamps, signal figures and the address are returned as they
 * are.
 */
package com.galdarix.uhome.packusdk;

import com.galdarix.uhome.updevice.entity.UpDeviceConnectStatus;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkNetworkQualityInfoV2Delegate;
import com.galdarix.uhome.usdk.api.uSDKNetworkQualityInfoV2;

public class PackUsdkNetworkQualityInfoV2 implements UsdkNetworkQualityInfoV2Delegate {

    private uSDKNetworkQualityInfoV2 info;

    /**
     * The info object must be non-null, since each getter dereferences it without a check.
     */
    public PackUsdkNetworkQualityInfoV2(uSDKNetworkQualityInfoV2 info) {
        this.info = info;
    }

    @Override
    public UpDeviceConnectStatus getDeviceConnectStatus() {
        // This is the only getter that maps a type: the library's connect status becomes an
        // UpDeviceConnectStatus.
        return PackUsdkHelper.convertConnectionStatus(info.getDeviceConnectStatus());
    }

    @Override
    public String getMachineId() {
        return info.getMachineId();
    }

    @Override
    public boolean isOnLine() {
        return info.isOnLine();
    }

    @Override
    public long getStatusLastChangeTime() {
        return info.getStatusLastChangeTime();
    }

    @Override
    public String getNetType() {
        return info.getNetType();
    }

    @Override
    public String getSsid() {
        return info.getSsid();
    }

    @Override
    public int getRssi() {
        return info.getRssi();
    }

    @Override
    public int getPrssi() {
        return info.getPrssi();
    }

    @Override
    public int getSignalLevel() {
        return info.getSignalLevel();
    }

    @Override
    public int getIlostRatio() {
        return info.getIlostRatio();
    }

    @Override
    public int getIts() {
        return info.getIts();
    }

    @Override
    public String getLanIP() {
        return info.getLanIP();
    }

    @Override
    public String getModuleVersion() {
        return info.getModuleVersion();
    }
}

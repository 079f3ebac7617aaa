package com.galdarix.uhome.usdk.api;

import com.galdarix.uhome.control.base.api.NetworkQualityInfo;

/**
 * Network quality of a device as the SDK hands it to the app: signal strength, and round-trip
 * time and packet loss rate on the local and the remote link.
 */
public class uSDKNetworkQualityInfo {

    private final int strength;
    private final int localRoundTripTime;
    private final int localPacketLossRate;
    private final int remoteRoundTripTime;
    private final int remotePacketLossRate;

    public uSDKNetworkQualityInfo(NetworkQualityInfo info) {
        this.strength = info.getStrength();
        this.localRoundTripTime = info.getLocalRoundTripTime();
        this.localPacketLossRate = info.getLocalPacketLossRate();
        this.remoteRoundTripTime = info.getRemoteRoundTripTime();
        this.remotePacketLossRate = info.getRemotePacketLossRate();
    }

    @Override
    public String toString() {
        return "uSDKNetworkQualityInfo{" +
                "strength=" + strength +
                ", localRoundTripTime=" + localRoundTripTime +
                ", localPacketLossRate=" + localPacketLossRate +
                ", remoteRoundTripTime=" + remoteRoundTripTime +
                ", remotePacketLossRate=" + remotePacketLossRate +
                '}';
    }
}

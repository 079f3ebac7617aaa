// Stand-in for the Lebo (Hpplay) casting SDK, a vendor jar no registry serves: only the members the app calls.
// No casting receiver is reachable here: discovery finds none, connecting and mirroring fail, play commands answer false.
package com.hpplay.bean;

/** A casting receiver found on the network. */
public class CastDeviceInfo {

    private String deviceIp;
    private String tvMac;
    private String hpplayLinkName;
    private int version;

    public CastDeviceInfo(String deviceIp, String tvMac, String hpplayLinkName, int version) {
        this.deviceIp = deviceIp;
        this.tvMac = tvMac;
        this.hpplayLinkName = hpplayLinkName;
        this.version = version;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public String getTvMac() {
        return tvMac;
    }

    public String getHpplayLinkName() {
        return hpplayLinkName;
    }

    public int getVersion() {
        return version;
    }
}

/*
 * Holds a lock-info string and a MAC address for a lock pass-through request. Both are set by the
 * constructor and can be replaced through setters.
 */
package com.galdarix.uhome.uplus.common.bean;

public class LockPassThroughRequest {

    private String lockInfo;
    private String mac;

    public String getLockInfo() {
        return lockInfo;
    }

    public void setLockInfo(String lockInfo) {
        this.lockInfo = lockInfo;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * Both arguments are Strings, lockInfo first and mac second, so swapping them compiles
     * silently.
     */
    public LockPassThroughRequest(String lockInfo, String mac) {
        this.lockInfo = lockInfo;
        this.mac = mac;
    }
}

/*
 * Plain data holder for one scanned lock: its MAC, its signal strength in dBm as shown by the list
 * adapter, and an integer pwdId.
 */
package com.galdarix.uhome.uplus.upsecurity.bean;

public class NBLockBean {

    private String mac;
    private int dBm;
    private int pwdId;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getdBm() {
        return dBm;
    }

    public void setdBm(int dBm) {
        this.dBm = dBm;
    }

    public int getPwdId() {
        return pwdId;
    }

    public void setPwdId(int pwdId) {
        this.pwdId = pwdId;
    }
}
